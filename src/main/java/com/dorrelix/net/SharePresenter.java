/*
 * Fetches two remote configs and hands them to the ShareCDNConfig singleton: getCDNConfig loads
 * the host lists and getShareConfig loads the share panel model. Each response is parsed with Gson
 * and kept in SPUtils as raw JSON. The host config is stored under "share_cdn_config_s" and the
 * share config under "share_config_s", which ShareCDNConfig.getShareConfig also reads. When a
 * request fails, or a successful response cannot be applied, the JSON saved by an earlier run is
 * parsed and applied instead.
 */
package com.dorrelix.net;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.buvid.SPUtils;
import com.calvalio.base.model.ConfigResModel;
import com.calvalio.base.mvp.ModelCallback;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.dorrelix.model.ConfigModel;
import com.dorrelix.model.ShareConfigModel;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class SharePresenter {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void getCDNConfig(boolean isNewVersion) {

        if (PatchProxy.proxy(new Object[]{new Byte(isNewVersion ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 15361, new Class[]{boolean.class}, Void.TYPE).isSupported) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        String configPath;
        // The new path sends version "3"; the old path sends no parameters.
        if (isNewVersion) {
            params.put("version", "3");
            configPath = ShareConstant.CONFIG;
        } else {
            configPath = ShareConstant.CONFIG_OLD;
        }
        new ConfigModel().execute(configPath, params, new ModelCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFailure(String e, int code) {

                if (PatchProxy.proxy(new Object[]{e, new Integer(code)}, this, changeQuickRedirect, false, 15364, new Class[]{String.class, int.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Falls back to the host config saved by an earlier successful call. With nothing
                // saved, the built-in host lists stay in use.
                String data = (String) SPUtils.get(CommonUtils.getApplication(), "share_cdn_config_s", "");
                if (!TextUtils.isEmpty(data)) {
                    ConfigResModel resModel = new Gson().fromJson(data, ConfigResModel.class);
                    ShareCDNConfig.shareConfig().setConfig(resModel);
                }
            }


            public void onSuccess(String data) {

                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 15363, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }

                try {
                    ConfigResModel resModel = new Gson().fromJson(data, ConfigResModel.class);
                    // Only code "0" is applied and saved. Any other code leaves both the current
                    // lists and the saved copy unchanged, and no fallback runs.
                    if (TextUtils.equals("0", resModel.code)) {
                        ShareCDNConfig.shareConfig().setConfig(resModel);
                        // Saving comes after setConfig, so a response that throws while being
                        // applied is never stored.
                        SPUtils.put(CommonUtils.getApplication(), "share_cdn_config_s", data);
                    }
                } catch (Throwable t) {
                    // Reached when the data is not valid JSON, when Gson returns null for empty
                    // data and reading its code throws, or when applying or saving fails.
                    String savedData = (String) SPUtils.get(CommonUtils.getApplication(), "share_cdn_config_s", "");
                    if (!TextUtils.isEmpty(savedData)) {
                        ConfigResModel savedModel = new Gson().fromJson(savedData, ConfigResModel.class);
                        ShareCDNConfig.shareConfig().setConfig(savedModel);
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(Object data) {

                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 15365, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Both callbacks route through this overload, which casts to String; data of any
                // other type throws ClassCastException.
                onSuccess((String) data);
            }
        });
    }

    public static void getShareConfig() {

        if (PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 15362, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        new ShareConfigModel().execute(new ModelCallback() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onFailure(String e, int code) {

                if (PatchProxy.proxy(new Object[]{e, new Integer(code)}, this, changeQuickRedirect, false, 15367, new Class[]{String.class, int.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Restores the share config saved by an earlier success; setShareConfig ignores a
                // null parse result.
                String data = (String) SPUtils.get(CommonUtils.getApplication(), "share_config_s", "");
                if (!TextUtils.isEmpty(data)) {
                    ShareResModel resModel = new Gson().fromJson(data, ShareResModel.class);
                    ShareCDNConfig.shareConfig().setShareConfig(resModel);
                }
            }


            public void onSuccess(String data) {

                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 15366, new Class[]{String.class}, Void.TYPE).isSupported) {
                    return;
                }

                try {
                    // There is no code check here: any parsed response is applied and saved.
                    // ShareService rejects the closing codes when it builds the panel.
                    ShareResModel resModel = new Gson().fromJson(data, ShareResModel.class);
                    ShareCDNConfig.shareConfig().setShareConfig(resModel);
                    System.out.println("share config data " + data);
                    SPUtils.put(CommonUtils.getApplication(), "share_config_s", data);
                } catch (Throwable t) {
                    // Reached when parsing or saving throws; the copy saved earlier is applied if
                    // one exists.
                    String savedData = (String) SPUtils.get(CommonUtils.getApplication(), "share_config_s", "");
                    if (!TextUtils.isEmpty(savedData)) {
                        ShareResModel savedModel = new Gson().fromJson(savedData, ShareResModel.class);
                        ShareCDNConfig.shareConfig().setShareConfig(savedModel);
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onSuccess(Object data) {

                if (PatchProxy.proxy(new Object[]{data}, this, changeQuickRedirect, false, 15368, new Class[]{Object.class}, Void.TYPE).isSupported) {
                    return;
                }

                // Forwards to the String overload by casting.
                onSuccess((String) data);
            }
        });
    }

}

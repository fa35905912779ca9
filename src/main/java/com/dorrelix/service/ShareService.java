/*
 * Implements IShareService on top of a share library that it reaches only through reflection. Each
 * share call first checks that the library class loads. It then builds a SharePanel from the
 * ShareResModel held by ShareCDNConfig, initialising the library with the channel app ids along
 * the way, and finally invokes the matching share overload on the library's singleton. The Method
 * handles and the singleton are cached in fields: init resolves the handles, and share calls
 * resolve them again while they are null. Most failures reach the caller through the listener with
 * code 202.
 */
package com.dorrelix.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.data.ISocializeData;
import com.base.socializelib.data.SocializeData;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.trackingdata.constants.LogLevel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.log_interface.interfaces.LogReporter;
import com.dorrelix.net.ShareCDNConfig;
import com.dorrelix.net.ShareResModel;
import com.dorrelix.net.SharePresenter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

public class ShareService implements IShareService {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Handles filled by initSocializeAPIMethod. The two share handles are the overloads without
     * and with a SharePlatform argument.
     */
    public Method socializeAPIInitMethod;
    public Method socializeAPIGetInstanceMethod;
    public Method socializeAPIShareV1Method;
    public Method socializeAPIShareV2Method;

    /**
     * Set by the first getInstance call that succeeds; while it is null, each call tries again.
     */
    public Object socializeAPIInstance;

    /**
     * If any lookup throws, all four handles are set back to null, so they are resolved together
     * or not at all. A later invoke on a null handle throws NullPointerException, which the catch
     * blocks in share and setRemoteShareConfig turn into a 202 failure.
     */
    private void initSocializeAPIMethod() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15370, new Class[0], Void.TYPE).isSupported) {
            return;
        }

        try {
            Class<?> socializeAPIClass = Class.forName("com.base.socializelib.SocializeAPI");
            socializeAPIInitMethod = socializeAPIClass.getDeclaredMethod("init", Context.class, SocializeConfig.class);
            socializeAPIGetInstanceMethod = socializeAPIClass.getDeclaredMethod("getInstance");
            socializeAPIShareV1Method = socializeAPIClass.getDeclaredMethod("share", Activity.class,
                    SharePanel.class, BaseShareParam.class, ShareLisener.class);
            socializeAPIShareV2Method = socializeAPIClass.getDeclaredMethod("share", Activity.class,
                    SharePanel.class, SharePlatform.class, BaseShareParam.class, ShareLisener.class);

        } catch (Throwable e) {
            e.printStackTrace();
            socializeAPIGetInstanceMethod = null;
            socializeAPIInitMethod = null;
            socializeAPIShareV1Method = null;
            socializeAPIShareV2Method = null;
        }
    }

    /**
     * listener must not be null, because it is called directly when the library is missing. An
     * exception after that fails it with code 202 as well.
     */
    @Override
    public void share(Activity act, BaseShareParam baseShareParam, ShareLisener listener) {
        if (PatchProxy.proxy(new Object[]{act, baseShareParam, listener}, this, changeQuickRedirect, false, 15373, new Class[]{Activity.class, BaseShareParam.class, ShareLisener.class}, Void.TYPE).isSupported) {
            return;
        }
        // Checked on every call. When the class cannot be loaded, a share_fail event is reported
        // before the listener is failed.
        if (!checkShareLib()) {
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "share_peel", "share_fail", null, LogLevel.normal.getLevel(), null);
            listener.onFailure("", 202, "请检查库依赖");
            return;
        }
        try {
            // setRemoteShareConfig has already reported any failure, so a null panel ends the call
            // without another callback.
            SharePanel sharePanel = setRemoteShareConfig(act,
                    ShareCDNConfig.shareConfig().getShareConfig(), listener);
            if (sharePanel != null) {
                if (socializeAPIShareV1Method == null) {
                    initSocializeAPIMethod();
                }
                // An exception thrown by the library's share arrives wrapped in
                // InvocationTargetException and is caught below as a 202 failure.
                socializeAPIShareV1Method.invoke(getSocializeAPIInstance(), act, sharePanel, baseShareParam, listener);
            }
        } catch (Exception e) {
            listener.onFailure("", 202, "请检查库依赖");
        }

    }

    /**
     * Class.forName also initialises the class, and any Throwable, including a missing-class
     * error, counts as absent. The result is not cached, so each share call repeats the lookup.
     */
    private boolean checkShareLib() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15369, new Class[0], Boolean.TYPE);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        try {
            Class.forName("com.base.socializelib.SocializeAPI");
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null with no callback when listener or context is null. Otherwise it returns null
     * after reporting a 202 failure, or when the config leaves no channel sequence.
     */
    private SharePanel setRemoteShareConfig(Context context, ShareResModel shareResModel, ShareLisener listener) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, shareResModel, listener}, this, changeQuickRedirect, false, 15375, new Class[]{Context.class, ShareResModel.class, ShareLisener.class}, SharePanel.class);
        if (proxyResult.isSupported) {
            return (SharePanel) proxyResult.result;
        }
        if (listener == null) {
            return null;
        }
        if (context == null) {
            return null;
        }
        // Null arrives when ShareCDNConfig has no model in memory and no usable saved JSON.
        if (shareResModel == null) {
            listener.onFailure("", 202, context.getString(ResourceUtil.getStringId(context, "share_sdk_invalidParam")));
            return null;
        }
        // These three response codes disable sharing, and the config is not used any further.
        if (shareResModel.getCode() == 500070 || shareResModel.getCode() == 500069 || shareResModel.getCode() == 500068) {
            listener.onFailure("", 202, context.getString(ResourceUtil.getStringId(context, "share_sdk_close")));
            return null;
        }
        SharePanel sharePanel = null;
        try {
            // QQ, WeChat and Weibo content must all be present. A missing one throws here, and the
            // catch reports a 202 failure and returns no panel.
            String qqAppId = shareResModel.getQq_content().getChannel_app_id();
            String wxAppId = shareResModel.getWechat_content().getChannel_app_id();
            String wbAppId = shareResModel.getWeibo_content().getChannel_app_id();

            // An empty id leaves any value set by an earlier config. The assignment also stays if
            // a later step fails.
            if (!TextUtils.isEmpty(wxAppId)) {
                UpDataModel.wxappid = wxAppId;
            }

            SocializeConfig config = new SocializeConfig.Builder(context).qq(qqAppId).weixin(wxAppId).sina(wbAppId).build();
            //初始化
            // Handles are resolved here if init was never called or its lookup failed.
            if (socializeAPIInitMethod == null) {
                initSocializeAPIMethod();
            }
            // The null target means init is called as a static method. The library is initialised
            // again with this context on every share call, before the channel sequence is checked.
            socializeAPIInitMethod.invoke(null, context, config);
            sharePanel = new SharePanel();
            sharePanel.withPageCancleText(shareResModel.getShare_cancel_content());
            sharePanel.withPageTitleText(shareResModel.getShare_title());
            //动态
            if (shareResModel.getBili_content() != null) {
                sharePanel.setDynamicImageAndTitle(shareResModel.getBili_content().getChannel_icon(), shareResModel.getBili_content().getChannel_name());
            }
            //QQ好友
            if (shareResModel.getQq_content() != null) {
                sharePanel.setQQImageAndTitle(shareResModel.getQq_content().getChannel_icon(), shareResModel.getQq_content().getChannel_name());
            }
            //QQ空间
            if (shareResModel.getQqzone_content() != null) {
                sharePanel.setQQZoneImageAndTitle(shareResModel.getQqzone_content().getChannel_icon(), shareResModel.getQqzone_content().getChannel_name());
            }
            //微信好友
            if (shareResModel.getWechat_content() != null) {
                sharePanel.setWeiXinImageAndTitle(shareResModel.getWechat_content().getChannel_icon(), shareResModel.getWechat_content().getChannel_name());
            }
            //微信朋友圈
            if (shareResModel.getFriendcircle_content() != null) {
                sharePanel.setWeiXinCicleImageAndTitle(shareResModel.getFriendcircle_content().getChannel_icon(), shareResModel.getFriendcircle_content().getChannel_name());
            }
            //新浪
            if (shareResModel.getWeibo_content() != null) {
                sharePanel.setSinaImageAndTitle(shareResModel.getWeibo_content().getChannel_icon(), shareResModel.getWeibo_content().getChannel_name());
            }

            // An empty sequence returns null even though the library has already been initialised.
            String channelSeq = shareResModel.getChannel_seq();
            if (TextUtils.isEmpty(channelSeq)) {
                return null;
            }

            // Maps each server channel name to a platform name in sequence order. Names must match
            // exactly, so unknown or padded names are dropped and duplicates are kept. Example:
            // "bili,qq,foo,wechat" gives [DYNAMIC, QQ, WEIXIN]. A sequence with no known name
            // gives an empty list, which is still set.
            String[] arr = channelSeq.split(",");
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < arr.length; i++) {
                if (arr[i].equals("bili")) {
                    list.add("DYNAMIC");
                }
                if (arr[i].equals("wechat")) {
                    list.add("WEIXIN");
                }
                if (arr[i].equals("qq")) {
                    list.add("QQ");
                }
                if (arr[i].equals("qqzone")) {
                    list.add("QZONE");
                }
                if (arr[i].equals("weibo")) {
                    list.add("SINA");
                }
                if (arr[i].equals("friendcircle")) {
                    list.add("WEIXIN_CIRCL");
                }
            }
            sharePanel.setPlatform(list);
        } catch (Exception e) {
            listener.onFailure("", 202, context.getString(ResourceUtil.getStringId(context, "share_sdk_invalidParam")));
            return null;
        }
        return sharePanel;
    }

    /**
     * Only IllegalAccessException and InvocationTargetException are caught here. With a null
     * getInstance handle, the NullPointerException propagates to the share method's catch, which
     * reports 202. After a failure the field stays null.
     */
    private Object getSocializeAPIInstance() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15371, new Class[0], Object.class);
        if (proxyResult.isSupported) {
            return proxyResult.result;
        }
        if (socializeAPIInstance != null) {
            return socializeAPIInstance;
        }
        try {
            socializeAPIInstance = socializeAPIGetInstanceMethod.invoke(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return socializeAPIInstance;
    }

    @Override
    public void share(Activity act, SharePlatform type, BaseShareParam baseShareParam, ShareLisener listener) {

        if (PatchProxy.proxy(new Object[]{act, type, baseShareParam, listener}, this, changeQuickRedirect, false, 15374, new Class[]{Activity.class, SharePlatform.class, BaseShareParam.class, ShareLisener.class}, Void.TYPE).isSupported) {
            return;
        }
        if (!checkShareLib()) {
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "share_peel", "share_fail", null, LogLevel.normal.getLevel(), null);
            listener.onFailure("", 202, "请检查库依赖");
            return;
        }
        try {
            SharePanel sharePanel = setRemoteShareConfig(act, ShareCDNConfig.shareConfig().getShareConfig(), listener);
            if (sharePanel != null && type != null) {
                if (socializeAPIShareV2Method == null) {
                    initSocializeAPIMethod();
                }
                socializeAPIShareV2Method.invoke(getSocializeAPIInstance(), act, sharePanel, type, baseShareParam, listener);
            }
        } catch (Exception e) {
            listener.onFailure("", 202, "请检查库依赖");
        }
    }

    @Override
    public ShareResModel getShareConfig() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 15372, new Class[0], ShareResModel.class);
        if (proxyResult.isSupported) {
            return (ShareResModel) proxyResult.result;
        }
        return ShareCDNConfig.shareConfig().getShareConfig();
    }

    /**
     * Resolves the handles up front; share calls resolve them again only while they are null.
     * Sends the share library's events to the SDK's tracking, then fetches the share hosts and
     * the share config (each falls back to its saved copy).
     */
    @Override
    public void init(Context context) {

        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 15376, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }

        initSocializeAPIMethod();
        // A "click" goes out as a click event, any other type as a page view.
        SocializeData.setISocialize(new ISocializeData() {
            @Override
            public void trackData(String type, String action, String module, Map<String, String> params) {
                LogReporter.trackData(type, action, module, "", "", params);
            }
        });
        // true selects the new config path, which sends version "3".
        SharePresenter.getCDNConfig(true);
        SharePresenter.getShareConfig();
    }
}

/*
 * Shows a share panel pinned to the bottom of the screen and routes the chosen platform's share to
 * SharePlatforms with the app id that init stored. The panel overload inflates one item per
 * platform name from the SharePanel and fills in its label and downloaded icon. A tap dismisses
 * the dialog and calls the platform overload with SharePlatform.valueOf(name). That overload
 * tracks a success or fail event and reports the outcome to the ShareLisener. Call init before any
 * share to QQ, QZone, WeChat or Weibo, because appIdOf reads the static config that init sets.
 */
package com.base.socializelib;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.data.SocializeData;
import com.base.socializelib.download.IImageDownloader;
import com.base.socializelib.download.SocializeImageDownloader;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.calvalio.base.utils.ResourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import standin.SharePlatforms;

/**
 * The share library's entry point, reached by name from ShareService. init keeps the platform app
 * ids; share shows the panel, or hands the content straight to one platform.
 */
public class SocializeAPI {
    /**
     * Created lazily by getInstance. The class has no per-instance fields, so every instance
     * behaves the same.
     */
    private static SocializeAPI instance;
    /**
     * Set by init and read only by appIdOf. It is static, so every instance shares it.
     */
    private static SocializeConfig config;

    /**
     * Only the config is kept; the context argument is not used here.
     */
    public static void init(Context context, SocializeConfig socializeConfig) {
        config = socializeConfig;
    }

    public static SocializeAPI getInstance() {
        if (instance == null) {
            instance = new SocializeAPI();
        }
        return instance;
    }

    /**
     * Shows the panel: the page title, one entry per platform in the panel's order, the cancel
     * text. A tap on an entry shares to that platform; cancel (or back) reports onCancel("").
     */
    public void share(final Activity activity, final SharePanel panel, final BaseShareParam param, final ShareLisener listener) {
        // requestWindowFeature must run before setContentView, so the title bar is dropped first.
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Layouts and ids are named as strings here and resolved at run time through ResourceUtil,
        // so the host app must ship resources with these names.
        View root = inflater.inflate(ResourceUtil.getLayoutId(activity, "socialize_share_panel"), null);
        ((TextView) root.findViewById(ResourceUtil.getId(activity, "socialize_panel_title"))).setText(panel.getPageTitle());
        TextView cancel = root.findViewById(ResourceUtil.getId(activity, "socialize_panel_cancel"));
        cancel.setText(panel.getPageCancleTitle());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so the cancel listener below runs and the caller
                // hears onCancel.
                dialog.cancel();
            }
        });
        // Runs only when the dialog is cancelled. The dismiss() that a platform tap uses never
        // reaches it, so a chosen platform never also reports a cancel.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                listener.onCancel("");
            }
        });
        LinearLayout platforms = root.findViewById(ResourceUtil.getId(activity, "socialize_panel_platforms"));
        // Items appear in the order getmPlatform returns. Each name must be a SharePlatform
        // constant name, or valueOf throws IllegalArgumentException when the item is tapped.
        for (final String name : panel.getmPlatform()) {
            // Inflated against the container without attaching it, so the item gets LinearLayout
            // params; addView below attaches it.
            View item = inflater.inflate(ResourceUtil.getLayoutId(activity, "socialize_share_panel_item"), platforms, false);
            ((TextView) item.findViewById(ResourceUtil.getId(activity, "socialize_item_title"))).setText(titleOf(panel, name));
            loadIcon(activity, (ImageView) item.findViewById(ResourceUtil.getId(activity, "socialize_item_icon")), iconOf(panel, name));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismiss(), not cancel(), so picking a platform never triggers the
                    // onCancel("") path.
                    dialog.dismiss();
                    share(activity, panel, SharePlatform.valueOf(name), param, listener);
                }
            });
            platforms.addView(item);
        }
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        // Set after setContentView on the dialog's own window: full width, content height, pinned
        // to the bottom.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        dialog.show();
    }

    /**
     * Hands the content to the platform's app; its answer is tracked and reported to the listener.
     */
    public void share(Activity activity, SharePanel panel, SharePlatform platform, BaseShareParam param, final ShareLisener listener) {
        // The enum name serves as the SharePlatforms key, the tracked media name and the string
        // the listener receives, for example "WEIXIN_CIRCL".
        final String name = platform.name();
        SharePlatforms.share(name, appIdOf(activity, platform), param.getTitle(), param.getContent(), param.getTargetUrl(), new SharePlatforms.Callback() {
            @Override
            public void onComplete(int code, String message) {
                // Only code 0 counts as success. Any other code and its message go to onFailure
                // unchanged, after a fail event is tracked.
                if (code == 0) {
                    SocializeData.trackMediaData(name, "success");
                    listener.onSuccess(name);
                } else {
                    SocializeData.trackMediaData(name, "fail");
                    listener.onFailure(name, code, message);
                }
            }
        });
    }

    /**
     * QQ and QZone share the QQ id, WeChat chats and Moments the WeChat id; the dynamic feed knows
     * the game by its package.
     */
    private String appIdOf(Activity activity, SharePlatform platform) {
        // DYNAMIC falls to the default branch and gets the app's package name instead of a
        // configured id.
        switch (platform) {
            case QQ:
            case QZONE:
                return config.qqAppId;
            case WEIXIN:
            case WEIXIN_CIRCL:
                return config.weixinAppId;
            case SINA:
                return config.sinaAppId;
            default:
                return activity.getPackageName();
        }
    }

    /**
     * Any name outside the five listed cases, DYNAMIC included, gets getDtTitle().
     */
    private String titleOf(SharePanel panel, String name) {
        switch (name) {
            case "QQ":
                return panel.getQqTitle();
            case "QZONE":
                return panel.getQqZoneTitle();
            case "WEIXIN":
                return panel.getWxTitle();
            case "WEIXIN_CIRCL":
                return panel.getWxcTitle();
            case "SINA":
                return panel.getSinaTitle();
            default:
                return panel.getDtTitle();
        }
    }

    /**
     * The same mapping as titleOf, applied to icon URLs; unknown names fall back to getDtBt().
     */
    private String iconOf(SharePanel panel, String name) {
        switch (name) {
            case "QQ":
                return panel.getQqBt();
            case "QZONE":
                return panel.getQqZoneBt();
            case "WEIXIN":
                return panel.getWxBt();
            case "WEIXIN_CIRCL":
                return panel.getWxcBt();
            case "SINA":
                return panel.getSinaBt();
            default:
                return panel.getDtBt();
        }
    }

    /**
     * The icon is fetched once into the cache folder; until then the placeholder stays.
     */
    private void loadIcon(Activity activity, final ImageView icon, String url) {
        // Every icon downloads into the same folder under the app's cache directory.
        String folder = new File(activity.getCacheDir(), "socialize_icons").getPath();
        new SocializeImageDownloader().download(activity, url, folder, new IImageDownloader.OnImageDownloadListener() {
            @Override
            public void onFailed(String url) {
            }

            @Override
            public void onSuccess(String filePath) {
                // SocializeImageDownloader posts its result to the main thread, so the view is set
                // directly here. If decodeStream returns null, setImageBitmap(null) clears the
                // image.
                try (InputStream in = new FileInputStream(filePath)) {
                    icon.setImageBitmap(BitmapFactory.decodeStream(in));
                } catch (IOException e) {
                    // the placeholder stays
                }
            }
        });
    }
}

package standin;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the third-party share apps and their SDKs that the share library hands content
 * to: QQ (friends and QZone), WeChat (chats and Moments), Weibo, and the dynamic-feed app. Each
 * hand-off is recorded in {@link #received}; the answer comes back on the main thread, as it would
 * when the platform app returns: an app id the platform does not know (empty) is refused with
 * code -1, anything else is sent (code 0).
 */
public class SharePlatforms {

    public interface Callback {
        void onComplete(int code, String message);
    }

    public static class Received {
        public final String platform;
        public final String appId;
        public final String title;
        public final String content;
        public final String targetUrl;

        Received(String platform, String appId, String title, String content, String targetUrl) {
            this.platform = platform;
            this.appId = appId;
            this.title = title;
            this.content = content;
            this.targetUrl = targetUrl;
        }
    }

    public static final List<Received> received = new ArrayList<>();

    public static void share(String platform, String appId, String title, String content, String targetUrl, final Callback callback) {
        received.add(new Received(platform, appId, title, content, targetUrl));
        final int code = TextUtils.isEmpty(appId) ? -1 : 0;
        final String message = code == 0 ? "sent" : platform + " does not know this app";
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onComplete(code, message);
            }
        });
    }
}

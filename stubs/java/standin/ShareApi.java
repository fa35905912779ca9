// Stands in for the share servers: the host config that tells the SDK which hosts to send share
// requests to, each game's share-panel config (platforms, their app ids, titles and icons) and the
// icon images. State: the games an operator set up, in memory.
package standin;

import java.awt.Color;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShareApi {

    /** Panel titles of the six platforms, by their channel_seq names. */
    private static final Map<String, String> TITLES = new LinkedHashMap<>();

    static {
        TITLES.put("bili", "动态");
        TITLES.put("wechat", "微信好友");
        TITLES.put("friendcircle", "朋友圈");
        TITLES.put("qq", "QQ好友");
        TITLES.put("qqzone", "QQ空间");
        TITLES.put("weibo", "新浪微博");
    }

    private static class Game {
        final String channelSeq;
        volatile int code;

        Game(String channelSeq) {
            this.channelSeq = channelSeq;
        }
    }

    private final Map<String, Game> games = new ConcurrentHashMap<>();

    public ShareApi(StubServer server) {
        server.on("/api/client/host.config/v3", this::hostConfig);
        server.on("/api/client/share.config", this::shareConfig);
        server.on("/share/icon", this::icon);
    }

    /**
     * Sets up sharing for a game: the platforms its panel shows, in order, as a comma list of
     * bili, wechat, friendcircle, qq, qqzone, weibo.
     */
    public void addGame(String appId, String channelSeq) {
        games.put(appId, new Game(channelSeq));
    }

    /**
     * Closes a game's sharing with a closing code (500068, 500069, 500070); 0 opens it again.
     */
    public void closeSharing(String appId, int code) {
        games.get(appId).code = code;
    }

    /**
     * The hosts to use: the one the request reached, then the same port under localhost; plain
     * http, since the stand-in has no TLS.
     */
    private void hostConfig(StubServer.Call call) throws IOException {
        String host = call.header("Host");
        String list = "http://" + host + ",http://localhost" + host.substring(host.lastIndexOf(':'));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", "0");
        answer.put("config_https", "0");
        answer.put("http_list", list);
        answer.put("http_lists", list);
        call.json(answer);
    }

    /**
     * The panel config of the game named by app_id: every platform's content (app id, icon,
     * title), the order, and the game's code. An unknown game gets 404.
     */
    private void shareConfig(StubServer.Call call) throws IOException {
        String appId = call.param("app_id");
        Game game = appId == null ? null : games.get(appId);
        if (game == null) {
            call.json(404, Map.of("code", 404, "message", "no share config for app " + appId));
            return;
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", game.code);
        answer.put("share_title", "分享到");
        answer.put("share_cancel_content", "取消");
        answer.put("channel_seq", game.channelSeq);
        for (Map.Entry<String, String> channel : TITLES.entrySet()) {
            Map<String, Object> content = new LinkedHashMap<>();
            content.put("channel_app_id", channel.getKey() + "-" + appId);
            content.put("channel_icon", "http://" + call.header("Host") + "/share/icon?name=" + channel.getKey());
            content.put("channel_name", channel.getValue());
            answer.put(channel.getKey() + "_content", content);
        }
        call.json(answer);
    }

    /**
     * A 48x48 PNG in one colour drawn from the platform's name.
     */
    private void icon(StubServer.Call call) throws IOException {
        String name = String.valueOf(call.param("name"));
        call.png(48, 48, Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.85f));
    }
}

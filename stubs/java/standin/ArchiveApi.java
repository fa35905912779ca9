// Stands in for the cloud-archive store: one archive per player (app_id + uid), held in memory as
// its zip (base64) with its size, time and description, under a per-player quota. Refusals answer
// {"code": status, "message": ...}; an archive over the quota is refused with the store's error
// number 4201 as the message.
package standin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ArchiveApi {

    /** One stored archive. */
    public static class Stored {
        public final String id;
        public final long size;
        public final long time;
        public final String desc;
        public final String content;

        Stored(String id, long size, long time, String desc, String content) {
            this.id = id;
            this.size = size;
            this.time = time;
            this.desc = desc;
            this.content = content;
        }
    }

    private final Map<String, Stored> archives = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    private volatile long quota = 1 << 20;

    public ArchiveApi(StubServer server) {
        server.on("/api/cloud/archive/info", this::info);
        server.on("/api/cloud/archive/upload", this::upload);
        server.on("/api/cloud/archive/download", this::download);
        server.on("/api/cloud/archive/delete", this::delete);
    }

    /** The archive the store holds for the player, or null. */
    public Stored archive(String appId, String uid) {
        return archives.get(appId + "/" + uid);
    }

    /** Removes the player's archive, as a delete from another device does. */
    public void dropArchive(String appId, String uid) {
        archives.remove(appId + "/" + uid);
    }

    /** Bytes each player may keep (default 1 MiB). */
    public void setQuota(long bytes) {
        quota = bytes;
    }

    private static String key(StubServer.Call call) {
        return call.param("app_id") + "/" + call.param("uid");
    }

    private void info(StubServer.Call call) throws IOException {
        Stored stored = archives.get(key(call));
        Map<String, Object> answer = ok();
        answer.put("data", stored == null ? null : describe(stored));
        call.json(answer);
    }

    /** Replaces the player's archive with a new one (new id), if it fits the quota. */
    private void upload(StubServer.Call call) throws IOException {
        long size = Long.parseLong(call.param("archive_size"));
        if (size > quota) {
            call.json(refusal(413, "4201"));
            return;
        }
        Stored stored = new Stored(String.valueOf(ids.incrementAndGet()), size,
                Long.parseLong(call.param("archive_time")), call.param("archive_desc"), call.param("content"));
        archives.put(key(call), stored);
        Map<String, Object> answer = ok();
        answer.put("data", describe(stored));
        call.json(answer);
    }

    private void download(StubServer.Call call) throws IOException {
        Stored stored = current(call);
        if (stored == null) {
            call.json(refusal(404, "no such archive"));
            return;
        }
        Map<String, Object> answer = ok();
        answer.put("data", describe(stored));
        answer.put("content", stored.content);
        call.json(answer);
    }

    private void delete(StubServer.Call call) throws IOException {
        Stored stored = current(call);
        if (stored == null) {
            call.json(refusal(404, "no such archive"));
            return;
        }
        archives.remove(key(call), stored);
        call.json(ok());
    }

    /** The player's archive if the request names its id. */
    private Stored current(StubServer.Call call) {
        Stored stored = archives.get(key(call));
        return stored != null && stored.id.equals(call.param("id")) ? stored : null;
    }

    private static Map<String, Object> describe(Stored stored) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", stored.id);
        info.put("archiveSize", stored.size);
        info.put("archiveTime", stored.time);
        info.put("archiveDesc", stored.desc);
        return info;
    }

    private static Map<String, Object> ok() {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        return answer;
    }

    private static Map<String, Object> refusal(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }
}

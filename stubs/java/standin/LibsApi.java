// Stands in for the servers of the SDK's libraries: the tracking collector (events posted as a
// JSON array under "events") and a file host for the downloader (patches, plug-ins), which
// honours Range requests except for files named in wholeFiles. All state is in memory.
package standin;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LibsApi {

    public static final String TRACK_PATH = "/track/report";
    public static final String FILE_PATH = "/libs/file";

    /** Every tracking event received, in order. */
    public final List<Map<String, Object>> events = new ArrayList<>();
    /** The files served at FILE_PATH?name=..., by name. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** Milliseconds to wait after each 1 KB a file answer writes (0: write at once). */
    public volatile long chunkDelayMs;
    /** The Range header of each file request, "" when it had none. */
    public final List<String> ranges = new ArrayList<>();
    /** Names of files always answered whole with 200, whatever Range asks. */
    public final Set<String> wholeFiles = ConcurrentHashMap.newKeySet();

    public LibsApi(StubServer server) {
        server.on(TRACK_PATH, call -> call.json(track(call.param("events"))));
        server.on(FILE_PATH, this::file);
    }

    /** The URL of a file put into {@link #files}. */
    public static String fileUrl(StubServer server, String name) {
        return server.url() + FILE_PATH + "?name=" + name;
    }

    private synchronized Map<String, Object> track(String body) {
        if (body == null) {
            return Map.of("code", -400, "message", "no events");
        }
        List<Map<String, Object>> received = new Gson().fromJson(body, new TypeToken<List<Map<String, Object>>>() {
        }.getType());
        events.addAll(received);
        return Map.of("code", 0, "count", received.size());
    }

    private void file(StubServer.Call call) throws IOException {
        byte[] data = call.param("name") == null ? null : files.get(call.param("name"));
        String range = call.header("Range");
        synchronized (this) {
            ranges.add(range == null ? "" : range);
        }
        if (data == null) {
            call.json(404, Map.of("code", 404, "message", "no such file"));
            return;
        }
        if (wholeFiles.contains(call.param("name"))) {
            range = null;
        }
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        if (from >= data.length) {
            call.send(416, "text/plain", "range not satisfiable");
            return;
        }
        call.exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        if (range != null) {
            call.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        call.exchange.sendResponseHeaders(range == null ? 200 : 206, data.length - from);
        try (OutputStream out = call.exchange.getResponseBody()) {
            for (int i = from; i < data.length; i += 1024) {
                out.write(data, i, Math.min(1024, data.length - i));
                out.flush();
                if (chunkDelayMs > 0) {
                    try {
                        Thread.sleep(chunkDelayMs);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }
}

// Stands in for a web-page backend that the SDK's web pages call through the bridge's network
// module (GscNetworkModule): a note store keyed by name. State: the notes saved, in memory.
package standin;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebApi {

    private final Map<String, String> notes = new ConcurrentHashMap<>();

    public WebApi(StubServer server) {
        server.on("/web/note", this::note);
    }

    /**
     * GET key: the note saved under key (code 1001 if none). POST key, value: saves it (code 1002
     * without a key).
     */
    private void note(StubServer.Call call) throws IOException {
        String key = call.param("key");
        Map<String, Object> body = new LinkedHashMap<>();
        if (key == null || key.isEmpty()) {
            body.put("code", 1002);
            body.put("message", "key is required");
        } else if ("POST".equals(call.exchange.getRequestMethod())) {
            String value = call.param("value");
            notes.put(key, value == null ? "" : value);
            body.put("code", 0);
            body.put("message", "saved");
            body.put("data", Map.of("key", key, "value", notes.get(key)));
        } else if (notes.containsKey(key)) {
            body.put("code", 0);
            body.put("message", "ok");
            body.put("data", Map.of("key", key, "value", notes.get(key)));
        } else {
            body.put("code", 1001);
            body.put("message", "no note named " + key);
        }
        call.json(body);
    }
}

// Stands in for the jigsaw page server: pages kept by name in memory; GET /api/jigsaw/page with
// name and uid answers {"name", "uid", "components"} for a held page and 404 for any other name.
package standin;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class JigsawApi {

    private final Map<String, List<?>> pages = new ConcurrentHashMap<>();

    public JigsawApi(StubServer server) {
        server.on("/api/jigsaw/page", this::page);
    }

    /**
     * Holds a page: its components as a JSON array of {id, type (text|image|button), text,
     * method {name, parameters}, trackData {type, eventType, eventName, skipUrl, extra}}.
     */
    public void putPage(String name, String componentsJson) {
        pages.put(name, new Gson().fromJson(componentsJson, List.class));
    }

    private void page(StubServer.Call call) throws IOException {
        List<?> components = pages.get(String.valueOf(call.param("name")));
        if (components == null) {
            call.json(404, Map.of("message", "no page " + call.param("name")));
            return;
        }
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("name", call.param("name"));
        page.put("uid", call.param("uid"));
        page.put("components", components);
        call.json(page);
    }
}

// Stands in for the SDK's servers (sign-in, config, pay, real-name, notice, tracking, share
// config, cloud archive, jigsaw pages): one HTTP server on 127.0.0.1 with a free port. Each area
// adds its endpoints in its own class (standin/<Area>Api.java), installed by one line in the
// constructor below; state lives in memory.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

    /** One endpoint: reads the call, answers through it. */
    public interface Endpoint {
        void handle(Call call) throws IOException;
    }

    /** A request: its form and query parameters, headers, and the way to answer it. */
    public static class Call {
        public final HttpExchange exchange;
        public final Map<String, String> params;

        Call(HttpExchange exchange, Map<String, String> params) {
            this.exchange = exchange;
            this.params = params;
        }

        public String param(String key) {
            return params.get(key);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** Answers 200 with the value written as JSON (maps, lists, beans). */
        public void json(Object body) throws IOException {
            json(200, body);
        }

        public void json(int status, Object body) throws IOException {
            send(status, "application/json; charset=utf-8", new Gson().toJson(body));
        }

        public void send(int status, String contentType, String text) throws IOException {
            send(status, contentType, text.getBytes(StandardCharsets.UTF_8));
        }

        /** Answers 200 with a PNG of one colour. */
        public void png(int width, int height, int rgb) throws IOException {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < width; x++) {
                for (int y = 0; y < height; y++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(200, "image/png", png.toByteArray());
        }

        private void send(int status, String contentType, byte[] bytes) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
    private final List<Object> areas = new ArrayList<>();

    public StubServer() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::dispatch);
        server.setExecutor(executor);
        install(new AccountApi(this));
        install(new ShareApi(this));
        install(new ArchiveApi(this));
        install(new WebApi(this));
        install(new LibsApi(this));
        install(new ObratixApi(this));
        install(new FacadeApi(this));
        install(new PagesApi(this));
        install(new JigsawApi(this));
    }

    /** Keeps an area so tests can reach its state through {@link #area}. */
    public <T> T install(T area) {
        areas.add(area);
        return area;
    }

    /** The installed area of a class, e.g. area(AccountApi.class). */
    public <T> T area(Class<T> type) {
        for (Object a : areas) {
            if (type.isInstance(a)) {
                return type.cast(a);
            }
        }
        return null;
    }

    /** Answers requests to this exact path. */
    public void on(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    public StubServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** http://127.0.0.1:port, the host to hand to the SDK's host-list setters. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            Call call = new Call(exchange, params(exchange));
            Endpoint endpoint = endpoints.get(exchange.getRequestURI().getPath());
            if (endpoint == null) {
                call.json(404, Map.of("code", 404, "message", "no such path"));
            } else {
                endpoint.handle(call);
            }
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
        } finally {
            exchange.close();
        }
    }

    /** The query parameters, then the form fields of the body. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(readBody(exchange.getRequestBody()), params);
        }
        return params;
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}

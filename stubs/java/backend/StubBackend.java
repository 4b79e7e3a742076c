/*
 * Stand-in for the app's web API backend: serves the paths of MyApiEndpointInterface (categories,
 * paged/ordered packs, search, latest, view/download/like counters, pack files and images) from
 * the data dir (packs.json, files/, images/). Counters change in memory only.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * start loads packs.json into memory, binds an HttpServer on four worker threads (port 0 picks a
 * free port, and baseUrl reports the one actually bound) and routes every request to handle.
 * handle dispatches on the path's slash-separated segments: first files/ and images/ downloads,
 * then POST packs/{id}/{action} counters, then one-segment GET listings. Listings hold five packs
 * per page, so page 2 of twelve packs holds indices 5 to 9, and totalPageNumber is never below 1.
 * Counter changes, the views and downloads sorts and pack serialisation share the instance lock. A
 * non-numeric page, category_id or pack id gives 400.
 */
public class StubBackend {
    static final int PAGE_SIZE = 5;

    static class Category { int categoryId; String title; }
    static class P { int id, categoryId, downloads, views, likes; String title, description, file, thumbnail; List<String> screenshots; }
    static class Data { List<Category> categories; List<P> packs; }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File dir;
    private final Data data;
    private HttpServer server;
    private ExecutorService executor;
    private String base;

    private StubBackend(File dir) throws IOException {
        this.dir = dir;
        try (Reader r = Files.newBufferedReader(new File(dir, "packs.json").toPath(), StandardCharsets.UTF_8)) {
            data = gson.fromJson(r, Data.class);
        }
    }

    public static StubBackend start(String host, int port, File dataDir) throws IOException {
        StubBackend b = new StubBackend(dataDir);
        b.server = HttpServer.create(new InetSocketAddress(host, port), 0);
        b.executor = Executors.newFixedThreadPool(4);
        b.server.setExecutor(b.executor);
        b.server.createContext("/", b::handle);
        b.server.start();
        b.base = "http://" + host + ":" + b.server.getAddress().getPort() + "/";
        return b;
    }

    public String baseUrl() { return base; }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/backend");
        System.out.println("Stub backend at " + start("127.0.0.1", port, dir).baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String[] seg = path.split("/");
            boolean get = ex.getRequestMethod().equals("GET");
            if (seg.length == 2 && (seg[0].equals("files") || seg[0].equals("images")) && get) {
                File f = new File(new File(dir, seg[0]), seg[1]);
                if (seg[1].startsWith(".") || !f.isFile()) { send(ex, 404, null); return; }
                byte[] bytes = Files.readAllBytes(f.toPath());
                ex.getResponseHeaders().set("Content-Type", seg[0].equals("images") ? "image/png" : "application/octet-stream");
                send(ex, 200, bytes);
            } else if (seg.length == 3 && seg[0].equals("packs") && ex.getRequestMethod().equals("POST")) {
                action(ex, seg[1], seg[2], q.get("type"));
            } else if (!get || seg.length != 1) {
                send(ex, 404, null);
            } else if (path.equals("categories")) {
                JsonObject o = new JsonObject();
                o.add("categories", gson.toJsonTree(intParam(q, "page", 1) == 1 ? data.categories : new ArrayList<>()));
                json(ex, 200, o);
            } else if (path.equals("packs")) {
                int cat = intParam(q, "category_id", -1);
                List<P> list = new ArrayList<>();
                for (P p : data.packs) if (p.categoryId == cat) list.add(p);
                String mode = q.get("mode");
                if ("views".equals(mode)) synchronized (this) { list.sort(Comparator.comparingInt((P p) -> -p.views)); }
                else if ("downloads".equals(mode)) synchronized (this) { list.sort(Comparator.comparingInt((P p) -> -p.downloads)); }
                else list.sort(Comparator.comparingInt((P p) -> -p.id)); // "latest", the app's default order, also without mode
                json(ex, 200, page(list, intParam(q, "page", 1)));
            } else if (path.equals("search")) {
                String text = q.getOrDefault("text", "").toLowerCase(Locale.ROOT);
                List<P> list = new ArrayList<>();
                for (P p : data.packs) if (p.title.toLowerCase(Locale.ROOT).contains(text)) list.add(p);
                json(ex, 200, page(list, intParam(q, "page", 1)));
            } else if (path.equals("latest")) {
                List<P> list = new ArrayList<>(data.packs);
                list.sort(Comparator.comparingInt((P p) -> -p.id));
                JsonArray a = new JsonArray();
                for (int i = 0; i < list.size() && i < 10; i++) a.add(pack(list.get(i)));
                json(ex, 200, a);
            } else {
                send(ex, 404, null);
            }
        } catch (NumberFormatException e) {
            send(ex, 400, null);
        } finally {
            ex.close();
        }
    }

    private void action(HttpExchange ex, String idText, String what, String type) throws IOException {
        P p = null;
        int id = Integer.parseInt(idText);
        for (P c : data.packs) if (c.id == id) p = c;
        if (p == null || !(what.equals("view") || what.equals("download") || what.equals("like"))) { send(ex, 404, null); return; }
        JsonObject o;
        synchronized (this) {
            if (what.equals("view")) p.views++;
            else if (what.equals("download")) p.downloads++;
            else if ("a".equals(type)) p.likes++;
            else if ("r".equals(type)) p.likes = Math.max(0, p.likes - 1);
            else { send(ex, 400, null); return; }
            o = pack(p);
        }
        json(ex, 200, o);
    }

    private JsonObject page(List<P> list, int page) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, (page - 1) * PAGE_SIZE); page >= 1 && i < list.size() && i < page * PAGE_SIZE; i++) a.add(pack(list.get(i)));
        JsonObject o = new JsonObject();
        o.add("data", a);
        o.addProperty("totalPageNumber", Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE));
        return o;
    }

    private synchronized JsonObject pack(P p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("title", p.title);
        o.addProperty("description", p.description);
        o.addProperty("fileUrl", base + p.file);
        o.addProperty("thumbnailImageUrl", base + p.thumbnail);
        if (p.screenshots != null) {
            JsonArray s = new JsonArray();
            for (String u : p.screenshots) s.add(base + u);
            o.add("modScreenshotsUrls", s);
        }
        o.addProperty("categoryId", p.categoryId);
        o.addProperty("totalDownloads", String.valueOf(p.downloads));
        o.addProperty("totalViews", String.valueOf(p.views));
        o.addProperty("totalLikes", String.valueOf(p.likes));
        return o;
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static int intParam(Map<String, String> q, String name, int def) {
        String v = q.get(name);
        return v == null ? def : Integer.parseInt(v);
    }

    private void json(HttpExchange ex, int code, Object body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, code, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body == null ? -1 : body.length);
        if (body != null) try (OutputStream os = ex.getResponseBody()) { os.write(body); }
    }
}

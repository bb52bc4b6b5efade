// Stand-in for the SDK's feed API server, its video pages (read by vp_parse.html) and its events
// server. JDK only; run as `java stubs/server/FeedServer.java PORT [CATALOGUE]` from /work/main
// (the catalogue defaults to stubs/server/catalogue.json under the working directory).
//
//   GET    /v1/feed?app_id=A&device_id=D&first_load=true|false[&category_id=C][&lang=L]
//          next page (10 items) of the catalogue for that device and category; first_load=true
//          starts over at page 0; the pages wrap around at the end of the (filtered) catalogue
//   GET    /v1/page/<id>     HTML holding the video's URL in a <video src="...">
//   GET    /thumb/<id>.png   a small PNG in a colour derived from the id
//   GET    /video/<id>.mp4   a few bytes (nothing here decodes them)
//   POST   /2/events         keeps each item of the posted JSON array
//   GET    /2/events         every item kept so far, in order, as a JSON array
//   DELETE /2/events         forgets them
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class FeedServer {

    static final int PAGE_SIZE = 10;

    /** Raw JSON text of each catalogue item, in file order. */
    static List<String> catalogue;
    /** Next page per device id and category. */
    static final Map<String, Integer> nextPage = new HashMap<>();
    /** Raw JSON text of every event item received. */
    static final List<String> events = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        String path = args.length > 1 ? args[1] : "stubs/server/catalogue.json";
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
        catalogue = splitArray(text.trim());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", FeedServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("FeedServer listening on " + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            if (host == null) {
                host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            }
            if (path.equals("/2/events")) {
                events(ex, method);
            } else if (method.equals("GET") && path.equals("/v1/feed")) {
                send(ex, 200, "application/json", feed(query(ex.getRequestURI().getRawQuery()), host));
            } else if (method.equals("GET") && path.startsWith("/v1/page/") && known(path.substring(9))) {
                String id = path.substring(9);
                send(ex, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><body>\n<video src=\""
                        + videoUrl(host, id) + "\"></video>\n</body></html>\n");
            } else if (method.equals("GET") && path.matches("/thumb/.+\\.png") && known(strip(path, 7, 4))) {
                send(ex, 200, "image/png", png(32, 18, strip(path, 7, 4).hashCode()));
            } else if (method.equals("GET") && path.matches("/video/.+\\.mp4") && known(strip(path, 7, 4))) {
                // An mp4 "ftyp" box and nothing more.
                send(ex, 200, "video/mp4", new byte[]{0, 0, 0, 16, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0});
            } else {
                send(ex, 404, "text/plain", "not found: " + method + " " + path);
            }
        } finally {
            ex.close();
        }
    }

    static String feed(Map<String, String> q, String host) {
        String appId = q.get("app_id");
        if (appId == null || appId.isEmpty()) {
            return "{\"code\":1001,\"msg\":\"app_id required\",\"data\":null}";
        }
        String category = q.get("category_id");
        List<String> items = new ArrayList<>();
        for (String item : catalogue) {
            if (category == null || category.isEmpty() || category.equals(field(item, "category_id"))) {
                items.add(item);
            }
        }
        String key = q.getOrDefault("device_id", "") + "|" + (category == null ? "" : category);
        int page;
        synchronized (nextPage) {
            page = "true".equals(q.get("first_load")) ? 0 : nextPage.getOrDefault(key, 0);
            nextPage.put(key, page + 1);
        }
        List<String> data = new ArrayList<>();
        for (int i = 0; i < Math.min(PAGE_SIZE, items.size()); i++) {
            String item = items.get((page * PAGE_SIZE + i) % items.size());
            String id = field(item, "id");
            // The catalogue item plus the URLs pointing back at this server.
            data.add(item.substring(0, item.lastIndexOf('}'))
                    + ",\"thumbnail\":\"http://" + host + "/thumb/" + id + ".png\""
                    + ",\"src\":\"" + (id.startsWith("yt_") ? "" : videoUrl(host, id)) + "\"}");
        }
        return "{\"code\":0,\"msg\":\"ok\",\"data\":[" + String.join(",", data) + "]}";
    }

    static void events(HttpExchange ex, String method) throws IOException {
        if (method.equals("POST")) {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (!body.startsWith("[") || !body.endsWith("]")) {
                send(ex, 400, "application/json", "{\"code\":400,\"msg\":\"a JSON array is expected\"}");
                return;
            }
            List<String> items = splitArray(body);
            synchronized (events) {
                events.addAll(items);
            }
            send(ex, 200, "application/json", "{\"code\":0}");
        } else if (method.equals("GET")) {
            String all;
            synchronized (events) {
                all = "[" + String.join(",", events) + "]";
            }
            send(ex, 200, "application/json", all);
        } else if (method.equals("DELETE")) {
            synchronized (events) {
                events.clear();
            }
            send(ex, 200, "application/json", "{\"code\":0}");
        } else {
            send(ex, 405, "text/plain", "method not allowed");
        }
    }

    /** The raw texts of the elements of a JSON array: splits at the commas of depth 1, outside strings. */
    static List<String> splitArray(String s) {
        List<String> out = new ArrayList<>();
        int depth = 0;
        int start = 1;
        boolean inString = false;
        boolean escaped = false;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (inString) {
                if (escaped) {
                    escaped = false;
                } else if (c == '\\') {
                    escaped = true;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '[' || c == '{') {
                depth++;
            } else if (c == ']' || c == '}') {
                depth--;
            }
            if (!inString && (depth == 0 || (depth == 1 && c == ','))) {
                String element = s.substring(start, i).trim();
                if (!element.isEmpty()) {
                    out.add(element);
                }
                start = i + 1;
            }
        }
        return out;
    }

    /** Whether the catalogue holds this id. */
    static boolean known(String id) {
        for (String item : catalogue) {
            if (id.equals(field(item, "id"))) {
                return true;
            }
        }
        return false;
    }

    /** A string field of a catalogue item's JSON text. */
    static String field(String item, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(item);
        return m.find() ? m.group(1) : null;
    }

    static String videoUrl(String host, String id) {
        return "http://" + host + "/video/" + id + ".mp4";
    }

    static String strip(String s, int head, int tail) {
        return s.substring(head, s.length() - tail);
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A w x h PNG of one RGB colour taken from the low bytes of seed. */
    static byte[] png(int w, int h, int seed) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0); // filter: none
                for (int x = 0; x < w; x++) {
                    z.write(seed >> 16);
                    z.write(seed >> 8);
                    z.write(seed);
                }
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits, RGB, deflate, no filter, no interlace
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return png.toByteArray();
    }

    static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}

package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stand-in for the app's backend (its server can't be had): a small HTTP server on a loopback port
 * serving every ApiRequest call at the path ApiRequest names. Its state lives in memory and every
 * answer is computed from the request and that state. Data files: stubs/server/filter_words.txt and
 * stubs/server/virtual_positions.json.
 */
public final class InquiryServer {
    private static final String DATA_DIR = "stubs/server/";

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final Map<String, Function<JsonObject, Object>> routes = new HashMap<>();

    // State
    private final Map<String, Long> usersByDevice = new HashMap<>();
    private final Map<Long, String> pickUuids = new HashMap<>();
    private long nextUserId = 10001;
    public final List<JsonObject> feedbacks = new ArrayList<>();

    public InquiryServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        routes.put("/api/app/active", this::activate);
        routes.put("/api/app/pre-dispatch", this::preDispatch);
        routes.put("/api/app/filter-words", this::filterWords);
        routes.put("/api/app/feedback", this::feedback);
        routes.put("/api/app/virtual-positions", this::virtualPositions);
        http.createContext("/", this::handle);
    }

    /** Starts a server on a free loopback port and returns it. */
    public static InquiryServer start() throws IOException {
        InquiryServer server = new InquiryServer(0);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] out;
        int status = 200;
        String type = "application/json; charset=utf-8";
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Function<JsonObject, Object> route = routes.get(path);
            if (route == null) {
                status = 404;
                out = ("no such call: " + path).getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                JsonElement parsed = body.isEmpty() ? new JsonObject() : new JsonParser().parse(body);
                Object answer;
                synchronized (this) {
                    answer = route.apply(parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject());
                }
                out = (answer instanceof String ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
                if (answer instanceof String) type = "text/html; charset=utf-8";
            }
        } catch (RuntimeException e) {
            status = 400;
            out = ("bad request: " + e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    // Helpers

    private static Map<String, Object> answer(int code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s.isEmpty() ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject part(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** The activated user a request comes from, or 0. */
    private long user(JsonObject body) {
        long id = num(part(body, "common"), "user_id");
        return usersByDevice.containsValue(id) ? id : 0;
    }

    private static List<String> lines(String file) {
        try {
            List<String> out = new ArrayList<>();
            for (String line : Files.readAllLines(Paths.get(DATA_DIR + file), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty()) out.add(line.trim());
            }
            return out;
        } catch (IOException e) {
            throw new IllegalStateException("missing data file " + file, e);
        }
    }

    // Calls

    /** "app-active": each new device_id gets a new user_id; a known device gets its own back. */
    private Object activate(JsonObject body) {
        String device = str(part(body, "common"), "device_id");
        if (device.isEmpty()) {
            return answer(1, "缺少设备标识", null);
        }
        Long id = usersByDevice.get(device);
        if (id == null) {
            id = nextUserId++;
            usersByDevice.put(device, id);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("user_id", id);
        return answer(0, "激活成功", data);
    }

    /**
     * "pre-dispatch": a request with a located address (lng,lat,...,city,province) gets the hospital
     * of its city; without one the user gets the page to pick a hospital (url, uuid, jin_wei_val).
     */
    private Object preDispatch(JsonObject body) {
        long userId = user(body);
        if (userId == 0) {
            return answer(1, "用户未激活", null);
        }
        String[] address = str(part(body, "data"), "addrdetail").split("[,，]", -1);
        Map<String, Object> data = new HashMap<>();
        if (address.length == 7 && !address[0].isEmpty() && !address[5].isEmpty()) {
            data.put("hospital_id", hospitalOf(address[6], address[5]));
        } else {
            data.put("hospital_id", 0);
            data.put("url", baseUrl() + "h5/choose_hospital.html");
            data.put("uuid", pickUuids.computeIfAbsent(userId, k -> UUID.randomUUID().toString()));
            data.put("jin_wei_val", address.length >= 2 ? address[0] + "," + address[1] : "");
        }
        return answer(0, "ok", data);
    }

    /** One hospital per city: its id is derived from the province and city names. */
    private static long hospitalOf(String province, String city) {
        return 1000 + Math.floorMod((province + "/" + city).hashCode(), 9000);
    }

    /** "filter_words_list": the words of stubs/server/filter_words.txt, for activated users. */
    private Object filterWords(JsonObject body) {
        if (user(body) == 0) {
            return answer(1, "用户未激活", null);
        }
        List<Map<String, String>> words = new ArrayList<>();
        for (String word : lines("filter_words.txt")) {
            Map<String, String> item = new HashMap<>();
            item.put("key_word", word);
            words.add(item);
        }
        return answer(0, "ok", words);
    }

    /** Feedback: stored with its sender; content and contact are required. */
    private Object feedback(JsonObject body) {
        Map<String, Object> answer = new LinkedHashMap<>();
        boolean complete = !str(body, "content").isEmpty() && !str(body, "contacts").isEmpty();
        if (complete) {
            feedbacks.add(body);
        }
        answer.put("code", complete ? 0 : 1);
        answer.put("msg", complete ? "提交成功，感谢您的反馈" : "反馈内容和联系方式不能为空");
        answer.put("result", complete);
        return answer;
    }

    /** The preset positions of stubs/server/virtual_positions.json. */
    private Object virtualPositions(JsonObject body) {
        try {
            String json = new String(Files.readAllBytes(Paths.get(DATA_DIR + "virtual_positions.json")), StandardCharsets.UTF_8);
            return answer(0, "ok", new JsonParser().parse(json));
        } catch (IOException e) {
            return answer(1, "虚拟位置获取失败", null);
        }
    }
}

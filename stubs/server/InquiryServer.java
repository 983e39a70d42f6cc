// Stand-in for the app's backend (its server can't be had): a small HTTP server on a loopback port
// serving every ApiRequest call at the path ApiRequest names. Its state lives in memory and every
// answer is computed from the request and that state. Data files: stubs/server/filter_words.txt and
// stubs/server/virtual_positions.json.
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
    public final List<JsonObject> clientLogs = new ArrayList<>();
    private final Map<String, Long> pagesByToken = new HashMap<>();
    private final Map<Long, Chat> chats = new LinkedHashMap<>();
    private long nextChatId = 1001;
    private long nextMsgId = 100;
    private String query = "";
    private String cookie = "";

    /** The doctor's user id in messages. */
    public static final long DOCTOR = 1;

    private static final class Chat {
        long id;
        long userId;
        long ackedMaxId;
        String createdAt;
        /** "kst" or "swt" for a chat on its hospital's own web page, else null. */
        String platform;
        final List<Map<String, Object>> messages = new ArrayList<>();
    }

    /**
     * Cities whose hospital chats on its own web page, with the page's platform: their chats get ids
     * over 50,000,000 and their history names the page.
     */
    private static final Map<String, String> WEB_PAGE_HOSPITALS = Map.of("上海市", "kst", "广州市", "swt");
    private final Map<String, String> platformsByToken = new HashMap<>();
    private long nextWebChatId = 50_000_001;

    public InquiryServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        routes.put("/api/app/active", this::activate);
        routes.put("/api/app/pre-dispatch", this::preDispatch);
        routes.put("/api/app/filter-words", this::filterWords);
        routes.put("/api/app/feedback", this::feedback);
        routes.put("/api/app/virtual-positions", this::virtualPositions);
        routes.put("/api/chat/create", this::createChat);
        routes.put("/chat/page", this::chatPage);
        routes.put("/api/chat/fetch-page", this::fetchPage);
        routes.put("/api/chat/pull", this::pull);
        routes.put("/api/chat/recv-message", this::recvMessage);
        routes.put("/api/chat/send-msg", this::sendMessage);
        routes.put("/api/chat/history", this::history);
        routes.put("/api/chat/list", this::chatList);
        routes.put("/api/chat/client-log", this::clientLog);
        routes.put("/api/chat/web-state", this::clientLog);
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
                    query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
                    String c = exchange.getRequestHeaders().getFirst("Cookie");
                    cookie = c == null ? "" : c;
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

    // Chats

    private long queryNum(String key) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(key + "=")) {
                try {
                    return Long.parseLong(pair.substring(key.length() + 1));
                } catch (NumberFormatException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    private static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date());
    }

    /** The user's own chat with that id, or null. */
    private Chat chatOf(JsonObject body, long chatId) {
        Chat chat = chats.get(chatId);
        return chat != null && chat.userId == user(body) ? chat : null;
    }

    private Map<String, Object> pageInfo(long chatId, String token) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("chat_id", chatId);
        data.put("url", baseUrl() + "chat/page");
        data.put("cookie", "chat_token=" + token);
        data.put("refer", baseUrl());
        return data;
    }

    /** "chat-create": for a located user, the chat page to fetch (its cookie names a new page token). */
    private Object createChat(JsonObject body) {
        long userId = user(body);
        if (userId == 0) {
            return answer(1, "用户未激活", null);
        }
        Map<String, Object> answer;
        String[] address = str(part(body, "data"), "addrdetail").split("[,，]", -1);
        if (address.length != 7 || address[5].isEmpty()) {
            answer = answer(0, "该地区暂无医生在线", null);
        } else {
            String token = UUID.randomUUID().toString();
            pagesByToken.put(token, userId);
            if (WEB_PAGE_HOSPITALS.containsKey(address[5])) platformsByToken.put(token, WEB_PAGE_HOSPITALS.get(address[5]));
            answer = answer(0, "ok", pageInfo(0, token));
        }
        answer.put("type", 1);
        return answer;
    }

    /** The chat page itself (fetched by the app with the page's cookie): it carries the token. */
    private Object chatPage(JsonObject body) {
        String token = cookie.replaceAll(".*chat_token=([^;]*).*", "$1");
        return "<html><body><div id=\"chat\" data-token=\"" + token + "\">医生在线，请描述您的症状</div></body></html>";
    }

    /** "chat-pull::fetch-page": the page text names its token; the first fetch opens the chat. */
    private Object fetchPage(JsonObject body) {
        JsonObject data = part(body, "data");
        Chat known = chatOf(body, num(data, "chat_id"));
        String page = str(part(data, "data"), "body");
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("data-token=\"([^\"]+)\"").matcher(page);
        if (known == null && m.find()) {
            Long owner = pagesByToken.remove(m.group(1));
            if (owner != null && owner == user(body)) {
                known = new Chat();
                known.platform = platformsByToken.remove(m.group(1));
                known.id = known.platform == null ? nextChatId++ : nextWebChatId++;
                known.userId = owner;
                known.createdAt = now();
                chats.put(known.id, known);
            }
        }
        if (known == null) {
            return answer(1, "会话页面无效", null);
        }
        Map<String, Object> info = pageInfo(known.id, "");
        if (known.platform != null) info.put("url", webPageUrl(known));
        return answer(0, "ok", info);
    }

    /** The hospital's own chat page of a web-page chat. */
    private String webPageUrl(Chat chat) {
        return baseUrl() + "chat/web?chat_id=" + chat.id;
    }

    /** "chat-pull": the doctor's messages after the acknowledged one. */
    private Object pull(JsonObject body) {
        Chat chat = chatOf(body, queryNum("chat_id"));
        if (chat == null) {
            return answer(1, "会话不存在", null);
        }
        List<Map<String, Object>> fresh = new ArrayList<>();
        for (Map<String, Object> message : chat.messages) {
            if ((long) message.get("userid") == DOCTOR && (long) message.get("msgid") > chat.ackedMaxId) {
                fresh.add(message);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("chat_id", chat.id);
        data.put("messages", fresh);
        Map<String, Object> answer = answer(0, "ok", data);
        answer.put("type", 0);
        return answer;
    }

    /** "chat-pull::recv-message": the messages up to maxid have been shown. */
    private Object recvMessage(JsonObject body) {
        Chat chat = chatOf(body, queryNum("chat_id"));
        if (chat == null) {
            return answer(1, "会话不存在", null);
        }
        chat.ackedMaxId = Math.max(chat.ackedMaxId, queryNum("maxid"));
        return answer(0, "ok", null);
    }

    private long addMessage(Chat chat, long userId, String text, String type) {
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("msg", text);
        message.put("type", type);
        message.put("msgid", nextMsgId++);
        message.put("time", now());
        message.put("userid", userId);
        chat.messages.add(message);
        return (long) message.get("msgid");
    }

    /** "chat-send-msg": the user's message (or, from a web-page chat, msg_user_id's) into the chat. */
    private Object sendMessage(JsonObject body) {
        JsonObject data = part(body, "data");
        Chat chat = chatOf(body, num(data, "chat_id"));
        String text = str(data, "msg");
        if (chat == null || text.isEmpty()) {
            return answer(1, chat == null ? "会话不存在" : "消息不能为空", null);
        }
        long sender = num(data, "msg_user_id") == DOCTOR ? DOCTOR : chat.userId;
        String type = str(data, "msg_type");
        return answer(0, "ok", addMessage(chat, sender, text, type.isEmpty() ? "text" : type));
    }

    /** "chat-history": every message of the user's chat. */
    private Object history(JsonObject body) {
        Chat chat = chatOf(body, num(part(body, "data"), "chat_id"));
        if (chat == null) {
            return answer(1, "会话不存在", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("chat_id", chat.id);
        data.put("messages", chat.messages);
        if (chat.platform != null) {
            data.put("url", webPageUrl(chat));
            data.put("hospital_type", chat.platform);
        }
        return answer(0, "ok", data);
    }

    /** "chat-list": the user's chats, newest first, 10 a page from page 1. */
    private Object chatList(JsonObject body) {
        long userId = user(body);
        if (userId == 0) {
            return answer(1, "用户未激活", null);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        List<Chat> own = new ArrayList<>();
        for (Chat chat : chats.values()) {
            if (chat.userId == userId) own.add(0, chat);
        }
        long page = Math.max(1, queryNum("page"));
        for (Chat chat : own.subList((int) Math.min(own.size(), (page - 1) * 10), (int) Math.min(own.size(), page * 10))) {
            int fromUser = 0;
            for (Map<String, Object> message : chat.messages) {
                if ((long) message.get("userid") == userId) fromUser++;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", chat.id);
            row.put("last_message", chat.messages.isEmpty() ? "" : chat.messages.get(chat.messages.size() - 1).get("msg"));
            row.put("created_at", chat.createdAt);
            row.put("user_msgcnt", fromUser);
            rows.add(row);
        }
        return answer(0, "ok", rows);
    }

    /** "client-log" and "web-state": stored. */
    private Object clientLog(JsonObject body) {
        clientLogs.add(body);
        return answer(0, "ok", null);
    }

    /** The id of the chat opened last, or 0. */
    public synchronized long newestChatId() {
        long newest = 0;
        for (long id : chats.keySet()) newest = id;
        return newest;
    }

    /** The doctor posts a reply into chat N (the newest when N is 0); no app code makes this call. */
    public synchronized Object reply(long chatId, String text) {
        Chat chat = chats.get(chatId == 0 ? newestChatId() : chatId);
        if (chat == null || text.isEmpty()) {
            return answer(1, "会话不存在", null);
        }
        return answer(0, "ok", addMessage(chat, DOCTOR, text, "text"));
    }
}

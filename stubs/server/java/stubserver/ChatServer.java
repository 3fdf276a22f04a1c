/*
 * Stand-in for the customer-service chat server that the chat library (com.lornetec.live800lib)
 * talks to; the real one can't be had here. Loopback only, in memory, seeded from chat.json
 * beside this class. It answers what the library calls under the URL given to
 * LIVManager.setServerUrl (baseUrl()): the connect POST at that URL (and /init/getInfo), the
 * robot (/robot/sendMsg, /robot/prediction, /robot/evaluate), the agent side (/operator/sendMsg,
 * polled /operator/getMsg), the evaluation page (/evaluate) and, under the file server URL it
 * hands out, /media/upload and /media/download. Replies are computed from what was sent: the
 * robot picks an FAQ answer by keyword and hands over to an agent when asked; the agent joins,
 * answers each message by quoting it (or with a picture, a video or a link when asked for one),
 * and its messages wait until the app polls for them.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatServer {

    /** One visitor's chat, under the token that connect gave it. */
    public static class Chat {
        public final String userAccount;
        public final JsonObject connectRequest;
        /** "1" robot, "2" agent, "0" ended. */
        public volatile String status;
        public String msgId = "";
        public String operatorId = "";
        /** Messages the agent side sent, each with its msgTime, waiting to be polled. */
        public final List<JsonObject> outbox = Collections.synchronizedList(new ArrayList<>());
        /** Everything the visitor sent, as the JSON bodies arrived. */
        public final List<JsonObject> received = Collections.synchronizedList(new ArrayList<>());
        /** Ratings given on the evaluation page, e.g. "5 很满意". */
        public final List<String> ratings = Collections.synchronizedList(new ArrayList<>());

        Chat(String userAccount, JsonObject connectRequest, String status) {
            this.userAccount = userAccount;
            this.connectRequest = connectRequest;
            this.status = status;
        }
    }

    public final Gson gson = new Gson();
    /** The seed data of chat.json, changed in place by tests that want another set-up. */
    public final JsonObject data;
    /** Every request, as "METHOD path?query body". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Chats by token. */
    public final Map<String, Chat> chats = new ConcurrentHashMap<>();
    /** Uploaded files by media id. */
    public final Map<String, byte[]> media = new ConcurrentHashMap<>();
    private final HttpServer http;
    private long lastTime;
    private int counter;

    private ChatServer() throws IOException {
        try (InputStream in = ChatServer.class.getResourceAsStream("chat.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on a free loopback port. */
    public static ChatServer start() {
        try {
            return new ChatServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    private String root() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The value for LIVManager.setServerUrl. */
    public String baseUrl() {
        return root() + "/sdk";
    }

    /** The chat of the latest connect, or null. */
    public synchronized Chat lastChat() {
        return counter == 0 ? null : chats.get("T" + counter);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = new LinkedHashMap<>();
        ShopServer.parseForm(exchange.getRequestURI().getRawQuery(), query);
        byte[] raw = exchange.getRequestBody().readAllBytes();
        boolean multipart = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/");
        String body = multipart ? "" : new String(raw, StandardCharsets.UTF_8);
        String rawQuery = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery)
                + (body.isEmpty() ? "" : " " + body));
        try {
            if (path.startsWith("/file/media/download")) {
                byte[] file = file(query.get("mediaId"));
                send(exchange, 200, file == null ? "application/json" : "application/octet-stream",
                        file == null ? "{\"code\":\"404\"}".getBytes(StandardCharsets.UTF_8) : file);
                return;
            }
            if (path.startsWith("/sdk/evaluate")) {
                send(exchange, 200, "text/html; charset=utf-8", evaluate(path, query).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/page/")) {
                String page = "<html><body><h1>" + path.substring("/page/".length()) + "</h1></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject answer;
            if (path.equals("/sdk") || path.equals("/sdk/init/getInfo")) {
                answer = connect(JsonParser.parseString(body).getAsJsonObject());
            } else {
                Chat chat = chats.get(String.valueOf(query.get("token")));
                if (chat == null) {
                    answer = code("20027");
                } else if (path.equals("/file/media/upload")) {
                    answer = upload(query, raw);
                } else if (path.equals("/sdk/operator/getMsg")) {
                    answer = poll(chat, query.get("lastMsgTime"));
                } else {
                    JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
                    chat.received.add(sent);
                    answer = path.equals("/sdk/operator/sendMsg") ? toAgent(chat, sent)
                            : path.equals("/sdk/robot/sendMsg") ? toRobot(chat, sent)
                            : path.equals("/sdk/robot/prediction") ? predict(sent)
                            : path.equals("/sdk/robot/evaluate") ? code("0") : null;
                }
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 200, "application/json; charset=utf-8", ("{\"code\":\"500\",\"msg\":" + gson.toJson(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject code(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", "");
        return answer;
    }

    /** A new chat for the visitor: robot first or straight to an agent, as chat.json's connect says. */
    private synchronized JsonObject connect(JsonObject request) {
        JsonObject content = data.getAsJsonObject("connect").deepCopy();
        String token = "T" + (++counter);
        Chat chat = new Chat(request.get("userAccount").getAsString(), request, content.get("currentServiceStatus").getAsString());
        chats.put(token, chat);
        content.addProperty("token", token);
        content.addProperty("fileServerUrl", root() + "/file");
        content.addProperty("url", baseUrl() + "/evaluate?token=" + token);
        JsonObject requestInfo = request.getAsJsonObject("requestInfo");
        String remark = requestInfo == null || !requestInfo.has("remark") ? "" : requestInfo.get("remark").getAsString();
        if (remark.startsWith("productId = ")) {
            content.addProperty("productInfoUrl", root() + "/page/product-" + remark.substring("productId = ".length()).trim());
        }
        if ("2".equals(chat.status)) {
            join(chat);
        }
        JsonObject answer = code("0");
        answer.add("content", content);
        return answer;
    }

    private synchronized String nextTime() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return Long.toString(lastTime);
    }

    private void queue(Chat chat, JsonObject message) {
        message.addProperty("msgTime", nextTime());
        message.addProperty("chatMsgId", "s-" + message.get("msgTime").getAsString());
        message.addProperty("operatorId", chat.operatorId);
        chat.outbox.add(message);
    }

    private void queueText(Chat chat, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("msgType", "text");
        message.addProperty("content", text);
        queue(chat, message);
    }

    /** An agent takes the chat: the "chatting" event with the chat's msgId, then a greeting. */
    private void join(Chat chat) {
        JsonArray operators = data.getAsJsonArray("operators");
        JsonObject operator = operators.get((chats.size() - 1) % operators.size()).getAsJsonObject();
        chat.status = "2";
        chat.operatorId = operator.get("operatorId").getAsString();
        chat.msgId = "M" + nextTime();
        JsonObject chatting = new JsonObject();
        chatting.addProperty("msgType", "event");
        chatting.addProperty("eventType", "chatting");
        chatting.addProperty("msgId", chat.msgId);
        chatting.addProperty("operatorPhoto", "");
        queue(chat, chatting);
        queueText(chat, operator.get("greeting").getAsString());
    }

    /** Messages newer than lastMsgTime. */
    private JsonObject poll(Chat chat, String lastMsgTime) {
        long after = lastMsgTime == null || lastMsgTime.isEmpty() ? 0 : Long.parseLong(lastMsgTime);
        JsonArray content = new JsonArray();
        synchronized (chat.outbox) {
            for (JsonObject message : chat.outbox) {
                if (Long.parseLong(message.get("msgTime").getAsString()) > after) {
                    content.add(message);
                }
            }
        }
        JsonObject answer = code("0");
        answer.add("content", content);
        return answer;
    }

    private static boolean mentions(String text, JsonArray words) {
        String lower = text.toLowerCase(Locale.ROOT);
        for (JsonElement word : words) {
            if (lower.contains(word.getAsString().toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /** What the visitor sends while an agent has the chat (or to hand over from the robot). */
    private JsonObject toAgent(Chat chat, JsonObject sent) {
        String type = sent.get("msgType").getAsString();
        String event = sent.has("eventType") ? sent.get("eventType").getAsString() : "";
        if ("begin".equals(event)) {
            join(chat);
        } else if ("end".equals(event)) {
            chat.status = "0";
        } else if ("2".equals(chat.status) && "text".equals(type)) {
            String text = sent.get("content").getAsString();
            for (JsonElement element : data.getAsJsonArray("agentMedia")) {
                JsonObject media = element.getAsJsonObject();
                if (mentions(text, media.getAsJsonArray("keywords"))) {
                    JsonObject message = media.deepCopy();
                    message.remove("keywords");
                    if (message.has("content")) {
                        message.addProperty("content", String.format(message.get("content").getAsString(), root()));
                    }
                    queue(chat, message);
                    return code("0");
                }
            }
            queueText(chat, String.format(data.get("agentReply").getAsString(), text));
        } else if ("2".equals(chat.status) && data.getAsJsonObject("mediaReply").has(type)) {
            if (!media.containsKey(sent.get("mediaId").getAsString())) {
                return code("40004");
            }
            queueText(chat, data.getAsJsonObject("mediaReply").get(type).getAsString());
        }
        return code("0");
    }

    /** The robot: a hand-over when asked for an agent, else the FAQ answer whose keyword the text holds. */
    private JsonObject toRobot(Chat chat, JsonObject sent) {
        String text = sent.get("content").getAsString();
        JsonObject reply = new JsonObject();
        if (mentions(text, data.getAsJsonArray("transferWords"))) {
            reply.addProperty("msgType", "event");
            reply.addProperty("eventType", "robotSwitchToOperator");
        } else {
            reply.addProperty("msgType", "robotText");
            reply.addProperty("content", data.get("robotUnknown").getAsString());
            JsonArray related = new JsonArray();
            for (JsonElement element : data.getAsJsonArray("faq")) {
                JsonObject faq = element.getAsJsonObject();
                if (mentions(text, faq.getAsJsonArray("keywords")) && !reply.has("answerId")) {
                    reply.addProperty("content", faq.get("answer").getAsString());
                    reply.addProperty("answerId", faq.get("question").getAsString());
                } else {
                    related.add(faq.get("question"));
                }
            }
            reply.add("relatedQuestions", related);
            reply.addProperty("robotChatDetailId", nextTime());
        }
        JsonObject answer = code("0");
        JsonArray content = new JsonArray();
        content.add(reply);
        answer.add("content", content);
        return answer;
    }

    /** FAQ questions that the typed keywords occur in. */
    private JsonObject predict(JsonObject sent) {
        String keywords = sent.get("keywords").getAsString();
        JsonArray predictions = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("faq")) {
            String question = element.getAsJsonObject().get("question").getAsString();
            if (question.contains(keywords) || mentions(keywords, element.getAsJsonObject().getAsJsonArray("keywords"))) {
                predictions.add(question);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("msgType", "robotPrediction");
        reply.add("predictions", predictions);
        JsonObject answer = code("0");
        JsonArray content = new JsonArray();
        content.add(reply);
        answer.add("content", content);
        return answer;
    }

    /** Keeps the single file part of the hand-written multipart body under a new media id. */
    private JsonObject upload(Map<String, String> query, byte[] raw) {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n") + 4;
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int end = text.lastIndexOf("\r\n" + boundary);
        byte[] file = java.util.Arrays.copyOfRange(raw, start, end < start ? raw.length : end);
        String mediaId = query.get("type") + "-" + nextTime();
        media.put(mediaId, file);
        JsonObject answer = code("0");
        answer.addProperty("mediaId", mediaId);
        return answer;
    }

    /** An uploaded file, or the agent's own picture (a PNG sized by its name) or video. */
    private byte[] file(String mediaId) throws IOException {
        if (mediaId == null) {
            return null;
        }
        if (media.containsKey(mediaId)) {
            return media.get(mediaId);
        }
        for (JsonElement element : data.getAsJsonArray("agentMedia")) {
            JsonObject agentMedia = element.getAsJsonObject();
            if (agentMedia.has("mediaId") && mediaId.equals(agentMedia.get("mediaId").getAsString())) {
                return "image".equals(agentMedia.get("msgType").getAsString()) ? HomeEndpoints.png(mediaId)
                        : ("video " + mediaId).getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** The evaluation page; /evaluate/submit?token&imsgid&value&content records the rating. */
    private String evaluate(String path, Map<String, String> query) {
        Chat chat = chats.get(String.valueOf(query.get("token")));
        if (chat == null || !chat.msgId.equals(query.get("imsgid"))) {
            return "<html><body>no such chat</body></html>";
        }
        if (path.endsWith("/submit")) {
            chat.ratings.add(query.get("value") + " " + query.getOrDefault("content", ""));
            return "<html><body>ok</body></html>";
        }
        return "<html><body><h1>满意度评价</h1><form action=\"" + baseUrl() + "/evaluate/submit\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + query.get("token") + "\">"
                + "<input type=\"hidden\" name=\"imsgid\" value=\"" + chat.msgId + "\">"
                + "<select name=\"value\"><option>5</option><option>4</option><option>3</option><option>2</option><option>1</option></select>"
                + "<input name=\"content\"><button onclick=\"Live800PageConnector.evaluateStatus(200,'')\">提交</button>"
                + "</form></body></html>";
    }
}

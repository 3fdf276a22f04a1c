/*
 * Robolectric tests of the chat SDK's send path against a local HttpServer. setUp points the SDK
 * at the server and installs a user and a connect response that carries token T1, so every send
 * builds its request from them. The server records each request as "URI body" and answers with
 * reply, or with videoReply when the URI contains type=video. This lets one test make a thumbnail
 * upload succeed while the video upload fails. send and sendMedia wrap the asynchronous sender in
 * a Result and block in await until a listener fires.
 */
package com.lornetec.live800lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import com.google.gson.Gson;
import com.lornetec.live800lib.core.message.SocketMessageSender;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.error.LIVError;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMediaMessageListener;
import com.lornetec.live800lib.live800sdk.listener.LIVSendMessageListener;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatEndMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatVideoMessage;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.live800sdk.response.LIVConnectResponse;
import com.lornetec.live800lib.live800sdk.sdk.LIVManager;
import com.lornetec.live800lib.message.convert.MessageFactory;
import com.lornetec.live800lib.message.json.MessageSerializer;
import com.lornetec.live800lib.session.SdkManager;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Outgoing messages are encoded with the common fields and posted; the reply decides the status. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatSendTest {

    private HttpServer server;
    /**
     * The server's handler thread appends to this list while holding the list's own lock. Each
     * entry is the request URI, including its query string, then a space, then the body.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * The field is volatile because tests write it on the test thread while the server thread
     * reads it for every request.
     */
    private volatile String reply = "{\"code\":\"0\",\"msg\":\"\"}";
    /**
     * This starts equal to the default reply, so video uploads succeed unless a test changes it.
     */
    private volatile String videoReply = reply;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port. The real port is read back from getAddress
        // when the URLs are built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context at "/" receives every path, covering both the /sdk message posts and the
        // uploads.
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            synchronized (requests) {
                requests.add(exchange.getRequestURI() + " " + body);
            }
            // The URI is matched on the text type=video, and every other request gets reply.
            String answer = exchange.getRequestURI().toString().contains("type=video") ? videoReply : reply;
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            // The length is sent up front, so the body is written in one piece and the stream is
            // closed after it.
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        LIVManager.init(RuntimeEnvironment.getApplication());
        LIVManager.setAppKey("key1");
        // Every request path starts with /sdk, as the assertion on "/sdk/operator/sendMsg" shows.
        LIVManager.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/sdk");
        LIVUserInfo user = new LIVUserInfo("u1", "Tom");
        // The guest id is what later shows up as userAccount in the posted body.
        user.setGuestId("guest-1");
        SdkManager.getConfig().setUserInfo(user);
        // The token T1 in this connect response is what sends put in their query string.
        SdkManager.getInstance().setResponse(new Gson().fromJson(
                "{\"code\":\"0\",\"content\":{\"token\":\"T1\",\"currentServiceStatus\":\"2\"}}", LIVConnectResponse.class));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void textIsEncodedWithItsType() throws Exception {
        JSONObject json = new JSONObject(MessageSerializer.encode(new LIVChatTextMessage("hello")));
        assertEquals("text", json.getString("msgType"));
        assertEquals("hello", json.getString("content"));
        assertEquals("end", new JSONObject(MessageSerializer.encode(new LIVChatEndMessage())).getString("eventType"));
    }

    @Test
    public void sentTextReachesTheServerAndIsMarkedSent() throws Exception {
        Message message = MessageFactory.createMessage(new LIVChatTextMessage("hello"), 4, 1L, "");
        // send blocks until a listener fires, so requests already holds the post when the
        // assertions run.
        Result result = send(message);

        assertNull(result.error);
        assertEquals(6, message.getSentStatus());
        String request = requests.get(0);
        assertEquals("/sdk/operator/sendMsg?token=T1", request.substring(0, request.indexOf(' ')));
        // The body starts after the first space, because the URI before it contains none.
        JSONObject body = new JSONObject(request.substring(request.indexOf(' ') + 1));
        assertEquals("hello", body.getString("content"));
        assertEquals("sdkchat", body.getString("channelType"));
        assertEquals("guest-1", body.getString("userAccount"));
        assertEquals(message.getChatMsgId(), body.getString("chatMsgId"));
    }

    @Test
    public void aServiceErrorMarksTheMessageFailed() {
        // A well-formed reply with a non-zero code counts as a service error.
        reply = "{\"code\":\"20027\",\"msg\":\"token\"}";
        Message message = MessageFactory.createMessage(new LIVChatTextMessage("hello"), 4, 1L, "");
        Result result = send(message);
        assertEquals(7, message.getSentStatus());
        // Exactly one request is made: the failed send is not retried within this call.
        assertEquals(1, requests.size());
        assertEquals(true, result.error != null);

        // A body that is not JSON at all gives error code 105, unlike the service error above.
        reply = "not json";
        Message second = MessageFactory.createMessage(new LIVChatTextMessage("again"), 4, 1L, "");
        assertEquals(105, send(second).error.getErrorCode());
    }

    @Test
    public void aVideoResentAfterAFailedUploadPostsTheVideoItself() throws Exception {
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // fileServerUrl points uploads at the same local server, so the thumbnail and video
        // uploads are recorded too.
        SdkManager.getInstance().setResponse(new Gson().fromJson("{\"code\":\"0\",\"content\":{\"token\":\"T1\","
                + "\"currentServiceStatus\":\"2\",\"fileServerUrl\":\"" + base + "\"}}", LIVConnectResponse.class));
        File video = File.createTempFile("clip", ".mp4");
        File thumb = File.createTempFile("clip", ".jpg");
        Files.write(video.toPath(), new byte[]{1, 2, 3});
        Files.write(thumb.toPath(), new byte[]{4, 5, 6});
        Message message = MessageFactory.createMessage(new LIVChatVideoMessage(video.getPath(), thumb.getPath()), 4, 1L, "");

        // The thumbnail upload does not have type=video in its URI, so it gets reply and its id
        // thumb-1.
        reply = "{\"code\":\"0\",\"mediaId\":\"thumb-1\"}";
        videoReply = "{\"code\":\"500\",\"msg\":\"busy\"}";
        // The first send fails at the video upload, and the same Message object is then sent
        // again.
        assertNotNull(sendMedia(message).error);

        videoReply = "{\"code\":\"0\",\"mediaId\":\"video-1\"}";
        assertNull(sendMedia(message).error);
        // The last recorded request is the message post made after both uploads.
        String posted = requests.get(requests.size() - 1);
        JSONObject body = new JSONObject(posted.substring(posted.indexOf(' ') + 1));
        assertEquals("video-1", body.getString("mediaId"));
        assertEquals("thumb-1", body.getString("thumbMediaId"));
    }

    private static class Result {
        /**
         * These fields are volatile because the listeners may run on another thread while await
         * polls them.
         */
        volatile boolean done;
        volatile LIVError error;
    }

    private Result sendMedia(Message message) {
        Result result = new Result();
        SocketMessageSender.getInstance().sendMediaMessage(message, new LIVSendMediaMessageListener() {
            @Override
            public void onSendMessageStart(Message m) {
            }

            @Override
            public void onSendMessageProgress(Message m, int progress) {
            }

            @Override
            public void onSendMessageSuccess(Message m) {
                result.done = true;
            }

            @Override
            public void onSendMessageError(Message m, LIVError e) {
                result.error = e;
                result.done = true;
            }
        });
        await(result);
        return result;
    }

    private Result send(Message message) {
        Result result = new Result();
        SocketMessageSender.getInstance().sendMessage(message, new LIVSendMessageListener() {
            @Override
            public void onSendMessageStart(Message m) {
            }

            @Override
            public void onSendMessageSuccess(Message m) {
                result.done = true;
            }

            @Override
            public void onSendMessageError(Message m, LIVError e) {
                result.error = e;
                result.done = true;
            }
        });
        await(result);
        return result;
    }

    private void await(Result result) {
        // The wait is bounded at 10000 ms. On timeout it returns quietly with done still false.
        long end = System.currentTimeMillis() + 10000;
        while (!result.done && System.currentTimeMillis() < end) {
            // Robolectric does not run main-looper tasks on its own, so idle runs whatever the SDK
            // has posted there, including listener callbacks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep gives the server thread and SDK threads time to make progress
                // between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

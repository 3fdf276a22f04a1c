/*
 * Robolectric tests of the chat's SQL storage and its receive path. setUp hands SdkManager the
 * application context and a user, then saves an Account with token T1 and a Conversation linked to
 * that account's row id. Two tests check paging and the update of a saved message through the
 * shared messages module. Two others feed JSON to the text handler from ChatHandlerFactory and
 * check what LIVReceiver listeners are given. tearDown clears the listeners because the receiver
 * is a singleton kept across tests.
 */
package com.lornetec.live800lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;


import com.lornetec.live800lib.chat.ChatHandlerFactory;
import com.lornetec.live800lib.live800sdk.db.bean.Account;
import com.lornetec.live800lib.live800sdk.db.bean.Conversation;
import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.db.mudole.MessageSQLModule;
import com.lornetec.live800lib.live800sdk.db.mudole.SQLModule;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatImageMessage;
import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.receiver.LIVReceiver;
import com.lornetec.live800lib.live800sdk.request.LIVUserInfo;
import com.lornetec.live800lib.message.convert.MessageFactory;
import com.lornetec.live800lib.session.SdkManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The chat's SQL modules keep messages and read them back; received JSON is stored and published. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatStorageTest {

    private MessageSQLModule messages;

    @Before
    public void setUp() {
        // The context is given before SQLModule.getInstance is called.
        SdkManager.getInstance().setContext(RuntimeEnvironment.getApplication());
        SdkManager.getConfig().setUserInfo(new LIVUserInfo("u1", "Tom"));
        SQLModule sql = SQLModule.getInstance();
        Account account = new Account();
        account.setUserAccount("u1");
        account.setToken("T1");
        // saveData returns the new row id, which links the conversation to this account.
        long accountId = sql.getAccountSQLModule().saveData(account);
        Conversation conversation = new Conversation();
        conversation.setAccountId(accountId);
        conversation.setTargetId("liv800");
        sql.getConversationSQLModule().saveData(conversation);
        messages = sql.getMessageSQLModule();
    }

    @After
    public void tearDown() {
        // Without this, a listener added by one test would keep collecting messages in later
        // tests.
        LIVReceiver.getInstance().cleanReceiverListener();
    }

    @Test
    public void pagesComeBackOldestFirstWithTheirContent() {
        // This saves 25 rows, m0 to m24, with times 1000 to 1024.
        for (int i = 0; i < 25; i++) {
            messages.saveData(MessageFactory.createMessage(new LIVChatTextMessage("m" + i), 6, 1000L + i, ""));
        }
        // An id of -1 starts from the newest row. A page of 20 out of 25 holds m5 to m24, returned
        // oldest first, so m5 is at index 0.
        List<Message> newest = messages.queryMessagesById(-1, 20);
        assertEquals(20, newest.size());
        assertEquals("m5", ((LIVChatTextMessage) newest.get(0).getMessageContent()).getContent());
        assertEquals("m24", ((LIVChatTextMessage) newest.get(19).getMessageContent()).getContent());
        assertEquals(1, newest.get(19).getDirection());
        assertEquals(6, newest.get(19).getSentStatus());

        // Passing the id of the page's oldest row, m5, returns only older rows: m0 to m4, five in
        // all, again oldest first.
        List<Message> older = messages.queryMessagesById(newest.get(0).getId().intValue(), 20);
        assertEquals(5, older.size());
        assertEquals("m0", ((LIVChatTextMessage) older.get(0).getMessageContent()).getContent());
    }

    @Test
    public void savingAgainUpdatesTheRow() {
        LIVChatImageMessage image = new LIVChatImageMessage("/sdcard/a.jpg");
        Message message = MessageFactory.createMessage(image, 5, 1000L, "");
        long id = messages.saveData(message);
        image.setImageUrl("http://host/a.jpg");
        message.setSentStatus(6);
        // Saving the same Message again returns the same id instead of inserting a new row.
        assertEquals(id, messages.saveData(message));

        Message stored = messages.queryDataById(id);
        assertEquals(6, stored.getSentStatus());
        // The image URL set after the first save is persisted, so the content is written again on
        // update.
        assertEquals("http://host/a.jpg", ((LIVChatImageMessage) stored.getMessageContent()).getImageUrl());
        assertEquals(1, messages.queryMessagesById(-1, 20).size());
    }

    @Test
    public void receivedTextIsStoredThenPublished() throws Exception {
        List<Message> published = new ArrayList<>();
        LIVReceiver.getInstance().addReceiverListener(published::add);

        // msgTime arrives as a string and is stored as the long receivedTime that is checked
        // below.
        ChatHandlerFactory.create("text").handle(new JSONObject(
                "{\"msgType\":\"text\",\"content\":\"hello\",\"msgTime\":\"1700000000123\",\"chatMsgId\":\"s-1\",\"operatorId\":\"\"}"));
        // Publication is posted to the main looper, so nothing reaches the listener until it is
        // idled.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, published.size());
        Message stored = messages.queryDataById(published.get(0).getId());
        assertNotNull(stored);
        // A received message is stored with direction 0, while messages built by createMessage in
        // the paging test read back as 1.
        assertEquals(0, stored.getDirection());
        assertEquals(1700000000123L, stored.getReceivedTime());
        assertEquals("s-1", stored.getChatMsgId());
        assertEquals("hello", ((LIVChatTextMessage) stored.getMessageContent()).getContent());
        // With a single row stored, the page from -1 starts with that same row.
        assertEquals(stored.getId(), messages.queryMessagesById(-1, 20).get(0).getId());
    }

    @Test
    public void messagesArePublishedInTheOrderTheyArrive() throws Exception {
        List<String> published = new ArrayList<>();
        LIVReceiver.getInstance().addReceiverListener(m -> published.add(((LIVChatTextMessage) m.getMessageContent()).getContent()));

        // The first arrives on a worker thread, the second on the main thread right after.
        Thread worker = new Thread(() -> receive("first", "s-1"));
        worker.start();
        // join makes the first handle call return before the second starts, so the order tested is
        // the order in which the handlers posted their work.
        worker.join();
        receive("second", "s-2");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("first", "second"), published);
    }

    private static void receive(String text, String chatMsgId) {
        try {
            ChatHandlerFactory.create("text").handle(new JSONObject("{\"msgType\":\"text\",\"content\":\"" + text
                    + "\",\"msgTime\":\"1700000000123\",\"chatMsgId\":\"" + chatMsgId + "\",\"operatorId\":\"\"}"));
        } catch (Exception e) {
            // The checked JSON exception is wrapped so receive can run inside the worker's
            // Runnable lambda.
            throw new RuntimeException(e);
        }
    }
}

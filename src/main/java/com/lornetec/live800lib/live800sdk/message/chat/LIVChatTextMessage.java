/*
 * Text content: the content string is fixed at construction, while the product list has no setter,
 * so it is present only when Gson fills it from JSON.
 */
package com.lornetec.live800lib.live800sdk.message.chat;

import java.util.ArrayList;

public class LIVChatTextMessage extends LIVChatMessage {
    private String content;
    /**
     * Product links shown under the text; null when the message has none.
     */
    private ArrayList<LinkSynchronizationBean> list;

    public LIVChatTextMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<LinkSynchronizationBean> getList() {
        return list;
    }

    /**
     * Static so Gson can create it without an enclosing instance; every field has only a getter.
     */
    public static class LinkSynchronizationBean {
        private String name;
        private String price;
        private String picUrl;
        private String material;
        private String pic;

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getPicUrl() {
            return picUrl;
        }

        public String getMaterial() {
            return material;
        }

        public String getPic() {
            return pic;
        }
    }
}

/*
 * Carries read-only paging data, except each message's read flag, which setRead can change after
 * loading.
 */
package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the member's activity messages; total counts every message on the server.
 */
public class AcMsgObject implements Serializable {
    private int total;
    private List<Message> message;

    public int getTotal() {
        return total;
    }

    /**
     * Returns null when no list was set, since the field has no initial value.
     */
    public List<Message> getMessage() {
        return message;
    }

    public static class Message implements Serializable {
        private int id;
        private String title;
        private String content;
        private boolean isRead;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public boolean isRead() {
            return isRead;
        }

        /**
         * The only setter in either class, so the read flag is the one value a caller can change.
         */
        public void setRead(boolean read) {
            isRead = read;
        }
    }
}

package com.pedro.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The campaigns of a page: messages shown as a popup (the first one) and floating buttons (the
 * first one).
 */
public class MarketingObject implements Serializable {
    private List<MsgItems> messageList;
    private List<Items> buttonList;

    public List<MsgItems> getMessageList() {
        return messageList;
    }

    public List<Items> getButtonList() {
        return buttonList;
    }

    /**
     * A campaign action. type "coupon" generates the coupon named by value; "assignLink" opens the
     * page value names; "adPosition" and "goodsList" open the ad or goods list at value.
     */
    public static class Button implements Serializable {
        private String name;
        private String type;
        private String value;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }

    /** A popup message: its image and its buttons. */
    public static class MsgItems implements Serializable {
        private String imagePath;
        private List<Button> buttonList;

        public String getImagePath() {
            return imagePath;
        }

        public List<Button> getButtonList() {
            return buttonList;
        }
    }

    /** A floating button: its icon and its action. */
    public static class Items implements Serializable {
        private String iconImagePath;
        private Button button;

        public String getIconImagePath() {
            return iconImagePath;
        }

        public Button getButton() {
            return button;
        }
    }

    /** The limited campaign of a goods list: an image and a text. */
    public static class GoodsListLimitMarketing implements Serializable {
        private String imageUrl;
        private String text;

        public String getImageUrl() {
            return imageUrl;
        }

        public String getText() {
            return text;
        }
    }
}

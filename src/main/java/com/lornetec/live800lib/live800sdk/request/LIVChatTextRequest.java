package com.lornetec.live800lib.live800sdk.request;

import java.util.ArrayList;
import java.util.List;

public class LIVChatTextRequest extends LIVRequest {
    private String msgType;
    private String content;
    private Other other;

    public LIVChatTextRequest(String content) {
        msgType = "text";
        this.content = content;
    }

    public void setOther(Other other) {
        this.other = other;
    }

    /**
     * Links found in the text, so the operator can see which products the visitor means.
     */
    public static class Other {
        private List<String> productUrl = new ArrayList<>();

        public List<String> getProductUrl() {
            return productUrl;
        }
    }
}

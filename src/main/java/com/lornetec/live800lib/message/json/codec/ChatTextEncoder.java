/*
 * Encodes a text message, attaching any http or https links found in the text as product URLs
 * alongside the full content.
 */
package com.lornetec.live800lib.message.json.codec;

import androidx.annotation.NonNull;

import com.lornetec.live800lib.live800sdk.message.chat.LIVChatTextMessage;
import com.lornetec.live800lib.live800sdk.request.LIVChatTextRequest;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatTextEncoder extends MessageEncoder<LIVChatTextMessage> {
    private Pattern urlPattern = Pattern.compile("(https?)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]", Pattern.CASE_INSENSITIVE);

    @Override
    public String encode(@NonNull LIVChatTextMessage messageContent) {
        String content = messageContent.getContent();
        if (content != null && content.length() > 0) {
            Matcher matcher = urlPattern.matcher(content);
            // Matches are added in the order found, and duplicates are kept.
            LIVChatTextRequest.Other other = new LIVChatTextRequest.Other();
            List<String> productUrl = other.getProductUrl();
            while (matcher.find()) {
                productUrl.add(matcher.group());
            }
            LIVChatTextRequest request = new LIVChatTextRequest(content);
            // The other block is attached only when at least one link matched, so plain text is
            // sent without it.
            if (productUrl.size() > 0) {
                request.setOther(other);
            }
            return encodeRequest(request);
        } else {
            throw new IllegalArgumentException("messageContent.getContent() is empty.");
        }
    }
}

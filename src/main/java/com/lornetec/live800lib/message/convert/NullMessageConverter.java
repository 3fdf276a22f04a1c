/*
 * Converts to nothing: convertContent returns null, so MessageConverter.convert skips the common
 * fields and returns null.
 */
package com.lornetec.live800lib.message.convert;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lornetec.live800lib.live800sdk.db.bean.Message;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;

public class NullMessageConverter extends MessageConverter {
    @Nullable
    @Override
    protected IMessage convertContent(@NonNull Message message) {
        return null;
    }
}

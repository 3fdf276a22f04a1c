/*
 * Contract for row binders: bind fills a recycled row from one message of type T, with the full
 * list for position-based checks.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.holder;

import com.lornetec.live800lib.live800sdk.lib.imessage.adapter.BaseViewHolder;
import com.lornetec.live800lib.live800sdk.lib.imessage.config.IConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;

import java.util.List;

public interface IHolder<T extends IMessage> {

    void bind(BaseViewHolder helper, T message, IConfig iConfig, List<IMessage> list);

}

/*
 * A list adapter for chat messages whose layouts and binders both come from one IConfig. The
 * constructor registers each configured type's layout with the base adapter, and convert passes
 * each row to the holder configured for that message's type.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.adapter;

import android.content.Context;
import android.util.SparseArray;

import com.lornetec.live800lib.live800sdk.lib.imessage.config.IConfig;
import com.lornetec.live800lib.live800sdk.lib.imessage.holder.IHolder;
import com.lornetec.live800lib.live800sdk.lib.imessage.message.IMessage;

import java.util.List;

/**
 * 消息显示适配器
 */

public class IMAdapter extends Live800BaseAdapter<IMessage> {

    private final IConfig config;
    private final SparseArray<IConfig.Resources> itemMap;
    /**
     * This is the same list object passed to the base adapter, so holders receive exactly the rows
     * the adapter shows.
     */
    private List<IMessage> data;

    /**
     * @param context 上下文
     * @param data    数据源
     * @param config  适配器配置
     */
    public IMAdapter(Context context, List<IMessage> data, IConfig config) {
        super(context, data);
        this.data = data;
        this.config = config;
        // createConfig is called once here, and the map is kept, so every convert call uses the
        // same holder instances.
        itemMap = config.createConfig();
        if (itemMap.size() == 0) {
            throw new RuntimeException("createConfig未正确配置");
        }
        for (int i = 0; i < itemMap.size(); i++) {
            addItemType(itemMap.keyAt(i), itemMap.valueAt(i).getLayoutResId());
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, IMessage item) {
        final IHolder iHolder = itemMap.get(item.getItemType()).getIHolder();
        if (iHolder == null) {
            throw new RuntimeException("iHolder配置出错");
        }
        iHolder.bind(helper, item, config, data);
    }

}

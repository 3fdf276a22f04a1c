package com.lornetec.live800lib.live800sdk.lib.imessage.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.LayoutRes;

import java.util.List;

/**
 * 多布局适配器
 *
 * @param <T>T
 */
public abstract class Live800BaseAdapter<T extends MultiItemEntity> extends BaseAdapter {
    private List<T> list;
    private Context context;
    /**
     * Holds only the most recently inflated view for each layout id. Each new inflate replaces the
     * entry.
     */
    private SparseArray<View> map = new SparseArray<>(16);
    private SparseIntArray layouts;

    public Live800BaseAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * 布局类型
     *
     * @param type 类型
     * @return 布局
     */
    private int getLayoutId(int type) {
        // Returns 0 for an unregistered type. At least one addItemType call must happen before
        // this, or layouts is still null.
        return layouts.get(type);
    }

    /**
     * 添加类型布局
     *
     * @param type           类型
     * @param layoutResId    布局
     */
    protected void addItemType(int type, @LayoutRes int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }

    /**
     * 需要子类转换的地方
     *
     * @param helper 具体数据
     * @param item   数据项
     */
    protected abstract void convert(BaseViewHolder helper, T item);

    /**
     * 原版AdapterData数据大小
     *
     * @return 大小
     */
    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * 返回制定实例
     *
     * @param position 实例
     * @return 实例
     */
    @Override
    public T getItem(int position) {
        return list.get(position);
    }


    /**
     * id 一般不使用
     *
     * @param position
     * @return long
     */
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when items are inserted or removed.
        return position;
    }


    /**
     * 实现原理为convaertView返回的View上面
     * 设置一个helper.view属性，对应的值则为新创建的View，
     * 当View被回收了,
     * 则根据layoutId从map中取出当中所有相同的布局
     *
     * @param position
     * @param convertView
     * @param parent
     * @return 实例
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = list.get(position);
        //一个ViewHolder过多个View
        int layoutId = getLayoutId(item.getItemType());
        BaseViewHolder helper;
        View view;
        // getViewTypeCount is not overridden, so the list may hand back a recycled view of any
        // layout. The recycled view is reused only if it is the same object last inflated for this
        // layout. Any other view, including one of a different layout, gets a fresh inflate.
        if (convertView == null || (convertView) != map.get(layoutId)) {
            view = View.inflate(context, layoutId, null);
            helper = new BaseViewHolder(view);
            view.setTag(helper);
            map.put(layoutId, view);
        } else {
            view = map.get(layoutId);
            // Same object as convertView, and it carries the holder set by setTag at inflate time.
            helper = (BaseViewHolder) view.getTag();
        }
        helper.setPosition(position);
        convert(helper, item);
        return view;
    }
}

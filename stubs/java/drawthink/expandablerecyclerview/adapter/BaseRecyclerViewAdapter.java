/* Stand-in for ExpandableRecyclerView's BaseRecyclerViewAdapter (not served): lists each group row
 * followed, while the group is expanded, by its child rows. Clicking a group row expands or
 * collapses it; both kinds of click are reported to the listener. */
package drawthink.expandablerecyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import drawthink.expandablerecyclerview.bean.RecyclerViewData;
import drawthink.expandablerecyclerview.holder.BaseViewHolder;
import drawthink.expandablerecyclerview.listener.OnRecyclerViewListener;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, S, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    private final Context mContext;
    private final List<RecyclerViewData> mDatas;
    private OnRecyclerViewListener.OnItemClickListener mListener;

    public BaseRecyclerViewAdapter(Context context, List<RecyclerViewData> datas) {
        mContext = context;
        mDatas = datas;
    }

    public abstract View getGroupView(ViewGroup parent);

    public abstract View getChildView(ViewGroup parent);

    public abstract VH createRealViewHolder(Context context, View view, int viewType);

    public abstract void onBindGroupHolder(VH holder, int groupPosition, int position, T groupData);

    public abstract void onBindChildpHolder(VH holder, int groupPosition, int position, int childPosition, S childData);

    public void setOnItemClickListener(OnRecyclerViewListener.OnItemClickListener listener) {
        mListener = listener;
    }

    /** Shows the data list again after it has changed. */
    public void notifyRecyclerViewData() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (RecyclerViewData data : mDatas) count += 1 + (data.isExpand() ? data.getChildCount() : 0);
        return count;
    }

    /** {group index, child index} of an adapter position; the child index is -1 on a group row. */
    private int[] locate(int position) {
        int rest = position;
        for (int group = 0; group < mDatas.size(); group++) {
            if (rest == 0) return new int[]{group, -1};
            rest--;
            RecyclerViewData data = mDatas.get(group);
            int children = data.isExpand() ? data.getChildCount() : 0;
            if (rest < children) return new int[]{group, rest};
            rest -= children;
        }
        throw new IndexOutOfBoundsException("position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? BaseViewHolder.VIEW_TYPE_PARENT : BaseViewHolder.VIEW_TYPE_CHILD;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = viewType == BaseViewHolder.VIEW_TYPE_PARENT ? getGroupView(parent) : getChildView(parent);
        return createRealViewHolder(mContext, view, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        int[] at = locate(position);
        RecyclerViewData data = mDatas.get(at[0]);
        if (at[1] < 0) {
            onBindGroupHolder(holder, at[0], position, (T) data.getGroupData());
            View target = holder.groupView != null ? holder.groupView : holder.itemView;
            target.setOnClickListener(v -> onGroupClick(holder, v));
        } else {
            onBindChildpHolder(holder, at[0], position, at[1], (S) data.getChild(at[1]));
            View target = holder.childView != null ? holder.childView : holder.itemView;
            target.setOnClickListener(v -> {
                int now = holder.getBindingAdapterPosition();
                if (now == RecyclerView.NO_POSITION || mListener == null) return;
                int[] pos = locate(now);
                mListener.onChildItemClick(now, pos[0], pos[1], v);
            });
        }
    }

    private void onGroupClick(VH holder, View view) {
        int position = holder.getBindingAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return;
        int group = locate(position)[0];
        RecyclerViewData data = mDatas.get(group);
        data.setExpand(!data.isExpand());
        if (data.getChildCount() > 0) {
            if (data.isExpand()) notifyItemRangeInserted(position + 1, data.getChildCount());
            else notifyItemRangeRemoved(position + 1, data.getChildCount());
        }
        if (mListener != null) mListener.onGroupItemClick(position, group, view);
    }
}

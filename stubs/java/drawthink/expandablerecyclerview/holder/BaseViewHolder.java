/* Stand-in for ExpandableRecyclerView's BaseViewHolder (not served): a row holder that finds its
 * group or child view by the ids its subclass names; that view takes the row's clicks. */
package drawthink.expandablerecyclerview.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE_PARENT = 1;
    public static final int VIEW_TYPE_CHILD = 2;

    public View groupView;
    public View childView;

    public BaseViewHolder(Context context, View itemView, int viewType) {
        super(itemView);
        if (viewType == VIEW_TYPE_PARENT) groupView = itemView.findViewById(getGroupViewResId());
        else childView = itemView.findViewById(getChildViewResId());
    }

    public abstract int getChildViewResId();

    public abstract int getGroupViewResId();
}

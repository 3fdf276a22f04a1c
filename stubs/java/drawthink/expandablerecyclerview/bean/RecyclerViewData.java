/* Stand-in for ExpandableRecyclerView's RecyclerViewData (not served): one group, its children and
 * whether it is expanded (collapsed unless constructed expanded). */
package drawthink.expandablerecyclerview.bean;

import java.util.List;

public class RecyclerViewData<T, S> {
    private final T mGroupData;
    private final List<S> mChildren;
    private boolean mExpand;

    public RecyclerViewData(T groupData, List<S> children) {
        this(groupData, children, false);
    }

    public RecyclerViewData(T groupData, List<S> children, boolean expand) {
        mGroupData = groupData;
        mChildren = children;
        mExpand = expand;
    }

    public T getGroupData() {
        return mGroupData;
    }

    public S getChild(int childPosition) {
        return mChildren.get(childPosition);
    }

    public int getChildCount() {
        return mChildren == null ? 0 : mChildren.size();
    }

    public boolean isExpand() {
        return mExpand;
    }

    public void setExpand(boolean expand) {
        mExpand = expand;
    }
}

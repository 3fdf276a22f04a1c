/* Stand-in for ExpandableRecyclerView's click callbacks (not served). position is the row in the
 * adapter, groupPosition the group's index, childPosition the child's index in its group. */
package drawthink.expandablerecyclerview.listener;

import android.view.View;

public interface OnRecyclerViewListener {
    interface OnItemClickListener {
        void onGroupItemClick(int position, int groupPosition, View view);

        void onChildItemClick(int position, int groupPosition, int childPosition, View view);
    }
}

/*
 * Binds a COMMENT row as a single line of text: the commenter's name passed through
 * TextUtil.cutString with 12, a colon, and then the comment body, limited to two lines.
 * onBindViewHolder stores the row in the delegate-wide field main before showView reads it, so
 * those two steps must stay in that order.
 */
package com.pedro.community.delegate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.R;
import com.pedro.community.entity.CommunityObject;
import com.pedro.constant.Recycler;
import com.pedro.customview.MyTextView;
import com.pedro.entity.MainRecycler;
import com.pedro.utils.TextUtil;

import java.util.List;

public class CommentDelegate extends AdapterDelegate<List<MainRecycler>> {

    /**
     * Shared by every holder this delegate creates. It holds the row being bound until showView
     * reads it.
     */
    private MainRecycler main;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        // Claims only rows whose type is Recycler.COMMENT.
        return items.get(position).getType() == Recycler.COMMENT;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.holder_comment, parent, false);
        return new CommentHolder(view);
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        main = items.get(position);
        ((CommentHolder)holder).showView();
    }

    private class CommentHolder extends RecyclerView.ViewHolder{

        private MyTextView content;

        private CommentHolder(View v) {
            super(v);
            content = v.findViewById(R.id.holder_comment_content);
        }

        private void showView(){
            // The row value must be a CommunityObject.Comment whose user info is not null, or the
            // cast or the name lookup fails.
            CommunityObject.Comment comment = (CommunityObject.Comment)main.getValue();
            // Applied on every bind, so a recycled view always shows at most two lines.
            content.setMaxLines(2);
            String info = TextUtil.cutString(comment.getUserInfo().getUserName(), 12) + ":" + comment.getContent();
            content.setText(info);
        }
    }
}

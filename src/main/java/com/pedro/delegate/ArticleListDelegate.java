/*
 * Shows one article name row with a divider and opens ArticleActivity when the name is tapped.
 * onBindViewHolder stores the item in the shared mainRecycler field and showView reads it right
 * after, putting the article in the name view's tag. The tap handler reads the article back from
 * that tag and starts the activity only when the article's URL passes TextUtil.isString.
 */
package com.pedro.delegate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegate;
import com.pedro.app.ArticleActivity;
import com.pedro.app.R;
import com.pedro.constant.Recycler;
import com.pedro.entity.ArticleObject;
import com.pedro.entity.MainRecycler;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

import java.util.List;

public class ArticleListDelegate extends AdapterDelegate<List<MainRecycler>> {
    /**
     * Item being bound; read by showView immediately after it is set.
     */
    private MainRecycler mainRecycler;

    @Override
    protected boolean isForViewType(@NonNull List<MainRecycler> items, int position) {
        return items.get(position).getType() == Recycler.ARTICLELIST;
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new ArticleListHolder(inflater.inflate(R.layout.holder_article_list, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull List<MainRecycler> items, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        mainRecycler = items.get(position);
        ArticleListHolder listHolder = (ArticleListHolder) holder;
        listHolder.showView();
    }

    private class ArticleListHolder extends RecyclerView.ViewHolder {

        private Context context;
        private TextView name;
        private View line;

        public ArticleListHolder(View view) {
            super(view);

            context = view.getContext();
            name = view.findViewById(R.id.holder_article_name);
            line = view.findViewById(R.id.holder_article_line);
        }

        public void showView() {
            ArticleObject object = (ArticleObject) mainRecycler.getValue();
            name.setText(object.getName());
            // The click handler takes the article from this tag, so it always uses the latest
            // bound article.
            name.setTag(object);
            // The divider is hidden when isEnd is true and shown otherwise, both set because
            // holders are reused.
            if (object.isEnd()) {
                line.setVisibility(View.GONE);
            } else {
                line.setVisibility(View.VISIBLE);
            }

            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //文章跳转
                    ArticleObject item = (ArticleObject) view.getTag();
                    // The article is handed to StartUtil before the URL check, but nothing starts
                    // unless the URL passes isString.
                    StartUtil util = new StartUtil(context);
                    util.setSerializable(item);
                    if (TextUtil.isString(item.getUrl())) {
                        util.startForActivity(ArticleActivity.class);
                    }
                }
            });
        }

    }
}

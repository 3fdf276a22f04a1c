/*
 * Supplies a grid of chosen image paths. While the list holds fewer than maxSize paths, an extra
 * "add" cell follows them. Each image cell has a delete icon that removes its path from the
 * caller's list, refreshes the grid and then calls the caller's callback, so the caller always
 * sees the list already changed.
 */
package com.pedro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pedro.app.MyApplication;
import com.pedro.app.R;
import com.pedro.customview.MediaView;
import com.pedro.utils.TextUtil;

import java.util.List;

public class RepairImgAdapter extends BaseAdapter {

    private Context context;
    private List<String> paths;
    private View.OnClickListener deleteCallBack;
    /**
     * Upper limit on images. When the list reaches it, the add cell is no longer shown.
     */
    private int maxSize = 6;

    public RepairImgAdapter(Context context, List<String> paths,
                            View.OnClickListener callBack) {
        this.context = context;
        this.paths = paths;
        this.deleteCallBack = callBack;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    public int getCount() {
        int size = paths.size();
        // With 3 paths and maxSize 6 there are 4 cells, the last being the add cell. With 6 of 6
        // there are 6 cells.
        return size < maxSize ? size + 1 : size;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_repair_img, parent, false);
        }
        int size = paths.size();
        // Below the limit, position == size marks the add cell, and every earlier position maps to
        // a path.
        if (size == maxSize) {
            showView(convertView, paths.get(position), false);
        } else {
            if (size == position) {
                showView(convertView, "", true);
            } else {
                showView(convertView, paths.get(position), false);
            }
        }
        return convertView;
    }

    private void showView(View view, String path, boolean isAdd) {
        // Sets each cell's size from a quarter of the screen width.
        TextUtil.setProductViewParams(MyApplication.dm.widthPixels / 4, view);
        MediaView mv = view.findViewById(R.id.item_repair_img);
        ImageView iv = view
                .findViewById(R.id.item_repair_delete);
        if (isAdd) {
            // The "add" tag lets a click handler tell the add cell from image cells, which are
            // tagged with their path.
            view.setTag("add");
            iv.setVisibility(View.GONE);
            mv.showActionTab(R.mipmap.bbs_add_picture);
        } else {
            view.setTag(path);
            iv.setTag(path);
            iv.setVisibility(View.VISIBLE);
            mv.showImg(path, false);
            // A new listener is set on every bind because recycled cells may now show a different
            // path.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String tag = v.getTag().toString();
                    // Removes the first path equal to the tag, so of two identical paths only one
                    // goes.
                    paths.remove(tag);
                    notifyDataSetChanged();
                    deleteCallBack.onClick(v);
                }
            });
        }
    }

}

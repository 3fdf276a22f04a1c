/*
 * Shows a label's product category and price in a bubble that faces left or right, and the side
 * sets its padding and background. The label object is kept in the view's tag: setValue stores it,
 * and updateLocation writes the position and side back into it.
 */
package com.pedro.community.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pedro.app.R;
import com.pedro.community.entity.CommunityObject;
import com.pedro.utils.TextUtil;

import java.io.Serializable;

public class TagView extends RelativeLayout {

    /**
     * TagLayout reads and compares this to place the tag; it starts as left, which init applies,
     * and changeDirection keeps the style in step.
     */
    public String direction = "left";
    private TextView name;
    private TextView price;
    private View loTag;
    private Context context;

    public TagView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    protected void init() {
        LayoutInflater.from(context).inflate(R.layout.item_tag_view, this, true);
        name = findViewById(R.id.item_tag_pdt_name);
        price = findViewById(R.id.item_tag_pdt_price);
        loTag = findViewById(R.id.loTag);
        directionChange();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    private static final String DIRECTION_RIGHT = "right";

    /**
     * The side the tag faces gets 15 dp of padding and the other side 6 dp; any other value leaves
     * the style unchanged.
     */
    private void directionChange(){
        switch (direction){
            case DIRECTION_RIGHT:
                loTag.setPadding(TextUtil.dp2px(context,6),TextUtil.dp2px(context,5),
                        TextUtil.dp2px(context,15),TextUtil.dp2px(context,5));
                loTag.setBackgroundResource(R.drawable.bg_tag_view_right);
                break;
            case "left":
                loTag.setPadding(TextUtil.dp2px(context,15),TextUtil.dp2px(context,5),
                        TextUtil.dp2px(context,6),TextUtil.dp2px(context,5));
                loTag.setBackgroundResource(R.drawable.bg_tag_view_left);
                break;
            default:
                break;
        }
    }

    /**
     * Any value other than left becomes left.
     */
    public void changeDirection(){
        if (direction.equals("left")){
            direction = DIRECTION_RIGHT;
        }else {
            direction = "left";
        }
        directionChange();
    }

    public void setValue(Serializable serializable,OnClickListener listener){
        setTag(serializable);
        CommunityObject.Label item = (CommunityObject.Label) serializable;
        name.setText(item.getProductCategory());
        price.setText(TextUtil.getPrice(context,item.getPrice()));
        // A null listener leaves any existing click listener in place.
        if (listener!=null)setOnClickListener(listener);
    }

    /**
     * Writes into the same Label object the tag already holds, so an item list that holds that
     * object, as after showTags, sees the new x, y and side.
     */
    public void updateLocation(float right,float top){
        CommunityObject.Label item = (CommunityObject.Label) getTag();
        item.setxDirection(right);
        item.setyDirection(top);
        item.setDirection(direction);
        setTag(item);
    }

}

package com.pedro.product;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pedro.adapter.RecyclerAdapter;
import com.pedro.app.R;
import com.pedro.banner.Banner;
import com.pedro.constant.Recycler;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.PdtSizeObject;
import com.pedro.entity.ProductObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Full-screen, transparent, focusable popup for one product. The out view sends touches to a
 * GestureDetector: a single tap dismisses the popup, and an upward fling of more than 50 pixels
 * expands it. Expanding hides the top text, shows the banner, size list and button bar, and fills
 * the banner and the size list. The constructor builds the content, and the views are looked up
 * before any listener is attached.
 */
public class QuickShop extends PopupWindow implements View.OnTouchListener {
    private Context context;
    private ProductObject product;
    private GestureDetector gesture;
    /**
     * Set to true on the first qualifying fling.
     */
    private boolean isFling = false;

    private TextView top;
    private TextView out;           //out 点击退出QuickShop


    private ImageView img;          //产品图片之类
    private TextView title;
    private Banner banner;
    private RecyclerView recycler;

    private LinearLayout layout;    //加入购物车，购买按钮
    private ImageView favorite;
    private Button buy;
    private Button add;

    public QuickShop(Context context,ProductObject product) {
        super(context);
        this.context = context;
        this.product = product;
        this.gesture = new GestureDetector(context,new GestureDetector.SimpleOnGestureListener(){
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Positive when the finger moved up; for example, a fling from y=400 to y=300
                // gives 100 > 50 and expands, while a downward fling gives a negative value.
                if (e1.getY() - e2.getY() > 50) {
                    isFling = true;
                    showView();
                }
                // Every fling that passes the check calls showView again, rebuilding the banner
                // and the size list each time.
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                dismiss();
                return super.onSingleTapUp(e);
            }
        });
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null, fully transparent background lets the popup fill the screen without drawing
        // its own color.
        this.setBackgroundDrawable(new ColorDrawable(0));
        this.setFocusable(true);
        this.setContentView(getContentView(context));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Every touch is consumed so the whole gesture reaches the detector.
        gesture.onTouchEvent(motionEvent);
        return true;
    }

    private View getContentView(Context context) {
        // Inflated with a null root, so the popup's size comes from the MATCH_PARENT values set in
        // the constructor rather than the layout's root parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.quick_shop,null);

        top = view.findViewById(R.id.quick_shop_top);
        title = view.findViewById(R.id.quick_shop_title);
        img = view.findViewById(R.id.quick_shop_img);
        banner = view.findViewById(R.id.quick_shop_banner);
        recycler = view.findViewById(R.id.quick_shop_recycler);
        layout = view.findViewById(R.id.quick_shop_layout);
        favorite = view.findViewById(R.id.quick_shop_favorite);
        buy = view.findViewById(R.id.quick_shop_buy);
        add = view.findViewById(R.id.quick_shop_add);
        out = view.findViewById(R.id.quick_shop_out);

        // Only this view receives the touch listener, so taps and flings elsewhere in the popup do
        // not reach the gesture detector.
        out.setOnTouchListener(this);

        onEventListeners();

        return view;
    }

    private void showView() {
        top.setVisibility(View.GONE);
        banner.setVisibility(View.VISIBLE);
        recycler.setVisibility(View.VISIBLE);
        layout.setVisibility(View.VISIBLE);
        setBanner();
        setRecycler();
    }

    private void setBanner() {
        List<String> images = new ArrayList<>();
        banner.setImages(images);
        banner.start();
    }

    private void setRecycler() {
        // The no-argument getContentView is PopupWindow's own and returns the view set in the
        // constructor, not the private overload above.
        LinearLayoutManager manager = new LinearLayoutManager(this.getContentView().getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(manager);

        List<MainRecycler> rows = new ArrayList<>();
        Random random = new Random();

        // Fifteen rows with sizes "32" to "46", each tagged Recycler.SIZE; a new Random on each
        // call means availability can differ every time the view expands.
        for (int i =0; i < 15; i++) {
            MainRecycler row = new MainRecycler();
            row.setType(Recycler.SIZE);
            PdtSizeObject pdtSize = new PdtSizeObject();
            pdtSize.setSize(String.valueOf(i+32));
            pdtSize.setEnabled(random.nextBoolean());
            row.setValue(pdtSize);
            rows.add(row);
        }

        RecyclerAdapter adapter = new RecyclerAdapter(rows);
        recycler.setAdapter(adapter);
    }

    private void onEventListeners() {
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}

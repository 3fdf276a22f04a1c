/*
 * Custom title bar that inflates its own layout, looks up its child views and applies styled XML
 * attributes to pick which buttons show, their icons and the title text. It installs default click
 * handlers: back finishes the host Activity, home launches MainActivity with flags set and then
 * finishes, and bag opens ShoppingBagActivity; the setOn... methods replace these. One shared
 * boolean, isSave, tracks an edit/save mode that several setters flip and that setFavoriteVisible
 * reads to choose between the search icon and the save label. The constructor's context must be an
 * Activity because the handlers cast it.
 */
package com.pedro.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pedro.app.MainActivity;
import com.pedro.app.R;
import com.pedro.product.ShoppingBagActivity;
import com.pedro.utils.CartUtil;
import com.pedro.utils.StartUtil;
import com.pedro.utils.TextUtil;

public class ActionBar extends RelativeLayout {
    /**
     * 屬性
     * Attributes
     * */
    private ImageView back;
    private TextView title;
    private ImageView title_name;
    private TextView save;
    private TextView draft;
    private ImageView home;
    private RelativeLayout bag;
    private ImageView bag_img;
    private TextView bag_size;
    private TextView bag_state;
    private ImageView search;
    private ImageView setting;
    private View bottom_line;
    /**
     * Edit/save mode flag, false at start; flipped by setSave and setCartComplete, forced by
     * setDelete and setComplete, and read by setFavoriteVisible.
     */
    private boolean isSave =   false;
    private Context context;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // attachToRoot is true, so the layout's views become children of this bar; the
        // findViewById calls below depend on that and must come after it.
        LayoutInflater.from(context).inflate(R.layout.action_bar,this, true);
        setBackgroundColor(getResources().getColor(R.color.white));
        back    =   findViewById(R.id.action_back);
        title   =   findViewById(R.id.action_title);
        title_name   =   findViewById(R.id.action_title_name);
        save    =   findViewById(R.id.action_save);
        draft    =   findViewById(R.id.action_draft);
        home    =   findViewById(R.id.action_home);
        bag     =   findViewById(R.id.action_bag);
        bag_img =   findViewById(R.id.action_bag_img);
        bag_size =  findViewById(R.id.action_bag_size);
        bag_state =  findViewById(R.id.action_bag_state);
        search  =   findViewById(R.id.action_search);
        setting  =   findViewById(R.id.action_setting);
        bottom_line  =   findViewById(R.id.action_bottom_line);
        // Indices into the R.styleable.ActionBar attribute array
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ActionBar);
        // Each numeric index must match the attribute's position in R.styleable.ActionBar; adding
        // or reordering attributes there shifts those positions and these reads would get the
        // wrong values. Only back visibility and save enabled default to true, and every other
        // button stays hidden unless the XML turns it on.
        if(attributes!=null){
            setHomeVisible(attributes.getBoolean(6, false));
            setBagVisible(attributes.getBoolean(2, false));
            setSaveVisible(attributes.getBoolean(10, false));
            setDraftVisible(attributes.getBoolean(5, false));
            setNameVisible(attributes.getBoolean(17, false));
            setBackVisible(attributes.getBoolean(1, true));
            setSearchVisible(attributes.getBoolean(13, false));
            setSettingVisible(attributes.getBoolean(15, false));
            setSaveEnabled(attributes.getBoolean(11, true));
            setBackResource(attributes.getResourceId(0, R.mipmap.back));
            setHomeResource(attributes.getResourceId(7, R.mipmap.tabbar_home_normal));
            setBagResource(attributes.getResourceId(3, R.mipmap.tabbar_cart_selected));
            // false shows the numeric count view and hides the state badge; true swaps them.
            setBagTextReset(attributes.getBoolean(4, false));
            setSearchResource(attributes.getResourceId(14, R.mipmap.main_search));
            String title    =   attributes.getString(16);
            // The title and save text are applied only when TextUtil.isString accepts them;
            // otherwise the layout's own text stays.
            if(TextUtil.isString(title)){
                setTitle(title);
            }
            String save    =   attributes.getString(12);
            if(TextUtil.isString(save)){
                setSaveTxt(save);
            }
            setPedroBarStyle(attributes.getBoolean(8,false));
            // setProductStyle runs after setPedroBarStyle, which may have made the bottom line
            // visible, so the product style's hiding of that line wins.
            if (attributes.getBoolean(9,false)){setProductStyle();}

            // Returns the TypedArray for reuse, so no attribute reads may follow this call.
            attributes.recycle();
        }
        // Reads the cart count once from the CartUtil singleton; it does not update by itself, so
        // callers must call showSize again after the cart changes.
        showSize();
        /**
         * 监听
         * Listeners
         * */
        setOnBackClick(null);
        setOnHomeClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil     start   = new StartUtil(context);
                // setFlags is called before startForActivity so the flags apply to this launch;
                // the current Activity is finished afterwards.
                start.setFlags();
                start.startForActivity(MainActivity.class);
                ((Activity)context).finish();
            }
        });
        setOnBagClick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                StartUtil     start   = new StartUtil(context);
                start.startForActivity(ShoppingBagActivity.class);
            }
        });
    }

    public void showSize(){
        bag_size.setText(String.valueOf(CartUtil.getInstance().getCartSize()));
    }

    public void setTitle(String title){
        this.title.setText(title);
    }

    /**
     * Toggles the mode and shows the label for the next action: from false it shows the save
     * string and sets isSave to true; from true it shows the edit string and sets isSave to false.
     */
    public void setSave(){
        if(isSave){
            setSaveTxt(getResources().getString(R.string.edit));
            isSave    =   false;
        } else {
            setSaveTxt(getResources().getString(R.string.save));
            isSave    =   true;
        }
    }
    /**
     * Same toggle as setSave, but entering the mode shows the complete string instead of save.
     */
    public void setCartComplete(){
        if(isSave){
            setSaveTxt(getResources().getString(R.string.edit));
            isSave    =   false;
        } else {
            setSaveTxt(getResources().getString(R.string.complete));
            isSave    =   true;
        }
    }
    /**
     * Unlike the toggles, setDelete and setComplete force the flag and also swap search and save
     * visibility: here isSave becomes true, search hides and save shows.
     */
    public void setDelete(){
        isSave    =   true;
        search.setVisibility(GONE);
        save.setVisibility(VISIBLE);
    }

    public void setComplete(){
        isSave    =   false;
        search.setVisibility(VISIBLE);
        save.setVisibility(GONE);
    }

    /**
     * When true, shows exactly one of search and save, save if isSave is set and search otherwise;
     * when false, hides both whatever the flag is.
     */
    public void setFavoriteVisible(boolean aBoolean){
        if(aBoolean){
            if (isSave){
                search.setVisibility(GONE);
                save.setVisibility(VISIBLE);
            }else{
                search.setVisibility(VISIBLE);
                save.setVisibility(GONE);
            }
        }else{
            search.setVisibility(GONE);
            save.setVisibility(GONE);
        }
    }


    public void setHomePadding(){
        // 9 dp converted to pixels for the current screen density, applied on all four sides.
        int padding = TextUtil.dp2px(context, 9.0F);
        home.setPadding(padding,padding,padding,padding);
    }

    public void setSaveTxt(String save) {
        this.save.setText(save);
    }

    public boolean isSave() {
        return isSave;
    }

    /**
     * Overrides View.setSaveEnabled without calling super, so it enables or disables only the save
     * label; this bar's own instance-state saving flag is left unchanged.
     */
    @Override
    public void setSaveEnabled(boolean enabled) {
        save.setEnabled(enabled);
    }

    public void setBackResource(int resource){
        back.setImageResource(resource);
    }

    public void setSearchEnabled(boolean enabled) {
        search.setEnabled(enabled);
    }

    public void setSearchResource(int resource){
        search.setImageResource(resource);
    }

    public void setHomeResource(int resource){
        home.setImageResource(resource);
    }

    public void setBagResource(int resource){
        bag_img.setImageResource(resource);
    }
    public void setBagTextReset(boolean isUnread){
        if(isUnread){
            bag_size.setVisibility(GONE);
            bag_state.setVisibility(VISIBLE);
        }else{
            bag_size.setVisibility(VISIBLE);
            bag_state.setVisibility(GONE);
        }
    }
    /**
     * Hides the badge at 0 and shows it for any other value; the text is capped, so 7 shows "7"
     * and 150 shows "99+".
     */
    public void setBagState(int cartNum){
        if(cartNum==0){
            bag_state.setVisibility(GONE);
        }else{
            bag_state.setVisibility(VISIBLE);
        }
        String num = String.valueOf(cartNum);
        if(cartNum>99){
            num = "99+";
        }
        bag_state.setText(num);
    }

    public void setSearchVisible(boolean isVisible){
        if(isVisible){
            search.setVisibility(VISIBLE);
        }else{
            search.setVisibility(GONE);
        }
    }
    public void setDraftVisible(boolean isVisible){
        if(isVisible){
            draft.setVisibility(VISIBLE);
        }else{
            draft.setVisibility(GONE);
        }
    }
    public void setBackVisible(boolean isVisible){
        if(isVisible){
            back.setVisibility(VISIBLE);
        }else{
            back.setVisibility(GONE);
        }
    }
    public void setNameVisible(boolean isVisible){
        if(isVisible){
            title_name.setVisibility(VISIBLE);
        }else{
            title_name.setVisibility(GONE);
        }
    }

    public void setHomeVisible(boolean isVisible){
        if(isVisible){
            home.setVisibility(VISIBLE);
        }else{
            home.setVisibility(GONE);
        }
    }

    public void setBagVisible(boolean isVisible){
        if(isVisible){
            bag.setVisibility(VISIBLE);
        }else{
            bag.setVisibility(GONE);
        }
    }

    public void setSaveVisible(boolean isVisible){
        if(isVisible){
            save.setVisibility(VISIBLE);
        }else{
            save.setVisibility(GONE);
        }
    }

    public void setSettingVisible(boolean isVisible){
        if(isVisible){
            setting.setVisibility(VISIBLE);
        }else{
            setting.setVisibility(GONE);
        }
    }

    public void setOnBackClick(OnClickListener onClick){
        if(onClick==null){
            onClick = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity)context).finish();
                }
            };
        }
        back.setOnClickListener(onClick);
    }

    public void setPedroBarStyle(boolean isPedroBar){
        // When true, aligns title_name to its parent's left with a 20 dp left margin, which needs
        // its layout params to be RelativeLayout.LayoutParams, and hides the bottom line; when
        // false, only the bottom line is shown and the title's placement is left as it was.
        if(isPedroBar) {
            RelativeLayout.LayoutParams params = (LayoutParams) title_name.getLayoutParams();
            params.setMargins(TextUtil.dp2px(context,20.0F), 0, 0, 0);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            title_name.setLayoutParams(params);
        }
        int flag = isPedroBar?GONE:VISIBLE;
        bottom_line.setVisibility(flag);
    }

    private void setProductStyle() {
        bottom_line.setVisibility(GONE);
    }

    /**
     * These setters replace the constructor's defaults; unlike setOnBackClick, passing null here
     * leaves the view with no click handler.
     */
    public void setOnHomeClick(OnClickListener onClick){
        home.setOnClickListener(onClick);
    }

    public void setOnBagClick(OnClickListener onClick){ bag.setOnClickListener(onClick); }

    public void setOnSearchClick(OnClickListener onClick){
        search.setOnClickListener(onClick);
    }

    public void setOnSaveClick(OnClickListener onClick) { save.setOnClickListener(onClick); }

    public void setOnSettingClick(OnClickListener onClick) { setting.setOnClickListener(onClick); }

    public void setOnDraftClick(OnClickListener onClick) { draft.setOnClickListener(onClick); }
}

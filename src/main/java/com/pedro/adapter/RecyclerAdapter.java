/*
 * Shows many kinds of list rows in one RecyclerView by handing view-type lookup, holder creation
 * and binding to an AdapterDelegatesManager. Once isLoad has been called, it also adds a load-more
 * footer row after the data. The public fields hold shared state: a click listener, toggled
 * magazine ids and various flags, which setters such as pdtIsHead and setSave change before
 * rebinding every row. The adapter also serves as the ItemHelper callback for swipe menus. That
 * callback uses the RecyclerView stored on attach, so isMenu, clearMenu and the callback methods
 * only act after onAttachedToRecyclerView.
 */
package com.pedro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hannesdorfmann.adapterdelegates4.AdapterDelegatesManager;
import com.pedro.app.R;
import com.pedro.community.delegate.ComDetailChildDelegate;
import com.pedro.community.delegate.ComDetailDelegate;
import com.pedro.community.delegate.CommentDelegate;
import com.pedro.community.delegate.CommentImgDelegate;
import com.pedro.community.delegate.CommentItemDelegate;
import com.pedro.community.delegate.CommentReplyDelegate;
import com.pedro.community.delegate.CommunityDelegate;
import com.pedro.community.delegate.CommunityGoodsCategoryDelegate;
import com.pedro.community.delegate.CommunityUnFollowsDelegate;
import com.pedro.community.delegate.MsgCommentDelegate;
import com.pedro.community.delegate.MsgFollowerDelegate;
import com.pedro.community.delegate.MsgListDelegate;
import com.pedro.community.delegate.PostGoodsItemDelegate;
import com.pedro.community.delegate.PostRecommendGoodsDelegate;
import com.pedro.community.delegate.PostRelatedGoodsDelegate;
import com.pedro.community.delegate.PostRelatedGoodsHorizontalDelegate;
import com.pedro.community.delegate.PostRelatedItemDelegate;
import com.pedro.community.delegate.PostRelatedPostDelegate;
import com.pedro.community.delegate.UserFollowerDelegate;
import com.pedro.community.delegate.UserProfileDelegate;
import com.pedro.constant.FooterState;
import com.pedro.customview.ItemHelper;
import com.pedro.delegate.AcMsgDelegate;
import com.pedro.delegate.AccountDataDelegate;
import com.pedro.delegate.AccountItemDelegate;
import com.pedro.delegate.AdItemDelegate;
import com.pedro.delegate.AdItemGoodsDelegate;
import com.pedro.delegate.ArticleListDelegate;
import com.pedro.delegate.BannerDelegate;
import com.pedro.delegate.BlankDelegate;
import com.pedro.delegate.CartDelegate;
import com.pedro.delegate.CompanyInfoDelegate;
import com.pedro.delegate.CouponDelegate;
import com.pedro.delegate.FilterDelegate;
import com.pedro.delegate.FilterItemDelegate;
import com.pedro.delegate.GoodsGroupDelegate;
import com.pedro.delegate.GoodsItemDelegate;
import com.pedro.delegate.GoodsModeDelegate;
import com.pedro.delegate.MagazineDelegate;
import com.pedro.delegate.MagazineItemDelegate;
import com.pedro.delegate.MixedDelegate;
import com.pedro.delegate.NavigationDelegate;
import com.pedro.delegate.NavigationListDelegate;
import com.pedro.delegate.NavigationTitleDelegate;
import com.pedro.delegate.OrderListDelegate;
import com.pedro.delegate.PayMentDelegate;
import com.pedro.delegate.PdtSizeDelegate;
import com.pedro.delegate.PdtTagDelegate;
import com.pedro.delegate.ProductItemDelegate;
import com.pedro.delegate.ReceiverItemDelegate;
import com.pedro.delegate.RecommendDelegate;
import com.pedro.delegate.RecommendItemDelegate;
import com.pedro.delegate.RelatedGoodsDelegate;
import com.pedro.delegate.SearchNullDelegate;
import com.pedro.delegate.ShippingDelegate;
import com.pedro.delegate.SizeDelegate;
import com.pedro.delegate.StoreDelegate;
import com.pedro.entity.MainRecycler;
import com.pedro.newHome.delegate.HomeAdContentDelegate;
import com.pedro.newHome.delegate.HomeAdContentItemDelegate;
import com.pedro.newHome.delegate.HomeAdLinkAdDelegate;
import com.pedro.newHome.delegate.HomeAdLinkItemDelegate;
import com.pedro.newHome.delegate.HomeAdRecommendDelegate;
import com.pedro.newHome.delegate.HomeBannerBgDelegate;
import com.pedro.newHome.delegate.HomeBannerBgItemDelegate;
import com.pedro.newHome.delegate.HomeBannerDelegate;
import com.pedro.newHome.delegate.HomeBannerMgDelegate;
import com.pedro.newHome.delegate.HomeClassificationDelegate;
import com.pedro.newHome.delegate.HomeClassificationItemDelegate;
import com.pedro.newHome.delegate.HomeClassificationListItemDelegate;
import com.pedro.newHome.delegate.HomeDiscoveryDelegate;
import com.pedro.newHome.delegate.HomeDiscoveryItemDelegate;
import com.pedro.newHome.delegate.HomeGoodsGroupDelegate;
import com.pedro.newHome.delegate.HomeImgBgDelegate;
import com.pedro.newHome.delegate.HomeImgBgItemDelegate;
import com.pedro.newHome.delegate.HomeLatestProductsDelegate;
import com.pedro.newHome.delegate.HomeLatestProductsItemDelegate;
import com.pedro.newHome.delegate.HomeMagazineDelegate;
import com.pedro.newHome.delegate.HomeMagazineItemDelegate;
import com.pedro.newHome.delegate.HomeMenuCategoryDelegate;
import com.pedro.newHome.delegate.HomeMenuLabelDelegate;
import com.pedro.newHome.delegate.HomeMenuLabelItemDelegate;
import com.pedro.newHome.delegate.HomeMixedDelegate;
import com.pedro.newHome.delegate.HomeMultiDelegate;
import com.pedro.newHome.delegate.HomeMultiItemDelegate;
import com.pedro.newHome.delegate.HomeRecommendBackgroundDelegate;
import com.pedro.newHome.delegate.HomeRecommendBackgroundItemDelegate;
import com.pedro.newHome.delegate.HomeRecommendDelegate;
import com.pedro.newHome.delegate.HomeRecommendItemDelegate;
import com.pedro.newHome.delegate.HomeSliderDelegate;
import com.pedro.newHome.delegate.HomeSliderItemDelegate;
import com.pedro.utils.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends RecyclerView.Adapter implements ItemHelper.Callback {

    /**
     * The adapter keeps the caller's list reference, and getItemCount reads it live. Callers that
     * change it must call a notify method themselves.
     */
    public List<MainRecycler> list;
    /**
     * Read only when a FooterHolder is built. Set it before the footer is first created, or the
     * load-more text gets whatever value the field held then.
     */
    public View.OnClickListener listener;
    /**
     * Created lazily by setMagazine, so it stays null until the first toggle.
     */
    public List<Integer> magazines;
    public Serializable itemChecked;
    public RecyclerView mRecycler;
    /**
     * Points at the most recently created footer holder, so callers can change its state through
     * load.setData without waiting for a bind.
     */
    public FooterHolder load;
    private AdapterDelegatesManager<List<MainRecycler>> manager;
    public ItemHelper itemHelper;

    public String spec;
    public int pdtSizeType = 0;
    public boolean pdtIsHead = true;
    public boolean isNavList = false;
    public boolean isSave = false;
    public boolean isCheck = false;
    public boolean isTopicEnd = false;
    public boolean isDetail = false;
    /**
     * Starts at -1, a value no row position can have.
     */
    public int checked = -1;
    public int width, height;

    /**
     * View type for the footer row. It must differ from every type the manager hands out, and the
     * manager numbers delegates from zero in the order they are added.
     */
    private int FOOT = 10086;
    /**
     * Private, and only isLoad sets it, so once true the footer stays part of the item count.
     */
    private boolean isLoad = false;
    private String endStr;

    public RecyclerAdapter(List<MainRecycler> list) {
        this.list = list;
        manager = new AdapterDelegatesManager<>();
        // When asked for a view type, the manager checks delegates in the order added and uses the
        // first whose isForViewType accepts the item. Moving a delegate can therefore change which
        // one renders an item that more than one would accept. Delegates built with this adapter
        // get the adapter itself, so they can reach its public fields and listener.
        manager.addDelegate(new BlankDelegate())
                .addDelegate(new BannerDelegate())
                .addDelegate(new RecommendDelegate())
                .addDelegate(new RecommendItemDelegate(this))
                .addDelegate(new NavigationDelegate())
                .addDelegate(new NavigationListDelegate())
                .addDelegate(new NavigationTitleDelegate())
                .addDelegate(new GoodsItemDelegate(this))
                .addDelegate(new FilterDelegate())
                .addDelegate(new FilterItemDelegate(this))
                .addDelegate(new MagazineDelegate(this))
                .addDelegate(new MagazineItemDelegate())
                .addDelegate(new SizeDelegate())
                .addDelegate(new StoreDelegate())
                .addDelegate(new AdItemDelegate(this))
                .addDelegate(new AdItemGoodsDelegate(this))
                .addDelegate(new AccountItemDelegate(this))
                .addDelegate(new AccountDataDelegate(this))
                .addDelegate(new ReceiverItemDelegate(this))
                .addDelegate(new AcMsgDelegate(this))
                .addDelegate(new CouponDelegate(this))
                .addDelegate(new PdtSizeDelegate(this))
                .addDelegate(new CartDelegate(this))
                .addDelegate(new OrderListDelegate(this))
                .addDelegate(new PayMentDelegate(this))
                .addDelegate(new ShippingDelegate(this))
                .addDelegate(new PdtTagDelegate())
                .addDelegate(new SearchNullDelegate())
                .addDelegate(new ArticleListDelegate())
                .addDelegate(new GoodsGroupDelegate())
                .addDelegate(new GoodsModeDelegate())
                .addDelegate(new MixedDelegate())
                .addDelegate(new HomeBannerDelegate())
                .addDelegate(new HomeRecommendDelegate())
                .addDelegate(new HomeRecommendItemDelegate(this))
                .addDelegate(new HomeSliderDelegate())
                .addDelegate(new HomeSliderItemDelegate())
                .addDelegate(new HomeMagazineDelegate(this))
                .addDelegate(new HomeMagazineItemDelegate())
                .addDelegate(new HomeClassificationDelegate())
                .addDelegate(new HomeClassificationItemDelegate())
                .addDelegate(new HomeDiscoveryDelegate())
                .addDelegate(new HomeDiscoveryItemDelegate(this))
                .addDelegate(new HomeLatestProductsDelegate())
                .addDelegate(new HomeLatestProductsItemDelegate(this))
                .addDelegate(new HomeRecommendBackgroundDelegate())
                .addDelegate(new HomeRecommendBackgroundItemDelegate())
                .addDelegate(new CommunityDelegate(this))
                .addDelegate(new CommentDelegate())
                .addDelegate(new HomeMenuLabelDelegate())
                .addDelegate(new HomeMenuLabelItemDelegate())
                .addDelegate(new HomeMenuCategoryDelegate())
                .addDelegate(new HomeMixedDelegate())
                .addDelegate(new HomeGoodsGroupDelegate())
                .addDelegate(new HomeClassificationListItemDelegate())
                .addDelegate(new HomeAdContentDelegate())
                .addDelegate(new HomeAdRecommendDelegate())
                .addDelegate(new HomeAdLinkAdDelegate())
                .addDelegate(new HomeAdContentItemDelegate())
                .addDelegate(new HomeAdLinkItemDelegate())
                .addDelegate(new HomeBannerBgDelegate())
                .addDelegate(new HomeBannerBgItemDelegate(this))
                .addDelegate(new RelatedGoodsDelegate(this))
                .addDelegate(new ProductItemDelegate(this))
                .addDelegate(new HomeBannerMgDelegate())
                .addDelegate(new MsgFollowerDelegate(this))
                .addDelegate(new MsgCommentDelegate(this))
                .addDelegate(new MsgListDelegate(this))
                .addDelegate(new UserFollowerDelegate(this))
                .addDelegate(new UserProfileDelegate())
                .addDelegate(new CommentItemDelegate(this))
                .addDelegate(new CommentReplyDelegate())
                .addDelegate(new ComDetailDelegate(this))
                .addDelegate(new CommentImgDelegate())
                .addDelegate(new CompanyInfoDelegate())
                .addDelegate(new ComDetailChildDelegate(this))
                .addDelegate(new HomeImgBgDelegate())
                .addDelegate(new HomeImgBgItemDelegate())
                .addDelegate(new CommunityGoodsCategoryDelegate())
                .addDelegate(new HomeMultiDelegate())
                .addDelegate(new HomeMultiItemDelegate())
                .addDelegate(new CommunityUnFollowsDelegate())
                .addDelegate(new PostRecommendGoodsDelegate())
                .addDelegate(new PostRelatedGoodsDelegate())
                .addDelegate(new PostGoodsItemDelegate())
                .addDelegate(new PostRelatedGoodsHorizontalDelegate())
                .addDelegate(new PostRelatedPostDelegate())
                .addDelegate(new PostRelatedItemDelegate());
    }

    /**
     * Toggles membership, so calling it twice with the same id leaves the list as it was.
     */
    public void setMagazine(int MagazineId) {
        if (magazines == null) {
            magazines = new ArrayList<>();
        }
        if (magazines.contains(MagazineId)) {
            // The cast picks remove(Object) instead of remove(int index). With [5, 3] and id 3,
            // remove(3) would look for index 3 and fail, while remove((Integer) 3) deletes the
            // value 3.
            magazines.remove((Integer) MagazineId);
        } else {
            magazines.add(MagazineId);
        }
    }

    /**
     * Stores the text shown when loading has ended and turns the footer on. It does not call
     * notify, so the extra row appears only on the next change or refresh.
     */
    public void isLoad(String endStr) {
        this.endStr = endStr;
        isLoad = true;
    }

    public void isMenu() {
        // itemHelper and mRecycler are both set in onAttachedToRecyclerView, so this check also
        // keeps mRecycler from being used before the adapter is attached.
        if (itemHelper != null) {
            // Removing before adding keeps repeated isMenu calls from registering the same touch
            // listener twice.
            mRecycler.removeOnItemTouchListener(itemHelper);
            mRecycler.addOnItemTouchListener(itemHelper);
        }
    }

    public void clearMenu() {
        if (itemHelper != null) {
            // Closes any open menu before the listener is removed, so no row is left swiped open
            // with touch handling gone.
            itemHelper.hideMenu();
            mRecycler.removeOnItemTouchListener(itemHelper);
        }
    }

    public void pdtIsHead(boolean isHead) {
        this.pdtIsHead = isHead;
        // Rebinds every row so any row whose look depends on the flag is redrawn.
        notifyDataSetChanged();
    }

    public void setSave(boolean isSave) {
        this.isSave = isSave;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only with isLoad can position reach list.size(), because getItemCount then adds one row.
        // With 5 items, positions 0-4 go to the manager and position 5 is the footer.
        if (isLoad && position == list.size()) {
            return FOOT;
        } else {
            return manager.getItemViewType(list, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer is inflated here, not by a delegate. load is replaced each time a footer
        // holder is created.
        if (viewType == FOOT) {
            load = new FooterHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.holder_load, parent, false));
            return load;
        } else {
            return manager.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The footer has no list entry to bind. Passing its position to the manager would index
        // past the end of list. Its look is set only through setData.
        if (!(holder instanceof FooterHolder)) {
            manager.onBindViewHolder(list, position, holder);
        }
    }

    @Override
    public int getItemCount() {
        return isLoad ? list.size() + 1 : list.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Both fields are kept for the menu methods and the ItemHelper callbacks below. A new
        // ItemHelper is made on each attach, but none is registered until isMenu is called.
        this.mRecycler = recyclerView;
        itemHelper = new ItemHelper(recyclerView.getContext(), this);
    }

    @Override
    public int getHorizontalRange(RecyclerView.ViewHolder holder) {
        // Rows with a swipe menu are a LinearLayout with exactly two children, content then menu.
        // The swipe range is the declared width of the second child. Any other layout returns 0.
        // Only a fixed width gives a positive range, since match_parent and wrap_content widths
        // are negative constants.
        if (holder.itemView instanceof LinearLayout) {
            ViewGroup viewGroup = (ViewGroup) holder.itemView;
            if (viewGroup.getChildCount() == 2) {
                return viewGroup.getChildAt(1).getLayoutParams().width;
            }
            return 0;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder getChildViewHolder(View childView) {
        // Looks the view up in the RecyclerView stored on attach.
        return mRecycler.getChildViewHolder(childView);
    }

    @Override
    public View findTargetView(float x, float y) {
        // Returns the top child under the touch point in RecyclerView coordinates, or null if none
        // is there.
        return mRecycler.findChildViewUnder(x, y);
    }

    /**
     * The class is non-static, so it reads the adapter's listener and endStr, and getItemCount
     * here is the adapter's count.
     */
    public class FooterHolder extends RecyclerView.ViewHolder {

        private LinearLayout loading;
        private TextView end, loadMore, error;

        public FooterHolder(@NonNull View itemView) {
            super(itemView);
            loading = itemView.findViewById(R.id.load_ing);
            end = itemView.findViewById(R.id.load_end);
            loadMore = itemView.findViewById(R.id.load_more);
            error = itemView.findViewById(R.id.load_error);
            // The load-more text gets the adapter's shared listener, so that listener must tell
            // this view apart from row clicks.
            loadMore.setOnClickListener(listener);
        }

        // 0: load more, 1: loading, 2: end, 3: error, 4: all hidden
        public void setData(int state) {
            // Each state shows at most one of the four views and hides the rest as INVISIBLE, so
            // the footer keeps its height. A state value matching no case leaves the views as they
            // were.
            switch (state) {
                case FooterState.TheEnd:
                    // The count includes the footer row. With 10 data items and the footer, the
                    // count is 11, so the end text shows when endStr is set. With 9 items and the
                    // footer, the count is 10, so the row stays blank.
                    if (getItemCount() > 10 && TextUtil.isString(endStr)) {
                        end.setText(endStr);
                        end.setVisibility(View.VISIBLE);
                    } else {
                        end.setVisibility(View.INVISIBLE);
                    }
                    loadMore.setVisibility(View.INVISIBLE);
                    loading.setVisibility(View.INVISIBLE);
                    error.setVisibility(View.INVISIBLE);
                    break;
                case FooterState.Error:
                    error.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.INVISIBLE);
                    end.setVisibility(View.INVISIBLE);
                    loadMore.setVisibility(View.INVISIBLE);
                    break;
                case FooterState.Loading:
                    loading.setVisibility(View.VISIBLE);
                    end.setVisibility(View.INVISIBLE);
                    loadMore.setVisibility(View.INVISIBLE);
                    error.setVisibility(View.INVISIBLE);
                    break;
                case FooterState.Normal:
                    loadMore.setVisibility(View.VISIBLE);
                    loading.setVisibility(View.INVISIBLE);
                    end.setVisibility(View.INVISIBLE);
                    error.setVisibility(View.INVISIBLE);
                    break;
                case FooterState.NULL:
                    error.setVisibility(View.INVISIBLE);
                    loading.setVisibility(View.INVISIBLE);
                    end.setVisibility(View.INVISIBLE);
                    loadMore.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }
}

/*
 * Holds the shopping cart in one shared instance: a CartObject parsed from JSON, plus lists
 * derived from it. setCart rebuilds showList, one row per cart entry, and sorts unbuyable entries
 * into sellOutList. It also refreshes the selected entries against the new objects. There are two
 * selection lists: editList is used while isSave is true and sellList otherwise, and getSelectList
 * chooses between them for every selection method. add, reduce and delete change entries and store
 * the cart in shared preferences only while logged out. The other helpers turn the cart or the
 * selection into request strings.
 */
package com.pedro.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.model.HttpParams;
import com.pedro.app.MyApplication;
import com.pedro.constant.Constant;
import com.pedro.constant.Recycler;
import com.pedro.entity.CartObject;
import com.pedro.entity.MainRecycler;
import com.pedro.entity.OrderObject;
import com.pedro.entity.ProductObject;
import com.pedro.entity.RecommendObject;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartUtil {
    private static CartUtil util;
    /**
     * Set to true by every quantity change through setQtyHasGoods; only setEdit or clear turns it
     * off.
     */
    private boolean isEdit = false;
    private boolean isSave = false;
    private CartObject cart;
    private List<CartObject.goods> sellList;
    private List<CartObject.goods> editList;
    private List<CartObject.goods> sellOutList;
    /**
     * Stays null until the first setCart, so getShowList, delete and isSelectAll need setCart to
     * have run first.
     */
    private List<MainRecycler> showList;

    public static CartUtil getInstance() {
        if (util == null) util = new CartUtil();
        return util;
    }

    private CartUtil() {
        sellList = new ArrayList<>();
        editList = new ArrayList<>();
        sellOutList = new ArrayList<>();
        cart = new CartObject();
    }

    public RecommendObject getRecommend() {
        RecommendObject recommend = new RecommendObject();
        recommend.setTitle(cart.getTitle());
        recommend.setUrl(cart.getUrl());
        return recommend;
    }

    public boolean isEvent() {
        return cart.isLimitedMarketing();
    }

    public CartObject.Event getEvent() {
        return cart.getLimitedMarketing();
    }

    public void setCart(String json) {
        // Non-empty JSON replaces the cart; empty or missing JSON gives an empty CartObject.
        // Either way the rows and the selections are rebuilt.
        if (TextUtil.isString(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<CartObject>() {
            }.getType();
            cart = gson.fromJson(json, type);
        } else cart = new CartObject();
        setShowList();
    }

    public void setCart() {
        // With nothing stored under Constant.CART, the empty default gives an empty cart.
        setCart(MyApplication.shared.getString(Constant.CART, ""));
    }

    public void add(Serializable serializable) {
        if (serializable instanceof ProductObject.product.item) {
            ProductObject.product.item obj = (ProductObject.product.item) serializable;
            // An existing product gets its quantity raised by 1; a new product is appended with
            // quantity 1. New entries appear in showList only after the next setCart.
            if (contains(obj.getProductId())) {
                setQtyHasGoods(obj.getProductId(), true);
            } else {
                CartObject.goods goods = new CartObject.goods();
                goods.setQuantity(1);
                goods.setProductId(obj.getProductId());
                cart.getCartList().add(goods);
                saveCart();
            }
        }
        if (serializable instanceof OrderObject.OrderItem) {
            OrderObject.OrderItem item = (OrderObject.OrderItem) serializable;
            if (contains(item.getGoodsId())) {
                // Adds the order item's quantity: a cart entry for product 7 with quantity 2, plus
                // an order item with quantity 3, gives 5.
                setQtyHasGoods(item.getGoodsId(), true, item.getQuantity());
            } else {
                CartObject.goods goods = new CartObject.goods();
                goods.setQuantity(item.getQuantity());
                goods.setProductId(item.getGoodsId());
                cart.getCartList().add(goods);
                saveCart();
            }
        }
        if (serializable instanceof CartObject.goods) {
            CartObject.goods obj = (CartObject.goods) serializable;
            // Goods only ever raise an existing entry by 1; when the productId is not in the cart,
            // nothing is inserted.
            setQtyHasGoods(obj.getProductId(), true);
        }
    }

    public void reduce(CartObject.goods goods) {
        // Lowers the entry matching the productId by 1 and saves.
        setQtyHasGoods(goods.getProductId(), false);
    }

    /**
     * Removes the item from the cart, editList, sellList, sellOutList and the first matching row.
     */
    public void delete(CartObject.goods item) {
        cart.getCartList().remove(item);
        editList.remove(item);
        sellList.remove(item);
        sellOutList.remove(item);
        for (int i = 0; i < showList.size(); i++) {
            MainRecycler recycler = showList.get(i);
            if (recycler.getValue().equals(item)) {
                showList.remove(recycler);
                break;
            }
        }
        saveCart();
    }

    public void delete(List<CartObject.goods> list) {
        // Works on a copy because the list passed in may be editList or sellList (for example,
        // from getSelectList), which delete(item) shrinks while the loop runs.
        List<CartObject.goods> temp = new ArrayList<>(list);
        for (int i = 0; i < temp.size(); i++) {
            delete(temp.get(i));
        }
    }

    public List<CartObject.goods> getSelectList() {
        return isSave ? editList : sellList;
    }

    public void selectAll(boolean isSelect) {
        // Always clears the current selection first. In save mode every entry is then selected;
        // otherwise only entries with stock above 0 that can be bought.
        getSelectList().clear();
        if (isSelect) {
            for (int i = 0; i < cart.getCartList().size(); i++) {
                CartObject.goods goods = cart.getCartList().get(i);
                if (isSave) {
                    getSelectList().add(goods);
                } else {
                    if (goods.getStock() > 0 && goods.isCouldBuy())
                        getSelectList().add(goods);
                }
            }
        }
    }

    public void addSelect(CartObject.goods item) {
        // Keeps the selection free of duplicates.
        if (!getSelectList().contains(item))
            getSelectList().add(item);
    }

    public void deleteSelect(CartObject.goods item) {
        getSelectList().remove(item);
    }

    /**
     * Reuses the same showList object, so callers holding it see the new rows. sellOutList is
     * rebuilt from scratch on every call.
     */
    private void setShowList() {
        if (showList == null)
            showList = new ArrayList<>();
        else showList.clear();
        sellOutList.clear();
        for (int i = 0; i < cart.getCartList().size(); i++) {
            CartObject.goods cart = this.cart.getCartList().get(i);
            MainRecycler recycler = new MainRecycler();
            recycler.setValue(cart);
            recycler.setType(Recycler.CART);
            changeSelect(cart);
            showList.add(recycler);
        }
    }

    private void changeSelect(CartObject.goods cart) {
        if (cart.getStock() <= 0 || !cart.isCouldBuy())
            sellOutList.add(cart);
        // Matches on getId because parsing makes new objects. A match is swapped for the fresh
        // object when it can still be bought, or dropped when it cannot, so the selections never
        // point at stale entries.
        for (int i = 0; i < editList.size(); i++) {
            CartObject.goods goods = editList.get(i);
            if (cart.getId() == goods.getId()) {
                if (cart.getStock() > 0 && cart.isCouldBuy())
                    editList.set(i, cart);
                else editList.remove(goods);
                break;
            }
        }
        for (int i = 0; i < sellList.size(); i++) {
            CartObject.goods goods = sellList.get(i);
            if (cart.getId() == goods.getId()) {
                if (cart.getStock() > 0 && cart.isCouldBuy())
                    sellList.set(i, cart);
                else sellList.remove(goods);
                break;
            }
        }
    }

    public List<MainRecycler> getShowList() {
        return showList;
    }

    public boolean isSelectAll() {
        int size = getSelectList().size();
        int total = size;
        // In normal mode, sold-out rows count as covered. For example, 5 rows with 2 sold out and
        // 3 selected gives 3 + 2 = 5, which is true. In save mode all 5 must be selected. An empty
        // selection is always false.
        if (!isSave) total += sellOutList.size();
        return total == showList.size() && size > 0;
    }

    public String synchronyCart() {
        return getCheck(cart.getCartList());
    }

    public String selectCheck() {
        return getCheck(getSelectList());
    }

    private String getCheck(List<CartObject.goods> list) {
        String check = "";
        if (list != null) {
            String ids = "";
            for (int i = 0; i < list.size(); i++) {
                CartObject.goods good = list.get(i);
                // Builds "id:quantity;" for each entry and then drops the trailing ";". For
                // example, ids 12 and 15 with quantities 2 and 1 give "12:2;15:1". A null or empty
                // list gives "".
                String id = good.getId() + ":" + good.getQuantity() + ";";
                ids = ids + id;
            }
            check = TextUtil.isString(ids) ? ids.substring(0, ids.length() - 1) : ids;
        }
        return check;
    }

    /**
     * @param key 1：根据productId删除 2：根据id删除
     */
    public String getDeleteIds(int key) {
        String ids = "";
        for (int i = 0; i < getSelectList().size(); i++) {
            CartObject.goods item = getSelectList().get(i);
            // Joins the selected productIds (key 1) or ids (key 2) with commas, so ids 3 and 9
            // give "3,9". Any other key gives "".
            switch (key) {
                case 1:
                    ids = ids + item.getProductId() + ",";
                    break;
                case 2:
                    ids = ids + item.getId() + ",";
                    break;
            }
        }
        return TextUtil.isString(ids) ? ids.substring(0, ids.length() - 1) : ids;
    }

    public HttpParams getParamsBeforeLogin() {
        HttpParams params = new HttpParams();
        params.put(getParamsMap());
        return params;
    }

    public Map<String, String> getParamsMap() {
        Map<String, String> map = new HashMap<>();
        String ids = "", qty = "";
        // Builds two comma lists in cart order that match by position. For example, products 4 and
        // 8 with quantities 1 and 3 give productIds "4,8" and quantities "1,3". An empty cart
        // gives "" for both.
        for (int i = 0; i < cart.getCartList().size(); i++) {
            CartObject.goods goods = cart.getCartList().get(i);
            ids = ids + goods.getProductId() + ",";
            qty = qty + goods.getQuantity() + ",";
        }
        if (TextUtil.isString(ids)) {
            ids = ids.substring(0, ids.length() - 1);
            qty = qty.substring(0, qty.length() - 1);
        }
        map.put("productIds", ids);
        map.put("quantities", qty);
        return map;
    }

    private boolean contains(int productId) {
        for (int i = 0; i < cart.getCartList().size(); i++) {
            CartObject.goods cart = this.cart.getCartList().get(i);
            if (cart.getProductId() == productId)
                return true;
        }
        return false;
    }

    private void setQtyHasGoods(int productId, boolean isAdd, int qty) {
        isEdit = true;
        // Changes only the first entry with the productId, and saves even when no entry matched.
        for (int j = 0; j < cart.getCartList().size(); j++) {
            CartObject.goods cart = this.cart.getCartList().get(j);
            if (cart.getProductId() == productId) {
                if (isAdd) cart.setQuantity(cart.getQuantity() + qty);
                else cart.setQuantity(cart.getQuantity() - qty);
                break;
            }
        }
        saveCart();
    }

    private void setQtyHasGoods(int productId, boolean isAdd) {
        setQtyHasGoods(productId, isAdd, 1);
    }

    private void saveCart() {
        // While logged in, nothing is written locally.
        if (!MyApplication.loginStatus) {
            Gson gson = new Gson();
            String cartString = gson.toJson(cart);
            MyApplication.shared.edit().putString(Constant.CART, cartString).apply();
        }
    }

    public void clear() {
        // Replaces the shared instance and removes the stored cart. References taken from
        // getInstance earlier still point at the old instance and its lists.
        util = new CartUtil();
        isEdit = false;
        isSave = false;
        MyApplication.shared.edit().remove(Constant.CART).apply();
    }

    public boolean isSave() {
        return isSave;
    }

    public void setSave(boolean save) {
        isSave = save;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public int getCartSize() {
        int size = 0;
        for (int j = 0; j < cart.getCartList().size(); j++) {
            CartObject.goods cart = this.cart.getCartList().get(j);
            // Adds up quantities rather than counting entries: two entries with quantities 2 and 3
            // give 5.
            size+= +cart.getQuantity();
        }
        return size;
    }
}

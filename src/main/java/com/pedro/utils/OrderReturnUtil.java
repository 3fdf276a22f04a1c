/*
 * Keeps the state of one order-return request in a single shared instance. setOrderReturn either
 * builds return items from an order (refund mode on) or parses a return record from JSON (refund
 * mode off), and both reset the selection. Callers then check items into checkList, give each a
 * return type and reason, ask canNext or isRefundAll, and finally serialize the checked items with
 * getParams. A setOrderReturn call must come first, since checkList is only created there, and
 * setCheckItem must come before setRefund(String) and setChange.
 */
package com.pedro.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pedro.entity.OrderObject;
import com.pedro.entity.OrderReturnObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderReturnUtil {

    private static OrderReturnUtil util;
    private OrderReturnObject orderReturn;
    /**
     * Checked items; setCheck skips any item that contains already finds, so under ReturnItem's
     * equals the list holds no duplicates.
     */
    private List<OrderReturnObject.ReturnItem> checkList;
    /**
     * Item edited by setRefund(String) and setChange; it stays null until setCheckItem is called.
     */
    private OrderReturnObject.ReturnItem checkItem;
    private boolean isRefund = true;

    public static OrderReturnUtil getInstance() {
        // Creates the shared instance on the first call; this check-then-create is not
        // synchronized.
        if (util == null) {
            util = new OrderReturnUtil();
        }
        return util;
    }

    public OrderReturnObject getOrderReturn() {
        return orderReturn;
    }

    public String getFailReason() {
        // Reads the result of the first return item, so the return must have at least one item.
        return getOrderReturn().getReturnItemsMap().get(0).getResult();
    }

    public void setOrderReturn(String json) {
        orderReturn = new Gson().fromJson(json, new TypeToken<OrderReturnObject>() {}.getType());
        checkList = new ArrayList<>();
        // A return loaded from JSON turns refund mode off; one built from an order turns it on.
        setRefund(false);
    }

    public void setOrderReturn(OrderObject orderObject) {
        orderReturn = new OrderReturnObject();
        orderReturn.setOrderSn(orderObject.getOrder().getSn());
        List<OrderReturnObject.ReturnItem> returnItems = new ArrayList<>();
        for (int i = 0; i < orderObject.getOrderItems().size(); i++) {
            OrderObject.OrderItem orderItem = orderObject.getOrderItems().get(i);
            OrderReturnObject.ReturnItem item = new OrderReturnObject.ReturnItem();
            item.setGoodsId(orderItem.getGoodsId());
            item.setGoodsSn(orderItem.getGoodsSn());
            item.setMarketPrice(orderItem.getMarketPrice());
            item.setName(orderItem.getName());
            item.setPrice(orderItem.getPrice());
            item.setProductSn(orderItem.getProductSn());
            // Shipped and requested quantity both start at the ordered quantity; getParams sends
            // shippedQuantity.
            item.setShippedQuantity(orderItem.getQuantity());
            item.setQuantity(orderItem.getQuantity());
            item.setSpecification(orderItem.getSpecification());
            item.setThumbnail(orderItem.getThumbnail());
            returnItems.add(item);
        }
        orderReturn.setReturnItemsMap(returnItems);
        checkList = new ArrayList<>();
        setRefund(true);
    }

    public List<OrderReturnObject.ReturnItem> getShowList() {
        return orderReturn.getReturnItemsMap();
    }

    public void setRefund(boolean b) {
        isRefund = b;
    }

    public boolean isRefund() {
        return isRefund;
    }

    public String getSn() {
        return orderReturn.getSn();
    }

    public void setCheck(OrderReturnObject.ReturnItem item) {
        if (!isCheck(item)) {
            checkList.add(item);
        }
    }

    public void removeCheck(OrderReturnObject.ReturnItem item) {
        // Clears the item's return type before deselecting it, so a later reselect starts with no
        // type.
        removeStatus(item);
        checkList.remove(item);
    }

    public boolean isCheck(OrderReturnObject.ReturnItem item) {
        return checkList.contains(item);
    }

    public void setRefund(OrderReturnObject.ReturnItem item, String reason) {
        item.setReturnType("refund");
        if (TextUtil.isString(reason)) {
            item.setReason(reason);
        } else {
            item.setReason("");
        }
    }

    public void setRefund(String reason) {
        setRefund(checkItem, reason);
    }

    public void setChange() {
        checkItem.setReturnType("change");
    }

    private void removeStatus(OrderReturnObject.ReturnItem item) {
        item.setReturnType("");
    }

    public void selectAll() {
        // Replaces the selection with every item; return types already set are kept.
        checkList.clear();
        checkList.addAll(orderReturn.getReturnItemsMap());
    }

    public void removeAll() {
        for (int i = 0; i < checkList.size(); i++) {
            removeStatus(checkList.get(i));
        }
        checkList.clear();
    }

    public void allRefund(String reason) {
        for (int i = 0; i < checkList.size(); i++) {
            setRefund(checkList.get(i), reason);
        }
    }

    public boolean isSelectAll() {
        // Compares counts only; because setCheck keeps duplicates out, equal counts mean every
        // item is checked.
        return orderReturn.getReturnItemsMap().size() == checkList.size();
    }

    //是否全部退货
    public boolean isRefundAll() {
        // True only when all items are checked and none has a return type that TextUtil.isString
        // accepts; e.g. three checked items with empty types give true, and one typed "refund"
        // gives false.
        if (isSelectAll()) {
            for (int i = 0; i < checkList.size(); i++) {
                if (TextUtil.isString(checkList.get(i).getReturnType())) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    public boolean canNext() {
        // Needs at least one checked item, and every checked item must carry a return type
        // accepted by TextUtil.isString; an empty selection gives false.
        if (checkList.size() > 0) {
            for (int i = 0; i < checkList.size(); i++) {
                if (!TextUtil.isString(checkList.get(i).getReturnType())) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    public JSONArray getParams() {
        JSONArray jsonArray = new JSONArray();
        // Builds one object per checked item, in selection order; a JSONException ends the loop
        // and the array built so far is returned.
        try {
            for (int i = 0; i < checkList.size(); i++) {
                OrderReturnObject.ReturnItem returnItem = checkList.get(i);
                JSONObject params = new JSONObject();
                params.put("sn", orderReturn.getOrderSn());
                params.put("reason", returnItem.getReason());
                params.put("quantity", returnItem.getShippedQuantity());
                params.put("changeSku", returnItem.getChangeSku());
                params.put("sku", returnItem.getProductSn());
                params.put("type", returnItem.getReturnType());
                // Delivery company and tracking number are always sent empty.
                params.put("deliveryCorp", "");
                params.put("trackingNo", "");
                jsonArray.put(params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public OrderReturnObject.ReturnItem getCheckItem() {
        return checkItem;
    }

    public void setCheckItem(OrderReturnObject.ReturnItem checkItem) {
        this.checkItem = checkItem;
    }
}

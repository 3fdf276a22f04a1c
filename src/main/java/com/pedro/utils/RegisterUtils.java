/*
 * Builds the JSON body for a registration request from fixed fields plus one attribute entry per
 * added RegisterLayout. Along the way getAttrs records in errorInfo the name of the first required
 * attribute left empty.
 */
package com.pedro.utils;

import com.pedro.customview.RegisterLayout;
import com.pedro.http.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUtils {

    private List<RegisterLayout> layouts;
    private String errorInfo;

    public RegisterUtils() {
        layouts = new ArrayList<>();
    }

    public void add(RegisterLayout curLayout) {
        layouts.add(curLayout);
    }

    public JSONObject getParams(String phoneNumber, String code, String password, String deviceId, boolean isSubscription) {
        JSONObject params = new JSONObject();
        try {
            // The password is passed through HttpUtils.stringToMD5, not sent as typed.
            params.put("password", HttpUtils.stringToMD5(password));
            params.put("mobile", phoneNumber);
            params.put("username", "");
            params.put("code", code);
            params.put("appType", "android");
            params.put("deviceId", deviceId);
            params.put("email", "");
            params.put("productIds", "");
            params.put("quantities", "");
            params.put("isSubscribe", isSubscription);
            // getAttrs must run before errorInfo is put, since it sets errorInfo; with org.json a
            // null errorInfo leaves the key out.
            params.put("memberAttributes", getAttrs(phoneNumber));
            params.put("errorInfo", errorInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private JSONArray getAttrs(String mobile) {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < layouts.size(); i++) {
            RegisterLayout layout = layouts.get(i);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("attribute", layout.getAttrbute());
                // A mobile-type attribute takes the phone number argument instead of the layout's
                // value.
                if (layout.attr.getType().equals("mobile")) {
                    jsonObject.put("value", mobile);
                } else if (layout.attr.isRequired()) {
                    if (TextUtil.isString(layout.getValue())) {
                        jsonObject.put("value", layout.getValue());
                        // errorInfo is cleared only here, when a required attribute has a value;
                        // if no attribute is required, the previous value stays in place.
                        errorInfo = null;
                    } else {
                        errorInfo = layout.attr.getName();
                        // Stops at the first empty required attribute and returns only the entries
                        // before it.
                        return jsonArray;
                    }
                } else {
                    jsonObject.put("value", layout.getValue());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }
}

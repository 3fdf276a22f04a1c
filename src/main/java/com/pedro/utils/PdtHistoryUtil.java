/*
 * Keeps a per-user browsing history of goodsId/color pairs in shared preferences. The pairs are
 * stored as one JSON object under Constant.HISTORY, keyed by user id, or by "default" when there
 * is no user id, with an array as each value. addHistory reads the current user's array and
 * appends a pair only if it is not already there. saveHistory then writes that array back, keeping
 * the arrays of other users.
 */
package com.pedro.utils;

import com.pedro.app.BaseActivity;
import com.pedro.app.MyApplication;
import com.pedro.constant.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdtHistoryUtil {

    /**
     * Returns an empty array when nothing is stored, when the user has no entry, or when the
     * stored text fails to parse.
     */
    public static JSONArray getHistory(BaseActivity activity) {
        JSONArray jsonArray = new JSONArray();
        String userid = activity.app.getUser_2().getUserId();
        if (!TextUtil.isString(userid)) {
            userid = "default";
        }
        String history = MyApplication.shared.getString(Constant.HISTORY, "");
        try {
            if (TextUtil.isString(history)) {
                JSONObject jsonObject = new JSONObject(history);
                if (jsonObject.has(userid)) {
                    jsonArray = jsonObject.getJSONArray(userid);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    public static void addHistory(BaseActivity activity, int goodsId, String color) {
        JSONArray history = getHistory(activity);
        if (history == null) {
            history = new JSONArray();
        }
        try {
            if (!contains(activity, goodsId, color)) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("goodsId", goodsId);
                jsonObject.put("color", color);
                history.put(jsonObject);
                saveHistory(activity, history);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Rereads preferences, so it sees what was last saved; a pair matches only when both goodsId
     * and color are equal, so one goods in two colors makes two entries.
     */
    private static boolean contains(BaseActivity activity, int goodsId, String color) throws JSONException {
        JSONArray history = getHistory(activity);
        if (history == null) {
            return false;
        }
        for (int i = 0; i < history.length(); i++) {
            JSONObject object = history.getJSONObject(i);
            if (object.getInt("goodsId") == goodsId && object.getString("color").equals(color)) {
                return true;
            }
        }
        return false;
    }

    private static void saveHistory(BaseActivity activity, JSONArray json) throws JSONException {
        String history = MyApplication.shared.getString(Constant.HISTORY, "");
        String userid = activity.app.getUser_2().getUserId();
        if (!TextUtil.isString(userid)) {
            userid = "default";
        }
        JSONObject jsonObject = new JSONObject();
        // Drops only the oldest entry: adding an eleventh pair to ten leaves entries 2 to 11, so
        // adding pairs one at a time keeps the list at ten.
        if (json.length() > 10) {
            JSONArray newJson = new JSONArray();
            for (int i = 1; i < json.length(); i++) {
                newJson.put(json.getJSONObject(i));
            }
            json = newJson;
        }
        try {
            if (TextUtil.isString(history)) {
                // Starts from the stored object so that other users' histories survive the write.
                jsonObject = new JSONObject(history);
            }
            jsonObject.put(userid, json);
            MyApplication.shared.edit().putString(Constant.HISTORY, jsonObject.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

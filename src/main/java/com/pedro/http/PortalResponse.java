/*
 * Wraps the server's JSON envelope, reading Sign, Timestamp, Msg, Status and StatusCode as strings
 * and splitting Result into an object or an array. Callers use parse on a body string and then
 * isOK, getStatus or the result getters.
 */
package com.pedro.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PortalResponse {
    private final static String CODE_OK = "200";

    private JSONObject value;
    private JSONArray resultArray;
    private JSONObject resultObject;

    private String msg;
    private String sign;
    private String status;

    private String statusCode;
    private String timesTamp;

    public PortalResponse(JSONObject value) {
        this.value = value;
        try {
            // Keys are read in this order and the first missing one throws, so every later field
            // stays null, including both result containers if Result is never reached.
            this.sign = value.getString("Sign");
            this.timesTamp = value.getString("Timestamp");
            this.msg = value.getString("Msg");
            this.status = value.getString("Status");
            this.statusCode = value.getString("StatusCode");
            setResult(value.getString("Result"));
        } catch (JSONException e) {
            e.printStackTrace();

        }
    }

    private void setResult(String value) throws JSONException {
        // Result is read as text and tokenized again; whichever getter does not match its type
        // gets an empty container, and a scalar such as "ok" or a number leaves both empty.
        Object actualObj = new JSONTokener(value).nextValue();
        if (actualObj instanceof JSONObject) {
            resultObject = (JSONObject) actualObj;
            resultArray = new JSONArray();
        } else if (actualObj instanceof JSONArray) {
            resultArray = (JSONArray) actualObj;
            resultObject = new JSONObject();
        } else {
            resultObject = new JSONObject();
            resultArray = new JSONArray();
        }
    }

    @Override
    public String toString() {
        return value.toString();
    }

    public static PortalResponse parse(String content) throws Exception {
        return new PortalResponse(new JSONObject(content));
    }

    public JSONObject getResultObject() {
        return resultObject;
    }

    public JSONArray getResultArray() {
        return resultArray;
    }

    public boolean isOK() {
        return status.equals("true");
    }

    public String getCode() {
        return statusCode;
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}

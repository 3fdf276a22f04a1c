package com.pedro.order;

/**
 * The answer of an Alipay payment, a string of key={value} pairs separated by ';', e.g.
 * "resultStatus={9000};memo={};result={...}". resultStatus "9000" is paid, "8000" still being
 * processed, "6001" cancelled by the user. A value may itself hold braces (result is JSON), so
 * each value runs to its matching closing brace.
 */
public class PayResult {
    private String resultStatus = "";
    private String result = "";
    private String memo = "";

    public PayResult(String rawResult) {
        if (rawResult == null) return;
        int i = 0;
        int n = rawResult.length();
        while (i < n) {
            int eq = rawResult.indexOf("={", i);
            if (eq < 0) break;
            String key = rawResult.substring(i, eq).trim();
            int start = eq + 2;
            int depth = 1;
            int end = start;
            while (end < n && depth > 0) {
                char c = rawResult.charAt(end);
                if (c == '{') depth++;
                else if (c == '}') depth--;
                if (depth > 0) end++;
            }
            String value = rawResult.substring(start, Math.min(end, n));
            if (key.equals("resultStatus")) {
                resultStatus = value;
            } else if (key.equals("result")) {
                result = value;
            } else if (key.equals("memo")) {
                memo = value;
            }
            int next = rawResult.indexOf(';', end);
            if (next < 0) break;
            i = next + 1;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}

/*
 * Splits a URL's query into a map with lower-cased keys and values left undecoded. A URL with no
 * query gives an empty map, and a null or empty URL throws IllegalArgumentException.
 */
package com.lornetec.live800lib.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UrlParams {

    public static Map<String, String> parseQueryParams(String url) {
        if (url == null || url.length() == 0) {
            throw new IllegalArgumentException("url is null");
        }

        Map<String, String> params = new HashMap();
        String query = extractQuery(url);
        if (query == null) {
            return params;
        } else {
            String[] split = query.split("[&]");
            for (String aSplit : split) {
                // Only the first '=' splits, so "a=1=2" maps a to "1=2", and a bare "flag" maps to
                // an empty string.
                String[] keyValue = aSplit.split("[=]", 2);
                if (keyValue.length > 1) {
                    params.put(keyValue[0].toLowerCase(Locale.US), keyValue[1]);
                } else {
                    if (!"".equals(keyValue[0]))
                        params.put(keyValue[0].toLowerCase(Locale.US), "");
                }
            }
        }
        return params;
    }

    private static String extractQuery(String url) {
        String trimmed = url.trim();
        String[] parts = trimmed.split("[?]");
        // Only the text between the first and second '?' counts as the query.
        boolean hasQuery = trimmed.length() > 1 && parts.length > 1 && parts[1] != null;
        return hasQuery ? parts[1] : null;
    }
}

/*
 * Stores response headers in two forms, a name-to-values map and a name-to-single-value map, each
 * set separately and each rejecting null. Both maps are exposed only through toString.
 */
package com.lornetec.live800lib.net.response;

import com.lornetec.live800lib.util.Preconditions;

import java.util.List;
import java.util.Map;

public class HttpResponseHeader {

    /**
     * Names map to lists because a header may repeat.
     */
    private Map<String, List<String>> headerProperties;
    private Map<String, String> headerMap;

    public void setHeaderProperties(Map<String, List<String>> headerProperties) {
        Preconditions.checkNotNull("headerProperties is null.", headerProperties);
        this.headerProperties = headerProperties;
    }

    public void setHeaderMap(Map<String, String> headerMap) {
        Preconditions.checkNotNull("headerMap is null.", headerMap);
        this.headerMap = headerMap;
    }

    @Override
    public String toString() {
        return "HttpResponseHeader{" +
                "headerProperties=" + headerProperties +
                ", headerMap=" + headerMap +
                '}';
    }
}

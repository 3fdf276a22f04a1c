/* Stand-in for Baidu's route request (not served here): the start and end of a route. */
package com.baidu.mapapi.utils.route;

import com.baidu.mapapi.model.LatLng;

public class RouteParaOption {
    private LatLng start;
    private LatLng end;

    public RouteParaOption startPoint(LatLng start) {
        this.start = start;
        return this;
    }

    public RouteParaOption endPoint(LatLng end) {
        this.end = end;
        return this;
    }
}

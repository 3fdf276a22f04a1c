/*
 * Subclass of the push SDK's JCommonService with no behavior of its own.
 */
package com.pedro.utils;

import cn.jpush.android.service.JCommonService;

public class JPushService extends JCommonService {
    public JPushService() {
        super();
    }
}

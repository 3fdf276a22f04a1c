/*
 * Int request codes 101 through 126 held in static fields, with two aliases that reuse existing
 * values.
 */
package com.pedro.constant;

public class CkRequest {
    /**
     * These fields are not final, so they are not compile-time constants, cannot serve as switch
     * case labels, and any code may reassign them at run time.
     */
    public static int RETRIEVE      =   101;
    public static int REGISTER      =   102;
    public static int SETPASSWORD   =   103;
    /**
     * Copies SETPASSWORD's value, 103, once at class initialization; reassigning SETPASSWORD later
     * does not change STORE.
     */
    public static int STORE = SETPASSWORD;
    public static int LOGIN         =   104;
    /**
     * Copies LOGIN's value, 104, once at class initialization, so RECEIVER equals LOGIN unless
     * either is reassigned.
     */
    public static int RECEIVER = LOGIN;
    public static int CAUSE         =   105;
    public static int CART          =   106;
    public static int ORDER         =   107;
    public static int COUPON        =   108;
    public static int PAYMENT       =   109;
    public static int SHIPPING      =   110;
    public static int SCAN          =   111;
    public static int SEARCH        =   112;
    public static int RETURN        =   113;
    public static int CHANGE        =   114;
    public static int BAG           =   115;
    public static int IMAGE         =   116;
    public static int COMMUNITY     =   117;
    public static int CROP          =   118;
    public static int TOPIC         =   119;
    public static int REPLY         =   120;
    public static int REPLY_LIST    =   121;
    public static int CHANGEVOTE    =   122;
    public static int USERINFO      =   123;
    public static int FOLLOW      =   124;
    public static int MSG      =   125;
    public static int GOODS_LIST_COUPON      =   126;
}

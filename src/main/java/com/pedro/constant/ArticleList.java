/*
 * Three distinct compile-time int codes, 100 through 102, shared as public constants.
 */
package com.pedro.constant;

public class ArticleList {
    public static final int VIP      =   100;
    public static final int RETURN   =   101;
    public static final int INTERNAL =   102;
}

/*
 * Five distinct final int codes, 0 through 4, usable as switch case labels.
 */
package com.pedro.constant;

public class FooterState {

    public static final int Normal  =   0;

    public static final int Loading =   1;

    public static final int TheEnd  =   2;

    public static final int Error   =   3;

    public static final int NULL    =   4;


}

package com.pedro.newHome.recyclerViewUtil;

/**
 * The side a StackLayoutManager's front card leaves toward when the stack moves on. TOP: the
 * stack is scrolled vertically and the cards behind wait below the front one.
 */
public enum Align {
    TOP
}

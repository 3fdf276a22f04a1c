package com.pedro.newHome.recyclerViewUtil;

/**
 * How a StackLayoutManager lays out its stack of cards.
 */
public class Config {
    /** Pixels each card behind the front one is moved further from it. */
    public int space;
    /** How many cards are shown behind the front one. */
    public int maxStackCount;
    /** The position of the card in front when the list is first laid out. */
    public int initialStackCount;
    /** The scale of the card right behind the front one; it grows to 1 as it comes to the front. */
    public float secondaryScale;
    /** How much smaller each further card is than the one before it (0 to 1). */
    public float scaleRatio;
    /** How far the front card travels per pixel scrolled as it leaves. */
    public float parallex;
    /** The side the front card leaves toward. */
    public Align align;
}

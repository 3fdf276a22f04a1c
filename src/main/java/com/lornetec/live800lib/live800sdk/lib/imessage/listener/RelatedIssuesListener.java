/*
 * A single callback receives the text of the tapped question.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.listener;

/**
 * 相关问题中某个问题的点击
 */
public interface RelatedIssuesListener {

    void onClickItem(String question);
}

/*
 * Callback that receives the current search text after each edit in SearchView.
 */
package com.pedro.customview;

public interface RunSearchListener{
	public void run(String searchStr);
}

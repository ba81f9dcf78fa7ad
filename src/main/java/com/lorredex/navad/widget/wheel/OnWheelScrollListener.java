package com.lorredex.navad.widget.wheel;

/**
 * Wheel scrolled listener interface.
 * <p>
 * Note that onScrollingFinished() method is called not only when current item is changed, but also when value is returned back to current item:
 * <ul>
 *      <li> onScrollingStarted() - Scrolling is started
 *      <li> onScrollingFinished() - Scrolling is finished
 *  </ul>
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling is started.
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling is ended.
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}

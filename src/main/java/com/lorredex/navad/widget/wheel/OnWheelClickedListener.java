package com.lorredex.navad.widget.wheel;

/**
 * Wheel clicked listener interface.
 * <p>
 * The onItemClicked() method is called whenever a wheel item is clicked
 * <ul>
 * <li>New Wheel item is selected</li>
 * <li>Wheel item is clicked (if the wheel is still this is a click, if it is dragging this is not considered as a click)</li>
 * </ul>
 */
public interface OnWheelClickedListener {
	/**
	 * Callback method to be invoked when current item clicked
	 * @param wheel the wheel view
	 * @param itemIndex the index of clicked item
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}

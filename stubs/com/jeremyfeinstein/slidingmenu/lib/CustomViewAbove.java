package com.jeremyfeinstein.slidingmenu.lib;

/**
 * Stand-in for the SlidingMenu library's above view (not served by any registry): only its page listener
 * interface, which the app's pagers implement.
 */
public class CustomViewAbove {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);
	}
}

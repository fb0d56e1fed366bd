package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in at the name the app imports: the tab strip is served only as com.astuetz:pagerslidingtabstrip
 * (package com.astuetz), so this class hands everything on to the served one.
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

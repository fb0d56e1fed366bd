/*
 * A FrameLayout that takes its pager once inflation ends, so getViewPager answers from then on.
 */
package com.sytario.android.careerpoint.activity;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout that holds a ViewPager child, so a screen can find the pager through its container.
 */
public class PagerContainer extends FrameLayout {

	private ViewPager mPager;

	public PagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The first child must be a ViewPager or this cast fails; before inflation ends,
		// getViewPager returns null.
		mPager = (ViewPager) getChildAt(0);
	}

	public ViewPager getViewPager() {
		return mPager;
	}
}

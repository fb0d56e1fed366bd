/*
 * Cuts the package list into pages of twelve and makes a MyTestsFragment for each page from its
 * slice.
 */
package com.sytario.android.careerpoint.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sytario.android.careerpoint.fragments.MyTestsFragment;
import com.sytario.android.careerpoint.servicepojo.StudentTestListTitlePOJO;

import java.util.ArrayList;

/**
 * Pages of the package list, twelve packages a page, each page a MyTestsFragment.
 */
public class PagerAdapter_MyTests extends FragmentPagerAdapter {

	private static final int PER_PAGE = 12;

	private ArrayList<StudentTestListTitlePOJO> packages;
	private Bundle bundle;

	public PagerAdapter_MyTests(FragmentManager fm, ArrayList<StudentTestListTitlePOJO> packages, Bundle bundle) {
		super(fm);
		// The list is kept by reference, so getCount follows later changes to it.
		this.packages = packages;
		this.bundle = bundle;
	}

	@Override
	public int getCount() {
		// Rounds up: 12 packages give 1 page, 13 give 2, and none give 0.
		return (packages.size() + PER_PAGE - 1) / PER_PAGE;
	}

	@Override
	public Fragment getItem(int position) {
		int end = Math.min(packages.size(), (position + 1) * PER_PAGE);
		ArrayList<StudentTestListTitlePOJO> page = new ArrayList<StudentTestListTitlePOJO>(
				packages.subList(position * PER_PAGE, end));
		// Every page gets the same bundle object, unlike the downloads adapter, which copies it
		// for each page.
		return MyTestsFragment.init(position, page, bundle);
	}
}

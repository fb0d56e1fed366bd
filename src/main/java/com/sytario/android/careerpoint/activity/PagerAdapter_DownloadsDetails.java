/*
 * Splits a list of downloaded-test maps into pages of 18 and makes a DownloadsDetailsFragment for
 * each page, with its own slice and its own copy of the bundle.
 */
package com.sytario.android.careerpoint.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.sytario.android.careerpoint.fragments.DownloadsDetailsFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The downloaded tests of a package, 18 a page (DownloadsDetailsActivity pads each section to
 * whole pages).
 */
public class PagerAdapter_DownloadsDetails extends FragmentStatePagerAdapter {

	private static final int PAGE_SIZE = 18;
	private final ArrayList<HashMap<String, String>> tests;
	private final Bundle bundle;

	public PagerAdapter_DownloadsDetails(FragmentManager fm, ArrayList<HashMap<String, String>> tests, Bundle bundle) {
		super(fm);
		this.tests = tests;
		this.bundle = bundle;
	}

	@Override
	public Fragment getItem(int position) {
		// Page 2 of 40 tests covers indices 36 to 39, four tests; end is capped, so the last page
		// may be short.
		int end = Math.min(tests.size(), (position + 1) * PAGE_SIZE);
		// The slice is copied, so a page holds no view into the shared list.
		ArrayList<HashMap<String, String>> page = new ArrayList<HashMap<String, String>>(
				tests.subList(position * PAGE_SIZE, end));
		// DownloadsDetailsFragment adds the page number to the bundle it gets, so each page gets its own.
		return new DownloadsDetailsFragment(position, page, new Bundle(bundle));
	}

	@Override
	public int getCount() {
		// Rounds up: 36 tests give 2 pages, 37 give 3, and an empty list gives none.
		return (tests.size() + PAGE_SIZE - 1) / PAGE_SIZE;
	}
}

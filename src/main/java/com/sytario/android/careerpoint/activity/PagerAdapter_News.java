/*
 * Splits the news list into pages of seven and hands each NewsFragment its slice with a page
 * number counted from 1.
 */
package com.sytario.android.careerpoint.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.sytario.android.careerpoint.activity.pojo.News;
import com.sytario.android.careerpoint.fragments.NewsFragment;

import java.util.ArrayList;

/**
 * The news pages: seven items a page, each page a NewsFragment.
 */
public class PagerAdapter_News extends FragmentPagerAdapter {

	private static final int NEWS_PER_PAGE = 7;

	private ArrayList<News> newsList;

	public PagerAdapter_News(FragmentManager fm, ArrayList<News> newsList) {
		super(fm);
		this.newsList = newsList;
	}

	@Override
	public int getCount() {
		// Rounds up: 15 items give 3 pages, and the third holds only the item at index 14.
		return (newsList.size() + NEWS_PER_PAGE - 1) / NEWS_PER_PAGE;
	}

	@Override
	public Fragment getItem(int position) {
		int from = position * NEWS_PER_PAGE;
		int to = Math.min(from + NEWS_PER_PAGE, newsList.size());
		// NewsFragment gets position + 1, so the first page is 1, while the other pagers pass the
		// 0-based position.
		return new NewsFragment(position + 1, new ArrayList<News>(newsList.subList(from, to)));
	}
}

/*
 * Fills a list with revision-marked questions from DatabaseHandler, one page at a time.
 * onCreateView loads the first page, and onScroll loads the next one whenever the last row becomes
 * visible, until a page comes back short. The loaded counter is both the offset for the next query
 * and the number printed before each row, so rows run 1, 2, 3 across pages.
 */
package com.sytario.android.careerpoint.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.adapters.DatabaseHandler;
import com.sytario.android.careerpoint.activity.pojo.Contact;

import java.util.ArrayList;

/**
 * The questions marked for revision in the downloaded tests, PAGE_SIZE at a time: the next page is
 * loaded when the list is scrolled to its last row.
 */
public class BookmarkEndlessPagination extends Fragment implements AbsListView.OnScrollListener {

	static final int PAGE_SIZE = 10;
	private ArrayAdapter<String> adapter;
	private int loaded;
	private boolean allLoaded;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.bookmark_fragment, container, false);
		adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_row, new ArrayList<String>());
		ListView list = (ListView) rootView.findViewById(R.id.bookmark_list);
		list.setAdapter(adapter);
		loadNextPage();
		// Checked after the first page, so the empty text shows only when no question is marked at
		// all.
		rootView.findViewById(R.id.bookmark_empty_text).setVisibility(loaded == 0 ? View.VISIBLE : View.GONE);
		list.setOnScrollListener(this);
		return rootView;
	}

	private void loadNextPage() {
		DatabaseHandler dbHandler = new DatabaseHandler(getActivity());
		dbHandler.open();
		ArrayList<Contact> page = dbHandler.getMarkedContacts(loaded, PAGE_SIZE);
		dbHandler.close();
		for (Contact question : page) {
			// Incremented before use, so the first row of the second page reads 11.
			loaded++;
			adapter.add(loaded + ". " + question.getSectionName() + "\n"
					+ Html.fromHtml(question.getQuestion()).toString().trim());
		}
		// A page shorter than PAGE_SIZE ends loading: 10 rows and then 3 stops after the second
		// page, while exactly 20 rows stops only when the third query returns none.
		allLoaded = page.size() < PAGE_SIZE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount > 0 skips the empty list; onScroll can fire again while the last row
		// stays visible, but each load moves the offset on.
		if (!allLoaded && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadNextPage();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}

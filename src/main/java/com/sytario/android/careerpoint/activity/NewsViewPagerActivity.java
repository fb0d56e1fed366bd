/*
 * Shows news items in a paged ViewPager, with a header label reading current page over total
 * pages, where a page is seven items. onCreateView takes the items either from the list stored in
 * FragmentUtils by an earlier search or from the server through GetNewsDetailMethods, which
 * reports back to responseMethod or onErrorServiceCallback. Both paths set totalPages and the
 * label before initializePaging binds the adapter. The search dialog filters the current items,
 * stores the matches in FragmentUtils and restarts a container activity with isSearched set. Home,
 * next and back buttons share the single onClick handler.
 */
package com.sytario.android.careerpoint.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.CustomViewAbove;
import com.lht.cmlibrary.RequestData;
import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.pojo.News;
import com.sytario.android.careerpoint.services.GetNewsDetailMethods;
import com.sytario.android.utils.FragmentUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsViewPagerActivity extends Fragment implements
		View.OnClickListener, CustomViewAbove.OnPageChangeListener, ViewPager.OnPageChangeListener {
	private static final int NEWS_FRAGMENT = 5;
	private static final int LOGIN_FRAGMENT = 8;
	static int state = NEWS_FRAGMENT;
	private String USER_ID;
	/**
	 * Chooses the item source in onCreateView: true reads the stored search matches, false asks
	 * the server.
	 */
	boolean isSearched = false;

	ViewPager viewPager;
	View rootView;
	ImageView backBtn, nextBtn, homeBtn, searchBtn, refreshBtn;
	PagerContainer container;
	AlertDialog alertDialog;
	ArrayList<News> newsList = new ArrayList<News>();
	/**
	 * Base added to the selected pager position to build the page label; onCreateView resets it to
	 * 1.
	 */
	int pageNumber = 1;
	SharedPreferences.Editor editor;
	TextView pageNumber_tv;
	int totalPages;
	PagerAdapter_News pagerAdapter;
	private static float MIN_SCALE = 0.85f;

	/**
	 * Gives a view that shows stored search results instead of fetching news.
	 */
	public NewsViewPagerActivity(boolean isSearched) {
		this.isSearched = isSearched;
	}

	public NewsViewPagerActivity() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.news_viewpager_layout, container,
				false);

		pageNumber = 1;
		searchBtn = (ImageView) rootView.findViewById(R.id.news_search_btn);
		homeBtn = (ImageView) rootView.findViewById(R.id.news_home_btn);
		homeBtn.setOnClickListener(this);
		nextBtn = (ImageView) rootView.findViewById(R.id.news_next_btn);
		backBtn = (ImageView) rootView.findViewById(R.id.news_back_button);
		nextBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		pageNumber_tv = (TextView) rootView.findViewById(R.id.news_pageNo_tv);

		// Get sharedPrefernces for USER_ID
		SharedPreferences mPref = getActivity().getSharedPreferences(
				getResources().getString(R.string.MY_PREFRENCE), 0);
		// An empty string means no student id is stored; onClick uses this to send the user to the
		// login flow instead of the main screen.
		USER_ID = mPref.getString(
				getResources().getString(R.string.Pref_stuID_Key), "");
		editor = mPref.edit();
		if (isSearched) {
			newsList = FragmentUtils.getNewsList();
			// Rounds up to whole pages of seven: 15 matches give (15 + 6) / 7 = 3 pages, 14 give
			// 20 / 7 = 2.
			totalPages = (newsList.size() + 6) / 7;
			pageNumber_tv.setText("1/" + totalPages);
			initializePaging();
		} else {
			callNewsService();
		}
		return rootView;
	}

	private void initializePaging() {
		container = (PagerContainer) rootView
				.findViewById(R.id.news_pager_container);
		ViewPager viewpager = container.getViewPager();
		pagerAdapter = new PagerAdapter_News(getActivity()
				.getSupportFragmentManager(), newsList);
		viewPager = (ViewPager) rootView.findViewById(R.id.news_pager);
		// Lets neighbouring pages draw outside the pager bounds, inside the PagerContainer.
		viewPager.setClipChildren(false);
		viewPager.setAdapter(pagerAdapter);
		// Keeps every page the adapter reports in memory, so swiping back never rebuilds a page.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setPageMargin(5);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == searchBtn) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					getActivity());
			View searchView = getActivity().getLayoutInflater().inflate(
					R.layout.search_box, null);
			final EditText editTextSearch = (EditText) searchView
					.findViewById(R.id.editTextSearch);
			ImageButton button = (ImageButton) searchView
					.findViewById(R.id.imageButtonSearch);

			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					ArrayList<News> matches = new ArrayList<News>();
					// Empty input matches every item with non-null text, because
					// containsIgnoreCase finds an empty string in any non-null string; a null
					// title or details never matches.
					String searchText = editTextSearch.getText().toString().trim();
					// Filters newsList as it stands now, so searching an already searched view
					// narrows the earlier matches.
					for (int i = 0; i < newsList.size(); i++) {
						String mainNews = newsList.get(i).getDetails();
						String titleNews = newsList.get(i).getTitle();
						System.err.println("Main News=" + mainNews);
						System.out.println("search=" + searchText);
						if (StringUtils.containsIgnoreCase(mainNews, searchText)
								|| StringUtils.containsIgnoreCase(titleNews,
										searchText)) {
							matches.add(newsList.get(i));
						}
					}
					if (matches.size() > 0) {
						// Both branches store the matches before leaving; the new screen is
						// expected to read them back through FragmentUtils.getNewsList when
						// isSearched is true.
						if (USER_ID.length() == 0) {
							FragmentUtils.storeNewsList(matches);
							Intent intent = new Intent(getActivity(),
									LoginContainer.class);
							intent.putExtra("isSearched", true);
							intent.putExtra("frag_id", NEWS_FRAGMENT);
							startActivity(intent);
							// Finishes the hosting activity so this list is not left under the
							// results screen.
							getActivity().finish();

						} else {
							FragmentUtils.storeNewsList(matches);
							Intent intent = new Intent(getActivity(),
									EduwizardsContainer.class);

							intent.putExtra("isSearched", true);
							intent.putExtra("Activity_name", "news");
							intent.putExtra("frag_id", NEWS_FRAGMENT);
							startActivity(intent);
							getActivity().finish();
						}
					} else {
						Toast.makeText(getActivity(), "No match found.", Toast.LENGTH_SHORT)
								.show();
					}
					// Runs for both outcomes, so the dialog closes whether or not anything
					// matched.
					alertDialog.dismiss();

				}
			});
			builder.setView(searchView);
			// Kept in a field so the inner button listener can dismiss the dialog; it is set
			// before any click on that button can arrive.
			alertDialog = builder.show();
		}

		if (view == homeBtn) {
			if (USER_ID.length() == 0) {
				Intent i = new Intent(getActivity(), LoginContainer.class);
				i.putExtra("frag_id", LOGIN_FRAGMENT);
				startActivity(i);
			} else {
				Intent i = new Intent(getActivity(), EduWizardActivity.class);
				startActivity(i);

			}
		}

		if (view == nextBtn) {
			// viewPager stays null until initializePaging runs after the server answer, so early
			// taps do nothing; ViewPager clamps indexes past either end.
			if (viewPager != null) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

			}
		}

		if (view == backBtn) {
			if (viewPager != null) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

			}
		}

	}

	@Override
	public void onPageScrollStateChanged(int scrollState) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 with pageNumber 1 reads "1/3" for three pages; swiping to position 2 reads
		// "3/3".
		pageNumber_tv.setText((pageNumber + position) + "/" + totalPages);
	}

	public void responseMethod(RequestData requestDataObj) {
		try {
			JSONArray newsResponseArray = new JSONArray(
					requestDataObj.responseData.toString());
			// A view created again asks again: the answer replaces the items, not adds to them.
			newsList.clear();

			for (int count = 0; count < newsResponseArray.length(); count++) {
				
				JSONObject newsJsonObject = newsResponseArray
						.getJSONObject(count);
				
				// A missing key throws JSONException and skips paging; items parsed before that
				// stay in newsList.
				String newsId = newsJsonObject.getString("news_id");
				String newsTitle = newsJsonObject.getString("news_title");
				String newsDetail = newsJsonObject.getString("news_desc");
				String newsDate = newsJsonObject.getString("date");
				String newsTime = newsJsonObject.getString("time");
				newsList.add(new News(newsId, newsTitle, newsDetail, newsDate,
						newsTime));
			}
			// seven news items per page
			float leftoverItems = newsList.size() % 7;

			if (leftoverItems == 0) {
				totalPages = newsList.size() / 7;

			} else {
				totalPages = (newsList.size() / 7) + 1;
			}
			pageNumber_tv.setText("1/" + totalPages);
			initializePaging();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void onErrorServiceCallback(RequestData requestDatObj) {
		System.out.println("error");
		// The answer can arrive after the fragment has left its activity, when getActivity returns
		// null and no toast can be shown.
		if (getActivity() != null) {
			Toast.makeText(getActivity(), "Unable to reach the server. Please try again.", Toast.LENGTH_LONG).show();
		}
	}

	public void callNewsService() {

		GetNewsDetailMethods getNews = new GetNewsDetailMethods();
		// Passes this fragment and the callback name as text; renaming responseMethod would leave
		// this string naming no method of this class.
		getNews.init(getActivity(), this, "responseMethod");

	}

}

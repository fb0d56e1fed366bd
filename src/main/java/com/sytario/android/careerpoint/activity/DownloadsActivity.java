/*
 * Reads package names from one of two local databases and pages them through a ViewPager, twelve
 * names per DownloadsFragment page. isSDCARD, taken from the arguments or forced on by the
 * container's SD-card button, picks the database; showPackages builds a new adapter each time, so
 * the pager shows the latest choice.
 */
package com.sytario.android.careerpoint.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sytario.android.careerpoint.R;
import com.sytario.android.careerpoint.activity.adapters.PackageDbHelper;
import com.sytario.android.careerpoint.activity.adapters.PackageDbHelperSD;
import com.sytario.android.careerpoint.fragments.DownloadsFragment;

import java.util.ArrayList;

/**
 * The downloaded packages of the package_code argument (all of the card's packages with
 * isSDCARD), twelve a page through DownloadsFragment. onClickSDCardsButton lists the card's
 * packages instead.
 */
public class DownloadsActivity extends Fragment implements EduwizardsContainer.OnClickSDCardsButton {

	private static final int PAGE_SIZE = 12;
	private View rootView;
	private boolean isSDCARD;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.downloads_pager_layout, container, false);
		// With no arguments an empty bundle is used, so isSDCARD is false and package_code is
		// null.
		Bundle args = getArguments() == null ? new Bundle() : getArguments();
		isSDCARD = args.getBoolean("isSDCARD", false);
		showPackages(args);
		return rootView;
	}

	@Override
	public void onClickSDCardsButton() {
		// Builds the card view's arguments in place of the fragment's own, and sets the field as
		// well, since showPackages reads isSDCARD rather than the bundle.
		Bundle args = new Bundle();
		args.putBoolean("isSDCARD", true);
		args.putString("Activity_name", "MyTests");
		isSDCARD = true;
		showPackages(args);
	}

	private void showPackages(final Bundle args) {
		final ArrayList<String> names;
		if (isSDCARD) {
			PackageDbHelperSD helper = new PackageDbHelperSD(getActivity());
			helper.open();
			names = helper.getPackageNames(null);
			helper.close();
		} else {
			PackageDbHelper helper = new PackageDbHelper(getActivity());
			helper.open();
			names = helper.getPackageNames(args.getString("package_code"));
			helper.close();
		}

		// An empty list shows the empty text and, since getCount is then zero, leaves the pager
		// with no pages.
		rootView.findViewById(R.id.downloads_empty_text).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.downloads_pager);
		pager.setAdapter(new FragmentStatePagerAdapter(getActivity().getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				// Page p covers names p*12 up to but not including min(size, (p+1)*12); with 25
				// names, page 2 holds only name 24.
				int end = Math.min(names.size(), (position + 1) * PAGE_SIZE);
				ArrayList<String> page = new ArrayList<String>(names.subList(position * PAGE_SIZE, end));
				// Each page gets its own copy: init adds the page number and names to the bundle.
				return DownloadsFragment.init(position, page, new Bundle(args));
			}

			@Override
			public int getCount() {
				// Ceiling division: 25 names give (25 + 11) / 12 = 3 pages, 24 give 2, none give
				// 0.
				return (names.size() + PAGE_SIZE - 1) / PAGE_SIZE;
			}
		});
	}
}

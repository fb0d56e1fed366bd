/*
 * Holds process-wide UI state in static fields that one screen sets and another reads: the shown
 * fragment, the calling activity's name, the news list and the SD-card flag. The sizing helpers
 * turn a size on a reference screen into pixels by proportion, width against the real width and
 * height against the real height, and write the results into each view's existing layout params.
 */
package com.sytario.android.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.sytario.android.careerpoint.activity.pojo.News;

import java.io.File;
import java.util.ArrayList;

/**
 * Static UI helpers shared by the screens: the fragment the container shows, the searched news, the
 * SD-card mode, and sizes given for an 800x480 screen scaled to the real display.
 */
public class FragmentUtils {

	/**
	 * Static, so it outlives the activity that set it and keeps the last fragment passed in until
	 * it is replaced.
	 */
	private static Fragment openedFragment;
	private static String callingActivity;
	private static ArrayList<News> newsList = new ArrayList<News>();
	private static boolean sdCardState;

	public static void setNewOpeningFragment(Fragment fragment) {
		openedFragment = fragment;
	}

	public static Fragment getOpenedFragment() {
		return openedFragment;
	}

	public static void setCallingActivity(String activity) {
		callingActivity = activity;
	}

	public static void storeNewsList(ArrayList<News> list) {
		// Stores the caller's list itself, so later changes to that list show through getNewsList;
		// passing null replaces the empty starting list with null.
		newsList = list;
	}

	public static ArrayList<News> getNewsList() {
		return newsList;
	}

	public static void setSDCardState(boolean state) {
		sdCardState = state;
	}

	public static boolean getSdCardState() {
		return sdCardState;
	}

	/** The card's folder that holds CD.key, DownloadedTestsList/ and the card's databases. */
	public static String getSdcardPath(Context context) {
		// The context is not used; the path is the external storage root plus "careerpoint".
		return new File(Environment.getExternalStorageDirectory(), "careerpoint").getPath();
	}

	public static boolean getIsExternalCardAvailble(Context context) {
		// Only MEDIA_MOUNTED counts, so a card mounted read-only reports false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Sizes each view for the real display: width scales with the screen's width, height with its height. */
	public static void setHeight_Width(double height, double width, double baseHeight, double baseWidth,
			int screenWidth, int screenHeight, boolean keepSquare, View... views) {
		// The int cast truncates: a width of 200 on a 480 base and a 720-pixel screen gives
		// 200*720/480 = 300, and 1.9 pixels would become 1. With keepSquare the height copies this
		// width and the height argument is ignored.
		int scaledWidth = (int) (width * screenWidth / baseWidth);
		int scaledHeight = keepSquare ? scaledWidth : (int) (height * screenHeight / baseHeight);
		for (View view : views) {
			// Each view must already have layout params, or this read returns nothing to set sizes
			// on.
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = scaledWidth;
			params.height = scaledHeight;
			view.setLayoutParams(params);
		}
	}

	/** The same for views inside a LinearLayout. */
	public static void setHeight_WidthLinear(double height, double width, double baseHeight, double baseWidth,
			int screenWidth, int screenHeight, boolean keepSquare, View... views) {
		setHeight_Width(height, width, baseHeight, baseWidth, screenWidth, screenHeight, keepSquare, views);
	}

	/** Margins given for the 800x480 screen, scaled to the real display. */
	public static void setMargins(double left, double top, double right, double bottom, double baseHeight,
			double baseWidth, int screenWidth, int screenHeight, View... views) {
		for (View view : views) {
			// The cast needs MarginLayoutParams, so a view with params of another type throws
			// ClassCastException; left and right scale with the width, top and bottom with the
			// height.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			params.setMargins((int) (left * screenWidth / baseWidth), (int) (top * screenHeight / baseHeight),
					(int) (right * screenWidth / baseWidth), (int) (bottom * screenHeight / baseHeight));
			view.setLayoutParams(params);
		}
	}

	/** The same for views inside a LinearLayout. */
	public static void setMarginsLinear(double left, double top, double right, double bottom, double baseHeight,
			double baseWidth, int screenWidth, int screenHeight, View... views) {
		setMargins(left, top, right, bottom, baseHeight, baseWidth, screenWidth, screenHeight, views);
	}

	/** Posts the invite text to the user's Facebook feed. */
	public static void PostOnFb(Activity activity, String userId, Session session) {
		Bundle params = new Bundle();
		params.putString("message", "I tried this great free app for online testing. Strongly recommend.");
		new Request(session, userId + "/feed", params, HttpMethod.POST, new Request.Callback() {
			@Override
			public void onCompleted(Response response) {
				// getError() is null when the post succeeded, so the log shows null on success.
				Log.v("PostOnFb", "posted: " + response.getError());
			}
		}).executeAsync();
	}
}

/*
 * Keeps the chosen package's details in static fields shared by every screen of the process, so a
 * value set on one screen is what the next one reads until something sets it again.
 */
package com.sytario.android.careerpoint.activity;

/**
 * Static holder of the package the student chose, read by the test list and the purchase page.
 */
public class DashboardActivityData {

	/**
	 * Every field starts as an empty string, so a read before any setter runs gives "" rather than
	 * null.
	 */
	private static String expriedOn = "";
	private static String packageID = "";
	private static String package_imageUrl = "";
	private static String package_name = "";
	private static String purchaseOn = "";
	private static String testName = "";
	/**
	 * Public with no getter: setIsPurchased writes it and readers take the field directly.
	 */
	public static String is_purchased = "";

	public static String getExpriedOn() {
		return expriedOn;
	}

	public static void setExpriedOn(String expriedOn) {
		DashboardActivityData.expriedOn = expriedOn;
	}

	public static String getPackageID() {
		return packageID;
	}

	/**
	 * MyTestDetailsActivity keeps only the server's tests whose package_id equals this value, so
	 * it must be set before that screen opens.
	 */
	public static void setPackageID(String packageID) {
		DashboardActivityData.packageID = packageID;
	}

	public static String getPackage_ImageUrl() {
		return package_imageUrl;
	}

	public static void setPackage_imageUrl(String package_imageUrl) {
		DashboardActivityData.package_imageUrl = package_imageUrl;
	}

	public static String getPackage_name() {
		return package_name;
	}

	public static void setPackage_name(String package_name) {
		DashboardActivityData.package_name = package_name;
	}

	public static String getPurchaseOn() {
		return purchaseOn;
	}

	public static void setPurchaseOn(String purchaseOn) {
		DashboardActivityData.purchaseOn = purchaseOn;
	}

	public static String getTestName() {
		return testName;
	}

	public static void setTestName(String testName) {
		DashboardActivityData.testName = testName;
	}


	public static void setIsPurchased(String isPurchased) {
		is_purchased = isPurchased;
	}
}

/*
 * Immutable holder for one package tile of the student's package list; all ten strings come
 * through the constructor, and seven of them have getters.
 */
package com.sytario.android.careerpoint.servicepojo;

import java.io.Serializable;

/**
 * One package of the student's package list (getStudentBuyTestPkgDetail), shown as a tile.
 */
public class StudentTestListTitlePOJO implements Serializable {

	private String serialNo;
	private String packageID;
	private String isFree;
	private String gradeId;
	private String packagePurchaseOn;
	private String packageExpriedOn;
	private String packageGrade;
	private String imageUrl;
	/**
	 * Held as the string the service sends, not as a boolean, so callers compare text.
	 */
	private String isPurchased;
	/**
	 * Separate from isPurchased; nothing in the class ties the two values together.
	 */
	private String packagePurchase;

	/**
	 * Every argument is a String taken by position, so swapping two of them, say the purchase and
	 * expiry dates, still compiles and mislabels the tile; callers must keep this exact order.
	 */
	public StudentTestListTitlePOJO(String serialNo, String packageID, String isFree, String gradeId,
			String packagePurchaseOn, String packageExpriedOn, String packageGrade, String imageUrl,
			String isPurchased, String packagePurchase) {
		this.serialNo = serialNo;
		this.packageID = packageID;
		this.isFree = isFree;
		this.gradeId = gradeId;
		this.packagePurchaseOn = packagePurchaseOn;
		this.packageExpriedOn = packageExpriedOn;
		this.packageGrade = packageGrade;
		this.imageUrl = imageUrl;
		this.isPurchased = isPurchased;
		this.packagePurchase = packagePurchase;
	}

	/** The package's name. */
	public String getpackageGrade() {
		return packageGrade;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getPackageExpriedOn() {
		return packageExpriedOn;
	}

	public String getPackageID() {
		return packageID;
	}

	public String getPackagePurchaseOn() {
		return packagePurchaseOn;
	}

	/** "1" when the student has paid for the package, "0" otherwise. */
	public String getIsPurchased() {
		return isPurchased;
	}

	/** The payment value the list was built with. */
	public String getPackagePurchase() {
		return packagePurchase;
	}
}

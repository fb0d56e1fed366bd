/*
 * Holds the nine fields of one partner package, all set once in the constructor in the given
 * order. Only the image url can be read back; the rest are stored without getters.
 */
package com.sytario.android.careerpoint.servicepojo;

/**
 * One partner package of the store, as getPartnerPackageLists gives it.
 */
public class GetPartnerPackageListsPOJO {

	private String packageId;
	private String packageTitle;
	private String gradeId;
	private String gradeName;
	private String packageKeyFeatures;
	private String packageImage;
	private String packageAuthor;
	private String packagePublisher;
	private String price;

	/**
	 * Every argument is a string, price included. None is checked, so a null is kept as given.
	 */
	public GetPartnerPackageListsPOJO(String packageId, String packageTitle, String gradeId, String gradeName,
			String packageKeyFeatures, String packageImage, String packageAuthor, String packagePublisher,
			String price) {
		this.packageId = packageId;
		this.packageTitle = packageTitle;
		this.gradeId = gradeId;
		this.gradeName = gradeName;
		this.packageKeyFeatures = packageKeyFeatures;
		this.packageImage = packageImage;
		this.packageAuthor = packageAuthor;
		this.packagePublisher = packagePublisher;
		this.price = price;
	}

	public String getPackageImage() {
		return packageImage;
	}
}

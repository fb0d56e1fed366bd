/*
 * One dashboard row whose name starts as the package id and whose two counts start as "-". A row
 * can therefore be drawn before any service reply arrives; each reply then overwrites its own
 * fields.
 */
package com.sytario.android.careerpoint.activity.pojo;

/**
 * One dashboard row: a package with its completed and remaining tests.
 */
public class DashboardActivityPOJO {

	/**
	 * No setter, because the id is the key that findRow matches replies against.
	 */
	private String packageId;
	private String packageName;
	private String completedTests;
	private String remainingTests;

	public DashboardActivityPOJO(String packageId) {
		this.packageId = packageId;
		this.packageName = packageId;
		this.completedTests = "-";
		this.remainingTests = "-";
	}

	public String getPackageId() {
		return packageId;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getCompletedTests() {
		return completedTests;
	}

	public void setCompletedTests(String completedTests) {
		this.completedTests = completedTests;
	}

	public String getRemainingTests() {
		return remainingTests;
	}

	public void setRemainingTests(String remainingTests) {
		this.remainingTests = remainingTests;
	}
}

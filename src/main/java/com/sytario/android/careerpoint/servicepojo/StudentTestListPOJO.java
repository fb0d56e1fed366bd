/*
 * Immutable holder for one test of a package's test list: the constructor is the only place its
 * five strings are set, and Serializable lets it be passed whole in an Intent or Bundle.
 */
package com.sytario.android.careerpoint.servicepojo;

import java.io.Serializable;

/**
 * One test of the chosen package (getBuyTestPkgDetail), shown as a tile of the test list.
 */
public class StudentTestListPOJO implements Serializable {

	private String testId;
	private String testName;
	private String status;
	/**
	 * Kept beside testId as a second id; the class never checks either of them against the status.
	 */
	private String givenTestId;
	private String sectionName;

	public StudentTestListPOJO(String testId, String testName, String status, String givenTestId, String sectionName) {
		this.testId = testId;
		this.testName = testName;
		this.status = status;
		this.givenTestId = givenTestId;
		this.sectionName = sectionName;
	}

	public String getTestName() {
		return testName;
	}

	public String getTestId() {
		return testId;
	}

	/** "n" not started, "p" in progress, "c" completed. */
	public String gettStatus() {
		return status;
	}

	public String getGivenTestId() {
		return givenTestId;
	}

	public String getSectionName() {
		return sectionName;
	}
}

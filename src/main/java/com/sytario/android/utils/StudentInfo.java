/*
 * Keeps the student's id, school id, credentials and the current test's details in static fields,
 * so any screen can read what another one set without passing it along.
 */
package com.sytario.android.utils;

/**
 * Static holder of the logged-in student's session and of the test being opened.
 */
public class StudentInfo {

	/**
	 * The strings start as "", so the getters return a non-null value until a setter is given
	 * null.
	 */
	private static String USER_ID = "";
	private static String STU_SCHOOL_ID = "";
	private static String STUDENT_USER_NAME = "";
	/**
	 * Held as plain text in memory for the life of the process; nothing here clears it.
	 */
	private static String STUDENT_PASSWORD = "";
	private static String testID = "";
	private static String testName = "";
	private static String status = "";
	private static String givenTestId = "";
	private static String buyOnlineTest = "";
	/**
	 * Starts at 0, as a static int with no initializer.
	 */
	private static int count;

	public static String getUSER_ID() {
		return USER_ID;
	}

	public static void setUSER_ID(String uSER_ID) {
		USER_ID = uSER_ID;
	}

	public static String getSTU_SCHOOL_ID() {
		return STU_SCHOOL_ID;
	}

	public static void setSTU_SCHOOL_ID(String sTU_SCHOOL_ID) {
		STU_SCHOOL_ID = sTU_SCHOOL_ID;
	}

	public static String getSTUDENT_USER_NAME() {
		return STUDENT_USER_NAME;
	}

	public static void setSTUDENT_USER_NAME(String sTUDENT_USER_NAME) {
		STUDENT_USER_NAME = sTUDENT_USER_NAME;
	}

	public static String getSTUDENT_PASSWORD() {
		return STUDENT_PASSWORD;
	}

	public static void setSTUDENT_PASSWORD(String sTUDENT_PASSWORD) {
		STUDENT_PASSWORD = sTUDENT_PASSWORD;
	}

	public static String getTestID() {
		return testID;
	}

	/**
	 * Setters replace the value outright with no check or synchronization, so the last writer on
	 * any thread wins.
	 */
	public static void setTestID(String testID) {
		StudentInfo.testID = testID;
	}

	public static String getTestName() {
		return testName;
	}

	public static void setTestName(String testName) {
		StudentInfo.testName = testName;
	}

	public static String getStatus() {
		return status;
	}

	public static void setStatus(String status) {
		StudentInfo.status = status;
	}

	public static String getgivenTestId() {
		return givenTestId;
	}

	public static void setgivenTestId(String givenTestId) {
		StudentInfo.givenTestId = givenTestId;
	}

	public static String getBuyOnlineTest() {
		return buyOnlineTest;
	}

	public static void setBuyOnlineTest(String buyOnlineTest) {
		StudentInfo.buyOnlineTest = buyOnlineTest;
	}

	public static int getCount() {
		return count;
	}

	public static void setCount(int count) {
		StudentInfo.count = count;
	}
}

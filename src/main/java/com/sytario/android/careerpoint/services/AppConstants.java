/*
 * Maps each service action to the exact string the server expects in the request's "action" field;
 * the request builders read it through getMethodName().
 */
package com.sytario.android.careerpoint.services;

public class AppConstants {

	/**
	 * The actions of the institute's web service; getMethodName() gives the action string sent as "action".
	 */
	public enum METHOD_LIST {
		studentLoginAuthenticationFromInstituteApp("studentLoginAuthenticationFromInstituteApp"),
		getBuyTestPkgDetail("getBuyTestPkgDetail"),
		getStudentBuyTestPkgDetail("getStudentBuyTestPkgDetail"),
		/**
		 * Here the sent string differs from the constant's name, so requests must use
		 * getMethodName() and never name(), which would send getGCMUserRegisteredMethods.
		 */
		getGCMUserRegisteredMethods("getGCMUserRegistered"),
		getPartnerPackageDetail("getPartnerPackageDetail"),
		getPartnerPackageLists("getPartnerPackageLists"),
		getPartnerPkgContentDetail("getPartnerPkgContentDetail"),
		getPartnerPkgCoursesDurationDetail("getPartnerPkgCoursesDurationDetail"),
		getPartnerPkgCoursesSubjectDetail("getPartnerPkgCoursesSubjectDetail"),
		/**
		 * The server string keeps its capital G; action strings are sent exactly as written, with
		 * no change of case.
		 */
		GetResultUrl("GetResultUrl"),
		getResultChapterWise("getResultChapterWise"),
		getResultDifficultyLevelWise("getResultDifficultyLevelWise"),
		getResultNegativeMarkingWise("getResultNegativeMarkingWise"),
		getResultOverallSummary("getResultOverallSummary"),
		getResultQuestionsWise("getResultQuestionsWise"),
		getResultScoringScheme("getResultScoringScheme"),
		getResultSectionWise("getResultSectionWise"),
		insertTestDetailsOnstartClick("insertTestDetailsOnstartClick"),
		moveToNextQuestionFromCurrent("moveToNextQuestionFromCurrent"),
		resetQuestion("resetQuestion"),
		submitTest("submitTest"),
		updateAnswer("updateAnswer"),
		updateTimer("updateTimer"),
		SynAndGetResultUrlWithOutGivenTestIDOffline("SynAndGetResultUrlWithOutGivenTestIDOffline"),
		appAuthentication("appAuthentication"),
		getTotalCompletedTestForAllPackages("getTotalCompletedTestForAllPackages");

		/**
		 * Final and set once per constant by the constructor, so the mapping cannot change at run
		 * time.
		 */
		private final String methodName;

		METHOD_LIST(String methodName) {
			this.methodName = methodName;
		}

		public String getMethodName() {
			return methodName;
		}
	}
}

/*
 * Plain holder for one answer row. Every string field starts as "" instead of null, the time
 * starts at "0" and the revision mark starts at false.
 */
package com.sytario.android.careerpoint.activity.pojo;

/**
 * One answer row of a downloaded test (DatabaseHandler): the question, its section and correct
 * option, and what the student gave: the chosen option ("" when not attempted), the seconds spent
 * on it and whether it is marked for revision. The count queries need only the test id.
 */
public class Contact {

	/**
	 * The only field the count queries need: ReportsFragment sets nothing else before calling
	 * them.
	 */
	private String testId = "";
	private String questionId = "";
	private String sectionName = "";
	private String question = "";
	private String correctAnswer = "";
	private String givenAnswer = "";
	/**
	 * Seconds spent on the question, kept as text.
	 */
	private String time = "0";
	private boolean markedForRevision;

	public String getTestId() {
		return testId;
	}

	/**
	 * Setters store whatever they are given, null included, so the non-null defaults hold only
	 * until a setter is called.
	 */
	public void setTestId(String testId) {
		this.testId = testId;
	}

	public String getQuestionId() {
		return questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	public String getSectionName() {
		return sectionName;
	}

	public void setSectionName(String sectionName) {
		this.sectionName = sectionName;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getCorrectAnswer() {
		return correctAnswer;
	}

	public void setCorrectAnswer(String correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	public String getGivenAnswer() {
		return givenAnswer;
	}

	public void setGivenAnswer(String givenAnswer) {
		this.givenAnswer = givenAnswer;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isMarkedForRevision() {
		return markedForRevision;
	}

	public void setMarkedForRevision(boolean markedForRevision) {
		this.markedForRevision = markedForRevision;
	}
}

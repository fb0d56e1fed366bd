/*
 * Value object for one news item. Its fields are set once in the constructor; only title, details,
 * date and time can be read back, and the whole object can go through Java serialization.
 */
package com.sytario.android.careerpoint.activity.pojo;

import java.io.Serializable;

/**
 * One news item of the school, as the news service gives it.
 */
public class News implements Serializable {

	private String id;
	private String title;
	private String details;
	private String date;
	private String time;

	public News(String id, String title, String details, String date, String time) {
		this.id = id;
		this.title = title;
		this.details = details;
		this.date = date;
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public String getDetails() {
		return details;
	}

	public String getDate() {
		return date;
	}

	public String getTime() {
		return time;
	}
}

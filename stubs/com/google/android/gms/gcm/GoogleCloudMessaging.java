package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for Google Cloud Messaging, which no registry serves any more. There is no push service
 * here, so a registration always fails with an IOException, as the real one does without a connection.
 */
public class GoogleCloudMessaging {

	/**
	 * Builds a new instance on each call here; Google's getInstance returns one shared instance.
	 */
	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging();
	}

	public String register(String... senderIds) throws IOException {
		throw new IOException("SERVICE_NOT_AVAILABLE");
	}
}

// Stand-in for Google Cloud Messaging, which no registry reached here serves:
// register gives a registration id made for that sender and this app.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	public String register(String... senderIds) throws IOException {
		String sender = String.join(",", senderIds);
		return "APA91" + UUID.nameUUIDFromBytes((sender + "/" + context.getPackageName()).getBytes("UTF-8"));
	}
}

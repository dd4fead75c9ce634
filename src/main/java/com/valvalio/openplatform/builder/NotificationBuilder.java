/*
 * Thin subclass of the support-library NotificationCompat.Builder that adds only a context-taking
 * constructor.
 */
package com.valvalio.openplatform.builder;

import android.content.Context;
import android.support.v4.app.NotificationCompat;

public class NotificationBuilder extends NotificationCompat.Builder {

	public NotificationBuilder(Context context) {
		super(context);
	}

}

/*
 * Builds intents that open MailDetailActivity, either from a MessageReference or from a
 * LocalSearch. The parcelable is wrapped in a Bundle stored under the same key (ARG_REFERENCE or
 * ARG_LOCALSEARCH), so the receiver must read the Bundle extra first and then the parcelable
 * inside it. The overload with fromWhere also stores that int under APPLICATION_2_DETAIL_ACTIVITY.
 */
package com.jalnovia.mail.ui.showmail.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melletix.k9.activity.MessageReference;
import com.melletix.k9.search.LocalSearch;

public class IntentUtil {

	public static final int FROM_APPLICATION = 10001;
	public static final String APPLICATION_2_DETAIL_ACTIVITY = "application_2_detail_activity";

	public static final String ARG_LOCALSEARCH = "localsearch";
	public static final String ARG_REFERENCE = "reference";
	
	public static void actionDisplayMeailDetail(Context context, MessageReference ref,
    		LocalSearch localSearch, boolean byReference) {
		Intent i = new Intent(context, MailDetailActivity.class);
		// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a Context that
		// is not an Activity.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle b = new Bundle();
		// Only one of ref and localSearch is stored; the other argument is ignored and may be
		// null.
		if (byReference) {
			b.putParcelable(IntentUtil.ARG_REFERENCE, ref);
			i.putExtra(IntentUtil.ARG_REFERENCE, b);
		} else {
			b.putParcelable(IntentUtil.ARG_LOCALSEARCH, localSearch);
			i.putExtra(IntentUtil.ARG_LOCALSEARCH, b);
		}

		context.startActivity(i);
	}
	
	public static Intent getDisplayMeailDetailIntent(Context context, MessageReference ref,
    		LocalSearch localSearch, boolean byReference) {
		Intent i = new Intent(context, MailDetailActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle b = new Bundle();
		if (byReference) {
			b.putParcelable(IntentUtil.ARG_REFERENCE, ref);
			i.putExtra(IntentUtil.ARG_REFERENCE, b);
		} else {
			b.putParcelable(IntentUtil.ARG_LOCALSEARCH, localSearch);
			i.putExtra(IntentUtil.ARG_LOCALSEARCH, b);
		}
		return i;
	}
	
	public static Intent getDisplayMeailDetailIntent(Context context, MessageReference ref,
    		LocalSearch localSearch, boolean byReference, int fromWhere) {
		Intent i = new Intent(context, MailDetailActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle b = new Bundle();
		if (byReference) {
			b.putParcelable(IntentUtil.ARG_REFERENCE, ref);
			i.putExtra(IntentUtil.ARG_REFERENCE, b);
			i.putExtra(IntentUtil.APPLICATION_2_DETAIL_ACTIVITY, fromWhere);
		} else {
			b.putParcelable(IntentUtil.ARG_LOCALSEARCH, localSearch);
			i.putExtra(IntentUtil.ARG_LOCALSEARCH, b);
			i.putExtra(IntentUtil.APPLICATION_2_DETAIL_ACTIVITY, fromWhere);
		}
		return i;
	}
}

/*
 * Parcelable.Creator behind PushMessage.CREATOR: it rebuilds a base PushMessage from a parcel and
 * allocates arrays of the requested size.
 */
package com.valvalio.openplatform.entity;

import android.os.Parcel;
import android.os.Parcelable;

class PushMessageCreator implements Parcelable.Creator<PushMessage> {

	@Override
	public PushMessage createFromParcel(Parcel source) {
		return new PushMessage(source);
	}

	@Override
	public PushMessage[] newArray(int size) {
		return new PushMessage[size];
	}

}

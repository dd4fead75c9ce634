package com.melletix.k9.activity.misc;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An attachment being added to a composed message. Its loaders fill in the metadata (name,
 * size, type), then copy the content to a file of the app.
 */
public class Attachment implements Parcelable {

    public enum LoadingState {
        URI_ONLY, METADATA, COMPLETE, CANCELLED
    }

    public Uri uri;
    public String contentType;
    public long size = -1;
    public String name;
    public LoadingState state = LoadingState.URI_ONLY;
    public int loaderId;
    /** The path of the app's copy of the content, once loaded. */
    public String filename;

    public Attachment() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeString(contentType);
        dest.writeLong(size);
        dest.writeString(name);
        dest.writeString(state.name());
        dest.writeInt(loaderId);
        dest.writeString(filename);
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            Attachment attachment = new Attachment();
            attachment.uri = source.readParcelable(Uri.class.getClassLoader());
            attachment.contentType = source.readString();
            attachment.size = source.readLong();
            attachment.name = source.readString();
            attachment.state = LoadingState.valueOf(source.readString());
            attachment.loaderId = source.readInt();
            attachment.filename = source.readString();
            return attachment;
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}

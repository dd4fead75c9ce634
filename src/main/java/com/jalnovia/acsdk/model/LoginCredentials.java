/*
 * Immutable login data that crosses process boundaries as a Parcelable. writeToParcel writes the
 * URI as a Serializable and then the user name and password. CREATOR reads them back in the same
 * order. DavService passes a null URI when only the user name and password matter.
 */
package com.jalnovia.acsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.net.URI;

/** Where and as whom to log in to the cloud address book. */
public class LoginCredentials implements Parcelable
{
    public final URI uri;
    public final String userName;
    public final String password;

    public LoginCredentials(URI uri, String userName, String password)
    {
        this.uri = uri;
        this.userName = userName;
        this.password = password;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // createFromParcel reads these three values in this exact order, so a new field must be
        // added at the same place in both.
        dest.writeSerializable(uri);
        dest.writeString(userName);
        dest.writeString(password);
    }

    public static final Parcelable.Creator<LoginCredentials> CREATOR = new Parcelable.Creator<LoginCredentials>()
    {
        @Override
        public LoginCredentials createFromParcel(Parcel source)
        {
            return new LoginCredentials((URI) source.readSerializable(), source.readString(), source.readString());
        }

        @Override
        public LoginCredentials[] newArray(int size)
        {
            return new LoginCredentials[size];
        }
    };
}

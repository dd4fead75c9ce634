/*
 * Adapts VerticalViewPager.SavedState to ParcelableCompatCreatorCallbacks so it can be restored
 * from a Parcel. The class loader is passed on to the SavedState constructor for reading nested
 * state.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

final class SavedStateCreator implements ParcelableCompatCreatorCallbacks{
    @Override
    public VerticalViewPager.SavedState createFromParcel(Parcel in, ClassLoader loader) {
        return createState(in, loader);
    }

    public VerticalViewPager.SavedState createState(Parcel in, ClassLoader loader) {
        return new VerticalViewPager.SavedState(in, loader);
    }

    @Override
    public VerticalViewPager.SavedState[] newArray(int size) {
        return createStateArray(size);
    }

    public VerticalViewPager.SavedState[] createStateArray(int size) {
        // Returns an array of the requested size filled with nulls, as Parcelable creators are
        // expected to.
        return new VerticalViewPager.SavedState[size];
    }
}

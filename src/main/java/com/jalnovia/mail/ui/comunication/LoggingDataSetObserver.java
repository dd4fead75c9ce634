package com.jalnovia.mail.ui.comunication;

import android.database.DataSetObserver;
import android.util.Log;

/**
 * Logs every onChanged at error level with an empty tag. onInvalidated only calls super.
 */
public class LoggingDataSetObserver extends DataSetObserver {
    /**
     * This method is called when the entire data set has changed, most likely through a call to {@link android.database.Cursor#requery()}
     * on a {@link android.database.Cursor}.
     */
    @Override
    public void onChanged() {
        super.onChanged();
        Log.e("" , "观察者变化") ;
    }

    /**
     * This method is called when the entire data becomes invalid, most likely through a call to {@link android.database.Cursor#deactivate()}
     * or {@link android.database.Cursor#close()} on a {@link android.database.Cursor}.
     */
    @Override
    public void onInvalidated() {
        super.onInvalidated();

    }
}

/*
 * Presents several cursors as one cursor by working out the whole merge order once, in the
 * constructor. Two parallel arrays map each merged position to a source cursor and a row in it.
 * onMove looks these up, moves that cursor and makes it mActive, and every column getter reads
 * from mActive. close and the observer and notification methods are passed on to each non-null
 * source cursor, so the merged cursor closes them along with itself.
 */
package com.melletix.k9.helper;

import android.content.ContentResolver;
import android.database.AbstractCursor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The rows of several cursors, each sorted newest first, merged into one list: at each step the
 * row that the comparator ranks highest comes next (ties go to the earlier cursor). The cursors
 * must have the same columns.
 */
public class MergeCursor extends AbstractCursor {
    protected final Cursor[] mCursors;
    /** Per merged row: which cursor, and the row's position in it. */
    private final int[] mCursorOf;
    private final int[] mPositionOf;
    protected Cursor mActive;
    protected int mActiveIndex;

    public MergeCursor(Cursor[] cursors, Comparator<Cursor> comparator) {
        mCursors = cursors;
        int total = 0;
        for (Cursor cursor : cursors) {
            // A null entry counts as an empty cursor here and is skipped everywhere below.
            total += cursor == null ? 0 : cursor.getCount();
        }
        mCursorOf = new int[total];
        mPositionOf = new int[total];
        // next[i] is the first row of cursor i not yet placed in the merge.
        int[] next = new int[cursors.length];
        for (int row = 0; row < total; row++) {
            int best = -1;
            for (int i = 0; i < cursors.length; i++) {
                // Skips null and used-up cursors; while row < total some rows remain, so a
                // candidate is always found and best is never -1 below.
                if (cursors[i] == null || next[i] >= cursors[i].getCount()) {
                    continue;
                }
                cursors[i].moveToPosition(next[i]);
                if (best < 0) {
                    best = i;
                } else {
                    // The comparator reads each cursor's current row, so both are set to their
                    // candidate rows before comparing.
                    cursors[best].moveToPosition(next[best]);
                    // Only a strictly higher rank replaces best, which is how equal rows stay with
                    // the lower index.
                    if (comparator.compare(cursors[i], cursors[best]) > 0) {
                        best = i;
                    }
                    cursors[i].moveToPosition(next[i]);
                }
            }
            mCursorOf[row] = best;
            // Records the winner's row and advances it. Example: A ranked 9 and 5 with B ranked 7
            // gives mCursorOf [0, 1, 0] and mPositionOf [0, 0, 1].
            mPositionOf[row] = next[best]++;
        }
        // Starts on the first non-null cursor so column names are known before any move; with all
        // cursors null, mActive stays null.
        for (int i = 0; i < cursors.length; i++) {
            if (cursors[i] != null) {
                mActive = cursors[i];
                mActiveIndex = i;
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return mCursorOf.length;
    }

    @Override
    public boolean onMove(int oldPosition, int newPosition) {
        // AbstractCursor only calls this with a position inside 0..getCount()-1, so both array
        // lookups are in range.
        mActiveIndex = mCursorOf[newPosition];
        mActive = mCursors[mActiveIndex];
        return mActive.moveToPosition(mPositionOf[newPosition]);
    }

    @Override
    public String[] getColumnNames() {
        return mActive == null ? new String[0] : mActive.getColumnNames();
    }

    @Override
    public String getString(int column) {
        // Reads the row selected by the last move; the getters below work the same way.
        return mActive.getString(column);
    }

    @Override
    public short getShort(int column) {
        return mActive.getShort(column);
    }

    @Override
    public int getInt(int column) {
        return mActive.getInt(column);
    }

    @Override
    public long getLong(int column) {
        return mActive.getLong(column);
    }

    @Override
    public float getFloat(int column) {
        return mActive.getFloat(column);
    }

    @Override
    public double getDouble(int column) {
        return mActive.getDouble(column);
    }

    @Override
    public byte[] getBlob(int column) {
        return mActive.getBlob(column);
    }

    @Override
    public int getType(int column) {
        return mActive.getType(column);
    }

    @Override
    public boolean isNull(int column) {
        return mActive.isNull(column);
    }

    @Override
    public void close() {
        for (Cursor cursor : mCursors) {
            if (cursor != null) {
                cursor.close();
            }
        }
        super.close();
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        // Registered on each source cursor, so a change in any of them reaches the observer.
        for (Cursor cursor : mCursors) {
            if (cursor != null) {
                cursor.registerContentObserver(observer);
            }
        }
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        for (Cursor cursor : mCursors) {
            if (cursor != null) {
                cursor.unregisterContentObserver(observer);
            }
        }
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        for (Cursor cursor : mCursors) {
            if (cursor != null) {
                cursor.registerDataSetObserver(observer);
            }
        }
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        for (Cursor cursor : mCursors) {
            if (cursor != null) {
                cursor.unregisterDataSetObserver(observer);
            }
        }
    }

    @Override
    public void setNotificationUri(ContentResolver resolver, Uri uri) {
        for (Cursor cursor : mCursors) {
            if (cursor != null) {
                cursor.setNotificationUri(resolver, uri);
            }
        }
    }
}

/*
 * Wraps a message cursor so that rows the account's EmailProviderCache hides are skipped and
 * cached column values override stored ones. The constructor walks the wrapped cursor once and
 * records the wrapped position of each visible row. Every move method turns a visible position
 * into a wrapped one through that list before moving the wrapped cursor. The getters then ask the
 * cache about the id of the current row.
 */
package com.melletix.k9.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * A message list cursor as the EmailProviderCache sees it: messages on their way to deletion
 * are left out, and cached column values replace stored ones.
 */
public class EmailProviderCacheCursor extends CursorWrapper {
    private final EmailProviderCache mCache;
    private final int mIdColumn;
    /** The wrapped cursor's position of each visible row. */
    private final List<Integer> mVisible = new ArrayList<Integer>();
    private int mPosition = -1;

    public EmailProviderCacheCursor(String accountUuid, Cursor cursor, Context context) {
        super(cursor);
        mCache = EmailProviderCache.getCache(accountUuid);
        // This is -1 when the cursor has no id column. In that case no row is hidden and no cached
        // value is used.
        mIdColumn = cursor.getColumnIndex("id");
        // The scan ends when moveToPosition returns false past the last row. For example, rows 0
        // to 4 with row 2 hidden give mVisible = [0, 1, 3, 4].
        for (int i = 0; cursor.moveToPosition(i); i++) {
            if (mIdColumn < 0 || !mCache.isMessageHidden(cursor.getLong(mIdColumn))) {
                mVisible.add(i);
            }
        }
        // Puts the wrapped cursor back before its first row, to match mPosition = -1.
        cursor.moveToPosition(-1);
    }

    private String cached(int column) {
        if (mIdColumn < 0 || mPosition < 0 || mPosition >= mVisible.size()) {
            return null;
        }
        // The wrapped cursor already sits on the mapped row. super.getLong reads the stored id
        // directly, bypassing this class's getLong and its cache lookup.
        return mCache.getValueForMessage(super.getLong(mIdColumn), getColumnName(column));
    }

    @Override
    public int getCount() {
        return mVisible.size();
    }

    @Override
    public int getPosition() {
        return mPosition;
    }

    @Override
    public boolean moveToPosition(int position) {
        if (position < 0) {
            mPosition = -1;
            super.moveToPosition(-1);
            return false;
        }
        // Past the end, both cursors rest after their last row, so isAfterLast holds.
        if (position >= mVisible.size()) {
            mPosition = mVisible.size();
            super.moveToPosition(super.getCount());
            return false;
        }
        mPosition = position;
        // With mVisible = [0, 1, 3, 4], visible position 2 moves the wrapped cursor to row 3.
        return super.moveToPosition(mVisible.get(position));
    }

    @Override
    public boolean move(int offset) {
        return moveToPosition(mPosition + offset);
    }

    @Override
    public boolean moveToFirst() {
        return moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return moveToPosition(mVisible.size() - 1);
    }

    @Override
    public boolean moveToNext() {
        return moveToPosition(mPosition + 1);
    }

    @Override
    public boolean moveToPrevious() {
        return moveToPosition(mPosition - 1);
    }

    @Override
    public boolean isFirst() {
        return mPosition == 0 && !mVisible.isEmpty();
    }

    @Override
    public boolean isLast() {
        return mPosition == mVisible.size() - 1 && !mVisible.isEmpty();
    }

    @Override
    public boolean isBeforeFirst() {
        return mVisible.isEmpty() || mPosition < 0;
    }

    @Override
    public boolean isAfterLast() {
        return mVisible.isEmpty() || mPosition >= mVisible.size();
    }

    @Override
    public String getString(int column) {
        String value = cached(column);
        return value != null ? value : super.getString(column);
    }

    @Override
    public int getInt(int column) {
        String value = cached(column);
        // Cached values are held as strings and parsed here, while stored values come from the
        // wrapped cursor as they are.
        return value != null ? Integer.parseInt(value) : super.getInt(column);
    }

    @Override
    public long getLong(int column) {
        String value = cached(column);
        return value != null ? Long.parseLong(value) : super.getLong(column);
    }
}

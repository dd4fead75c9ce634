/*
 * Adds a computed last column, "_id", to a merged cursor. Each typed getter checks whether the
 * column equals the base column count; for that column, it derives the value through getLong from
 * the active cursor's current row.
 */
package com.melletix.k9.helper;

import android.database.Cursor;

import java.util.Comparator;

/**
 * A MergeCursor with one more column, "_id", unique over the merged rows: the "id" of the row
 * combined with the number of the cursor it comes from.
 */
public class MergeCursorWithUniqueId extends MergeCursor {
    private static final String UNIQUE_ID = "_id";
    /**
     * Low bits of the unique id that hold the active cursor's index; the row's id is shifted left
     * past them.
     */
    private static final int CURSOR_BITS = 8;

    public MergeCursorWithUniqueId(Cursor[] cursors, Comparator<Cursor> comparator) {
        super(cursors, comparator);
    }

    private int uniqueIdColumn() {
        return super.getColumnNames().length;
    }

    @Override
    public String[] getColumnNames() {
        String[] names = super.getColumnNames();
        String[] result = new String[names.length + 1];
        System.arraycopy(names, 0, result, 0, names.length);
        result[names.length] = UNIQUE_ID;
        return result;
    }

    @Override
    public long getLong(int column) {
        if (column == uniqueIdColumn()) {
            // Example: a row with id 5 in cursor 2 gives (5 << 8) | 2 = 1282. The active cursor
            // must have an "id" column, or getColumnIndexOrThrow throws.
            return (mActive.getLong(mActive.getColumnIndexOrThrow("id")) << CURSOR_BITS) | mActiveIndex;
        }
        return super.getLong(column);
    }

    @Override
    public int getInt(int column) {
        // The cast keeps only the low 32 bits of the long id.
        return column == uniqueIdColumn() ? (int) getLong(column) : super.getInt(column);
    }

    @Override
    public String getString(int column) {
        return column == uniqueIdColumn() ? String.valueOf(getLong(column)) : super.getString(column);
    }

    @Override
    public int getType(int column) {
        return column == uniqueIdColumn() ? Cursor.FIELD_TYPE_INTEGER : super.getType(column);
    }

    @Override
    public boolean isNull(int column) {
        // The computed id is never null.
        return column != uniqueIdColumn() && super.isNull(column);
    }
}

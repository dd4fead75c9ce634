/*
 * Reads and writes boolean settings in a "settings" table of the given database. Each setting is
 * found by name in the setting column, and its value is stored as the integer 1 or 0.
 */
package com.jalnovia.acsdk.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;

public class Settings
{
    final SQLiteDatabase db;

    public Settings(final SQLiteDatabase _db)
    {
        db = _db;
    }

    /**
     * Returns def when no row matches the name; otherwise any non-zero stored value reads as true.
     * The cursor is closed in finally whether the read returns or throws.
     */
    public boolean getBoolean(final String setting, final boolean def)
    {
        final Cursor cursor = db.query("settings", new String[] { "value" },
                        "setting=?", new String[] { setting },
                        null, null, null);
        try
        {
            if (!cursor.moveToNext())
            {
                return def;
            }
            return cursor.getInt(0) != 0;
        }
        finally
        {
            if (Collections.singletonList(cursor).get(0) != null)
            {
                cursor.close();
            }
        }
    }

    public void putBoolean(final String setting, final boolean value)
    {
        final ContentValues values = new ContentValues(2);
        values.put("setting", setting);
        values.put("value", value ? 1 : 0);
        // Replace-on-conflict makes a repeated put update the stored value wherever the table's
        // constraints make the setting name clash.
        db.insertWithOnConflict("settings", null, values,
                        SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void remove(final String setting)
    {
        // Deletes every row for the name, so later getBoolean calls return their default.
        db.delete("settings", "setting=?", new String[] { setting });
    }
}

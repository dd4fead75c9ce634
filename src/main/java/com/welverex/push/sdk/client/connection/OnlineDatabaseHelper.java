/*
 * Opens the SQLite database behind the online-status cache and creates its ONLINE table, whose
 * rows hold a pk, a flag and a last-online time.
 */
package com.welverex.push.sdk.client.connection;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welverex.push.util.log.LogUtils;
import com.welverex.push.sdk.info.SdkInfo;

public class OnlineDatabaseHelper extends SQLiteOpenHelper {

    private static String TAG = "MDBOpenHelper";
    private static Boolean DEBUG = SdkInfo.DEBUG;

    public OnlineDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 在线状态

        try {
            // The if not exists clause lets this run on a database that already has the table; any
            // failure is logged and swallowed, leaving the database without the table.
            String sql_r = "create table if not exists ONLINE " +
                    "(_id integer primary key autoincrement," +
                    "pk varchar(50)," +
                    "flag varchar(5)," +
                    "lastOnlineTime varchar(50))";
            db.execSQL(sql_r);

        } catch (Exception e) {
            LogUtils.logError(TAG, e.getMessage(), DEBUG);
        }
    }

    /**
     * Upgrades do nothing, so a version change keeps the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {

    }

}

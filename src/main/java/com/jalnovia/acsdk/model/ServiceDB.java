/*
 * Holds the SDK's SQLite schema. OpenHelper creates the services, homesets, collections and
 * settings tables on the first open at version 1. Home-set and collection rows point at their
 * service through serviceID.
 */
package com.jalnovia.acsdk.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The SDK's store of accounts' services, their home sets and collections, and settings. */
public class ServiceDB
{

    public static class OpenHelper extends SQLiteOpenHelper
    {
        static final String DATABASE_NAME = "acsdk_services.db";

        public OpenHelper(Context context)
        {
            // Version 1. A higher number makes SQLite call onUpgrade, which leaves the tables as
            // they are.
            super(context, DATABASE_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            // UNIQUE(accountName, service) allows one row per account for each service kind.
            db.execSQL("CREATE TABLE services(_id INTEGER PRIMARY KEY AUTOINCREMENT, accountName TEXT NOT NULL,"
                    + " service TEXT NOT NULL, principal TEXT, UNIQUE(accountName, service))");
            db.execSQL("CREATE TABLE homesets(_id INTEGER PRIMARY KEY AUTOINCREMENT, serviceID INTEGER NOT NULL,"
                    + " url TEXT NOT NULL, UNIQUE(serviceID, url))");
            // UNIQUE(serviceID, url) lets an insert with CONFLICT_REPLACE swap out a row with the
            // same url. sync is 0 unless set.
            db.execSQL("CREATE TABLE collections(_id INTEGER PRIMARY KEY AUTOINCREMENT, serviceID INTEGER NOT NULL,"
                    + " url TEXT NOT NULL, displayName TEXT, description TEXT, supportsVEVENT INTEGER,"
                    + " supportsVTODO INTEGER, sync INTEGER DEFAULT 0, UNIQUE(serviceID, url))");
            db.execSQL("CREATE TABLE settings(setting TEXT PRIMARY KEY NOT NULL, value INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
        }
    }
}

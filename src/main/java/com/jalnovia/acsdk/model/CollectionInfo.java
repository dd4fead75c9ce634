/*
 * Maps a collections row to and from ContentValues. fromDB turns a missing id or service into 0
 * and a missing or zero flag into false. toDB writes the flags as 1 or 0 and leaves out _id and
 * serviceID, which the caller adds.
 */
package com.jalnovia.acsdk.model;

import android.content.ContentValues;

/** One address book (or calendar) of a service, as kept in the collections table. */
public class CollectionInfo
{
    public long id;
    public long serviceID;
    public String url;
    public String displayName;
    public String description;
    public boolean supportsVEVENT;
    public boolean supportsVTODO;
    public boolean selected;

    public static CollectionInfo fromDB(ContentValues values)
    {
        CollectionInfo info = new CollectionInfo();
        Long id = values.getAsLong("_id");
        // A missing _id, as in values not yet stored, gives 0.
        info.id = id == null ? 0 : id;
        Long serviceID = values.getAsLong("serviceID");
        info.serviceID = serviceID == null ? 0 : serviceID;
        info.url = values.getAsString("url");
        info.displayName = values.getAsString("displayName");
        info.description = values.getAsString("description");
        info.supportsVEVENT = isTrue(values.getAsInteger("supportsVEVENT"));
        info.supportsVTODO = isTrue(values.getAsInteger("supportsVTODO"));
        // The selected field is kept in the column named sync.
        info.selected = isTrue(values.getAsInteger("sync"));
        return info;
    }

    private static boolean isTrue(Integer value)
    {
        // Null counts as false, and any non-zero value counts as true, so 2 reads as true.
        return value != null && value != 0;
    }

    /** The stored columns, without the row id and the service. */
    public ContentValues toDB()
    {
        ContentValues values = new ContentValues();
        values.put("url", url);
        values.put("displayName", displayName);
        values.put("description", description);
        values.put("supportsVEVENT", supportsVEVENT ? 1 : 0);
        values.put("supportsVTODO", supportsVTODO ? 1 : 0);
        values.put("sync", selected ? 1 : 0);
        return values;
    }
}

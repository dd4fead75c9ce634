/*
 * Stores participant e-mail addresses per task in an SQLite table keyed by task guid, through a
 * singleton that is built and registered with DatabaseManager in a static initializer so that its
 * onCreate can take part in schema creation. getTaskVistorEmails reads a task's addresses.
 * writeOrDelete replaces a task's whole list by deleting its rows first, while writeOrRepeat
 * appends only addresses not yet stored. Both end in write, which de-duplicates the input and
 * inserts one row per non-empty address inside a single transaction.
 */
package com.jalnovia.task.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalnovia.task.core.db.field.VistorField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;

/**
 * 参与人员表
 */
public class VistorWrapper extends AbstractWrapper {
    private final DatabaseManager dbManager;
    private static VistorWrapper mInstance;

    static {
        // The singleton exists and is registered as soon as the class is loaded, so getInstance
        // never returns null.
        mInstance = new VistorWrapper(DatabaseManager.getInstance());
        DatabaseManager.getInstance().addWrapper(mInstance);
    }

    public static VistorWrapper getInstance() {
        return mInstance;
    }

    private VistorWrapper(DatabaseManager dbManager) {
        super();
        this.dbManager = dbManager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建表
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE ").append(VistorField.TABLE_NAME).append("( ");
        builder.append(VistorField.ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        // Both data columns are NOT NULL with empty-string defaults, and there is no unique
        // constraint on (task_guid, email), so duplicate rows are kept out only by the logic in
        // writeOrDelete, writeOrRepeat and write.
        builder.append(VistorField.TASK_GUID).append(" VARCHAR(64,0) NOT NULL DEFAULT '',");
        builder.append(VistorField.EMAIL).append(" VARCHAR(255,0) NOT NULL DEFAULT ''");
        builder.append(")");
        super.execSQL(db, builder.toString());
        // 建索引
        super.execSQL(db, "CREATE INDEX idx_vistor ON " + VistorField.TABLE_NAME + " ( " + VistorField.TASK_GUID + " );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion) {
    }

    /**
     * 根据任务获取参与人列表
     *
     * @param taskGuid 任务guid
     * @return 参与人邮箱列表
     */
    public List<String> getTaskVistorEmails(String taskGuid) {
        // A task with no rows gives an empty list, never null; the order is whatever SQLite
        // returns.
        List<String> vistorEmails = new ArrayList<>();
        SQLiteDatabase db = dbManager.getReadableDatabase();
        String[] columns = new String[]{VistorField.EMAIL};
        String selection = VistorField.TASK_GUID + "=?";
        String[] selectionArgs = new String[]{taskGuid};
        Cursor cursor = db.query(VistorField.TABLE_NAME, columns, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                vistorEmails.add(getEmail(cursor));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return vistorEmails;
    }

    /**
     * 将taskGuid和联系人写入或更新数据库
     *
     * @param taskGuid task的guid
     * @param emails   联系人
     */
    public void writeOrDelete(String taskGuid, List<String> emails) {
        // A null or empty guid, or a null list, makes the call a no-op. An empty list with a valid
        // guid clears the task's participants and writes nothing. Example: stored [a, b] with
        // emails [b, c] leaves rows b and c.
        if (!TextUtils.isEmpty(taskGuid) && emails != null) {
            if (exist(taskGuid)) {
                delete(taskGuid);
            }
            write(taskGuid, emails);
        }
    }

    /**
     * 将taskGuid和联系人写入或更新数据库
     *
     * @param taskGuid      task的guid
     * @param currentEmails 要写入的联系人，如果已经存在则忽略
     */
    public void writeOrRepeat(String taskGuid, List<String> currentEmails) {
        if (!TextUtils.isEmpty(taskGuid) && currentEmails != null) {
            // 找出要写入的联系人中没有存在于当前vistor的联系人
            List<String> repeatEmails = new ArrayList<>(Arrays.asList(new String[currentEmails.size()]));
            Collections.copy(repeatEmails, currentEmails);
            List<String> query = getTaskVistorEmails(taskGuid);
            ListIterator<String> listIte = repeatEmails.listIterator();
            while (listIte.hasNext()){
                String cEmail = listIte.next();
                // Each candidate is checked against every stored address. Example: stored [a],
                // candidates [a, b] leaves only b to be written.
                for (String qEmail : query) {
                    if (TextUtils.equals(cEmail, qEmail)) {
                        listIte.remove();
                    }
                }
            }
            // Duplicates inside currentEmails are still present here; the HashSet in write
            // collapses them.
            write(taskGuid, repeatEmails);
        }
    }

    /**
     * 删除task的参与人
     *
     * @param taskGuid task的guid
     */
    public void delete(String taskGuid) {
        // Removes every row for the guid; if there are none, nothing changes.
        SQLiteDatabase db = dbManager.getWritableDatabase();
        String whereClause = VistorField.TASK_GUID + "=?";
        String[] whereArgs = new String[]{taskGuid};
        db.delete(VistorField.TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * 在一个事务中写入去重后的参与人，空邮箱跳过
     */
    private void write(String taskGuid, List<String> emails) {
        SQLiteDatabase db = dbManager.getWritableDatabase();
        try {
            // The HashSet drops repeated addresses, so insertion order does not follow the input
            // list.
            HashSet<String> execEmails = new HashSet<String>(emails);
            db.beginTransaction();
            for (String execEmail : execEmails) {
                // TextUtils.isEmpty is true for both null and "", so neither is ever stored.
                if (TextUtils.isEmpty(execEmail)) continue;
                ContentValues values = new ContentValues();
                values.put(VistorField.TASK_GUID, taskGuid);
                values.put(VistorField.EMAIL, execEmail);
                // 插入参与人
                db.insert(VistorField.TABLE_NAME, null, values);
            }
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /**
     * 该task是否已有参与人
     */
    private boolean exist(String taskGuid) {
        Cursor cursor = null;
        try {
            // Selecting a constant is enough, because only whether at least one row exists
            // matters: moveToFirst is true exactly then.
            cursor = dbManager.getReadableDatabase().rawQuery("select 1 from " + VistorField.TABLE_NAME + " where " + VistorField.TASK_GUID + "=?", new String[]{taskGuid});
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * @param cursor {@link VistorField#EMAIL}
     */
    private String getEmail(Cursor cursor) {
        // The column is looked up by name, so this works with any projection that includes email,
        // such as the single-column one in getTaskVistorEmails.
        int columnIndex = cursor.getColumnIndex(VistorField.EMAIL);
        return cursor.getString(columnIndex);
    }
}

/*
 * Keeps tasks in one SQLite table, task, keyed by guid, on top of the shared DatabaseManager,
 * whose onCreate builds the table once this singleton has registered itself during class
 * initialization. Reads assemble SQL with ? placeholders and a params list kept in the same order,
 * run it on the readable database and turn each row into a Task through parseCursor. The list
 * queries page by position: they filter by status and by a row's place relative to given act_at,
 * end_at or schedule_at values, so a caller can pass an edge item's values to fetch its
 * neighbours. write inserts or updates depending on whether the guid is already stored.
 */
package com.jalnovia.task.core.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jalnovia.task.core.data.Task;
import com.jalnovia.task.core.data.constant.TaskOrder;
import com.jalnovia.task.core.db.field.TaskField;
import com.jalnovia.task.core.util.SqliteUtil;

import java.util.ArrayList;
import java.util.List;

public class TaskWrapper extends AbstractWrapper {
	/**
	 * Static initializers run in textual order, so this instance exists before the static block
	 * below registers it; creating it also initializes DatabaseManager. Registration happens only
	 * once this class is first used, so the table is created only if that comes before the
	 * database file is first created.
	 */
	private static TaskWrapper mInstance = new TaskWrapper(
			DatabaseManager.getInstance());

	static {
		// 添加数据库操作类
		DatabaseManager.getInstance().addWrapper(mInstance);
	}

	public static TaskWrapper getInstance() {
		return mInstance;
	}

	/**
	 * Shared helper that every query and write here gets its database from.
	 */
	private final DatabaseManager dbManager;

	private TaskWrapper(DatabaseManager dbManager) {
		this.dbManager = dbManager;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite does not enforce the VARCHAR lengths; guid is both the primary key and indexed
		// again by idx_task.
		StringBuilder sql = new StringBuilder();
		sql.append("CREATE TABLE ").append("task").append("( ")
				.append("guid").append(" VARCHAR(64,0) NOT NULL DEFAULT '',")
				.append("mail_guid").append(" VARCHAR(64,0) NOT NULL DEFAULT '',")
				.append("title").append(" VARCHAR(255,0) NOT NULL DEFAULT '',")
				.append("content").append(" TEXT NOT NULL DEFAULT ''\t,")
				.append("created_at").append(" LONG NOT NULL DEFAULT 0,")
				.append("end_at").append(" LONG NOT NULL DEFAULT 0,")
				.append("act_at").append(" LONG NOT NULL DEFAULT 0,")
				.append("schedule_at").append(" LONG NOT NULL DEFAULT 0,")
				.append("updated_at").append(" LONG NOT NULL DEFAULT 0,")
				.append("status").append(" INTEGER NOT NULL DEFAULT 0,")
				.append("is_stars").append(" INTEGER NOT NULL DEFAULT 0,")
				.append("remind_at").append(" LONG NOT NULL DEFAULT 0,")
				.append("sync_time").append(" LONG NOT NULL DEFAULT 0,")
				.append("sync_status").append(" INTEGER NOT NULL DEFAULT 1,")
				.append("PRIMARY KEY(").append("guid").append("))");
		super.execSQL(db, sql.toString());
		super.execSQL(db, "CREATE INDEX idx_task ON task ( guid );");

	}

	/**
	 * Does nothing for any version; DatabaseManager calls it once per version step, passing the
	 * version being reached.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int newVersion) {

	}

	// ***************************************************//
	// ********************** 查询 *************************//
	// ***************************************************//

	/**
	 * 按任务分类类型查询得到任务列表，每次最多10条
	 * 
	 * @param status
	 *            任务状态
	 * @param to
	 *            排序方式
	 * @param actAt
	 *            做任务时间
	 * @param endAt
	 *            截止时间
	 * @param scheduleAt
	 *            稍后处理时间
	 */
	public List<Task> getNewList(int status, TaskOrder to, long actAt,
			long endAt, long scheduleAt) {
		List<Task> result = new ArrayList<Task>();
		List<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("select ").append(SqliteUtil.toSqlColumn(TaskField.columns)).append(" from ")
				.append("task").append(" where ").append("status")
				.append("=?");
		params.add(String.valueOf(status));
		// actAt不大于0时降序，否则升序
		String adcOrDesc = "DESC";
		// Direction depends only on actAt, for every sort mode: actAt=0 gives DESC, actAt=1500
		// gives ASC.
		if (actAt > 0) {
			adcOrDesc = "ASC";
		}
		switch (to) {
		// Example: actAt=1500 gives act_at>1500 order by act_at ASC limit 10, the next ten rows
		// after that time, with params [status, 1500].
		case DONE_AT:
			sql.append(" and ").append("act_at").append(">?");
			sql.append(" order by ").append("act_at").append(" " + adcOrDesc);
			params.add(String.valueOf(actAt));
			break;
		// The filter is the pair comparison (end_at, act_at) > (endAt, actAt): endAt=9000,
		// actAt=1500 gives end_at>9000 or (end_at=9000 and act_at>1500), ordered end_at ASC,
		// act_at ASC; params must follow placeholder order, endAt twice then actAt.
		case ENDAT:
			sql.append(" and (").append("end_at").append(" >? or (")
					.append("end_at").append("=? and ").append("act_at")
					.append(">?))");
			sql.append(" order by ").append("end_at").append(" " + adcOrDesc)
					.append(", ").append("act_at").append(" " + adcOrDesc);
			params.add(String.valueOf(endAt));
			params.add(String.valueOf(endAt));
			params.add(String.valueOf(actAt));
			break;
		case LATER_AT:
			sql.append(" and (").append("schedule_at").append(" >? or (")
					.append("schedule_at").append("=? and ").append("act_at")
					.append(">?))");
			sql.append(" order by ").append("schedule_at")
					.append(" " + adcOrDesc).append(", ").append("act_at")
					.append(" " + adcOrDesc);
			params.add(String.valueOf(scheduleAt));
			params.add(String.valueOf(scheduleAt));
			params.add(String.valueOf(actAt));
			break;
		// STARS, and any other value, adds no filter and no ORDER BY, so up to 10 rows of that
		// status come back in whatever order SQLite yields; a null order throws
		// NullPointerException at the switch.
		default:
			break;
		}

        // 分页，每次最多取10条
        sql.append(" limit 10");

		String[] args = params.toArray(new String[params.size()]);
		Cursor cursor = dbManager.getReadableDatabase().rawQuery(
				sql.toString(), args);
		// The cursor is closed in finally even if parsing a row throws.
		try {
			while (cursor.moveToNext()) {
				result.add(parseCursor(cursor));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 未实现，始终返回null
	 * 
	 * @param status
	 *            任务状态
	 * @param to
	 *            排序方式
	 * @param actAt
	 *            做任务时间
	 * @param endAt
	 *            截止时间
	 * @param scheduleAt
	 *            稍后处理时间
	 */
	public List<Task> getOldList(int status, TaskOrder to, long actAt,
			long endAt, long scheduleAt) {
		return null;
	}

	/***
	 * 按星标排序，排序字段 is_stars，act_at
	 * 
	 * @param asc
	 *            true 查询 act_at 大于 actAt 的任务，false 查询小于的
	 * @param isStars
	 *            是否查询星标任务
	 * @param actAt
	 *            定位用的做任务时间，不大于0时降序，否则升序
	 */
	public List<Task> getListOrderByStars(boolean asc, int status,
			boolean isStars, long actAt) {
		// Unlike getNewList, this and the other getListOrderBy methods add no LIMIT and return
		// every matching row through getList.
		List<Task> result = new ArrayList<Task>();
		List<String> params = new ArrayList<String>();
		StringBuilder sql = new StringBuilder();
		sql.append("select ").append(SqliteUtil.toSqlColumn(TaskField.columns)).append(" from ")
				.append("task").append(" where ").append("status")
				.append("=?");
		params.add(String.valueOf(status));

		// ********************** 排序相关 ******************************
		int isStarsADcOrDesc = isStars ? 1 : 0;
		// gtOrlt picks which side of actAt same-flag rows must lie on; isStarsADcOrDesc above
		// holds the requested star flag as 1 or 0 for binding.
		String gtOrlt = asc ? ">" : "<";
		String adcOrDesc = "DESC";
		// Both sort keys share one direction, ASC when actAt is positive and DESC otherwise.
		if (actAt <= 0) {
			adcOrDesc = "DESC";
		} else {
			adcOrDesc = "ASC";
		}
		// 这些情况下同时包含另一星标状态的全部任务
		if ((isStars && !asc) || (!isStars && asc)
				|| (isStars && asc && actAt <= 0)) {
			// Example: isStars=true, asc=false, actAt=5000 gives (is_stars=1 and act_at<5000) or
			// is_stars=0 with params [status, 1, 5000, 0], ordered is_stars ASC, act_at ASC.
			int beiIsStars = isStars ? 0 : 1;
			sql.append(" and ((").append("is_stars").append("=?")
					.append(" and " + "act_at" + gtOrlt + "?").append(" ) or ")
					.append("is_stars").append("=?").append(" )");
			params.add(String.valueOf(isStarsADcOrDesc));
			params.add(String.valueOf(actAt));
			params.add(String.valueOf(beiIsStars));
		} else {
			// 只查询同一星标状态的任务
			sql.append(" and ").append("is_stars").append("=?")
					.append(" and " + "act_at" + gtOrlt + "?");
			// This branch covers isStars=false with asc=false, and isStars=true with asc=true and
			// a positive actAt; e.g. the latter with actAt=5000 keeps only starred rows with
			// act_at>5000.
			params.add(String.valueOf(isStarsADcOrDesc));
			params.add(String.valueOf(actAt));
		}
		sql.append(" order by ").append("is_stars").append(" " + adcOrDesc)
				.append(", ").append("act_at").append(" " + adcOrDesc);
		result = getList(sql.toString(), params);

		return result;
	}

	/***
	 * 按完成时间排序，排序字段act_at
	 * 
	 * @param asc
	 *            true 查询 act_at 大于 actAt 的任务，false 查询小于的
	 * @param status 任务状态
	 * @param actAt 查询在 此actAt前面还是后面的
	 */
	public List<Task> getListOrderByDoneAt(boolean asc, int status, long actAt) {
		List<Task> result = new ArrayList<Task>();
		List<String> params = new ArrayList<String>();

		StringBuilder sql = new StringBuilder();
		sql.append("select ").append(SqliteUtil.toSqlColumn(TaskField.columns)).append(" from ")
				.append("task").append(" where ").append("status")
				.append("=?");
		params.add(String.valueOf(status));
        // ********************** 排序相关 ******************************
		String lgOrlt = asc ? ">" : "<";
		// Direction comes from actAt alone: asc=true, actAt=0 gives act_at>0 order by act_at DESC,
		// while asc=false, actAt=9000 gives act_at<9000 order by act_at ASC.
		String adcOrDesc = "DESC";
		if (actAt <= 0) {
			adcOrDesc = "DESC";
		} else {
			adcOrDesc = "ASC";
		}
		sql.append(" and " + "act_at" + lgOrlt + "?");
		params.add(String.valueOf(actAt));

		sql.append(" order by ").append("act_at").append(" " + adcOrDesc);
		result = getList(sql.toString(), params);
		return result;
	}

	/***
	 * 截止时间 排序（结果按 先 end_at再act_at 排序）
	 * 
	 * @param asc
	 *            true 查询大于定位点的任务，false 查询小于的
	 * @param status
	 *            任务状态
	 * @param actAt
	 *            act查询条件 actAt actId用来定位 list的左右
	 * @param endAt
	 *            截止时间定位点
	 */
	public List<Task> getListOrderByEndAt(boolean asc, int status, long actAt,
			long endAt) {
		List<Task> result = new ArrayList<Task>();
		List<String> params = new ArrayList<String>();

		StringBuilder sql = new StringBuilder();
		sql.append("select ").append(SqliteUtil.toSqlColumn(TaskField.columns)).append(" from ")
				.append("task").append(" where ").append("status")
				.append("=?");
		params.add(String.valueOf(status));

		// ********************** 排序相关 ******************************
		 String adcOrDesc = "ASC";
		// The end_at direction runs opposite to the actAt rule used elsewhere: a positive endAt
		// sorts end_at DESC, zero or less sorts it ASC.
		if (endAt <= 0 ) {
			adcOrDesc = "ASC";
		} else {
			adcOrDesc = "DESC";
		}
		String lgOrlt = asc ? ">" : "<"; // (end_at >? or (end_at=? and act_at>?))
        // act_at is ordered on its own rule, DESC when actAt is zero or less, so the two keys can
        // run in different directions.
        String lgOrlt2 = actAt <= 0 ? "DESC" : "ASC";

		// One operator serves both halves of the pair comparison; e.g. asc=false, endAt=2000,
		// actAt=300 gives end_at<2000 or (end_at=2000 and act_at<300), ordered end_at DESC, act_at
		// ASC.
		sql.append(" and (").append("end_at").append(lgOrlt + "?").append(" or ( ")
				.append("end_at").append("=? and ").append("act_at").append(lgOrlt+"?")
				.append("))");

        sql.append(" order by ").append("end_at").append(" " + adcOrDesc)
                .append(", ").append("act_at").append(" " + lgOrlt2);

		// Parameters are added after the SQL text but must still follow placeholder order: status,
		// endAt, endAt, actAt.
		params.add(String.valueOf(endAt));
		params.add(String.valueOf(endAt));
		params.add(String.valueOf(actAt));

		result = getList(sql.toString(), params);

		return result;
	}

	/***
	 * 稍后处理时间 排序（结果按 先 schedule_at再act_at 排序），定位点用来定位 list的左右
	 * @param asc true 查询 schedule_at 小于定位点的任务，false 查询大于的
	 * @param status 任务状态
	 * @param actAt 查询条件
	 * @param scheduleAt 稍后处理时间定位点
	 */
	public List<Task> getListOrderByLaterAt(boolean asc, int status, long actAt,
			long scheduleAt) {
		List<Task> result = new ArrayList<Task>();
		List<String> params = new ArrayList<String>();

		StringBuilder sql = new StringBuilder();
		sql.append("select ").append(SqliteUtil.toSqlColumn(TaskField.columns)).append(" from ")
				.append("task").append(" where ").append("status")
				.append("=?");
		params.add(String.valueOf(status));

		// ********************** 排序相关 ******************************
		String adcOrDesc = "ASC";
		// As in getListOrderByEndAt, a positive scheduleAt sorts schedule_at DESC and zero or less
		// ASC, while the act_at direction comes from actAt.
		if (scheduleAt <= 0 ) {
			adcOrDesc = "ASC";
		} else {
			adcOrDesc = "DESC";
		}
		String lgOrlt = asc ? ">" : "<";
		String lgOrlt2 = actAt <= 0 ? "DESC" : "ASC";

		// schedule_at takes the operator opposite to asc while the act_at tie-break uses lgOrlt:
		// asc=true, scheduleAt=800, actAt=50 gives schedule_at<800 or (schedule_at=800 and
		// act_at>50), ordered schedule_at DESC, act_at ASC.
		sql.append(" and (").append("schedule_at").append(asc ? "<" : ">")
				.append("?").append(" or ( ").append("schedule_at")
				.append("=? and ").append("act_at").append(lgOrlt).append("?")
				.append("))");

        sql.append(" order by ").append("schedule_at").append(" " + adcOrDesc)
                .append(", ").append("act_at").append(" " + lgOrlt2);

		params.add(String.valueOf(scheduleAt));
		params.add(String.valueOf(scheduleAt));
		params.add(String.valueOf(actAt));

		result = getList(sql.toString(), params);

		return result;
	}

	/**
	 * Runs the getListOrderBy queries: binds params in order, parses every row and applies no row
	 * limit.
	 */
	private List<Task> getList(String sql, List<String> params) {
		List<Task> result = new ArrayList<Task>();
		// An empty sql or null params returns an empty list without touching the database.
		if (TextUtils.isEmpty(sql) || params == null)
			return result;
		String[] args = params.toArray(new String[params.size()]);
		Cursor cursor = dbManager.getReadableDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				Task task = parseCursor(cursor);
				if (task != null) {
					result.add(task);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 根据guid查询任务
	 */
	public Task getTask(String guid) {
		// Returns null when no row has this guid; guid is the primary key, so at most one row
		// matches and the loop stops after the first.
		Task task = null;
		String[] args = { guid };
		Cursor cursor = dbManager.getReadableDatabase().query("task",
				TaskField.columns, "guid" + "=?", args, null, null, null);
		try {
			while (cursor.moveToNext()) {
				task = parseCursor(cursor);
				break;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return task;
	}

	// ***************************************************//
	// ********************** 增改 *************************//
	// ***************************************************//

	/**
	 * 增或改（已存在则更新）
	 * 
	 * @param task
	 *            任务
	 */
	public void write(Task task) {
		// A null task is ignored; otherwise exist decides between update and insert.
		if (task == null) {
			return;
		}
		SQLiteDatabase db = dbManager.getWritableDatabase();
		// These columns are written on both paths; guid, mail_guid and created_at are set only on
		// insert, so an update never changes them.
		ContentValues values = new ContentValues();
		values.put("title", task.getTitle());
		values.put("content", task.getContent());
		values.put("end_at", task.getEndAt());
		values.put("act_at", task.getActAt());
		values.put("schedule_at", task.getScheduleAt());
		values.put("updated_at", task.getUpdatedAt());
		values.put("status", task.getStatus());
		values.put("is_stars", task.getStars());
		values.put("remind_at", task.getRemindAt());
		values.put("sync_time", task.getSyncTime());
		values.put("sync_status", task.getSyncStatus());
		if (exist(task.getGuid())) {
			db.update("task", values, "guid" + "=?",
					new String[] { task.getGuid() });
		} else {
			values.put("guid", task.getGuid()); // insert 增加了guid 值
			values.put("mail_guid", task.getMailGuid());
			values.put("created_at", task.getCreatedAt());
			db.insert("task", "", values);
		}
	}


	/**
	 * 改 更新星标
	 */
	public void updateStars(String guid, boolean isStars) {
		// A null or empty guid is a no-op; an unknown guid updates no rows and inserts nothing.
		if (TextUtils.isEmpty(guid)) {
			return;
		}
		SQLiteDatabase db = dbManager.getWritableDatabase();
		ContentValues values = new ContentValues();
		// The Boolean is bound as 1 or 0, which isStars reads back with any nonzero value meaning
		// starred.
		values.put("is_stars", isStars);
		db.update("task", values, "guid" + "=?", new String[] { guid });
	}

	/**
	 * 改 更新提醒
	 */
	public void updateRemind(String guid, long remindAt) {
		// Same guards as updateStars: an empty guid skips, an unknown guid changes nothing.
		if (TextUtils.isEmpty(guid)) {
			return;
		}
		SQLiteDatabase db = dbManager.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("remind_at", remindAt);
		db.update("task", values, "guid" + "=?", new String[] { guid });
	}

	/**
	 * 根据guid查询TaskRowId，不存在时返回-1
	 */
	public int getTaskRowId(String mailGuid) {
		// rowid is SQLite's implicit row key, separate from the guid primary key; mailGuid is
		// matched against the guid column, the value is read as int, and -1 means no match.
		int result = -1;
		Cursor cursor = null;
		try {
			String sql = "select rowid from task " + "where " + "guid" + "=?";
			cursor = dbManager.getReadableDatabase().rawQuery(sql,
					new String[] { mailGuid });
			if (cursor.moveToFirst()) {
				result = cursor.getInt(cursor.getColumnIndex("rowid"));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	/**
	 * 根据mailGuid查询TaskGuid，不存在时返回空字符串
	 */
	public String getTaskGuidAsMail(String mailGuid) {
		// mail_guid is not unique in the schema, so with several matches the guid of the first row
		// returned is used; no match returns the initial result unchanged.
		String result = "";
		Cursor cursor = null;
		try{
			String sql = "select " + "guid" + " from task " + "where "
					+ "mail_guid" + "=?";
			cursor = dbManager.getReadableDatabase().rawQuery(sql,
					new String[] { mailGuid });
			if (cursor.moveToFirst()) {
				result = getGuid(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}

		}
		return result;
	}

	// ***************************************************//
	// ********************* 统计 **************************//
	// ***************************************************//

	/**
	 * 按任务分类类型查询数量
	 * 
	 * @param status
	 *            任务状态
	 */
	public int getTaskCountAsStatus(int status) {
		int result = 0;
		Cursor cursor = null;
		try{
			// count(*) yields one row even when nothing matches, giving 0 for an unused status.
			String sql = "select count(*) from task " + "where " + "status" + "=?";
			cursor = dbManager.getReadableDatabase().rawQuery(sql,
					new String[] { String.valueOf(status) });
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	// ***************************************************//
	// ********************** 删除 *************************//
	// ***************************************************//

	public void delete(String guid) {
		// No guid check here; when nothing matches, delete removes no rows.
		SQLiteDatabase db = dbManager.getWritableDatabase();
		db.delete("task", "guid" + "=?", new String[] { guid });
	}

	// ***************************************************//
	// ********************** 判断 *************************//
	// ***************************************************//

	/** 是否存在该mailGuid对应的任务 */
	public boolean existTaskAsMail(String mailGuid) {
		Cursor cursor = null;
		try{
			// select 1 returns one row per match, so moveToFirst is true when at least one task
			// has this mail_guid; finally closes the cursor after the return value is computed.
			String sql = "select 1 from task " + "where " + "mail_guid" + "=?";
			cursor = dbManager.getReadableDatabase().rawQuery(sql,
					new String[] { mailGuid });
			return cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/** 是否存在 */
	private boolean exist(String guid) {
		Cursor cursor = null;
		try{
			// Same pattern keyed by guid; write relies on it to choose update over insert.
			String sql = "select 1 from task " + "where " + "guid" + "=?";
			cursor = dbManager.getReadableDatabase().rawQuery(sql,
					new String[] { guid });
			return cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// ***************************************************//
	// ********************* 解析 **************************//
	// ***************************************************//

	private Task parseCursor(Cursor cursor){
		// Reads every column by name, so the cursor's projection must include each of them;
		// getColumnIndex gives -1 for a missing name. The list and lookup queries here select
		// TaskField.columns for this reason.
		String guid = getGuid(cursor);
		String mailGuid = getMailGuid(cursor);
		String title = getTitle(cursor);
		String content = getContent(cursor);
		long createdAt = getCreatedAt(cursor);
		long actAt = getActAt(cursor);
		long updatedAt = getUpdatedAt(cursor);
		int status = getStatus(cursor);
		long endAt = getEndAt(cursor);
		long scheduleAt = getScheduleAt(cursor);
		boolean stars = isStars(cursor);
		long remindAt = getRemindAt(cursor);
		long syncTime = getSyncTime(cursor);
		int syncStatus = getSyncStatus(cursor);
		Task task = new Task(guid, title, content, createdAt, actAt, updatedAt,status);
		task.setMailGuid(mailGuid);
		task.setEndAt(endAt);
		task.setScheduleAt(scheduleAt);
		task.setStars(stars);
		task.setRemindAt(remindAt);
		task.setSyncTime(syncTime);
		task.setSyncStatus(syncStatus);
		return task;
	}

	private String getMailGuid(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("mail_guid"));
	}

	private String getGuid(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("guid"));
	}

	private String getTitle(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("title"));
	}

	private String getContent(Cursor cursor) {
		return cursor.getString(cursor.getColumnIndex("content"));
	}

	private long getCreatedAt(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndex("created_at"));
	}

	private long getEndAt(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndex("end_at"));
	}

	private long getActAt(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndex("act_at"));
	}

	private long getScheduleAt(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndex("schedule_at"));
	}

	private long getUpdatedAt(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndex("updated_at"));
	}

	private int getStatus(Cursor cursor) {
		return cursor.getInt(cursor.getColumnIndex("status"));
	}

	/**
	 * Any nonzero stored value counts as starred, e.g. 1 or 2; only 0 gives false.
	 */
	private boolean isStars(Cursor cursor) {
		int num = cursor.getInt(cursor.getColumnIndex("is_stars"));
		return num == 0 ? false : true;
	}

	private long getRemindAt(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndex("remind_at"));
	}

	private long getSyncTime(Cursor cursor) {
		return cursor.getLong(cursor.getColumnIndex("sync_time"));
	}

	private int getSyncStatus(Cursor cursor) {
		return cursor.getInt(cursor.getColumnIndex("sync_status"));
	}
}

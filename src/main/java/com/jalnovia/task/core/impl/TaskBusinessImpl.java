/*
 * Keeps an in-memory cache of tasks grouped by integer status code, writes edits through to the
 * database with TaskWrapper, and fires the task and task-list listeners after each change. Both
 * maps are static, so every instance, subclasses included, shares one task cache and one set of
 * paging cursors. Create, update and status moves change the cached Task objects and then persist
 * them. List syncs page through the database, using the last task of the previous page for each
 * status, order and direction as the next query bound. Changes to a status list lock on its Status
 * constant, and the cursor map is written under the class lock.
 */
package com.jalnovia.task.core.impl;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.jalnovia.task.core.BusinessFactory;
import com.jalnovia.task.core.IAlarmBusiness;
import com.jalnovia.task.core.ITaskBusiness;
import com.jalnovia.task.core.data.Task;
import com.jalnovia.task.core.data.constant.Status;
import com.jalnovia.task.core.data.constant.TaskOrder;
import com.jalnovia.task.core.data.constant.TaskStatus;
import com.jalnovia.task.core.db.TaskWrapper;
import com.jalnovia.task.core.db.VistorWrapper;
import com.jalnovia.task.core.listener.OnTaskChangedListener;
import com.jalnovia.task.core.listener.OnTaskListChangedListener;
import com.jalnovia.task.core.util.DateUtil;
import com.jalnovia.task.core.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * <p>
 * 任务业务实现.
 * </p>
 */
public class TaskBusinessImpl extends BaseBusinessImpl implements ITaskBusiness {

    /**
     * Cache of tasks keyed by integer status code. Creates and newer syncs go to the head of a
     * list; older syncs, moves and updates of guids not yet cached go to the tail.
     */
    @SuppressLint("UseSparseArrays")
    private static Map<Integer, List<Task>> mTaskMap = new HashMap<Integer, List<Task>>();
    /**
     * Paging cursors: the last task returned by the previous query, keyed by status, order and
     * direction as built in generateLimitUniqueCode.
     */
    private static Map<String, Task> mSyncBound = new HashMap<String, Task>();

    private TaskWrapper mWrapper;
    private VistorWrapper mVistorWrapper;

//================================================================================
// Create/Update 任务.
//================================================================================

    /**
     * 构造函数.
     */
    public TaskBusinessImpl() {
        mWrapper = TaskWrapper.getInstance();
        mVistorWrapper = VistorWrapper.getInstance();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void create(String title, String content, long endAt, long remindAt, boolean stars, List<String> vistorEmails) {
        // Task.create builds the task from the fields. createTask then caches it, persists it with
        // its visitor emails, and sets an alarm when remindAt is positive.
        createTask(Task.create(title, content, endAt, remindAt, stars), vistorEmails);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(Task task) {
        updateTask(task);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateTitle(String guid, String title) {
        // The cached Task object found by guid is edited in place, so the new title is already
        // visible to holders of that object before updateTask persists it; the content and
        // end-time setters below work the same way.
        Task task = this.getTask(guid);
        task.setTitle(title);
        updateTask(task);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateContent(String guid, String content) {
        Task task = this.getTask(guid);
        task.setContent(content);
        updateTask(task);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateEndAt(String guid, long endAt) {
        Task task = this.getTask(guid);
        task.setEndAt(endAt);
        updateTask(task);
    }

//================================================================================
// Create/Update 任务.
//================================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateStatus(String guid, Status status) {
        // The current status is read from the cached task and converted to a Status, so callers
        // only supply the target status.
        int oldStatusCode = getTask(guid).getStatus();
        Status oldStatus = TaskStatus.format(oldStatusCode);
        updateStatus(guid, oldStatus, status);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateStatus(String guid, Status oldStatus, Status newStatus) {
        int oldStatusCode = TaskStatus.format(oldStatus);
        int newStatusCode = TaskStatus.format(newStatus);
        // Both lists are fetched, and created if absent, before any lock is taken, so a move into
        // a status that has never been loaded still has a list to land in.
        List<Task> oldList = getOrCreateTaskList(oldStatusCode);
        List<Task> newList = getOrCreateTaskList(newStatusCode);
        // Locks on the Status constant itself. insertTaskList, appendTaskList, insertTaskMap and
        // deleteTaskMap lock on the same constants, and here the old list's lock is released before
        // the new one's is taken.
        Task moved = null;
        synchronized (oldStatus) {
            for (ListIterator<Task> iterator = oldList.listIterator(); iterator.hasNext(); ) {
                Task origin = iterator.next();
                // Guids are compared case-insensitively here and in every other lookup in this
                // class.
                if (!origin.getGuid().equalsIgnoreCase(guid))
                    continue;
                iterator.remove();
                // actAt is the value the list queries page by, so the move is stamped with the
                // current time along with its new status code.
                origin.setActAt(DateUtil.getNowTime());
                origin.setStatus(newStatusCode);
                moved = origin;
                break;
            }
        }
        // When no cached task matched, nothing is moved or written, but both listeners still fire.
        if (moved != null) {
            synchronized (newStatus) {
                // The moved task is appended at the tail of the new status list, not its head.
                newList.add(moved);
            }
            mWrapper.write(moved); //replace old Task
        }
        sendEventListener(OnTaskChangedListener.class);
        sendEventListener(OnTaskListChangedListener.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void markRemind(String guid, long remindAt) {
        Task task = getTask(guid);
        task.setRemindAt(remindAt);
        // Only the remind value is written to the database, unlike the full row write in
        // updateTask; no alarm is set here.
        mWrapper.updateRemind(guid, remindAt);
        sendEventListener(OnTaskChangedListener.class);
        sendEventListener(OnTaskListChangedListener.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void markStars(String guid, boolean stars) {
        Task task = getTask(guid);
        task.setStars(stars);
        // As with markRemind, the cached object and a single database value are updated instead of
        // the whole task.
        mWrapper.updateStars(guid, stars);
        sendEventListener(OnTaskChangedListener.class);
        sendEventListener(OnTaskListChangedListener.class);
    }

//================================================================================
// Sync/Delete 任务.
//================================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public void syncTask(String guid) {
        // Reloads the task from the database and replaces the cached copy in the list for the
        // task's current status, or appends it when that list has no task with the guid.
        Task task = mWrapper.getTask(guid);
        updateOrInsertTaskMap(task);
        sendEventListener(OnTaskChangedListener.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void syncNewTaskList(Status status, TaskOrder orderBy) {
        // The newer page goes to the head of the status list; syncOldTaskList below appends an
        // older page at the tail instead.
        insertTaskList(status, syncTaskListAsDB(true, status, orderBy));
        sendEventListener(OnTaskListChangedListener.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void syncOldTaskList(Status status, TaskOrder orderBy) {
        appendTaskList(status, syncTaskListAsDB(false, status, orderBy));
        sendEventListener(OnTaskListChangedListener.class);
    }

    /**
     * 同步给定的状态与排序方式的任务集合.
     *
     * @param newData 是否加载最新数据.
     * @param status  任务状态.
     * @param orderBy 排序方式.
     * @return 任务集合.
     */
    private List<Task> syncTaskListAsDB(boolean newData, Status status, TaskOrder orderBy) {
        // Stays empty for an order the switch does not handle, and then no cursor is stored.
        List<Task> taskList = new ArrayList<Task>();

        // The bound is read and stored under newData, so newer and older syncs of one status and
        // order keep separate cursors.
        Task marker = getSyncBound(status, orderBy, newData);

        int statusCode = TaskStatus.format(status);

        // With no cursor yet, the bounds stay 0 and stars stays true, and those are the values
        // passed for a first query.
        long actAt = 0;
        long endAt = 0;
        boolean stars = true;
        long laterAt = 0;

        if (marker != null) {
            actAt = marker.getActAt();
            endAt = marker.getEndAt();
            stars = marker.isStars();
            laterAt = marker.getScheduleAt();
        }

        switch (orderBy) {
            case DONE_AT:
                taskList = mWrapper.getListOrderByDoneAt(newData, statusCode, actAt);
                break;
            case ENDAT:
                taskList = mWrapper.getListOrderByEndAt(newData, statusCode, actAt, endAt);
                break;
            case LATER_AT:
                taskList = mWrapper.getListOrderByLaterAt(newData, statusCode, actAt, laterAt);
                break;
            case STARS:
                taskList = mWrapper.getListOrderByStars(newData, statusCode, stars, actAt);
                break;
            default:
                break;
        }

        // The last row of the page becomes the next cursor. An empty page keeps the old cursor, so
        // the next call queries with the same bound.
        if (taskList.size() > 0) {
            setOrUpdateSyncBound(status, orderBy, newData, taskList.get(taskList.size() - 1));
        }
        return taskList;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void reOrderTaskList(Status status, TaskOrder orderBy) {
        if (status == null || orderBy == null) {
            return;
        }
        // Every cursor is dropped, for all statuses and orders, and then the newest page is loaded
        // from scratch. The cached lists are not cleared, so insertTaskList removes duplicates by
        // guid.
        clearSyncBound();
        syncNewTaskList(status, orderBy);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deletedTask(String guid) {
        // The row id is read before the database delete below, while the row still exists; it is
        // sent with the guid in OnTaskDeleteEvent.
        int page = getTaskRowIdAsDB(guid);
        deleteTaskMap(guid);
        mWrapper.delete(guid);
        sendEvent(OnTaskDeleteEvent.class, guid, page);
        sendEventListener(OnTaskListChangedListener.class);
    }

//================================================================================
// 获取任务.
//================================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTaskGuidAsDB(String mailGuid) {
        return mWrapper.getTaskGuidAsMail(mailGuid);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getTaskRowIdAsDB(String guid) {
        return mWrapper.getTaskRowId(guid);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Task> getTaskList(Status status) {
        List<Task> source = getOrCreateTaskList(TaskStatus.format(status));
        // Arrays.asList of a sized Task array gives a list of nulls of the same length, and
        // Collections.copy needs a destination at least as long as the source. The copy is
        // shallow: the list is new, but its Task objects are the cached ones.
        List<Task> copy = new ArrayList<Task>(Arrays.asList(new Task[source.size()]));
        Collections.copy(copy, source);
        return copy;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Task getTask(String guid) {
        // Searches the cache only and never the database; the result is null when the guid is
        // empty or not cached.
        return getTaskAsTaskMap(guid);
    }

//================================================================================
// 缓存设置，获取，清理 内部方法.
//================================================================================

    /**
     * 缓存并保存至数据库任务.
     *
     * @param task         任务.
     * @param vistorEmails 访问者集合.
     */
    protected void createTask(Task task, List<String> vistorEmails) {
        if (task == null) {
            Logger.oError("任务数据为null.");
        } else {
            // The task goes to the head of its status list before the database write, and its
            // visitor emails are stored under its guid.
            insertTaskMap(task);
            mWrapper.write(task);
            mVistorWrapper.writeOrDelete(task.getGuid(), vistorEmails);
            sendEventListener(OnTaskListChangedListener.class);
            // A reminder picked for the new task sets its alarm, as the task page's reminder row does.
            if (task.getRemindAt() > 0) {
                ((IAlarmBusiness) BusinessFactory.getProxy(IAlarmBusiness.class)).markTaskRemind(task.getGuid(), task.getRemindAt());
            }
        }
    }

    /**
     * 缓存并保存至数据库任务.
     *
     * @param task 任务.
     */
    private void updateTask(Task task) {
        if (task == null) {
            Logger.oError("任务数据为null.");
        } else {
            // Replaces the cached entry with the same guid in the task's current status list, or
            // appends it, before the full row write.
            updateOrInsertTaskMap(task);
            mWrapper.write(task);
            sendEventListener(OnTaskChangedListener.class);
            sendEventListener(OnTaskListChangedListener.class);
        }
    }

    /**
     * 使用GUID获取任务.
     *
     * @param guid 任务标识.
     * @return 对应任务.
     */
    private Task getTaskAsTaskMap(String guid) {
        Task result = null;
        if (!TextUtils.isEmpty(guid)) {
            for (Map.Entry<Integer, List<Task>> entry : getOrCreateTaskMap().entrySet()) {
                // Each list is read under its status lock. The break only leaves the inner loop,
                // so scanning goes on through the other statuses, and a match found later would
                // replace result.
                synchronized (TaskStatus.format(entry.getKey())) {
                    for (Task task : entry.getValue()) {
                        if (task.getGuid().equalsIgnoreCase(guid)) {
                            result = task;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * 设置最新的任务集合.
     *
     * @param values 任务集合.
     */
    private void insertTaskList(Status status, List<Task> values) {
        // A null or empty page changes nothing.
        if (values == null || values.size() <= 0)
            return;
        int statusCode = TaskStatus.format(status);
        synchronized (status) {
            List<Task> valuesList = getOrCreateTaskList(statusCode);
            // Cached tasks whose guid is in the new page are removed first, so each guid appears
            // once after the page is added.
            for (ListIterator<Task> iterator = valuesList.listIterator(); iterator.hasNext(); ) {
                Task task = iterator.next();
                for (Task value : values) {
                    if (!task.getGuid().equalsIgnoreCase(value.getGuid()))
                        continue;
                    iterator.remove();
                }
            }
            // addAll at index 0 keeps the page's own order at the head; for example, cache [C, A]
            // with page [A, B] becomes [A, B, C].
            valuesList.addAll(0, values);
        }
    }

    /**
     * 追加任务集合.
     *
     * @param status 任务状态.
     * @param values 任务集合.
     */
    private void appendTaskList(Status status, List<Task> values) {
        if (values == null || values.size() <= 0)
            return;
        int statusCode = TaskStatus.format(status);
        synchronized (status) {
            List<Task> valuesList = getOrCreateTaskList(statusCode);
            for (ListIterator<Task> iterator = valuesList.listIterator(); iterator.hasNext(); ) {
                Task task = iterator.next();
                for (Task value : values) {
                    if (!task.getGuid().equalsIgnoreCase(value.getGuid()))
                        continue;
                    iterator.remove();
                }
            }
            // For example, cache [A, C] with page [C, D] loses C and becomes [A, C, D].
            valuesList.addAll(values);
        }
    }

    /**
     * 新增任务.
     *
     * @param task 任务.
     */
    private void insertTaskMap(Task task) {
        if (task == null) {
            return;
        }
        int statusCode = task.getStatus();
        // The lock and the list both come from the task's own status code.
        synchronized (TaskStatus.format(statusCode)) {
            List<Task> list = getOrCreateTaskList(statusCode);
            list.add(0, task);
        }
    }

    /**
     * 更新/新增任务.
     *
     * @param task 任务.
     */
    private void updateOrInsertTaskMap(Task task) {
        if (task == null) return;
        synchronized (TaskStatus.format(task.getStatus())) {
            List<Task> list = getOrCreateTaskList(task.getStatus());
            for (ListIterator<Task> iterator = list.listIterator(); iterator.hasNext(); ) {
                Task origin = iterator.next();
                if (origin.getGuid().equalsIgnoreCase(task.getGuid())) {
                    // set keeps the entry's position, so an update never reorders the list; only
                    // guids not yet in the list are appended.
                    iterator.set(task);
                    return; //QUESTION 就先假定不再存在第二个相同的GUID.
                }
            }
            list.add(task);
        }
    }

    /**
     * 删除任务.
     *
     * @param guid 任务标识.
     */
    private void deleteTaskMap(String guid) {
        if (TextUtils.isEmpty(guid)) {
            return;
        }
        Map<Integer, List<Task>> tasks = getOrCreateTaskMap();
        // Removes only the first match found across all statuses and returns at once.
        for (int status : tasks.keySet()) {
            synchronized (TaskStatus.format(status)) {
                List<Task> list = tasks.get(status);
                for (ListIterator<Task> iterator = list.listIterator(); iterator.hasNext(); ) {
                    Task in = iterator.next();
                    if (in.getGuid().equalsIgnoreCase(guid)) {
                        iterator.remove();
                        return;
                    }
                }
            }
        }
    }

//================================================================================
// 基础方法.
//================================================================================

    /**
     * 查询条件缓存，上一次查询结果的最后一项，下次用为查询条件.
     *
     * @param status  任务状态.
     * @param orderBy 排序方式.
     * @return 任务引用.
     */
    private Task getSyncBound(Status status, TaskOrder orderBy, boolean newData) {
        String key = generateLimitUniqueCode(status, orderBy, newData);
        // Read without the class lock that guards writes to the cursor map.
        return getOrCreateSyncBound().get(key);
    }

    /**
     * 清空查询条件的引用，禁止不同的线程同时进行重设操作.
     */
    private void clearSyncBound() {
        synchronized (TaskBusinessImpl.class) {
            getOrCreateSyncBound().clear();
        }
    }

    /**
     * 设置任务引用参数，禁止不同的线程同时进行设置操作.
     *
     * @param status  任务状态.
     * @param orderBy 排序方式.
     * @param task    任务.
     */
    private void setOrUpdateSyncBound(Status status, TaskOrder orderBy, boolean newData, Task task) {
        synchronized (TaskBusinessImpl.class) {
            String key = generateLimitUniqueCode(status, orderBy, newData);
            getOrCreateSyncBound().put(key, task);
        }
    }

    /**
     * 获取（新建）对应状态的任务集合.
     * <p/>
     * Get task-map. if not exist, create new task-map for task.
     *
     * @param status 任务状态.
     * @return 任务集合.
     */
    private List<Task> getOrCreateTaskList(int status) {
        // Not locked itself. The list is created and put into the shared map the first time a
        // status code is asked for, so a status with no tasks still gets an empty list.
        Map<Integer, List<Task>> tasks = getOrCreateTaskMap();
        List<Task> list = tasks.get(status);
        if (list == null) {
            list = new ArrayList<Task>();
            tasks.put(status, list);
        }
        return list;
    }

    /**
     * 生成同步请求的任务参数唯一识别码(通过参数串).
     * <p/>
     * Generate all limit parameter-string for request data.
     *
     * @param status  任务状态.
     * @param orderBy 排序方式.
     * @return 唯一码参数.
     */
    private String generateLimitUniqueCode(Status status, TaskOrder orderBy, boolean newData) {
        if (status != null && orderBy != null) {
            // For example, orderBy STARS with newData false gives the Status name followed by
            // "STARSfalse". A null status or order maps every such call to one shared key.
            return status.name() + orderBy.name() + String.valueOf(newData);
        } else {
            return "";
        }
    }

    /**
     * 获取（新建）任务集合表.
     * 包含所有状态的任务集合.
     * <p/>
     * Get task-map. if not exist, create new task-map.
     *
     * @return 任务集合.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, List<Task>> getOrCreateTaskMap() {
        // The field is set at class load, so this only re-creates the map if the field has been
        // set to null.
        if (mTaskMap == null) {
            mTaskMap = new HashMap<Integer, List<Task>>();
        }
        return mTaskMap;
    }

    /**
     * 获取（新建）同步界线对象.
     * <p/>
     * Get sync-bound object if not exist, create new sync-bound object.
     *
     * @return 任务映射集合.
     */
    private Map<String, Task> getOrCreateSyncBound() {
        if (mSyncBound == null) {
            mSyncBound = new HashMap<String, Task>();
        }
        return mSyncBound;
    }

}

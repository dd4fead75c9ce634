/*
 * Caches visitor contacts in memory per task, keyed by email and task guid. The cache is filled
 * from the mail contact provider, and each task's visitor emails are recorded through
 * VistorWrapper. Saving or syncing a task's visitors persists the emails, then asks the provider
 * only for emails not already cached for that task, and then fires a listener. The cache map
 * belongs to each instance, unlike the static task cache it inherits. Searches without a task are
 * cached under an empty task guid, which is the key getVistorList(emails) reads.
 */
package com.jalnovia.task.core.impl;

import android.app.Application;
import android.text.TextUtils;

import com.jalnovia.task.core.IVistorBusiness;
import com.jalnovia.task.core.WoTaskApplication;
import com.jalnovia.task.core.data.Vistor;
import com.jalnovia.task.core.db.VistorWrapper;
import com.jalnovia.task.core.db.WoMailContactProvider;
import com.jalnovia.task.core.listener.OnSearchVistorListener;
import com.jalnovia.task.core.listener.OnTaskVistorChangedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * <p>
 * 访问者业务实现.
 * </p>
 */
public class VistorBusinessImpl extends TaskBusinessImpl implements IVistorBusiness {

    private WoMailContactProvider mProvider;
    /**
     * A separate field from the parent's private VistorWrapper field.
     */
    private VistorWrapper mWrapper;
    /**
     * The key is email + "&" + task guid, so the same email can be cached once for each task.
     */
    private Map<String, Vistor> mVistorMap;

//================================================================================
// 任务相关属性.
//================================================================================

    /**
     * 构造函数.
     */
    public VistorBusinessImpl() {
        Application context = WoTaskApplication.getInstance();
        mVistorMap = new HashMap<String, Vistor>();
        mWrapper = VistorWrapper.getInstance();
        mProvider = WoMailContactProvider.getInstance(context);
    }

//================================================================================
// 联系人数据内部集合及缓存操作.
//================================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public void syncTaskVistor(String taskGuid) {
        if (TextUtils.isEmpty(taskGuid)) {
            throw new IllegalArgumentException("Parameter can not be null.");
        }
        // Emails come from the stored list for the task, not from the cache.
        List<String> emails = mWrapper.getTaskVistorEmails(taskGuid);
        searchContactAsEmail(taskGuid, emails);
        sendEventListener(OnTaskVistorChangedListener.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void searchVistor(List<String> emails) {
        if (emails == null) {
            throw new IllegalArgumentException("Parameter can not be null.");
        }
        // searchContactAsEmail removes already-cached emails from the list it is given, so a copy
        // keeps the caller's list intact. A list of nulls of the same size is what
        // Collections.copy needs as its destination.
        List<String> copy = new ArrayList<String>(Arrays.asList(new String[emails.size()]));
        Collections.copy(copy, emails);
        // An empty task guid caches the results apart from any task's visitors.
        searchContactAsEmail("", copy);
        sendEventListener(OnSearchVistorListener.class);
    }

//================================================================================
// 任务访问者相关方法实现.
//================================================================================

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveTaskAllVistorList(String taskGuid, List<String> emails) {
        if (TextUtils.isEmpty(taskGuid)) {
            throw new IllegalArgumentException("Parameter can not be null.");
        }
        if (emails == null) {
            emails = Collections.emptyList();
        }
        List<String> copy = new ArrayList<String>(Arrays.asList(new String[emails.size()]));
        Collections.copy(copy, emails);
        // Drops cached visitors of this task whose email is not in the new list, before the stored
        // emails are set to match.
        deleteVistorMap(taskGuid, copy);
        // Written before searchContactAsEmail, because the search strips already-cached emails
        // from this same list.
        mWrapper.writeOrDelete(taskGuid, copy);
        searchContactAsEmail(taskGuid, copy);
        sendEventListener(OnTaskVistorChangedListener.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void saveTaskVistorList(String taskGuid, List<String> emails) {
        if (TextUtils.isEmpty(taskGuid)) {
            throw new IllegalArgumentException("Parameter can not be null.");
        }
        if (emails == null) {
            // A null list writes nothing and fires no event.
            return;
        }
        List<String> copy = new ArrayList<String>(Arrays.asList(new String[emails.size()]));
        Collections.copy(copy, emails);
        // No cache entries are removed here, unlike saveTaskAllVistorList. The write again comes
        // before the search that trims the list.
        mWrapper.writeOrRepeat(taskGuid, copy);
        searchContactAsEmail(taskGuid, copy);
        sendEventListener(OnTaskVistorChangedListener.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Vistor> getVistorList(List<String> emails) {
        List<Vistor> result;
        if (emails != null && emails.size() > 0) {
            // The set removes duplicate emails, so the result follows the set's iteration order,
            // not the input order.
            HashSet<String> unique = new HashSet<String>(emails);
            result = new ArrayList<Vistor>();
            Map<String, Vistor> contacts = getOrCreateVistorMap();
            for (String email : unique) {
                // The lookup uses an empty task guid, so only entries cached under an empty task
                // guid are found; emails not in the cache are skipped.
                String key = generateCacheKey(email, "");
                if (contacts.containsKey(key)) {
                    result.add(contacts.get(key));
                }
            }
        } else {
            // Null or empty input returns an immutable empty list, while the task overload below
            // returns a new mutable list.
            result = Collections.emptyList();
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<Vistor> getVistorList(String taskGuid) {
        List<Vistor> result = new ArrayList<Vistor>();
        if (!TextUtils.isEmpty(taskGuid)) {
            Map<String, Vistor> vistors = getOrCreateVistorMap();
            // Linear scan of the whole cache, matching the task guid case-insensitively.
            for (Vistor vistor : vistors.values()) {
                if (taskGuid.equalsIgnoreCase(vistor.getTaskGuid())) {
                    result.add(vistor);
                }
            }
        }
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getVistorListEmail(String taskGuid) {
        // Read from the database, not from the cache.
        return mWrapper.getTaskVistorEmails(taskGuid);
    }

    /**
     * 通过Email查询联系人并缓存.
     *
     * @param taskGuid 任务标识.
     * @param emails   EMAIL地址.
     */
    private void searchContactAsEmail(String taskGuid, List<String> emails) {
        Map<String, Vistor> hold = getOrCreateVistorMap();
        // Removes from the given list each email already cached for this task, so the provider is
        // queried only for the rest; the caller's list is changed.
        for (ListIterator<String> iterator = emails.listIterator(); iterator.hasNext(); ) {
            String email = iterator.next();
            String key = generateCacheKey(email, taskGuid);
            if (hold.containsKey(key)) {
                iterator.remove();
            }
        }
        List<Vistor> vistors = mProvider.queryForContactAsEmails(taskGuid, emails);
        appendVistorMap(vistors);
    }

    /**
     * 删除任务中不在给定集合内的访问者缓存.
     *
     * @param taskGuid 任务GUID.
     * @param emails   EMAIL地址集合.
     */
    private void deleteVistorMap(String taskGuid, List<String> emails) {
        if (emails == null) {
            emails = Collections.emptyList();
        }
        synchronized (VistorBusinessImpl.class) {
            Map<String, Vistor> vistors = getOrCreateVistorMap();
            Collection<Vistor> collection = vistors.values();
            for (Iterator<Vistor> iterator = collection.iterator(); iterator.hasNext(); ) {
                Vistor contact = iterator.next();
                String guid = contact.getTaskGuid();
                String email = contact.getEmail();
                // The task guid is matched case-insensitively, but an email is kept only on an
                // exact match in the list.
                if (taskGuid.equalsIgnoreCase(guid)) {
                    if (emails.contains(email)) continue;
                    String key = generateCacheKey(email, guid);
                    // Removing through the values iterator takes the entry out of the map.
                    iterator.remove();
                    vistors.remove(key);
                }
            }
        }
    }

    /**
     * 追加缓存.
     *
     * @param vistors 访问者集合.
     */
    private void appendVistorMap(List<Vistor> vistors) {
        if (vistors == null || vistors.size() <= 0) {
            return;
        }
        synchronized (VistorBusinessImpl.class) {
            Map<String, Vistor> hold = getOrCreateVistorMap();
            for (ListIterator<Vistor> iterator = vistors.listIterator(); iterator.hasNext(); ) {
                Vistor vistor = iterator.next();
                // Null entries are removed from the provider's list itself and never cached.
                if (vistor == null) {
                    iterator.remove();
                    continue;
                }
                String email = vistor.getEmail();
                String taskGuid = vistor.getTaskGuid();
                // A later visitor with the same email and task guid replaces the cached one.
                hold.put(generateCacheKey(email, taskGuid), vistor);
            }
        }
    }

    /**
     * 生成唯一标识码.
     *
     * @param email    EMAIL地址.
     * @param taskGuid 任务标识.
     * @return 唯一标识码.
     */
    private String generateCacheKey(String email, String taskGuid) {
        // For example, ("e", "g") gives "e&g", and an empty task guid gives "e&".
        return email + "&" + taskGuid;
    }

    /**
     * 获取（新建）访问者映射表.
     * <p/>
     * Get vistor-map.
     * If not exist, create new contact-map.
     *
     * @return 访问者映射表.
     */
    private Map<String, Vistor> getOrCreateVistorMap() {
        if (mVistorMap == null) {
            mVistorMap = new HashMap<String, Vistor>();
        }
        return mVistorMap;
    }

}

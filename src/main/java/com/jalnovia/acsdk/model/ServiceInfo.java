package com.jalnovia.acsdk.model;

import java.util.List;

/** One stored service of an account: its row id, whether it is being refreshed, its collections. */
public class ServiceInfo {
    public long id;
    public boolean refreshing;
    public boolean hasHomeSets;
    public List<CollectionInfo> collections;
}

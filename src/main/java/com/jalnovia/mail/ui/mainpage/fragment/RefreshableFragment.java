/*
 * Keeps a static map from string keys to fragments so code can find a registered fragment and call
 * refresh on it. Lifecycle methods only call super.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public class RefreshableFragment extends Fragment {
    /**
     * Shared by all instances and subclasses; registering a key twice keeps only the last
     * fragment.
     */
    protected static Map<String, RefreshableFragment> fragmentMap = new HashMap<String, RefreshableFragment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Empty by default; subclasses override it to reload their content.
     */
    public void refresh() {
    }

    protected void register(String key, RefreshableFragment fragment) {
        fragmentMap.put(key, fragment);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void unregister(String key) {
        fragmentMap.remove(key);
    }
}

/*
 * Abstract base for list screens that pair a pull-to-refresh wrapper with a slidable list and a
 * message adapter, and that also serve as the Cursor loader callback. Subclasses build the view in
 * createContentView, and the adapter from createAdapter is attached in onActivityCreated, once the
 * activity exists. The host activity must implement RefreshListener, which onAttach enforces. When
 * an item is selected, onSelect dereferences both pullListView and slideListView, so subclasses
 * need both set before a selection arrives.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.jalnovia.mail.core.manager.MailQueryManager;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.adapter.MessageListAdapter;
import com.jalnovia.mail.ui.mainpage.d.RefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshSlideListView;
import com.roamer.slidelistview.SlideListView;

import java.util.HashSet;
import java.util.Set;

/**
 * 带下拉刷新和侧滑列表的基础Fragment
 */
@SuppressLint("NewApi")
public abstract class BaseListFragment extends Fragment implements AdapterView.OnItemClickListener,
        MessageListAdapter.OnItemOpenListener,
        MessageListAdapter.OnItemSelectListener, LoaderManager.LoaderCallbacks<Cursor> {

    public PullToRefreshSlideListView pullListView;


    protected RefreshListener listener;
    /**
     * Set to true by onSelect when it starts a load that also notifies the listener; this class
     * never resets it.
     */
    protected boolean loading = false;

    public SlideListView slideListView;

    public MessageListAdapter adapter;
    
    /**
     * Ids of the currently selected items, starting empty; the field is public, so code outside
     * this class can change it.
     */
    public Set<Long> selectedIds = new HashSet<Long>();


    /**
     * 创建对应的内容View
     * 
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hands the host activity to DialogUtils before any view is built.
        DialogUtils.attachActivity(getActivity());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
    	
        // The subclass inflates and returns the layout here; applyListMode then runs with the
        // value the subclass returns from getLayoutId.
        View rootView = this.createContentView(inflater, container, savedInstanceState);
        applyListMode(this.getLayoutId());
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so slideListView is already set if the subclass assigned it;
        // when it is null, the adapter is still created but not attached.
        adapter = createAdapter();
        if(slideListView != null) {
            slideListView.setAdapter(adapter);
        }
    }

    public abstract MessageListAdapter createAdapter();
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast makes a host that lacks RefreshListener fail with a ClassCastException at
            // attach time, rather than later in onSelect.
            listener = (RefreshListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement InBoxListener");
        }

    }



    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
    }

    public abstract int getLayoutId();

    public abstract void loadData(int index);

    void applyListMode(int listMode) {
        switch (listMode) {
        }
    }

    @Override
    public void onSelect(int position) {//点击事件
        if(listener != null) {
            // Both gestures are turned off before loading so the list cannot be pulled or slid
            // while it reloads; nothing in this class turns them back on.
            pullListView.setMode(PullToRefreshBase.Mode.DISABLED);
            slideListView.setSlideMode(SlideListView.SlideMode.NONE);
            // When a sync is pending, loadData still runs, but loading is not set and neither the
            // tracker event nor the listener refresh fires.
            if (!MailQueryManager.getInstance().isPendingSync()) {
                loading = true;
                loadData(position);
                ActivityStateRegistry.tracker.onEvent(20037, 1);
                listener.onRefresh();
            } else {
                loadData(position);
            }
        }
    }

}

/*
 * Lets the user browse storage and pick files: it lists the non-hidden entries of one directory in
 * a ListView, starting from the internal storage path. A catalog popup on the title switches the
 * root between internal storage and the external SD card. The Back key climbs to the parent
 * directory until it reaches that root, where it cancels and finishes. Separate listener classes
 * reach private state through the static accessors below. One fileItems list is reused for every
 * directory and refilled in place, so the adapter built around it only needs notifyDataSetChanged.
 */
package com.jalnovia.mail.ui.attach.file;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.view.TitleBar;
import com.jalnovia.mail.wo.activity.WoMailActivity;

import java.io.File;
import java.util.ArrayList;

import com.jalnovia.mail.util.AppUtil;
import unnamed.FileAdapter;
import unnamed.FileChooserClickListener;
import unnamed.FileItem;
import unnamed.FileItemClickListener;
import unnamed.PopupDismissListener;

public class FileChooserActivity extends WoMailActivity implements PopupMenu.OnMenuItemClickListener {
    private ArrayList<FileItem> selectedFiles = new ArrayList<FileItem>();
    private ArrayList<FileItem> fileItems;
    private ListView fileListView;
    private TextView currentPathView;
    private String rootPath;
    private TitleBar titleBar;
    private View backFolderView;
    private TextView titleText;
    private ImageView actionBarImage;
    private RelativeLayout titleClickLayout;
    private PopupMenu catalogMenu;
    /**
     * Visibility flag for the catalog popup; this class only initializes it, and the listeners
     * read and set it through isMenuVisible and setMenuVisible.
     */
    private boolean menuVisible = false;
    private Button selectOkButton;
    private Context activityContext;
    private View exitView;
    /**
     * Directory now listed; goBack compares it with rootPath as a string to decide between
     * climbing and cancelling.
     */
    private String currentPath;
    private FileAdapter fileAdapter;

    // listeners
    private View.OnClickListener clickListener = new FileChooserClickListener(
            this);

    private AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(
            this);

    // accessors used by the listeners
    public static void browseTo(FileChooserActivity activity, String path) {
        activity.populateFiles(path);
    }

    public static boolean isMenuVisible(FileChooserActivity activity) {
        return activity.menuVisible;
    }

    /**
     * Returns the value it stores, so a caller can set and test the flag in one expression.
     */
    public static boolean setMenuVisible(FileChooserActivity activity, boolean visible) {
        activity.menuVisible = visible;
        return visible;
    }

    public static PopupMenu getCatalogMenu(FileChooserActivity activity) {
        return activity.catalogMenu;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if they are
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.filechooser_show);
        activityContext = this;

        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setCustomView(R.layout.action_bar_file_chooser);
        // The action-bar views exist only after setCustomView, and loadPath needs the views bound
        // by bindViews, so these calls keep this order.
        bindActionBar(titleBar.getCustomView());
        bindViews();
        rootPath = AppUtil.getInternalStoragePath();
        System.out.println("jdoe..mRootPath = " + rootPath);
        loadPath(rootPath);
    }

    private void bindActionBar(View root) {

        backFolderView = root.findViewById(R.id.imgBackFolder);

        backFolderView.setOnClickListener(clickListener);
        exitView = root.findViewById(R.id.btExit);
        exitView.setOnClickListener(clickListener);
        titleClickLayout = (RelativeLayout) root
                .findViewById(R.id.mail_main_action_bar_title_click);
        titleText = (TextView) root.findViewById(R.id.title);
        titleClickLayout.setOnClickListener(clickListener);
        titleText.setText("手机内存");
        actionBarImage = (ImageView) root.findViewById(R.id.action_bar_img);
        // With no external card path the indicator image is hidden, but the catalog popup below is
        // still built.
        if (AppUtil.getExternalSdCardPath() == null) {
            actionBarImage.setVisibility(View.GONE);
        }

        // The popup anchors to the title's parent layout and reports item clicks to
        // onMenuItemClick on this activity.
        catalogMenu = AppUtil.createPopupMenu(activityContext,(View)titleText.getParent(),R.menu.attach_file_catelog,this);
        catalogMenu.setOnDismissListener(new PopupDismissListener(this));
    }

    public void bindViews() {

        currentPathView = (TextView) findViewById(R.id.current_path_view);
        fileListView = (ListView) findViewById(R.id.file_path_list);
        fileListView.setOnItemClickListener(itemClickListener);
        selectOkButton = (Button) findViewById(R.id.buttom_select_ok);

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btn_sdcard:
                // Resetting rootPath here makes goBack stop at the newly chosen root.
                rootPath = AppUtil.getInternalStoragePath();
                titleText.setText("手机内存");
                loadPath(rootPath);
                break;
            case R.id.btn_extcard:
                titleText.setText("外置SD卡");
                rootPath = AppUtil.getExternalSdCardPath();
                loadPath(rootPath);
                break;
        }
        return true;
    }

    /**
     * On the first call fileAdapter is still null, so populateFiles skips the notify and the new
     * adapter then wraps the already filled list. Later calls replace the adapter around the same
     * list object.
     */
    private void loadPath(String path) {
        populateFiles(path);
        fileAdapter = new FileAdapter(this, fileItems);
        fileListView.setAdapter(fileAdapter);
    }

    private void populateFiles(String aPath) {
        currentPath = aPath;
        currentPathView.setText(currentPath);
        if (fileItems == null) {
            fileItems = new ArrayList<FileItem>();
        }
        if (!fileItems.isEmpty()) {
            fileItems.clear();
        }
        // Hidden entries are skipped and the rest keep the order listFiles returns. A null result
        // leaves the list empty, so an unreadable path or a non-directory shows an empty screen.
        File[] rootFiles = getFilesIn(aPath);
        if (rootFiles != null) {
            for (int i = 0; i < rootFiles.length; i++) {
                if (!rootFiles[i].isHidden()) {
                    String path = rootFiles[i].getAbsolutePath();
                    String name = rootFiles[i].getName();
                    boolean isDirectory = rootFiles[i].isDirectory();
                    FileItem aFile = new FileItem(path, name, isDirectory);
                    fileItems.add(aFile);
                }
            }
        }
        if (fileAdapter != null) {
            fileAdapter.notifyDataSetChanged();
        }
    }

    private File[] getFilesIn(String aPath) {
        File file = new File(aPath);
        // File.listFiles returns null when the path is not a directory or cannot be read.
        return file.listFiles();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Only the down event of Back is consumed, so directory climbing replaces the default
        // finish; other keys go to the superclass.
        if (msg.getAction() == KeyEvent.ACTION_DOWN
                && msg.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    public void goBack() {
        // Walks up one level per press. With root /sdcard and current /sdcard/DCIM, the first Back
        // lists /sdcard and the next one sets RESULT_CANCELED and finishes. Because the test is
        // exact string equality, rootPath and the listed absolute paths must match in form for the
        // climb to stop at the root.
        if (!currentPath.equals(rootPath)) {
            File file = new File(currentPath);
            String parentPath = file.getParent();
            populateFiles(parentPath);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}

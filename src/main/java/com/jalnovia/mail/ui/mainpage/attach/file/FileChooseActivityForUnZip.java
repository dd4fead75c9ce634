/*
 * Browses one directory at a time and lists its non-hidden entries sorted by UnZipFileComparator,
 * with checked flags kept in a map keyed by list position. Launched with intentType
 * "attachmentIntnet", it is rooted at the unzipPath extra and only browses. Otherwise it is rooted
 * at phone storage, the title menu can switch to the external card, and checked files are gathered
 * into the static selectedUris. Each directory change appends the rows checked so far before the
 * list is replaced. The OK button then returns RESULT_OK. Back and the left button climb one level
 * until currentPath equals rootPath, and at the root they close the screen.
 */
package com.jalnovia.mail.ui.mainpage.attach.file;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.mainpage.utils.AttachmentOpener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FileChooseActivityForUnZip extends Activity implements View.OnClickListener, PopupMenu.OnMenuItemClickListener{
    private String currentPath;

    private ArrayList<FileChooserAdapter.FileInfo> fileItems;

    private String currentDirName;

    private Context context;

    private TextView currentPathView;

    /**
     * Static so the launching screen can read the picks after finish(); onCreate replaces it with
     * an empty list on every launch.
     */
    public static ArrayList<Uri> selectedUris;  //选择的文件对应的URI
    
	FileChooserAdapter adapter;  //列表适配器

    ListView fileListView;

    TextView okButton;  //确定按钮
    TextView selectedSizeText;

    /**
     * Total byte size that collectSelectedFiles compares against 31457280, which is 30 * 1024 *
     * 1024.
     */
    long selectedSize;

    /**
     * Keys are positions in the current sorted fileItems, so a flag only means something against
     * the listing it was set on.
     */
    Map<Integer, Boolean> checkedStates;  //选中状态记录

    /** Number of files checked; the item click listener keeps it. */
    int selectedCount = 0;

    private String rootPath;
    /**
     * True when the screen was opened to browse an attachment's unzip folder; selections are then
     * never collected.
     */
    boolean fromAttachment;      //标识是否是浏览附件解压目录的动作

	private ImageView actionBarImage;
    /**
     * Mirrors whether the title popup is showing; onClick flips it on each toggle.
     */
    boolean menuOpen = false;
    private RelativeLayout bottomLayout;
    private TextView bottomTextView;

    private ActionBar actionBar;
    private View customActionView;
    private TextView rightButton;  //右边的按钮
    private ImageView leftButton;  //图片（相当于返回键）
    private TextView titleView;    //标题TextView
    
    private PopupMenu popupMenu;  //弹出式菜单
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filechooser_show_unzip);
        context = this;
        // A fresh list each launch, so picks from an earlier run never leak into this result.
        selectedUris = new ArrayList<Uri>();
        checkedStates = new HashMap<Integer, Boolean>();
        initViews();
        // The literal "attachmentIntnet" must match exactly what the sender puts in the extra.
        String intentType = getIntent().getStringExtra("intentType");
		if ("attachmentIntnet".equals(intentType)) {
			bottomLayout.setVisibility(View.GONE);
			bottomTextView.setVisibility(View.VISIBLE);
			// This extra must be present, because the substring call below dereferences rootPath.
			rootPath = getIntent().getStringExtra("unzipPath");
			fromAttachment = true;
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			bottomTextView.setVisibility(View.GONE);
			rootPath = ScreenUtil.getPhoneStoragePath();
			fromAttachment = false;
		}
        // Keeps the text after the last slash, e.g. "/sdcard/unzip/docs" gives "docs"; a path
        // ending in "/" gives "".
        currentDirName = rootPath.substring(rootPath.lastIndexOf("/") + 1, rootPath.length());
        // Runs after fromAttachment and currentDirName are set, because initActionBar reads both.
        initActionBar();
        openDirectory(rootPath);
    }
    
    @SuppressLint("NewApi") 
	private void initActionBar(){        
    	actionBar = this.getActionBar();
        actionBar.setCustomView(R.layout.action_bar_middle_text);
        customActionView = actionBar.getCustomView();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        leftButton = (ImageView)customActionView.findViewById(R.id.iv_left_button);
        leftButton.setOnClickListener(this);
        rightButton = (TextView)customActionView.findViewById(R.id.iv_right_button);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        titleView = (TextView)customActionView.findViewById(R.id.tv_title);
        titleView.setText(currentDirName);
        titleView.setOnClickListener(this);
        actionBarImage = (ImageView)customActionView.findViewById(R.id.action_bar_img);
        
        // The arrow image is hidden in exactly the cases where onClick refuses to open the storage
        // menu: attachment browsing, or no external card.
        if(fromAttachment){
        	actionBarImage.setVisibility(View.GONE);
        }else{
        	if(ScreenUtil.getExternalSdCardPath() == null){
        		actionBarImage.setVisibility(View.GONE);
        	}
        }
        // Anchors the menu on the title's parent view, and the dismiss listener gets this activity
        // so it can react when the menu closes.
        popupMenu = ScreenUtil.createPopupMenu(context,(View)titleView.getParent(),  R.menu.attach_file_catelog, this);
        popupMenu.setOnDismissListener(new UnZipDismissListener(this));
    }
    
    public void initViews() {
        currentPathView = (TextView) findViewById(R.id.current_path_view);
        fileListView = (ListView) findViewById(R.id.file_path_list);
        fileListView.setOnItemClickListener(itemClickListener);
        
        okButton = (TextView) findViewById(R.id.buttom_select_ok);
        selectedSizeText = (TextView) findViewById(R.id.buttom_select_size);
        okButton.setText(getString(R.string.file_chooser_num, 0));
        selectedSizeText.setText(getString(R.string.file_chooser_size, 0));
        okButton.setOnClickListener(this);
        
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom_button);
        bottomTextView = (TextView) findViewById(R.id.bottom_text);
    }
    
	/**
	 * A field initializer runs before onCreate, so initViews can attach this listener to the list.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new UnZipItemClickListener(this);
    
    @Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.btn_sdcard:
			rootPath = ScreenUtil.getPhoneStoragePath();
			titleView.setText("手机内存");
			openDirectory(rootPath);
			break;
		case R.id.btn_extcard:
			titleView.setText("外置SD卡");
			rootPath = ScreenUtil.getExternalSdCardPath();
			openDirectory(rootPath);
			break;
		default:
			break;
		}
		return true;
	}
    
    /**
     * refreshFileList sorts and resets the flags only when the listing succeeds; repeating both
     * here covers a null listing. A new adapter is then built around the same fileItems list
     * object.
     */
    private void openDirectory(String dirPath) {
        refreshFileList(dirPath);
        sortFiles();
        initCheckStates();
        adapter = new FileChooserAdapter(this,
                fileItems,
                fromAttachment);
        adapter.setCheckedMap(checkedStates);
        fileListView.setAdapter(adapter);
    }
    
    @SuppressLint("UseSparseArrays")
    private void initCheckStates() {
        // onCreate already creates the map, so this only guards against it being absent.
        if (checkedStates == null) {
            checkedStates = new HashMap<Integer,Boolean>();
        }
        for (int i=0; i < fileItems.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    private void sortFiles() {
        Collections.sort(fileItems, new UnZipFileComparator(this));
    }
    
    /**
     * Fill fileItems with each filepath and bind it to adapter
     *
     * @param filePath
     *            the path of file
     */
    final void refreshFileList(final String filePath) {
        this.currentPath = filePath;
        currentPathView.setText(this.currentPath);
        
        // The first call comes from openDirectory during onCreate, when the list does not exist
        // yet.
        if (fileItems == null) {
            fileItems = new ArrayList<FileChooserAdapter.FileInfo>();
        }
        //Just collect user's select when jump into directory from previous activity 
        //from normal activity
        if (!fromAttachment) {
            // Must run before the clear below, since checkedStates positions refer to the old
            // listing; after the clear those picks could not be recovered.
            collectSelectedFiles();
        }
        if (!fileItems.isEmpty()) {
            fileItems.clear();
        }

        // File.listFiles returns null when the path is not a readable directory; the list then
        // stays empty and the old flags are left as they are.
        File[] listFiles = listChildFiles(filePath);
        if (listFiles != null) {
            for (int i = 0; i < listFiles.length; i++) {
                // Hidden entries are skipped, so positions in fileItems and checkedStates count
                // visible entries only.
                if (listFiles[i].isHidden()) {
                    continue;
                }
                String fileAbsolutePath = listFiles[i].getAbsolutePath();  //绝对路径
                String fileName = listFiles[i].getName();
                boolean isDirectory = listFiles[i].isDirectory();
                FileChooserAdapter.FileInfo fileItem = new FileChooserAdapter.FileInfo(fileAbsolutePath, fileName, isDirectory, listFiles[i].length());
                fileItems.add(fileItem);
            }

            sortFiles();
            initCheckStates();
        }
        // refresh adapter
        if (adapter != null) {
            // Hands the map back to the existing adapter; navigateUp relies on this, because it
            // calls refreshFileList without building a new adapter.
            adapter.setCheckedMap(checkedStates);
        }
    }
    
    /**
     * 获取指定文件夹下的所有子文件或文件夹
     * @param filePath  指定的路径（当前路径）
     * @return listFiles 获取的文件数组
     */
    private File[] listChildFiles(String filePath) {
        File[] listFiles = new File(filePath).listFiles();
        return listFiles;
    }

    /**
     * 收集用户选择文件，若选中文件大小超过30M则提示
     * @return 是否超过大小限制
     */
    public Boolean collectSelectedFiles() {
        //collect user's select
        for (int i = 0; i < fileItems.size(); i++) {
            // The unboxing relies on initCheckStates having put an entry for every index of the
            // current list.
            if (checkedStates.get(i)) {
                selectedUris.add(fileItems.get(i).getUri());
            }
        }
        
        // The URIs appended above stay in selectedUris even when this returns true; the OK handler
        // removes them itself.
        if(selectedSize > 31457280){
            Toast.makeText(this, this.getString(R.string.send_single_attchment_big_size), Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back moves up one directory instead of leaving, and only closes the screen once
		// navigateUp reaches the root.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				navigateUp();
				return true;
			}

		}
		return super.onKeyDown(keyCode, event);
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

    public void navigateUp() {
        // An exact string match: from "/sdcard/a", getParent gives "/sdcard", which stops here
        // only if rootPath is spelled the same way.
        if (!currentPath.equals(rootPath)) {
            refreshFileList(new File(currentPath).getParent());
        } else {
        	if(!fromAttachment){
        		setResult(RESULT_CANCELED);
        	}else{
        		// Attachment browsing cancels by removing the AttachmentOpener entry that getEntry
        		// returns for a null argument.
        		AttachmentOpener.getInstance().removeEntry(AttachmentOpener.getInstance().getEntry((String) null));
        	}
            finish();
        }
    }
    
    @Override
    public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left_button:
			navigateUp();
			break;
		case R.id.tv_title:
			// The storage menu is offered only outside attachment mode and only when an external
			// card path exists.
			if (!fromAttachment && ScreenUtil.getExternalSdCardPath() != null) {
				if (!menuOpen) {
					actionBarImage.setBackgroundResource(R.drawable.btn_menu_header_close);
					popupMenu.show();
					// Flipping after show keeps menuOpen in step with the arrow image just set.
					menuOpen = menuOpen ? false : true;
				} else {
					actionBarImage.setBackgroundResource(R.drawable.btn_menu_header_showmore);
					popupMenu.dismiss();
					menuOpen = menuOpen ? false : true;
				}
			}
			break;
		case R.id.iv_right_button:
			if (!fromAttachment) {
				setResult(RESULT_CANCELED);
			} else {
				AttachmentOpener.getInstance().removeEntry(AttachmentOpener.getInstance().getEntry((String) null));
			}
			finish();
			break;
		case R.id.buttom_select_ok:
			// Records the size first so that an over-limit result removes only this call's URIs
			// and keeps picks gathered from earlier directories.
			int urisBefore = selectedUris.size();
			Boolean isBigSize = collectSelectedFiles();
			if (isBigSize) {
				selectedUris.subList(urisBefore, selectedUris.size()).clear();
			}
			// The result intent carries no data; the caller reads the static selectedUris instead.
			if (!isBigSize) {
				Intent intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
    }
    
}

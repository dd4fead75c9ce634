/*
 * Screen that either browses the attachments already on the message being composed or picks more
 * attachments from a loaded list. Browse mode, chosen by the intent extra type "browseAttachment",
 * shows SendMailActivity.attachments with swipe-to-delete and opens a row on tap. Pick mode loads
 * AttachmentEntity items on a background thread, drops those already attached, and lets each tap
 * toggle a check map keyed by position while keeping a running count and size. confirmSelect
 * copies checked entries into the static selectedFiles list and finishes with RESULT_OK and an
 * empty intent.
 */
package com.jalnovia.mail.ui.mainpage.attach.file;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.attachmanager.AttachmentEntity;
import com.jalnovia.mail.ui.mainpage.utils.AttachmentOpener;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.melletix.k9.activity.misc.Attachment;
import com.swipelistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OtherAttachmentChooserActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private TextView emptyView;

    private SwipeMenuListView listView;

    /**
     * Package-visible so MenuItemClickListener can rebind it; refreshList replaces it each time
     * the list loads.
     */
    OtherAttachmentAdapter adapter;

    private LinearLayout bottomBar;

    private ActionBar actionBar;

    /**
     * Written by LoadFilesRunnable on a background thread, then read on the handler's thread in
     * refreshList; never assigned in browse mode.
     */
    ArrayList<AttachmentEntity> files;

    /**
     * Keyed by row position in files; initChecked gives every position false before the adapter is
     * bound.
     */
    private Map<Integer, Boolean> checkedMap;

    private ImageView actionBarImage;

    private View actionBarView;

    private TextView titleText;

    private TextView rightButton;

    private ImageView leftButton;

    private TextView sizeText;

    private TextView countText;

    private final int refreshMessage = 1;

    private int selectedCount = 0;

    /**
     * A running total in bytes, kept as a float because sizes are parsed from text such as "1.5M";
     * it is truncated to long for display.
     */
    private float selectedSize = 0;

    private boolean browseMode;

    /**
     * Static and reset in onCreate; in browse mode it is replaced by the list SendMailActivity
     * holds, so edits made here change that list.
     */
    public static ArrayList<Attachment> attachments;

    /**
     * Reset to empty in onCreate, so earlier selections are dropped; confirmSelect appends to it.
     */
    public static ArrayList<AttachmentEntity> selectedFiles;

    /**
     * Created along with the activity, so it is bound to the main thread's looper and delivers the
     * load-complete message there.
     */
    Handler handler = new ActivityHandler(this);

    /**
     * Static lists are reset before the mode is read. initViews runs before either branch because
     * both use listView and bottomBar, and initActionBar comes last because its title depends on
     * browseMode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkedMap = new HashMap<Integer, Boolean>();
        attachments = new ArrayList<Attachment>();
        selectedFiles = new ArrayList<AttachmentEntity>();
        setContentView(R.layout.other_attachment_chooser);

        initViews();
        if ("browseAttachment".equals(getIntent().getStringExtra("type"))) {
            browseMode = true;
            attachments = SendMailActivity.attachments;
            adapter = new OtherAttachmentAdapter(this, null, attachments, browseMode);
            listView.setAdapter(adapter);
            bottomBar.setVisibility(View.GONE);
            listView.setEmptyView(emptyView);
            // The swipe menu exists only in browse mode, so only attachments already on the
            // message can be deleted.
            listView.setMenuCreator(new MenuCreator(this));
            listView.setOnMenuItemClickListener(new MenuItemClickListener(this));
        } else {
            files = new ArrayList<AttachmentEntity>();
            browseMode = false;
            // Starts the background load; no adapter is bound until refreshList runs.
            loadFiles();
            bottomBar.setVisibility(View.VISIBLE);
            listView.setEmptyView(emptyView);
        }
        initActionBar();

    }

    /**
     * Swaps the default action bar for a custom layout; the right button gets this click listener
     * but is hidden, so only the left button can be tapped.
     */
    private void initActionBar() {
        actionBar = this.getActionBar();
        actionBar.setCustomView(R.layout.action_bar_middle_text);
        actionBarView = actionBar.getCustomView();
        actionBar.setDisplayShowCustomEnabled(true);// 设置自定义view有效
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        leftButton = (ImageView) actionBarView.findViewById(R.id.iv_left_button);
        leftButton.setOnClickListener(this);
        leftButton.setImageResource(com.jalnovia.task.R.drawable.setting_left_icon);
        rightButton = (TextView) actionBarView.findViewById(R.id.iv_right_button);
        rightButton.setOnClickListener(this);
        titleText = (TextView) actionBarView.findViewById(R.id.tv_title);
        if (browseMode) {
            titleText.setText("浏览附件");
        } else {
            titleText.setText("选择其他附件");
        }
        rightButton.setVisibility(View.GONE);
        actionBarImage = (ImageView) actionBarView.findViewById(R.id.action_bar_img);
        actionBarImage.setVisibility(View.GONE);
    }

    /**
     * Shows the initial zero count and size through the same string resources used after each tap.
     */
    private void initViews() {
        listView = (SwipeMenuListView) findViewById(R.id.other_attachment_chooser_listview);
        listView.setOnItemClickListener(this);

        bottomBar = (LinearLayout) findViewById(R.id.chooser_bottom_button);
        sizeText = (TextView) findViewById(R.id.chooser_buttom_select_size);
        countText = (TextView) findViewById(R.id.chooser_buttom_select_ok);
        countText.setOnClickListener(this);
        sizeText.setText(getString(R.string.file_chooser_size, ScreenUtil.formatSize((long)selectedSize)));
        countText.setText(getString(R.string.file_chooser_num, selectedCount));

        emptyView = (TextView) findViewById(R.id.other_attachment_chooser_empty);

    }

    /**
     * Removes each loaded entry whose parsed URI equals the uri of an attachment already in
     * SendMailActivity.attachments, then binds a fresh adapter. Example: with files [a, b, c] and
     * b already attached, the rows become [a, c] at positions 0 and 1, and initChecked maps both
     * to false.
     */
    final void refreshList() {
        Iterator<AttachmentEntity> iterator = files.iterator();
        while (iterator.hasNext()) {
            AttachmentEntity attachmentEntity = iterator.next();
            for (int j = 0; j < SendMailActivity.attachments.size(); j++) {
                Attachment attachment = SendMailActivity.attachments.get(j);
                if (Uri.parse(attachmentEntity.getUri()).equals(attachment.uri)) {
                    // Removing through the iterator allows deletion during traversal; break stops
                    // the inner scan after the first match.
                    iterator.remove();
                    break;
                }
            }
        }
        adapter = new OtherAttachmentAdapter(this, files, null, browseMode);
        // Must come before setCheckedStates and setAdapter so every row position has an entry
        // before any row is drawn.
        initChecked();
        adapter.setCheckedStates(checkedMap);
        listView.setAdapter(adapter);

    }

    /**
     * Only writes keys 0 to files.size()-1; keys left from an earlier, longer list stay in the
     * map.
     */
    private void initChecked() {
        if (checkedMap == null) {
            checkedMap = new HashMap<Integer, Boolean>();
        }
        for (int i = 0; i < files.size(); i++) {
            checkedMap.put(i, false);
        }
    }

    /**
     * Scans only positions within files, so keys beyond its size are not counted.
     */
    private boolean hasChecked() {
        boolean result = false;
        for (int i = 0; i < files.size(); i++) {
            if (checkedMap.get(i)) {
                result = true;
                break;
            }
        }

        return result;
    }

    private void loadFiles() {
        new Thread(new LoadFilesRunnable(this)).start();
    }

    /**
     * Browse mode opens the tapped attachment. Pick mode toggles the check state and converts the
     * size text to bytes by the first unit letter found, testing M, K and B and then their
     * lowercase forms. Example: "1.5M" gives 1.5*1024*1024 = 1572864, added on check and
     * subtracted on uncheck, and "200K" gives 204800. Text with none of these letters changes only
     * the count.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (browseMode) {
            Attachment attachment = (Attachment)parent.getAdapter().getItem(position);
            AttachmentOpener.getInstance().openAttachment(attachment.name, attachment.uri, this, attachment.size,
                attachment.contentType);
        } else {
            AttachmentEntity attachment = (AttachmentEntity)parent.getAdapter().getItem(position);
            if (checkedMap.get(position)) {
                selectedCount--;
                // The order of tests matters: "1.2MB" contains both M and B and is read as
                // megabytes because M is tested first; the number is the text before the first
                // unit letter.
                if(attachment.getSize().contains("M")){
                    String size= attachment.getSize().substring(0,attachment.getSize().indexOf("M"));
                    selectedSize-= (Float.valueOf(size)*1024*1024);
                }else if (attachment.getSize().contains("K")){
                    String size= attachment.getSize().substring(0,attachment.getSize().indexOf("K"));
                    selectedSize-= (Float.valueOf(size)*1024);
                }else if(attachment.getSize().contains("B")){
                    String size= attachment.getSize().substring(0,attachment.getSize().indexOf("B"));
                    selectedSize-= (Float.valueOf(size));
                }else if(attachment.getSize().contains("m")){
                    String size= attachment.getSize().substring(0,attachment.getSize().indexOf("m"));
                    selectedSize-= (Float.valueOf(size)*1024*1024);
                }else if (attachment.getSize().contains("k")){
                    String size= attachment.getSize().substring(0,attachment.getSize().indexOf("k"));
                    selectedSize-= (Float.valueOf(size)*1024);
                }else if(attachment.getSize().contains("b")){
                    String size= attachment.getSize().substring(0,attachment.getSize().indexOf("b"));
                    selectedSize-= (Float.valueOf(size));
                }
                checkedMap.put(position, false);
            } else {
                selectedCount++;

                if(attachment.getSize().contains("M")){
                    String size= attachment.getSize().substring(0,attachment.getSize().indexOf("M"));
                    selectedSize+= (Float.valueOf(size)*1024*1024);
                }else if (attachment.getSize().contains("K")){
                    String size= attachment.getSize().substring(0,attachment.getSize().indexOf("K"));
                    selectedSize+= (Float.valueOf(size)*1024);
                }else if(attachment.getSize().contains("B")){
                    String size= attachment.getSize().substring(0,attachment.getSize().indexOf("B"));
                    selectedSize+= (Float.valueOf(size));
                }else if(attachment.getSize().contains("m")){
                    String size= attachment.getSize().substring(0,attachment.getSize().indexOf("m"));
                    selectedSize+= (Float.valueOf(size)*1024*1024);
                }else if (attachment.getSize().contains("k")){
                    String size= attachment.getSize().substring(0,attachment.getSize().indexOf("k"));
                    selectedSize+= (Float.valueOf(size)*1024);
                }else if(attachment.getSize().contains("b")){
                    String size= attachment.getSize().substring(0,attachment.getSize().indexOf("b"));
                    selectedSize+= (Float.valueOf(size));
                }
                checkedMap.put(position, true);
            }
            // The label shows the size truncated to long; notifyDataSetChanged redraws the row
            // highlights.
            adapter.setCheckedStates(checkedMap);
            sizeText.setText(getString(R.string.file_chooser_size, ScreenUtil.formatSize((long)selectedSize)));
            countText.setText(getString(R.string.file_chooser_num, selectedCount));
            adapter.notifyDataSetChanged();

        }
    }

    /**
     * The left action-bar button goes to the back flow, the hidden right button finishes (with
     * RESULT_OK in browse mode), and the count label commits the selection.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_left_button:
            handleBack();
            break;
        case R.id.iv_right_button:
            if (browseMode) {
                Intent intent = new Intent();
                this.setResult(Activity.RESULT_OK, intent);
                finish();
            } else {
                finish();
            }

            break;
        case R.id.chooser_buttom_select_ok:
            confirmSelect();
            break;

        default:
            break;
        }
    }

    /**
     * Appends the entries of files whose positions are checked, in list order, to selectedFiles,
     * then returns RESULT_OK with an empty intent. Example: files [a, b, c] with only position 1
     * checked adds just b.
     */
    final void confirmSelect() {
        for (int i = 0; i < files.size(); i++) {
            if (checkedMap.get(i)) {
                selectedFiles.add(files.get(i));
            }
        }
        Intent intent = new Intent();
        this.setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Every exit, whether from buttons, the dialog or the back key, uses no enter animation and
     * the custom top-exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_from_top_exit);
    }

    /**
     * The super implementation is not called, so the back key's default handling is skipped and
     * handleBack decides what happens.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
        }
        return false;
    }

    /**
     * In pick mode with any row checked, asks whether to upload: confirming commits through
     * ConfirmClickListener, and the other button goes to ExitDialogListener. With nothing checked
     * it just finishes. Browse mode always finishes with RESULT_OK.
     */
    private void handleBack() {
        if (!browseMode) {
            if (hasChecked()) {
                DialogUtils.showConfirmDialog(this, "是否上传选中附件", "", new ConfirmClickListener(this), new ExitDialogListener(this), "确定", "取消",
                    false);
            } else {
                finish();
            }
        } else {
            Intent intent = new Intent();
            this.setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }
}

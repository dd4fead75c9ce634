/*
 * Shows a settings screen where the user picks where mail is stored, primary memory or the SD
 * card. onCreate reads the stored storage path from the config through the application's
 * ConfigManager and checks the external storage state to decide the current medium. It then builds
 * a list of one or two EmailMedium choices and calls initSpinner, which binds their names to a
 * Spinner and preselects the current one. Item selection is handed to StorageSelectedListener. The
 * two toast methods give success and failure feedback with a custom layout.
 */
package com.jalnovia.android.setting;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.db.ConfigException;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.db.ImsiConfig;
import com.jalnovia.smsmail.mobile.model.EmailMedium;
import com.jalnovia.smsmail.mobile.service.BroadcastCloseActivity;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储位置设置界面
 * <p/>
 * 在该界面中可以选择存储在主内存还是SD卡
 *
 */
public class MemSettingActivity extends BroadcastCloseActivity {

    /**
     * Raw list of EmailMedium entries, filled in onCreate before initSpinner reads it; index i
     * here matches position i in storageNames and in the spinner.
     */
    List memoryItems;//List类型的EmailMedium
    /**
     * 下拉列表
     */
    Spinner spinner;
    /**
     * 存储位置下拉列表字符串组
     */
    private List storageNames = new ArrayList();
    /**
     * 手机中现在的选择的存储位置
     */
    private EmailMedium currentStorage;
    /**
     * 下拉列表的适配器
     */
    private ArrayAdapter adapter;
    /**
     * 当前信息界面
     */
    private TextView infoView;
    /**
     * 当前选中的位置
     */
    private int selectedPosition;

    /**
     * Fetched from the application at each use and closed right after, never kept open between
     * calls.
     */
    ConfigManager dbSession = null;
    ImsiConfig settings = null;

    /**
     * 加载相应标示的布局
     *
     * @param resouce :int型,即布局的资源标示
     * @return View
     */
    private View inflateView(int resouce) {
        // Inflates without a parent view, so the returned view gets no layout params from a
        // container; it is used as a custom toast body.
        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return vi.inflate(resouce, null);
    }

    /**
     * 初始化下拉列表,包括初始化下拉列表选项的值
     */
    private void initSpinner() {
        spinner = (Spinner) findViewById(R.id.spinner_1);
        // Builds storageNames in step with memoryItems and picks the preselected index by name
        // containment, which requires currentStorage to be set first. Example: the current name is
        // the SD name and the list entry is the SD name followed by a removed-card note; the
        // longer label contains the shorter, so index becomes 1. If several entries match, the
        // last one wins; if none match, index stays 0.
        int index = 0;
        //循环初始化下拉列表
        for (int i = 0; i < memoryItems.size(); i++) {
            EmailMedium d = (EmailMedium) memoryItems.get(i);
            Log.d("", "device.getId===" + currentStorage.getId());
            Log.d("", "d.getId===" + d.getId());
            if (d.getName().indexOf(currentStorage.getName()) != -1) {
                index = i;
            }
            storageNames.add(((EmailMedium) memoryItems.get(i)).getName());
        }
        //新建下拉列表的适配器
        adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, storageNames);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(index);
        spinner.setOnItemSelectedListener(new StorageSelectedListener(this));
    }

    /**
     * 设置成功的Toast提示
     *
     * @param duration :int型,toast的显示时间
     */
    protected void showSuccessToast(int duration) {
        // Builds the toast from R.layout.toast instead of Toast.makeText; duration is passed to
        // Toast.setDuration, which takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        View v = inflateView(R.layout.toast);
        TextView text = (TextView) v.findViewById(R.id.content);
        text.setText("设置成功!");
        Toast toast = new Toast(this);
        toast.setView(v);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * 设置失败的Toast提示
     *
     * @param duration :int型,Toast提示的显示时间
     */
    protected void showFailureToast(int duration) {
        View v = inflateView(R.layout.toast);
        TextView text = (TextView) v.findViewById(R.id.content);
        text.setText("设置失败!");
        Toast toast = new Toast(this);
        toast.setView(v);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * 在界面启动时对视图界面进行初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("存储位置设置");
        this.setContentView(R.layout.memsetting);
        selectedPosition = 0;
        //EmailMedium介质列表
        memoryItems = new ArrayList<EmailMedium>();
        EmailMedium internalMedium = new EmailMedium();
        internalMedium.setName("主内存");
        currentStorage = new EmailMedium();
        try {
            dbSession = ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
            // The current medium is the SD card only when a non-empty storage path is stored and
            // the card is either mounted or removed. A null path, an empty path, or any other card
            // state (for example unmounted) falls back to primary memory.
            if ((dbSession.getConfig().getStoragePath() == null || "".equals(dbSession.getConfig().getStoragePath())) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                currentStorage.setName("主内存");
            } else if (dbSession.getConfig().getStoragePath() == null || ("".equals(dbSession.getConfig().getStoragePath()) && Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED))) {
                currentStorage.setName("主内存");
            } else if (dbSession.getConfig().getStoragePath() != null && !"".equals(dbSession.getConfig().getStoragePath()) && Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                currentStorage.setName("SD扩展内存");
            } else if (dbSession.getConfig().getStoragePath() != null && !"".equals(dbSession.getConfig().getStoragePath()) && Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
                currentStorage.setName("SD扩展内存");
            } else {
                currentStorage.setName("主内存");
            }
            // The SD option is offered when the card is mounted. When a path is stored but the
            // card is removed, it is offered under a label marking the card as removed. Otherwise
            // only primary memory is listed.
            EmailMedium externalMedium = null;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                externalMedium = new EmailMedium();
                externalMedium.setName("SD扩展内存");
            } else if (dbSession.getConfig().getStoragePath() != null && !"".equals(dbSession.getConfig().getStoragePath()) && Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
                externalMedium = new EmailMedium();
                externalMedium.setName("SD扩展内存(此卡已被移除)");
            }
            // Closed before the list and spinner are built, because nothing after this point reads
            // the config.
            dbSession.close();

            memoryItems.add(internalMedium);
            if (externalMedium != null) {
                memoryItems.add(externalMedium);
            }

            // Reached only when no ConfigException was thrown; on failure the spinner is left
            // without an adapter.
            initSpinner();
        } catch (ConfigException e) {
            dbSession.close();
            e.printStackTrace();
        }
        infoView = (TextView) findViewById(R.id.MemSetTextView01);
    }

    /**
     * 生成原始菜单
     *
     * @param menu :Menu菜单
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so no menu item with id 1 is created here.
        return true;
    }

    /**
     * 菜单选项被选中的操作
     *
     * @param item :MenuItem型,菜单项
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        StringBuilder msg = new StringBuilder("");
        switch (item.getItemId()) {
            case 1:
                finish();
                break;
        }
        return true;
    }
}

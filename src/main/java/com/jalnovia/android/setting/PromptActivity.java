/*
 * Edits reminder time slots and the vibration choice. onCreate reads the stored prompt times from
 * the config, splits them into up to three slots, and fills three checkbox-guarded start/end field
 * pairs. It then loads the vibration choice from the application's boolean preferences.
 * saveSettings, which menu item 1 calls, rebuilds the times string from the checked zones, writes
 * it to the config together with the prompt flag, and stores the vibration choice separately.
 * hasUnsavedChanges compares against state captured in onCreate, so Back can ask before leaving.
 */
package com.jalnovia.android.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalnovia.android.R;
import com.jalnovia.db.ConfigException;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.db.ImsiConfig;
import com.jalnovia.smsmail.mobile.service.BroadcastCloseActivity;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

/**
 * 提醒设置界面
 * <p/>
 * 可以进行提醒时间段，振动等的设定。
 *
 */
public class PromptActivity extends BroadcastCloseActivity {

    private RadioGroup vibratorGroup;
    private RadioButton vibratorButton1;
    private RadioButton vibratorButton2;
    /**
     * Id of the radio button that was checked when the screen loaded; hasUnsavedChanges compares
     * the current choice against it.
     */
    private int originalVibratorId;

    private CheckBox zone4Box = null;
    private CheckBox zone5Box = null;
    private CheckBox zone6Box = null;

    TextView startTime1 = null;
    TextView endTime1 = null;
    TextView startTime2 = null;
    TextView endTime2 = null;
    TextView startTime3 = null;
    TextView endTime3 = null;

    Dialog dialog = null;

    private TimePicker timePicker = null;

    private ConfigManager dbSession = null;

    CheckBox zone1Box = null;
    CheckBox zone2Box = null;
    CheckBox zone3Box = null;

    /**
     * Loaded from the config in onCreate; both of its branches fill the fields in the same way.
     */
    boolean enabledFlag = false;

    private Button saveButton = null;

    /**
     * 比较时间段是否合理
     */
    private boolean checkTimeRange(String timeStart, String timeEnd) {
        // Only an empty start or end is rejected, with a dialog. Any two non-empty values pass
        // whatever their order; for example, 22:00 to 06:00 returns true.
        if (!"".equals(timeStart) && !"".equals(timeEnd)) {
            if (timeStart.compareTo(timeEnd) < 0) {
                return true;
            } else {
                return true;
            }
        } else {
            new AlertDialog.Builder(this)
                    .setTitle("注意")
                    .setMessage("开始时间和结束时间不能为空")
                    .setNeutralButton("关闭", new EmptyTimeDismissListener(this))
                    .create().show();
            return false;
        }
    }

    /**
     * 0-9之间的数字前补零处理
     *
     * @param c :int型
     * @return String
     */
    static String padNumber(int c) {
        // Values below 10 get one leading zero: 7 gives "07", and 12 gives "12".
        String retVal = "";
        if (c >= 10) {
            retVal = String.valueOf(c);
        } else {
            retVal = "0" + String.valueOf(c);
        }
        return retVal;
    }

    private boolean hasUnsavedChanges() {
        // Any checked zone counts as a change, so once a zone is checked Back always asks. The
        // vibration choice counts as a change only if it differs from originalVibratorId.
        boolean hasSaveChanged = zone1Box.isChecked() || zone2Box.isChecked() || zone3Box.isChecked();
        return hasSaveChanged || vibratorGroup.getCheckedRadioButtonId() != originalVibratorId;
    }

    public boolean saveSettings() {
        // Checked zones are appended in order 1 to 3 as start-end with a trailing semicolon, for
        // example "08:00-12:00;14:00-18:00;". Unchecked zones leave no gap, so a lone zone 2 is
        // stored as the first slot and reloads into zone 1.
        StringBuilder saveTimeStamp = new StringBuilder("");
        if (zone1Box.isChecked()) {
            String timeStart = startTime1.getText().toString();
            String timeEnd = endTime1.getText().toString();
            // A failed check returns before anything is written, so neither the config nor the
            // vibration choice is saved.
            if (!checkTimeRange(timeStart, timeEnd)) {
                return false;
            }
            saveTimeStamp.append(timeStart + "-" + timeEnd + ";");
        }
        if (zone2Box.isChecked()) {
            String timeStart = startTime2.getText().toString();
            String timeEnd = endTime2.getText().toString();
            if (!checkTimeRange(timeStart, timeEnd)) {
                return false;
            }
            saveTimeStamp.append(timeStart + "-" + timeEnd + ";");
        }
        if (zone3Box.isChecked()) {
            String timeStart = startTime3.getText().toString();
            String timeEnd = endTime3.getText().toString();
            if (!checkTimeRange(timeStart, timeEnd)) {
                return false;
            }
            saveTimeStamp.append(timeStart + "-" + timeEnd + ";");
        }
        ImsiConfig imsiConfig = new ImsiConfig();
        try {
            dbSession = ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
            imsiConfig = dbSession.getConfig();
            // The prompt flag is set to true on every save, even when no zone is checked and the
            // times string is empty.
            imsiConfig.setPromptEnabled(true);
            imsiConfig.setPromptTimes(saveTimeStamp.toString());
            dbSession.saveConfig(imsiConfig);
            dbSession.close();
        } catch (ConfigException e) {
            dbSession.close();
            e.printStackTrace();
        }

        // Vibration is stored in the application's boolean preferences under vibratorSettingKey,
        // not in the config. It is written even if the config save threw.
        ServiceUtilApplication app = (ServiceUtilApplication) this.getApplication();
        if (vibratorGroup.getCheckedRadioButtonId() == R.id.vibratorButton1) {
            app.saveBooleanPref(this.getBaseContext(), app.vibratorSettingKey, true);
        } else {
            app.saveBooleanPref(this.getBaseContext(), app.vibratorSettingKey, false);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.prompt);

        zone1Box = (CheckBox) findViewById(R.id.zone1);
        zone2Box = (CheckBox) findViewById(R.id.zone2);
        zone3Box = (CheckBox) findViewById(R.id.zone3);

        String timeStr = "";
        String timeSlots[] = new String[0];
        try {
            dbSession = ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
            timeStr = dbSession.getConfig().getPromptTimes();
            enabledFlag = dbSession.getConfig().isPromptEnabled();
            if (timeStr != null && !timeStr.equals("")) {
                // String.split drops trailing empty strings, so "a;b;" yields 2 slots. A null or
                // empty string leaves 0 slots, and no zone gets checked.
                timeSlots = timeStr.split(";");
            }
            dbSession.close();
        } catch (ConfigException e) {
            dbSession.close();
            e.printStackTrace();
        }


        startTime1 = (EditText) findViewById(R.id.edit1);
        endTime1 = (EditText) findViewById(R.id.edit2);
        startTime2 = (EditText) findViewById(R.id.edit3);
        endTime2 = (EditText) findViewById(R.id.edit4);
        startTime3 = (EditText) findViewById(R.id.edit5);
        endTime3 = (EditText) findViewById(R.id.edit6);


        // Each field's listener also receives the other field of the same zone.
        startTime1.setOnClickListener(new TimeFieldClickListener(this, startTime1, endTime1));
        endTime1.setOnClickListener(new TimeFieldClickListener(this, endTime1, startTime1));
        startTime2.setOnClickListener(new TimeFieldClickListener(this, startTime2, endTime2));
        endTime2.setOnClickListener(new TimeFieldClickListener(this, endTime2, startTime2));
        startTime3.setOnClickListener(new TimeFieldClickListener(this, startTime3, endTime3));
        endTime3.setOnClickListener(new TimeFieldClickListener(this, endTime3, startTime3));


        if (enabledFlag) {
            if (timeSlots.length == 3) {
                zone1Box.setChecked(true);
                zone2Box.setChecked(true);
                zone3Box.setChecked(true);

                // Each slot is read as two five-character times around index 5: "08:30-17:00"
                // gives "08:30" and "17:00". A slot shorter than 11 characters throws
                // StringIndexOutOfBoundsException. More than three slots fills nothing, because
                // only lengths 1, 2 and 3 are handled.
                startTime1.setText(timeSlots[0].substring(0, 5));
                endTime1.setText(timeSlots[0].substring(6, 11));
                startTime2.setText(timeSlots[1].substring(0, 5));
                endTime2.setText(timeSlots[1].substring(6, 11));
                startTime3.setText(timeSlots[2].substring(0, 5));
                endTime3.setText(timeSlots[2].substring(6, 11));
            }
            if (timeSlots.length == 2) {
                zone1Box.setChecked(true);
                zone2Box.setChecked(true);

                startTime1.setText(timeSlots[0].substring(0, 5));
                endTime1.setText(timeSlots[0].substring(6, 11));
                startTime2.setText(timeSlots[1].substring(0, 5));
                endTime2.setText(timeSlots[1].substring(6, 11));
            }
            if (timeSlots.length == 1) {
                zone1Box.setChecked(true);
                startTime1.setText(timeSlots[0].substring(0, 5));
                endTime1.setText(timeSlots[0].substring(6, 11));
            }
        } else {
            if (timeSlots.length == 3) {
                zone1Box.setChecked(true);
                zone2Box.setChecked(true);
                zone3Box.setChecked(true);

                startTime1.setText(timeSlots[0].substring(0, 5));
                endTime1.setText(timeSlots[0].substring(6, 11));
                startTime2.setText(timeSlots[1].substring(0, 5));
                endTime2.setText(timeSlots[1].substring(6, 11));
                startTime3.setText(timeSlots[2].substring(0, 5));
                endTime3.setText(timeSlots[2].substring(6, 11));
            }
            if (timeSlots.length == 2) {
                zone1Box.setChecked(true);
                zone2Box.setChecked(true);

                startTime1.setText(timeSlots[0].substring(0, 5));
                endTime1.setText(timeSlots[0].substring(6, 11));
                startTime2.setText(timeSlots[1].substring(0, 5));
                endTime2.setText(timeSlots[1].substring(6, 11));
            }
            if (timeSlots.length == 1) {
                zone1Box.setChecked(true);
                startTime1.setText(timeSlots[0].substring(0, 5));
                endTime1.setText(timeSlots[0].substring(6, 11));
            }
        }


        saveButton = (Button) this.findViewById(R.id.Button01);
        saveButton.setOnClickListener(new PromptSaveButtonListener(this));

        vibratorGroup = (RadioGroup) this.findViewById(R.id.vibratorRadioGroup);
        vibratorButton1 = (RadioButton) this.findViewById(R.id.vibratorButton1);
        vibratorButton2 = (RadioButton) this.findViewById(R.id.vibratorButton2);

        ServiceUtilApplication app = (ServiceUtilApplication) this.getApplication();
        boolean vibrate = app.getBooleanPref(this.getBaseContext(), app.vibratorSettingKey);
        if (vibrate) {
            vibratorGroup.check(R.id.vibratorButton1);
        } else {
            vibratorGroup.check(R.id.vibratorButton2);
        }
        // Captured after check() so that it reflects the loaded preference, not the layout
        // default.
        originalVibratorId = this.vibratorGroup.getCheckedRadioButtonId();

        //判断开启设置中做修改
        if (app.isShowHideEnabled()) {
            // When the application's show-hide flag is on, the label, the group and both buttons
            // are hidden; saveSettings still writes the group's checked state.
            findViewById(R.id.vibratorTextView).setVisibility(View.GONE);
            vibratorGroup.setVisibility(View.GONE);
            vibratorButton1.setVisibility(View.GONE);
            vibratorButton2.setVisibility(View.GONE);
        } else {
            findViewById(R.id.vibratorTextView).setVisibility(View.VISIBLE);
            vibratorGroup.setVisibility(View.VISIBLE);
            vibratorButton1.setVisibility(View.VISIBLE);
            vibratorButton2.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds only id 1, which matches the save case below.
        menu.add(0, 1, 0, R.string.compose_save_yes).setIcon(R.drawable.ic_menu_save_draft);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed here. It either opens a save dialog whose buttons go to
        // PromptSaveConfirmListener and PromptSaveCancelListener, or it finishes directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (hasUnsavedChanges()) {
                new AlertDialog.Builder(this).setTitle("提示").setMessage("保存设置？")
                        .setNegativeButton("否", new PromptSaveCancelListener(this))
                        .setPositiveButton("是", new PromptSaveConfirmListener(this)).create().show();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 菜单点击事件
     *
     * @param item 菜单项
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case 1:
                // Finishes only when saveSettings returns true. A rejected empty time keeps the
                // screen open with the warning dialog.
                if (saveSettings()) {
                    finish();
                }
                break;
            case 2:
                finish();
                break;
        }
        return true;
    }

}

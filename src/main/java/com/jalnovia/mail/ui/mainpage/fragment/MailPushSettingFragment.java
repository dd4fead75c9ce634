/*
 * Renders a screen of mail-notification switches and a quiet-period time range, keeps them in sync
 * with shared preferences, the NotificationSwitches store and static K9 fields, and lets the user
 * edit either end of the range in an inline TimePicker. Field initializers read the stored values
 * when the instance is constructed. onCreate overrides two toggle defaults from the store.
 * onCreateView binds the views and paints them from that state. onClick then flips each switch or
 * runs the picker flow and writes every change through to storage at once. onResume and onPause
 * set an "isPushPage" preference flag, and register/unregister run in onCreate and onDestroy.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.account.NotificationSwitches;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.melletix.k9.K9;

/**
 * 邮件提醒设置
 */
@SuppressLint("ResourceAsColor")
public class MailPushSettingFragment extends RefreshableFragment implements View.OnClickListener {
    /**
     * Key passed to register in onCreate and unregister in onDestroy, so both calls must use this
     * same value.
     */
    private static final String TAG = "MailPushFragment";

    /**
     * 布局内容
     */
    private View rootView;
    /**
     * The four switch images show button_on or button_off according to the matching boolean field,
     * first in refreshSwitches and then after each click.
     */
    private ImageView shakeToggle;
    private ImageView toneToggle;
    private ImageView pushSwitch;
    private ImageView hideSwitch;
    private LinearLayout pushTotalLayout;
    private TextView timerOkButton;
    private TextView timerCancelButton;
    private View lineView;
    /**
     * timePickerView定义
     */
    private TimePicker timePicker;
    /**
     * Overlay that holds the TimePicker and its OK and Cancel buttons; it is opened by the start
     * or end rows and hidden by either button.
     */
    private RelativeLayout timerLayout;
    private RelativeLayout actionLayout, endLayout;
    private TextView actionText;
    private TextView endText;

    /**
     * 系统默认开启
     */
    private boolean shakeEnabled = true;
    /**
     * Both defaults are replaced in onCreate from NotificationSwitches, before onCreateView first
     * draws them.
     */
    private boolean toneEnabled = true;
    /**
     * 参数定义
     */
    private boolean pushEnabled = MailAccountService.getInstance().isPushEnabled();
    /**
     * Quiet-period switch; when on, the start and end rows are shown.
     */
    private boolean muteEnabled = WoMailApplication.getDefaultPreferences().getBoolean("pushMute", false);
    /**
     * The stored value must contain a colon, or index 1 of the split fails while the fragment is
     * being constructed; with nothing stored, the start parts are "22" and "00".
     */
    private String startHour = WoMailApplication.getDefaultPreferences().getString("startTime", "22:00").split(":")[0];
    private String startMinute = WoMailApplication.getDefaultPreferences().getString("startTime", "22:00").split(":")[1];
    /**
     * The end range is read from the lowercase key "endtime", defaulting to "08", "00"; the OK
     * handler writes back to that same key.
     */
    private String endHour = WoMailApplication.getDefaultPreferences().getString("endtime", "08:00").split(":")[0];
    private String endMinute = WoMailApplication.getDefaultPreferences().getString("endtime", "08:00").split(":")[1];
    /**
     * At most one of these flags is true after a row is tapped, and the OK handler reads them to
     * choose whether to save the start or the end.
     */
    private boolean editingStart = false;
    private boolean editingEnd = false;
    /**
     * These hold the picked time as digits only, for example "0705", and are read only right after
     * the OK handler assigns them.
     */
    private String startTime = "08:00";
    private String endTime = "22:00";

    /**
     * 动画定义
     */
    private Animation zoomInAnimation;
    /**
     * Mirror of zoomInAnimation: it scales from 100% down to 95% around the centre over 300 ms.
     */
    private Animation zoomOutAnimation;
    /**
     * 提醒开关设置
     */
    private NotificationSwitches pushSettingsStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers under TAG here, and onDestroy undoes it with unregister.
        super.onCreate(savedInstanceState);
        register(TAG, this);
        // The store needs the host activity, so it is built here rather than in a field
        // initializer.
        pushSettingsStore = new NotificationSwitches(getActivity());
        shakeEnabled = pushSettingsStore.isNotificationEnabled();
        toneEnabled = pushSettingsStore.isVibrateEnabled();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the returned view carries no layout parameters from the
        // container.
        rootView = inflater.inflate(R.layout.pocket_setting_mail_push, null);
        getActivity();
        NetworkUtils.logDebug(true, "MailPushFragment onCreateView ");
        // Order matters: refreshSwitches uses the views that bindViews finds, and onClick needs
        // the animations ready before the timer can be opened.
        initTitleBar();
        bindViews();
        refreshSwitches();
        initAnimations();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Sends message 24064 with argument 0 through the handler registry, then clears
        // "isPushPage", which onResume sets again.
        ActivityStateRegistry.HandlerRegistry.send(24064, 0);
        WoMailApplication.getDefaultPreferences().edit().putBoolean("isPushPage", false).commit();
    }

    @Override
    public void onResume() {
        super.onResume();
        WoMailApplication.getDefaultPreferences().edit().putBoolean("isPushPage", true).commit();
    }

    /**
     * Paints all four switches and the start and end rows from the fields. The time labels are
     * read again from preferences, using the same keys and defaults as the field initializers.
     */
    private void refreshSwitches() {
        shakeToggle.setImageResource(shakeEnabled ? R.drawable.button_on : R.drawable.button_off);
        toneToggle.setImageResource(toneEnabled ? R.drawable.button_on : R.drawable.button_off);
        pushSwitch.setImageResource(pushEnabled ? R.drawable.button_on : R.drawable.button_off);
        hideSwitch.setImageResource(muteEnabled ? R.drawable.button_on : R.drawable.button_off);
        actionLayout.setVisibility(muteEnabled ? View.VISIBLE : View.GONE);
        endLayout.setVisibility(muteEnabled ? View.VISIBLE : View.GONE);
        // Shows the stored "HH:mm" text directly, for example "22:00" when nothing has been saved.
        actionText.setText(WoMailApplication.getDefaultPreferences().getString("startTime", "22:00"));
        endText.setText(WoMailApplication.getDefaultPreferences().getString("endtime", "08:00"));
    }

    private void bindViews() {
        shakeToggle = (ImageView) rootView.findViewById(R.id.iv_pocket_mid_toggle_shake);
        shakeToggle.setOnClickListener(this);
        toneToggle = (ImageView) rootView.findViewById(R.id.iv_pocket_mid_toggle_tone);
        toneToggle.setOnClickListener(this);
        pushSwitch = (ImageView) rootView.findViewById(R.id.iv_mail_push_switch);
        pushSwitch.setOnClickListener(this);
        hideSwitch = (ImageView) rootView.findViewById(R.id.iv_mail_hide_switch);
        hideSwitch.setOnClickListener(this);
        pushTotalLayout = (LinearLayout) rootView.findViewById(R.id.ll_mail_push_total);
        // Visibility comes straight from MailAccountService rather than the pushEnabled field;
        // onClick later flips it along with that field.
        pushTotalLayout.setVisibility(MailAccountService.getInstance().isPushEnabled() ? View.VISIBLE : View.GONE);
        timePicker = (TimePicker) rootView.findViewById(R.id.timer);
        actionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_action);
        actionLayout.setOnClickListener(this);
        endLayout = (RelativeLayout) rootView.findViewById(R.id.rl_end);
        endLayout.setOnClickListener(this);
        lineView = rootView.findViewById(R.id.view_line);
        actionText = (TextView) rootView.findViewById(R.id.tv_mail_push_action);
        endText = (TextView) rootView.findViewById(R.id.tv_mail_push_end);
        timerLayout = (RelativeLayout) rootView.findViewById(R.id.rl_timer);
        timerCancelButton = (TextView) rootView.findViewById(R.id.tv_timer_cancle);
        timerCancelButton.setOnClickListener(this);
        timerOkButton = (TextView) rootView.findViewById(R.id.tv_timer_ok);
        timerOkButton.setOnClickListener(this);
        // 24-hour mode lets the picker's hour map directly onto the two-digit hour strings saved
        // below.
        timePicker.setIs24HourView(true);
        // Blocks the picker's child fields from taking focus.
        timePicker.setDescendantFocusability(TimePicker.FOCUS_BLOCK_DESCENDANTS);
    }

    private void initTitleBar() {
        ImageView mImgLeft = (ImageView) rootView.findViewById(R.id.iv_left_button);
        TextView titleView = (TextView) rootView.findViewById(R.id.tv_title);
        TextView rightDesc = (TextView) rootView.findViewById(R.id.tv_right_desc);
        mImgLeft.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        mImgLeft.setImageResource(R.drawable.icon_login_back);
        titleView.setText("邮件提醒设置");
        rightDesc.setOnClickListener(this);
        mImgLeft.setOnClickListener(this);
    }

    private void initAnimations() {
        // Grows from 95% to 100% of the view's size around its centre over 300 ms, played each
        // time the timer overlay opens.
        zoomInAnimation = new ScaleAnimation(0.95f, 1.0f, 0.95f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        zoomInAnimation.setDuration(300);
        zoomOutAnimation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        zoomOutAnimation.setDuration(300);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_button:
                // The back button dismisses through DialogUtils with argument 4.
                DialogUtils.dismiss(4);
                break;
            case R.id.iv_mail_push_switch:
                // The image and layout are set from the old value before it is flipped, so a
                // switch that was on shows button_off and hides the push section.
                pushSwitch.setImageResource(pushEnabled ? R.drawable.button_off : R.drawable.button_on);
                pushTotalLayout.setVisibility(pushEnabled ? View.GONE : View.VISIBLE);
                pushEnabled = !pushEnabled;
                // The new state goes to three places: the static K9 flag, the "isOpen" preference
                // and the store's sound setting.
                K9.togPushIsOpen = pushEnabled;
                WoMailApplication.getDefaultPreferences().edit().putBoolean("isOpen", pushEnabled).commit();
                pushSettingsStore.setSoundEnabled(pushEnabled);
                break;
            case R.id.iv_pocket_mid_toggle_shake:
                shakeToggle.setImageResource(shakeEnabled ? R.drawable.button_off : R.drawable.button_on);
                shakeEnabled = !shakeEnabled;
                // The shake toggle writes its state through setNotificationEnabled, the setter
                // that matches the getter used to seed it in onCreate.
                pushSettingsStore.setNotificationEnabled(shakeEnabled);
                break;
            case R.id.iv_pocket_mid_toggle_tone:
                toneToggle.setImageResource(toneEnabled ? R.drawable.button_off : R.drawable.button_on);
                toneEnabled = !toneEnabled;
                // The tone toggle writes through setVibrateEnabled, matching the getter used to
                // seed it in onCreate.
                pushSettingsStore.setVibrateEnabled(toneEnabled);
                break;
            case R.id.iv_mail_hide_switch:
                hideSwitch.setImageResource(muteEnabled ? R.drawable.button_off : R.drawable.button_on);
                actionLayout.setVisibility(muteEnabled ? View.GONE : View.VISIBLE);
                endLayout.setVisibility(muteEnabled ? View.GONE : View.VISIBLE);
                lineView.setVisibility(muteEnabled ? View.GONE : View.VISIBLE);
                // When quiet hours are being turned off (muteEnabled still true here), an open
                // timer overlay is closed so it cannot edit a hidden range.
                if (muteEnabled && (timerLayout.getVisibility() == View.VISIBLE)) {
                    timerLayout.setVisibility(View.GONE);
                }
                muteEnabled = !muteEnabled;
                K9.togPushIsHide = muteEnabled;
                // Persisted under "pushMute", the key the field initializer reads.
                WoMailApplication.getDefaultPreferences().edit().putBoolean("pushMute", muteEnabled).commit();
                break;
            case R.id.rl_action:
                timerLayout.startAnimation(zoomInAnimation);
                timerLayout.setVisibility(View.VISIBLE);
                // Integer.valueOf parses the zero-padded strings, so "07" becomes hour 7.
                timePicker.setCurrentHour(Integer.valueOf(startHour));
                timePicker.setCurrentMinute(Integer.valueOf(startMinute));
                // Marks the start row as the target, and the OK handler saves to start only while
                // this is true.
                editingStart = true;
                editingEnd = false;
                break;
            case R.id.rl_end:
                timerLayout.startAnimation(zoomInAnimation);
                timerLayout.setVisibility(View.VISIBLE);
                timePicker.setCurrentHour(Integer.valueOf(endHour));
                timePicker.setCurrentMinute(Integer.valueOf(endMinute));
                editingEnd = true;
                editingStart = false;
                break;
            case R.id.tv_timer_cancle:
                // Cancel only hides the overlay; the fields and preferences keep their previous
                // values.
                timerLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_timer_ok:
                timerLayout.setVisibility(View.GONE);
                // Read before any branch so both the start and end paths format the same picked
                // values.
                int currHour = timePicker.getCurrentHour();
                int currMinute = timePicker.getCurrentMinute();
                // Any state other than editingStart saves to the end fields; the overlay opens
                // only from the two rows, and each sets one flag.
                if (editingStart) {
                    // Values below 10 get a leading "0", so 7:05 shows as "07:05", while 22:30 is
                    // left as it is.
                    actionText.setText("" + (currHour < 10 ? "0" + currHour : currHour) + ":" + (currMinute < 10 ? "0" + currMinute : currMinute));
                    startHour = (currHour < 10 ? "0" + currHour : currHour) + "";
                    startMinute = (currMinute < 10 ? "0" + currMinute : currMinute) + "";
                    WoMailApplication.getDefaultPreferences().edit().putString("startTime", (currHour < 10 ? "0" + currHour : currHour) + ":" + (currMinute < 10 ? "0" + currMinute : currMinute))
                            .commit();
                    // Joins the padded parts without a colon, so 7:05 gives "0705", and
                    // Integer.valueOf then yields 705 for K9.actionTime and the "actionTime"
                    // integer preference.
                    startTime = ((currHour < 10 ? "0" + currHour : currHour) + "") + ((currMinute < 10 ? "0" + currMinute : currMinute) + "");
                    K9.actionTime = Integer.valueOf(startTime);
                    WoMailApplication.getDefaultPreferences().edit().putInt("actionTime", Integer.valueOf(startTime)).commit();
                } else {
                    endText.setText("" + (currHour < 10 ? "0" + currHour : currHour) + ":" + (currMinute < 10 ? "0" + currMinute : currMinute));
                    endHour = (currHour < 10 ? "0" + currHour : currHour) + "";
                    endMinute = (currMinute < 10 ? "0" + currMinute : currMinute) + "";
                    // The "HH:mm" text goes to "endtime", the key that the field initializer and
                    // refreshSwitches read.
                    WoMailApplication.getDefaultPreferences().edit().putString("endtime", (currHour < 10 ? "0" + currHour : currHour) + ":" + (currMinute < 10 ? "0" + currMinute : currMinute))
                            .commit();
                    endTime = ((currHour < 10 ? "0" + currHour : currHour) + "") + ((currMinute < 10 ? "0" + currMinute : currMinute) + "");
                    K9.endTime = Integer.valueOf(endTime);
                    // The numeric form, for example 2230 for 22:30, is stored under "endTime" with
                    // a capital T, a separate key from the "endtime" string.
                    WoMailApplication.getDefaultPreferences().edit().putInt("endTime", Integer.valueOf(endTime)).commit();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the register call from onCreate, using the same TAG.
        unregister(TAG);
    }
}

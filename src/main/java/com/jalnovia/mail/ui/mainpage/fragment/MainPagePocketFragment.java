/*
 * Builds the account "pocket" page: a pull-to-zoom scroll view with a user header (avatar, name,
 * address) above a set of tool entries and data sections. onCreateView reads the selected mail
 * address, inflates and wires the views, loads the saved avatar and calls refreshUserInfo, which
 * calls refreshPocketData. refreshPocketData decides from MailAccountService.isWoMailNonProxy
 * whether the account gets the flow, free-flow and bill requests and the enabled tools, or the
 * greyed and hidden layout. setToolVisibility both changes the views and stores each tool's on/off
 * flag in the default preferences, and the open* click handlers read those flags back. Many steps
 * use the part of currentEmail before "@", so the address must contain '@'. The message handler is
 * registered in onResume and unregistered in onPause, and the broadcast receiver is registered in
 * onActivityCreated and unregistered in onDestroy.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmetra.sdk.activity.TaskWallActivity;
import com.valmetra.sdk.config.UrlBuilder;
import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.business.data.UserPhoneNum;
import com.jalnovia.mail.business.data.account.AccountAouthEntity;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.FlowManager;
import com.jalnovia.mail.core.manager.FreeflowManager;
import com.jalnovia.mail.core.manager.ProxyCollectManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.core.util.ValidationUtil;
import com.jalnovia.mail.ui.attachmanager.AttachmentFragment;
import com.jalnovia.mail.ui.attachmanager.AttachmentLoader;
import com.jalnovia.mail.ui.base.BaseWebActivity;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.MailSettingActivity;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.activity.EditMailSettingActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.receiver.UpdateFreeReceiver;
import com.jalnovia.mail.ui.mainpage.utils.BitmapCompressor;
import com.jalnovia.mail.ui.mainpage.utils.DensityUtil;
import com.jalnovia.mail.ui.mainpage.utils.ImageUtil;
import com.jalnovia.mail.ui.mainpage.utils.ListDialogUtils;
import com.jalnovia.mail.ui.mainpage.utils.NetworkManager;
import com.jalnovia.mail.ui.mainpage.view.TextProgressBar;
import com.jalnovia.mail.ui.mainpage.view.pullzoomview.PullToZoomScrollViewEx;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.jalnovia.task.core.db.TaskWrapper;
import com.jalnovia.task.ui.TaskListActivity;
import com.melletix.k9.Account;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;

/**
 * Acts as both the page fragment and the single click listener for every clickable view; onClick
 * dispatches on the view id.
 */
public class MainPagePocketFragment extends NullTabsFragment implements
    View.OnClickListener {

  /**
   * Starts true and is set to false in onDestroy.
   */
  protected boolean attached = true;
  private LinearLayout flowLayout;
  private LinearLayout wobillLayout;
  private ImageView taskIcon;
  private TextView freeStatusTv;
  private LinearLayout freeShowLayout;
  private ImageView editIcon;
  private LinearLayout wocloudLayout;
  /**
   * This class only clears this thread reference and workerThread in onDestroy.
   */
  private Thread backgroundThread;
  private Thread workerThread;
  /**
   * Set once in onCreateView from the selected mail; an empty value keeps every network request
   * and the header text update from running.
   */
  String currentEmail;
  private TextView pointViewTv;
  private ImageView refreshFlowIcon;
  private View rootView;
  private TextView userNameTv;
  private TextView userDescTv;
  /**
   * Holds the application context, not the activity, so intents built from it in the click
   * handlers use it only as the component's package source.
   */
  Context context;
  private PullToZoomScrollViewEx scrollView;
  private ImageView headerIcon;
  private LinearLayout attachmentLayout;
  private LinearLayout taskLayout;
  private LinearLayout weeklyLayout;
  private ImageView weeklyIcon;
  private TextView weeklyTv;
  private TextProgressBar flowProgress;
  private TextView flowNumTv;
  private TextView remainFlowTv;
  private LinearLayout flowItemLayout;
  private TextView flowTv;
  private ImageView flowIcon;
  private LinearLayout giftLayout;
  private ImageView giftIcon;
  private TextView giftTv;
  private LinearLayout makeYoubiLayout;
  private ImageView makeYoubiIcon;
  private TextView makeYoubiTv;
  private LinearLayout indianaLayout;
  private ImageView indianaIcon;
  private TextView indianaTv;
  private LinearLayout redPacketLayout;
  private ImageView redPacketIcon;
  private TextView redPacketTv;
  private LinearLayout customerServiceLayout;
  private ImageView userViewIcon;
  private ImageView userSettingIcon;
  /**
   * Bound to this fragment; onResume adds it to both ActivityStateRegistry lists and onPause
   * removes it, so it receives messages only while the page is resumed.
   */
  private Handler handler = new AdvertMessageHandler(this);
  // The HTTP client holds reply handlers only weakly until the reply runs on the main thread, so
  // the page keeps them while their requests run.
  private FlowResponseHandler flowHandler;
  private BillResponseHandler billHandler;

  /**
   * Builds the JSON body for the flow query from currentEmail, not from any argument, so it must
   * run while currentEmail is set and contains '@'.
   */
  private HttpEntity buildPhoneNumEntity() {
    HttpEntity entity = null;
    UserPhoneNum userPhoneNum = new UserPhoneNum();
    // Only the part before '@' is encrypted and sent, e.g. "13800000000@host" sends the encrypted
    // "13800000000"; an address without '@' makes substring(0, -1) throw.
    userPhoneNum.setPhoneNum(CryptoUtil.encrypt("YOUR_MOBILE_KEY", currentEmail.substring(0, currentEmail.indexOf("@"))));
    Gson gson = new Gson();
    if (userPhoneNum != null) {
      try {
        // If encoding fails the exception is printed and null is returned, and the caller posts
        // with a null entity.
        entity = new StringEntity(gson.toJson(userPhoneNum));
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }
    return entity;
  }

  /**
   * Posts the flow query; mobileNum goes only to the reply handler, while the request body comes
   * from buildPhoneNumEntity.
   */
  private void queryPocketFlow(String mobileNum) {
    // A new client is created on each call, so the fields keeping the reply handlers are what keep
    // them reachable.
    AsyncHttpClient client = new AsyncHttpClient();

    // Both failure paths dismiss the progress dialog that the refresh button shows before calling
    // here, then fall back to the cached flow values.
    if (!TextUtils.isEmpty(currentEmail)) {

      try {
        // The handler is stored in a field before posting; a later call replaces it, leaving only
        // the newest handler held by the page.
        flowHandler = new FlowResponseHandler(this,mobileNum);
        client.post(getActivity(), ServerUrls.checkFlowPathUrl, buildPhoneNumEntity(), "text/plain", flowHandler);
      }catch(Exception e){
        DialogUtils.dismissProgress();
        DialogUtils.showToast("查询失败 请重试");
        e.printStackTrace();

        // Showing the pocket flow section re-reads the cached totals through
        // updateFlowProgressFromCache, so the user still sees the last known values.
        setToolVisibility("TOOL_IS_POCKET_FLOW",true);
      }

    } else {
      DialogUtils.dismissProgress();
      DialogUtils.showToast("查询失败 请重试");

      setToolVisibility("TOOL_IS_POCKET_FLOW", true);
    }


  }

  /**
   * Package-visible so that code in this package holding the fragment can push new figures; all
   * three arguments must be numeric strings, since parsing null or other text throws.
   */
  final void updateFlowProgress(String totalStr, String leaveStr, String currentStr) {

    flowLayout.setVisibility(View.VISIBLE);
    // Always shows two decimals, e.g. "1024" is displayed as "1024.00" and "12.345" as "12.35"
    // (rounded half-even by DecimalFormat).
    DecimalFormat decimalFormat = new DecimalFormat("######0.00");
    flowNumTv.setText(decimalFormat.format(Double.parseDouble(totalStr)));
    remainFlowTv.setText(decimalFormat.format(Double.parseDouble(leaveStr)));

    // Only the exact text "0.00" skips the division; other spellings of zero such as "0" still
    // reach it.
    if (!"0.00".equals(totalStr)) {

      float currentFlowValue = Float.valueOf(currentStr).floatValue();
      float totalFlowValue = Float.valueOf(totalStr).floatValue();
      // The bar shows the used share as a whole percent, truncated: current 256 of total 1024
      // gives (int)(100 * 256 / 1024) = 25.
      int percent = (int) (100 * currentFlowValue / totalFlowValue);
      flowProgress.setProgress(percent);

    } else {

      flowProgress.setProgress(0);

    }


  }

  /**
   * Requests the bill information with the stored password of currentEmail appended to the URL as
   * access_token, and hides the bill section when it can't.
   */
  private void loadWobillInfo() {
    AsyncHttpClient client = new AsyncHttpClient();
    String wobillBaseUrl = ServerUrls.getUserBillUrl();
    String accessToken = MailAccountService.getInstance().getPassword(currentEmail);
    // The URL is built before the empty check, so an account with no stored password never uses
    // it.
    wobillBaseUrl = wobillBaseUrl + "?access_token="+accessToken;

    if (!TextUtils.isEmpty(MailAccountService.getInstance().getPassword(
        currentEmail))) {
      // Sets 15-second socket and connection timeouts on this client only, before the post is
      // issued.
      client.getHttpClient().getParams()
          .setParameter("http.socket.timeout", 15000);
      client.getHttpClient().getParams()
          .setParameter("http.connection.timeout", 15000);
      try {
        billHandler = new BillResponseHandler(this);
        // The post carries no body; all input is in the query string.
        client.post(getActivity(), wobillBaseUrl, null, "text/plain", billHandler);
      }catch (Exception e){
        e.printStackTrace();
        setToolVisibility("TOOL_IS_WOBILL",false);
      }

    } else {

      setToolVisibility("TOOL_IS_WOBILL", false);
    }
  }

  /**
   * Only valid after onCreateView has assigned rootView; before that it throws instead of
   * returning null.
   */
  @Override
  public View getHeaderView() {
    if (rootView != null) {
      return rootView;
    } else {
      throw new RuntimeException("the view is null!");
    }
  }

  /**
   * Order matters: currentEmail must be set before the views are filled, and the views must be
   * found before loadHeaderIcon and refreshUserInfo write into them.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    // The activity is assumed to exist here; the application context is kept for inflaters and
    // intents.
    context = getActivity().getApplicationContext();
    currentEmail = ProxyCollectManager.getInstance().getSelectedMail();
    // Inflated with no parent, so the root layout's own layout params are not applied to any
    // container.
    rootView = inflater.inflate(R.layout.pocket_page_view, null);
    // The lookups in initAllViews search rootView, so they run after this hands the header, zoom
    // and content layouts to the scroll view.
    initScrollView();
    initAllViews();
    loadHeaderIcon();
    // Starts the network refreshes as well as filling the header text, since refreshUserInfo calls
    // refreshPocketData first.
    refreshUserInfo();
    return rootView;
  }

  /**
   * Splits the page into three parts for PullToZoomScrollViewEx: a header layout, a background
   * layout used as the zoom view, and the scrollable content layout.
   */
  public void initScrollView() {

    scrollView = (PullToZoomScrollViewEx) rootView.findViewById(R.id.pocket_scroll_view);

    LayoutInflater headerInflater = LayoutInflater.from(context);
    LayoutInflater bodyInflater = LayoutInflater.from(context);
    LayoutInflater zoomInflater = LayoutInflater.from(context);

    // The three inflaters come from the same context and are interchangeable.
    View headerView = headerInflater.inflate(R.layout.pocket_page_top_view, null, false);
    View zoomView = zoomInflater.inflate(R.layout.pocket_page_top_background, null, false);
    View bodyView = bodyInflater.inflate(R.layout.pocket_page_content_view, null, false);

    scrollView.setHeaderView(headerView);
    scrollView.setZoomView(zoomView);
    scrollView.setScrollContentView(bodyView);
  }

  @Override
  public void onResume() {

    super.onResume();

    ((MainActivity) getActivity()).titleBar.setActive(false);

    // The handler is registered in two registries here and must be removed from both in onPause to
    // stay paired.
    ActivityStateRegistry.handlerRegistry.register(handler);
    ActivityStateRegistry.changeObserver.register(handler);

    // The login call and page statistics run only when this fragment is the activity's current
    // page; the cast assumes the host is MainActivity.
    if (((MainActivity) getActivity()).currentFragment instanceof MainPagePocketFragment) {
      if (!TextUtils.isEmpty(currentEmail)) {
        callWocloudSuperLogin(currentEmail);
      }
      StatisticsHelper.switchPage(getActivity(), "pocket_main");

    }
    // The task badge is refreshed on every resume, whether or not this page is current.
    updateTaskCount();
  }

  /**
   * Undoes the two registrations from onResume before the base class pauses.
   */
  @Override
  public void onPause() {
    ActivityStateRegistry.handlerRegistry.unregister(handler);
    ActivityStateRegistry.changeObserver.unregister(handler);
    StatisticsHelper.initUserTracking(getActivity(), "pocket_main");
    super.onPause();
    System.out.println("dev MainPagePocketFragment onPause");
  }

  /**
   * Runs the same login as onResume but with a callback bound to this fragment; nothing happens
   * for an empty address.
   */
  final void refreshSuperLogin() {
    if (!TextUtils.isEmpty(currentEmail)) {
      callWocloudSuperLoginWithCallback(currentEmail, new WoCloudLoginCallback(this));
    }
  }

  /**
   * Fire-and-forget form: passes a null callback, which the worker replaces with an empty one.
   */
  public static void callWocloudSuperLogin(String propmail) {

    callWocloudSuperLoginWithCallback(propmail, null);
  }

  /**
   * Static so it can be called without a page instance; it needs a stored OAuth entity with a
   * non-empty access token for the address and otherwise returns without sending anything.
   */
  public static void callWocloudSuperLoginWithCallback(String propmail, final NetworkManager.ResponseCallback<String> callback) {
    if (!TextUtils.isEmpty(propmail)) {
      String authCode = null;
      // A missing entity returns at once; a present entity with an empty token falls through the
      // next check and also sends nothing.
      AccountAouthEntity accountAouthEntity = MailAccountService.getInstance().getOauthEntity(propmail);
      if (accountAouthEntity != null) {
        authCode = accountAouthEntity.getAccess_token();
      } else {
        return;
      }

      if (!TextUtils.isEmpty(authCode)) {
        DialogUtils.debug("callWocloudSuperLogin-- mail:" + propmail);

        // The client id is sent encrypted with the same key used for the phone number elsewhere in
        // this class.
        String client_id = CryptoUtil.encrypt("YOUR_MOBILE_KEY", "YOUR_CLIENT_ID");

        new okhttp3.OkHttpClient();


        // LinkedHashMap keeps insertion order, so the form fields reach NetworkManager.request in
        // the order they are put.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("client_id", client_id);
        params.put("logon", authCode);
        params.put("grant_type", "client_credentials");
        params.put("deviceid",ValidationUtil.getDeviceId3(WoMailApplication.getInstance()));

        // These three name/value pairs are built as a FormBody but passed in the headers position
        // of NetworkManager.request.
        okhttp3.FormBody.Builder headersBuilder = new okhttp3.FormBody.Builder();

        okhttp3.FormBody headers = headersBuilder.add("x-wocloud-version-v", "3.0")
            .add("x-wocloud-net-access", "ETHER")
            .add("channel", "womail")
            .build();


        // Both branches hit the same URL; the only difference is whether the caller's callback or
        // an EmptyStringCallback receives the reply.
        if (callback != null) {
          NetworkManager.request(ServerHosts.url("http://cloud.example/authorization/client_credentials_mail_wap"), callback, headers, params);
        } else {
          NetworkManager.request(ServerHosts.url("http://cloud.example/authorization/client_credentials_mail_wap"), new EmptyStringCallback(), headers, params);
        }

      }
    }

  }

  /**
   * Callback bound to this fragment, created when the fragment is constructed.
   */
  AccountAuthManager.AuthCallback wocloudListener = new AuthStatusListener(this);

  /**
   * Opens the task wall for a phone number, or refuses with a toast when the number is empty or
   * starts with "20", e.g. "2012345678" is refused.
   */
  public void startValmeTra(String phone) {
    NetworkUtils.log(true, "startValmeTra phone=" + phone);

    if ((TextUtils.isEmpty(phone)) || (phone.startsWith("20"))) {
      Toast.makeText(getActivity(), "对不起，您的账号暂不支持该功能！", Toast.LENGTH_SHORT).show();
    } else {

      // The wall receives a fixed app id, the phone as user id and the task URL; the click is then
      // recorded with the base URL without the trailing '?'.
      Intent intent = new Intent(getActivity(), TaskWallActivity.class);
      intent.putExtra(UrlBuilder.EXTRA_APP_ID, "YOUR_APP_ID");
      intent.putExtra(UrlBuilder.EXTRA_USER_ID, phone);
      intent.putExtra(UrlBuilder.EXTRA_URL, ServerHosts.url("http://adwall.example/server/service/Tasks?"));
      getActivity().startActivity(intent);

      HashMap<String, String> extraParams = new HashMap<>();
      extraParams.put("target", "赚邮币");
      extraParams.put("url", ServerHosts.url("http://adwall.example/server/service/Tasks"));
      StatisticsHelper.recordEvent(getActivity(), "pocket_integral", extraParams, "点击赚邮币");
    }

  }

  /**
   * Sizes the header to the screen width at a 2:1 ratio and finds the header views; initScrollView
   * must have run first because scrollView is used here.
   */
  private void initHeaderLayout() {

    DisplayMetrics dm = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
    int height = dm.heightPixels;
    int width = dm.widthPixels;

    // Half the width: a 1080-pixel-wide screen gets a 540-pixel header.
    int headViewHeight = (int) ((width / 16.0f)* 8);

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, headViewHeight);
    scrollView.setHeaderLayoutParams(lp);

    headerIcon = (ImageView) rootView.findViewById(R.id.iv_user_head);
    userNameTv = (TextView) rootView.findViewById(R.id.tv_user_name);
    userDescTv = (TextView) rootView.findViewById(R.id.tv_user_desc);

    userViewIcon = (ImageView) rootView.findViewById(R.id.iv_user_view);
    userViewIcon.setOnClickListener(this);
    userSettingIcon = (ImageView) rootView.findViewById(R.id.iv_user_setting);
    userSettingIcon.setOnClickListener(this);
    editIcon = (ImageView) rootView.findViewById(R.id.iv_my_edit);
    editIcon.setOnClickListener(this);
  }

  /**
   * Finds every tool entry and section and makes this fragment their click listener; onClick
   * relies on these ids.
   */
  private void initTopViews() {

    refreshFlowIcon = (ImageView) rootView.findViewById(R.id.pocket_refresh_flow_iv);
    refreshFlowIcon.setOnClickListener(this);
    // Badge for the task entry, filled by updateTaskCount.
    pointViewTv = (TextView) rootView.findViewById(R.id.point_view_tv);

    freeStatusTv = (TextView) rootView.findViewById(R.id.tv_pocket_free_status);

    attachmentLayout = (LinearLayout) rootView.findViewById(R.id.pocket_attachment);
    taskLayout = (LinearLayout) rootView.findViewById(R.id.pocket_task);
    taskIcon = (ImageView) rootView.findViewById(R.id.iv_pocket_task);
    weeklyLayout = (LinearLayout) rootView.findViewById(R.id.pocket_weekly);
    weeklyIcon = (ImageView) rootView.findViewById(R.id.pocket_weekly_iv);
    weeklyTv = (TextView) rootView.findViewById(R.id.pocket_weekly_tv);


    flowProgress = (TextProgressBar) rootView.findViewById(R.id.pocket_flow_progress);
    flowNumTv = (TextView) rootView.findViewById(R.id.pocket_flow_num);
    remainFlowTv = (TextView) rootView.findViewById(R.id.pocket_remain_flow);

    flowItemLayout = (LinearLayout) rootView.findViewById(R.id.pocket_flow);
    flowIcon = (ImageView) rootView.findViewById(R.id.pocket_flow_iv);
    flowTv = (TextView) rootView.findViewById(R.id.pocket_flow_tv);

    giftLayout = (LinearLayout) rootView.findViewById(R.id.pocket_gift);
    giftTv = (TextView) rootView.findViewById(R.id.pocket_gift_tv);
    giftIcon = (ImageView) rootView.findViewById(R.id.pocket_gift_num_iv);

    makeYoubiLayout = (LinearLayout) rootView.findViewById(R.id.pocket_make_youbi);
    makeYoubiIcon = (ImageView) rootView.findViewById(R.id.pocket_make_youbi_iv);
    makeYoubiTv = (TextView) rootView.findViewById(R.id.pocket_make_youbi_tv);

    indianaLayout = (LinearLayout) rootView.findViewById(R.id.pocket_page_indiana);
    indianaTv = (TextView) rootView.findViewById(R.id.pocket_page_indiana_tv);
    indianaIcon = (ImageView) rootView.findViewById(R.id.pocket_page_indiana_iv);

    redPacketLayout = (LinearLayout) rootView.findViewById(R.id.pocket_red_packet);
    redPacketIcon = (ImageView) rootView.findViewById(R.id.pocket_red_packet_iv);
    redPacketTv = (TextView) rootView.findViewById(R.id.pocket_red_packet_tv);

    customerServiceLayout = (LinearLayout) rootView.findViewById(R.id.pocket_customer_service);

    flowLayout = (LinearLayout) rootView.findViewById(R.id.pocket_flow_ll);
    wobillLayout = (LinearLayout) rootView.findViewById(R.id.pocket_wobill_ll);
    freeShowLayout = (LinearLayout) rootView.findViewById(R.id.pocket_free_show);

    wocloudLayout = (LinearLayout) rootView.findViewById(R.id.pocket_wocloud_ll);

    freeStatusTv.setOnClickListener(this);
    attachmentLayout.setOnClickListener(this);
    taskLayout.setOnClickListener(this);
    weeklyLayout.setOnClickListener(this);
    flowItemLayout.setOnClickListener(this);
    giftLayout.setOnClickListener(this);
    makeYoubiLayout.setOnClickListener(this);
    indianaLayout.setOnClickListener(this);
    redPacketLayout.setOnClickListener(this);
    customerServiceLayout.setOnClickListener(this);
    wobillLayout.setOnClickListener(this);
    freeShowLayout.setOnClickListener(this);
    wocloudLayout.setOnClickListener(this);

  }

  /**
   * headerIcon is only assigned inside initHeaderLayout, so its listener can only be set after
   * that call.
   */
  private void initAllViews() {

    initHeaderLayout();
    initTopViews();

    headerIcon.setOnClickListener(this);
  }

  /**
   * Fills the name and address lines in the header; it also triggers refreshPocketData for the
   * same account before touching the text.
   */
  public void refreshUserInfo() {
    refreshPocketData();
    if (!TextUtils.isEmpty(currentEmail)) {
      String tmpStr = MailAccountService.getInstance().getAliasOfMail(
          currentEmail);
      // From here on tmpStr is never null: it is the alias when one exists, otherwise the address
      // itself.
      if (tmpStr == null) {
        tmpStr = currentEmail;
      }

      userDescTv.setText(tmpStr);

      // With an account whose name is set, the name line uses tmpStr; with an account whose name
      // is null, the line is cleared; with no account it also uses tmpStr.
      Account mailAccount = MailAccountService.getInstance().findAccount(
          currentEmail);
      if (mailAccount != null) {
        if (mailAccount.getName() != null) {
          if (tmpStr != null) {
            userNameTv.setText(StringPairUtils.splitByAt(tmpStr)[0]);
          } else {
            userNameTv.setText(StringPairUtils.splitByAt(mailAccount
                .getName())[0]);
          }
        } else {
          userNameTv.setText("");
        }
      } else {
        userNameTv.setText(StringPairUtils.splitByAt(tmpStr)[0]);
      }

      // A saved nickname overrides all of the above, and when none is saved the default is the
      // same value derived from tmpStr, so the earlier text stays only when that value is empty.
      String nickName = WoMailApplication.getDefaultPreferences().getString("key_nick_name_" + tmpStr, StringPairUtils.splitByAt(tmpStr)[0]);
      if (!TextUtils.isEmpty(nickName)) {
        userNameTv.setText(nickName);
      }
    }

  }

  /**
   * Shows the count of tasks with status 1 on the badge, or hides the badge when the count is 0.
   */
  private void updateTaskCount() {
    TaskWrapper mTaskWrapper = TaskWrapper.getInstance();
    int taskCount = mTaskWrapper.getTaskCountAsStatus(1);
    if (taskCount != 0) {
      pointViewTv.setVisibility(View.VISIBLE);
      pointViewTv.setText(taskCount + "");
    } else {
      pointViewTv.setVisibility(View.GONE);
    }
  }

  /**
   * Requests the free-flow claim status for the part before '@'; the reply goes to a
   * ClaimStatusCallback holding this fragment and the same manager.
   */
  public void loadFreeFlowStatus() {
    final FreeflowManager freeflowManager = FreeflowManager.getInstance();
    //请求流量领取状态
    freeflowManager.queryOrderStatus(currentEmail.substring(0, currentEmail.indexOf("@")), new ClaimStatusCallback(this,freeflowManager));
  }

  /**
   * Writing any status text also shows the free-flow section and stores its flag as true.
   */
  final void setFreeStatus(String desc) {
    setToolVisibility("TOOL_IS_FREEEFLOW", true);
    freeStatusTv.setText(desc);
  }

  /**
   * Maps the stored free-flow status to the label: 404 or STATUS_OFF show the unclaimed label,
   * STATUS_ON or STATUS_EXPIRED show the unauthorised label, STATUS_ACTIVE fetches the remaining
   * amount, and any other value changes nothing.
   */
  final void handleFreeStatus(FreeflowManager freeflowManager) {
    int status = freeflowManager.getAccountStatus(currentEmail.substring(0, currentEmail.indexOf("@")));
    if (status == 404) {
      setFreeStatus("待领取");
    } else if (status == FreeflowManager.STATUS_OFF) {
      setFreeStatus("待领取");
    } else if (status == FreeflowManager.STATUS_ON || status == FreeflowManager.STATUS_EXPIRED) {
      // An expired status is stored back as STATUS_ON, so both cases look the same on the next
      // check.
      freeflowManager.updateAccountStatus(currentEmail.substring(0, currentEmail.indexOf("@")), FreeflowManager.STATUS_ON);
      setFreeStatus("未授权");
      // The authorisation dialog is shown only when the manager reports at least one active entry.
      if (FreeflowManager.getInstance().countActive() > 0) {
        FreeflowManager.getInstance().showAuthDialog();
      }
    } else if (status == FreeflowManager.STATUS_ACTIVE) {
      // Here the label is set later by the surplus reply instead of directly.
      fetchFreeFlowStatus(freeflowManager);
    }
  }

  /**
   * Shows the remaining free flow stored under "surplus_freeflow_" plus the part before '@'; a
   * missing or empty value shows 0, e.g. a stored "350" shows "余350M".
   */
  final void showSurplusFreeFlow() {
    String string = WoMailApplication.getDefaultPreferences().getString("surplus_freeflow_" + currentEmail.substring(0, currentEmail.indexOf("@")), "0");
    setFreeStatus("余" + (TextUtils.isEmpty(string) ? "0" : string) + "M");
  }

  /**
   * Asks the manager for the remaining amount; the reply goes to a SurplusFlowCallback bound to
   * this fragment.
   */
  private void fetchFreeFlowStatus(final FreeflowManager freeflowManager) {
    freeflowManager.querySurplus(currentEmail.substring(0, currentEmail.indexOf("@")), new SurplusFlowCallback(this,freeflowManager));
  }

  /**
   * Shows the saved avatar if its file exists, otherwise the default drawable.
   */
  @SuppressLint("NewApi")
  private void loadHeaderIcon() {
    // getFilesDirPath has no trailing separator, so the name is joined directly to the directory
    // path; saveBitmap and onActivityResult build the same path, and all three must change
    // together.
    String blurBgPath = getFilesDirPath() + "blurBg.png";
    String headerPath = getFilesDirPath() + "headerIcon.png";
    File blurBgFile = new File(blurBgPath);

    File headerFile = new File(headerPath);

    if (!headerFile.exists()) {

      headerIcon.setImageResource(R.drawable.pocket_default_header);

    } else {

      // decodeFile returns null for a file it cannot decode, which clears the image instead of
      // showing the default.
      Bitmap header = BitmapFactory.decodeFile(WoMailApplication
          .getInstance().getFilesDir().getAbsolutePath() + "headerIcon.png");
      headerIcon.setImageBitmap(header);
    }

  }

  /**
   * Eligible accounts get the cached flow figures, three requests (flow, free-flow status, bill)
   * and all tools enabled; other accounts get every section hidden and every tool greyed.
   */
  public void refreshPocketData() {

    // An empty address goes to the disabled branch before isWoMailNonProxy is asked.
    if (!TextUtils.isEmpty(currentEmail) && MailAccountService.getInstance().isWoMailNonProxy(currentEmail)) {

      // Cached values are shown first so the section has figures while the flow request is
      // running.
      updateFlowProgressFromCache();

      queryPocketFlow(currentEmail.substring(0, currentEmail.indexOf("@")));

      loadFreeFlowStatus();

      // These calls store true in the preferences, which is what openFlowPage, openIndianaPage and
      // openMonthlyMagazine later check.
      setToolVisibility("TOOL_IS_MAKE_YOUBI", true);
      setToolVisibility("TOOL_IS_GIFT", true);
      setToolVisibility("TOOL_IS_RED", true);
      setToolVisibility("TOOL_IS_INDIANA", true);
      setToolVisibility("TOOL_IS_FLOW", true);

      loadWobillInfo();

      setToolVisibility("TOOL_IS_WOCLOUD", true);


    } else {
      // Each call here stores false for its tool, replacing any earlier true.
      setToolVisibility("TOOL_IS_POCKET_FLOW", false);
      setToolVisibility("TOOL_IS_FREEEFLOW", false);

      setToolVisibility("TOOL_IS_MAKE_YOUBI", false);
      setToolVisibility("TOOL_IS_GIFT", false);
      setToolVisibility("TOOL_IS_RED", false);
      setToolVisibility("TOOL_IS_INDIANA", false);
      setToolVisibility("TOOL_IS_FLOW", false);
      setToolVisibility("TOOL_IS_WOBILL", false);
      setToolVisibility("TOOL_IS_WOCLOUD", false);
      // Closes a progress dialog left open by the refresh button, since no request will run to
      // close it.
      DialogUtils.dismissProgress();

    }

    // The magazine entry is shown and its flag stored as true for every account;
    // openMonthlyMagazine still refuses ineligible accounts.
    setToolVisibility("TOOL_IS_MONTYLY_MAGAZINE", true);
  }

  /**
   * Reads the cached total, remaining and used flow for the part before '@' from FlowManager and
   * passes them to updateFlowProgress, whose parsing rules they must meet.
   */
  private void updateFlowProgressFromCache() {


    String totalFlow = FlowManager.getInstance().getTotalFlow(currentEmail.substring(0, currentEmail.indexOf("@")));
    String leaveFlow = FlowManager.getInstance().getLeaveFlow(currentEmail.substring(0, currentEmail.indexOf("@")));
    String currentFlow = FlowManager.getInstance().getCurrentFlow(currentEmail.substring(0, currentEmail.indexOf("@")));
    updateFlowProgress(totalFlow,leaveFlow,currentFlow);

  }

  /**
   * Grid tools (gift, red packet, indiana, flow, make youbi) stay visible and clickable and only
   * switch between normal and grey styling; sections (pocket flow, bill, free flow, magazine,
   * wocloud) are shown or removed with GONE.
   */
  final void setToolVisibility(String type, boolean isVisibile) {

    switch (type) {

      // The string must match a case exactly; an unknown type changes no view but is still stored
      // in the preferences below.
      case "TOOL_IS_GIFT":
        if (isVisibile) {

          giftTv.setTextColor(Color.BLACK);
          giftIcon.setImageDrawable(getResources().getDrawable(R.drawable.new_pocket_youbi));
        } else {

          giftTv.setTextColor(getResources().getColor(R.color.pocket_item_not_click));
          giftIcon.setImageDrawable(getResources().getDrawable(R.drawable.new_pocket_youbi_grey));


        }
        break;
      case "TOOL_IS_RED":

        if (isVisibile) {

          redPacketTv.setTextColor(Color.BLACK);
          redPacketIcon.setImageDrawable(getResources().getDrawable(R.drawable.new_pocket_red_packet));

        } else {

          redPacketTv.setTextColor(getResources().getColor(R.color.pocket_item_not_click));
          redPacketIcon.setImageDrawable(getResources().getDrawable(R.drawable.new_pocket_red_packet_grey));

        }

        break;
      case "TOOL_IS_INDIANA":

        if (isVisibile) {

          indianaTv.setTextColor(Color.BLACK);
          indianaIcon.setImageDrawable(getResources().getDrawable(R.drawable.new_pocket_one_yuan));

        } else {

          indianaTv.setTextColor(getResources().getColor(R.color.pocket_item_not_click));
          indianaIcon.setImageDrawable(getResources().getDrawable(R.drawable.new_pocket_one_yuan_grey));

        }

        break;
      case "TOOL_IS_FLOW":
        if (isVisibile) {

          flowTv.setTextColor(Color.BLACK);
          flowIcon.setImageDrawable(getResources().getDrawable(R.drawable.new_pocket_flow));

        } else {

          flowTv.setTextColor(getResources().getColor(R.color.pocket_item_not_click));
          flowIcon.setImageDrawable(getResources().getDrawable(R.drawable.new_pocket_flow_grey));

        }
        break;
      // There is no VISIBLE call in this case; showing the section happens through
      // updateFlowProgress, which sets flowLayout visible.
      case "TOOL_IS_POCKET_FLOW":
        if (isVisibile) {

          // Re-parses the cached strings, so showing this section throws if the cache holds
          // non-numeric text.
          updateFlowProgressFromCache();
        } else {

          flowLayout.setVisibility(View.GONE);

        }
        break;
      case "TOOL_IS_WOBILL":
        if (isVisibile) {


          wobillLayout.setVisibility(View.VISIBLE);
        } else {


          wobillLayout.setVisibility(View.GONE);
        }
        break;
      case "TOOL_IS_FREEEFLOW":
        if (isVisibile) {
          freeShowLayout.setVisibility(View.VISIBLE);


        } else {

          freeShowLayout.setVisibility(View.GONE);
        }
        break;
      case "TOOL_IS_MAKE_YOUBI":

        if (isVisibile) {

          makeYoubiTv.setTextColor(Color.BLACK);
          makeYoubiIcon.setImageDrawable(getResources()
              .getDrawable(R.drawable.new_pocket_make_youbi));

        } else {

          makeYoubiTv.setTextColor(getResources().getColor(R.color.pocket_item_not_click));
          makeYoubiIcon.setImageDrawable(getResources()
              .getDrawable(R.drawable.new_pocket_make_youbi_grey));


        }
        break;
      case "TOOL_IS_MONTYLY_MAGAZINE":
        if (isVisibile) {
          weeklyLayout.setVisibility(View.VISIBLE);
        } else {

          weeklyLayout.setVisibility(View.GONE);
        }
        break;
      case "TOOL_IS_WOCLOUD":
        if (isVisibile) {


          wocloudLayout.setVisibility(View.VISIBLE);
        } else {


          wocloudLayout.setVisibility(View.GONE);
        }
        break;

    }
    // Every call stores the flag under the type string using commit, which writes on the calling
    // thread before returning.
    WoMailApplication.getDefaultPreferences().edit().putBoolean(type, isVisibile).commit();
  }

  /**
   * Clears the flag and thread references, then removes the receiver registered in
   * onActivityCreated while the activity is still reachable.
   */
  @Override
  public void onDestroy() {
    if (attached) {
      attached = false;
    }
    if (backgroundThread != null) {
      backgroundThread = null;
    }
    if (workerThread != null) {
      workerThread = null;
    }
    if (getActivity() != null) {
      getActivity().unregisterReceiver(freeFlowReceiver);
    }
    super.onDestroy();
  }

  /**
   * Created and registered in onActivityCreated; until then it is null.
   */
  private UpdateFreeReceiver freeFlowReceiver = null;

  /**
   * One handler for all clickable views; ids not listed here are ignored.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.pocket_attachment:
        openAttachmentPage();
        break;
      case R.id.pocket_task:
        TaskListActivity.actionTaskList(getActivity());
        break;
      case R.id.pocket_weekly:
        openMonthlyMagazine();
        break;
      // Manual flow refresh: needs a network and an eligible account, shows a progress dialog,
      // then reuses queryPocketFlow, whose failure paths dismiss it.
      case R.id.pocket_refresh_flow_iv:
        if (!WoMailApplication.getInstance().isNetworkAvailable()) {
          DialogUtils.showNoNetworkTip();

          return;
        }
        // An ineligible account or empty address leaves the tap with no visible effect.
        if (!TextUtils.isEmpty(currentEmail) && MailAccountService.getInstance().isWoMailNonProxy(currentEmail)) {
          DialogUtils.showProgress(getActivity());
          queryPocketFlow(currentEmail.substring(0, currentEmail.indexOf("@")));
        }
        break;
      case R.id.pocket_wobill_ll:
        openWobillPage();

        break;

      case R.id.pocket_flow:
        openFlowPage();
        break;

      case R.id.pocket_gift:
        openGiftPage();
        break;
      case R.id.pocket_make_youbi:
        openMakeYoubiPage();
        break;
      case R.id.pocket_page_indiana:
        openIndianaPage();
        break;
      case R.id.pocket_red_packet:
        openRedPacketPage();
        break;
      case R.id.pocket_customer_service:
        SendMailActivity.startFeedback(getActivity());
        getActivity().overridePendingTransition(
            R.anim.activity_from_bottom_enter, 0);
        StatisticsHelper.recordSimpleEvent(getActivity(),"pocket_setting_feedback", "口袋设置反馈页面");
        break;
      // The wocloud entry checks for a network first; openWocloudPage then checks eligibility.
      case R.id.pocket_wocloud_ll:
        if (!WoMailApplication.getInstance().isNetworkAvailable()) {
          DialogUtils.showNoNetworkTip();

          return;
        }

        openWocloudPage();
        break;
      case R.id.pocket_free_show:
        openFreeFlowPage();
        break;
      // The action depends on the label text: the unauthorised label set by handleFreeStatus opens
      // the authorisation dialog, any other label opens the free-flow web page.
      case R.id.tv_pocket_free_status:
        if (freeStatusTv != null) {
          if (TextUtils.equals(freeStatusTv.getText().toString(), "未授权")) {
            //弹出提示窗口
            FreeflowManager.getInstance().showAuthDialog();
          } else {
            openFreeFlowPage();
          }

        }
        break;
      // Opens the account chooser, which needs at least two accounts.
      case R.id.iv_user_view:
        showAccountChooser();
        break;
      case R.id.iv_user_head:
        pickHeaderImage();
        break;
      // The editor receives the address under "email".
      case R.id.iv_my_edit:
        Intent intent = new Intent(context, EditMailSettingActivity.class);

        intent.putExtra("email", currentEmail);

        startActivity(intent);

        StatisticsHelper.recordSimpleEvent(getActivity(),"pocket_setting_account", "口袋设置账户详情页");
        break;
      case R.id.iv_user_setting:
        Intent i = new Intent(context, MailSettingActivity.class);
        startActivity(i);
        StatisticsHelper.recordSimpleEvent(getActivity(), "pocket_setting", "口袋设置页面");
        break;
    }

  }

  /**
   * For eligible accounts asks AccountAuthManager for the user info and leaves the next step to a
   * TokenAuthCallback bound to this fragment; others get a toast.
   */
  private void openWocloudPage() {

    if (MailAccountService.getInstance().isWoMailNonProxy(currentEmail)) {


      AccountAuthManager.getInstance().fetchUserInfo(currentEmail, new TokenAuthCallback(this));


    } else {
      DialogUtils.showToast("对不起，这是手机号沃邮用户福利");
    }


  }

  /**
   * Opens the free-flow web page with the encrypted part before '@' appended as phoneNumber, then
   * records two statistics events.
   */
  private void openFreeFlowPage() {
    String url = ServerHosts.url("http://freeflow.example/wap/zero500mb/zero500mb.do?phoneNumber=") + CryptoUtil.encrypt("YOUR_FREE_FLOW_KEY", currentEmail.substring(0, currentEmail.indexOf("@")));
    Intent intent = new Intent(context, BaseWebActivity.class);

    intent.putExtra(BaseWebActivity.EXTRA_TITLE, getString(R.string.pocket_page_free_flow));
    intent.putExtra(BaseWebActivity.EXTRA_URL, url);

    // Started for result with request code 99, which onActivityResult does not act on beyond
    // logging.
    startActivityForResult(intent,99);
    HashMap<String, String> extraParams = new HashMap<String, String>();
    extraParams.put("target", "500m流量红包");
    extraParams.put("url", url);
    extraParams.put("id", "");
    StatisticsHelper.recordEvent(getActivity(), "pocket_freeflow", extraParams, "点击500m流量红包");
    StatisticsHelper.recordSimpleEvent(getActivity(), "500m_auth", "设置-500兆授权管理");


  }

  /**
   * Opens the bill page only when wobillUrl is non-empty; nothing happens otherwise.
   */
  private void openWobillPage() {
    if (!TextUtils.isEmpty(wobillUrl)) {
      Intent intent = new Intent(context, BaseWebActivity.class);

      intent.putExtra(BaseWebActivity.EXTRA_TITLE, getString(R.string.pocket_page_wobill));
      DialogUtils.debug("wobill url=" + wobillUrl);
      intent.putExtra(BaseWebActivity.EXTRA_URL, wobillUrl);

      startActivity(intent);
      StatisticsHelper.recordSimpleEvent(getActivity(), "UnicomBill", "口袋账单");
    }

  }

  /**
   * Starts empty and is package-visible; this class reads it but never assigns it.
   */
  String wobillUrl = "";

  /**
   * Passes the part before '@' to startValmeTra, which applies its own number check.
   */
  private void openMakeYoubiPage() {
    if (MailAccountService.getInstance().isWoMailNonProxy(currentEmail)) {
      startValmeTra(currentEmail.substring(0, currentEmail.indexOf("@")));
    } else {
      DialogUtils.showToast("对不起，这是手机号沃邮用户福利");
    }
  }

  /**
   * Lets the user pick an avatar; request code 100 is the one onActivityResult handles.
   */
  private void pickHeaderImage() {
    Intent getImageByalbum = null;

    // API 19 and below use a generic content picker for images; later versions pick from the
    // MediaStore external images.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

      getImageByalbum = new Intent(Intent.ACTION_GET_CONTENT);
      getImageByalbum.setType("image/*");

    } else {

      getImageByalbum = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
      getImageByalbum.setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

    }

    startActivityForResult(getImageByalbum, 100);
    StatisticsHelper.recordSimpleEvent(getActivity(), "pocket_setting_account", "口袋设置账户详情页");

  }

  /**
   * The attachment list is loaded only to record its size in the statistics event.
   */
  private void openAttachmentPage() {
    ArrayList attachmentList = AttachmentLoader.getInstance(context).loadAttachments();
    AttachmentFragment.launch(context);
    HashMap<String, String> extraParams = new HashMap<String, String>();
    extraParams.put("num", "" + attachmentList.size());
    StatisticsHelper.recordEvent(context, "num", extraParams, "附件数");
    StatisticsHelper.recordSimpleEvent(getActivity(), "pocket_appendix", "口袋附件管理页面");
  }

  /**
   * Needs an eligible account and the magazine flag stored by setToolVisibility; the flag defaults
   * to false, so an unset flag gives the "coming soon" toast.
   */
  private void openMonthlyMagazine() {
    if (MailAccountService.getInstance().isWoMailNonProxy(currentEmail)) {

      // Reads the flag written by refreshPocketData rather than the view's visibility.
      boolean isMonthMagazineVisible = WoMailApplication.getDefaultPreferences().getBoolean("TOOL_IS_MONTYLY_MAGAZINE", false);
      if (isMonthMagazineVisible) {


        String encryptedMobile = CryptoUtil.encrypt("YOUR_JOURNAL_KEY", currentEmail.substring(0, currentEmail.indexOf("@")));
        Intent intent = new Intent(context, BaseWebActivity.class);
        String monthlyUrl = ServerHosts.url("http://magazine.example/wap/monthly/monthNewsList.html?mobile=") + encryptedMobile;

        intent.putExtra(BaseWebActivity.EXTRA_TITLE, getString(R.string.pocket_page_monthly_magazine));
        intent.putExtra(BaseWebActivity.EXTRA_URL, monthlyUrl);

        startActivity(intent);

        HashMap<String, String> extraParams = new HashMap<String, String>();

        extraParams.put("target", "沃特刊");
        extraParams.put("url", monthlyUrl);
        extraParams.put("id", "");
        StatisticsHelper.recordEvent(getActivity(), "pocket_womagazine", extraParams, "点击沃特刊");
      } else {
        DialogUtils.showToast("敬请期待");
      }
    } else {
      DialogUtils.showToast("对不起，这是手机号沃邮用户福利");
    }

  }

  /**
   * Same gating as openMonthlyMagazine, using the stored TOOL_IS_INDIANA flag.
   */
  private void openIndianaPage() {
    if (MailAccountService.getInstance().isWoMailNonProxy(currentEmail)) {
      boolean isMonthMagazineVisible = WoMailApplication.getDefaultPreferences().getBoolean("TOOL_IS_INDIANA", false);
      if (isMonthMagazineVisible) {
        // The phone part is encrypted with its own key and followed by a fixed cp parameter.
        String indianaUrl = ServerHosts.url("http://indiana.example/dbs/index.html?mobile=") + CryptoUtil.encrypt("YOUR_MOBILE_FEE_KEY", currentEmail.substring(0, currentEmail.indexOf("@"))) + "&cp=201";
        Intent intent = new Intent(context, BaseWebActivity.class);
        intent.putExtra(BaseWebActivity.EXTRA_TITLE, getString(R.string.pocket_page_indiana));
        intent.putExtra(BaseWebActivity.EXTRA_URL, indianaUrl);

        startActivity(intent);
        HashMap<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("target", "一元夺宝");
        extraParams.put("url", indianaUrl);
        extraParams.put("id","");
        StatisticsHelper.recordEvent(getActivity(),"pocket_hfstore",extraParams, "点击一元夺宝");
      } else {
        DialogUtils.showToast("敬请期待");
      }
    } else {
      DialogUtils.showToast("对不起，这是手机号沃邮用户福利");
    }
  }

  /**
   * For eligible accounts defers to a RedBagRecommendCallback after fetching user info; others get
   * a toast.
   */
  private void openGiftPage() {
    if (MailAccountService.getInstance().isWoMailNonProxy(currentEmail)) {
      AccountAuthManager.getInstance().fetchUserInfo(currentEmail, new RedBagRecommendCallback(this));

    } else {
      DialogUtils.showToast("对不起，这是手机号沃邮用户福利");
    }
  }

  /**
   * Same pattern as openGiftPage but with a RedBagCallback.
   */
  private void openRedPacketPage() {
    if (MailAccountService.getInstance().isWoMailNonProxy(currentEmail)) {
      AccountAuthManager.getInstance().fetchUserInfo(currentEmail, new RedBagCallback(this));
    } else {
      DialogUtils.showToast("对不起，这是手机号沃邮用户福利");
    }
  }

  /**
   * Same gating as openMonthlyMagazine, using the stored TOOL_IS_FLOW flag; the URL carries the
   * phone encrypted with the same key as the flow query.
   */
  private void openFlowPage() {
    if (MailAccountService.getInstance().isWoMailNonProxy(currentEmail)) {
      boolean isMonthMagazineVisible = WoMailApplication.getDefaultPreferences().getBoolean("TOOL_IS_FLOW", false);
      if (isMonthMagazineVisible) {
        String flowUrl = ServerHosts.url("http://flow.example:8878/activityWAP/toIndex.do?phone=") + CryptoUtil.encrypt("YOUR_MOBILE_KEY", currentEmail.substring(0, currentEmail.indexOf("@")));
        Intent intent = new Intent(context, BaseWebActivity.class);
        intent.putExtra(BaseWebActivity.EXTRA_TITLE, getString(R.string.pocket_page_flow));
        intent.putExtra(BaseWebActivity.EXTRA_URL, flowUrl);

        startActivity(intent);

        HashMap<String, String> extraParams = new HashMap<String, String>();
        extraParams.put("target", "沃流量");
        extraParams.put("url", flowUrl);
        extraParams.put("id","");
        StatisticsHelper.recordEvent(getActivity(),"pocket_flow",extraParams, "点击沃流量");
      } else {
        DialogUtils.showToast("敬请期待");
      }
    } else {
      DialogUtils.showToast("对不起，这是手机号沃邮用户福利");
    }
  }

  /**
   * Lists each account from filterAccounts(true) by its phone alias, falling back to the full
   * address, and opens a choice dialog with the current account preselected.
   */
  private void showAccountChooser() {


    List<String> oauthList = new ArrayList<>();

    List<MailAccount> btmMailAccount = ProxyCollectManager.getInstance()
        .filterAccounts(true);

    for (MailAccount account : btmMailAccount) {
      String mail = account.getMail();
      // Each account address must contain '@', or the substring call throws.
      String aliasMail = MailAccountService.getInstance()
          .getPhoneByAlias(mail.substring(0, mail.indexOf("@")));
      if (TextUtils.isEmpty(aliasMail)) {

        aliasMail = mail;
      }
      oauthList.add(aliasMail);
    }

    // This local shadows the field and re-reads the selection, so the preselected entry follows
    // the current selection even if the field is stale.
    String currentEmail = ProxyCollectManager.getInstance().getSelectedMail();
    String aliasMail = MailAccountService.getInstance().getPhoneByAlias(currentEmail.substring(0, currentEmail.indexOf("@")));

    if (TextUtils.isEmpty(aliasMail)){

      aliasMail = currentEmail;
    }
    // The listener gets the same list shown in the dialog, so a picked index refers to the right
    // entry; with fewer than two entries only a toast is shown.
    if (oauthList.size() >= 2) {
      ListDialogUtils.showListDialog(getActivity(), "选择账号",
          oauthList, new PocketUserSelectListener(this, oauthList), aliasMail, 0);
    } else {
      DialogUtils.showToast("暂无其他沃邮箱账号");
    }
  }

  /**
   * Only request code 100 (avatar pick) is handled; other codes, including 99, are only logged.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    NetworkUtils.log(true, "MainPagePocketFragment onActivityResult requestCode=" + requestCode);
    NetworkUtils.log(true, "MainPagePocketFragment onActivityResult resultCode=" + resultCode);
    // A picked image is compressed and saved, then the avatar is re-read from the saved file so
    // the view shows what is on disk.
    if (requestCode == 100) {

      if (data != null && data.getData() != null) {
        Bitmap photoImage = BitmapCompressor.getBitmapFromUri(
            data.getData(), getActivity().getContentResolver());
        if (photoImage != null) {
          photoImage = BitmapCompressor.compressBitmapSize(photoImage);
          saveHeaderBitmap(photoImage);
        }

        // The file is read back even when decoding the picked image failed, so the previous saved
        // avatar, or nothing, is shown.
        Bitmap header = BitmapFactory.decodeFile(WoMailApplication
            .getInstance().getFilesDir().getAbsolutePath() + "headerIcon.png");

        headerIcon.setImageBitmap(header);
      }

    }

  }

  /**
   * Returns the files directory path without a trailing separator; callers append file names
   * directly.
   */
  private String getFilesDirPath() {
    return WoMailApplication.getInstance().getFilesDir().getAbsolutePath();

  }

  /**
   * Replaces the file named by getFilesDirPath plus filePath: any existing file is deleted, then
   * the bitmap is written as PNG.
   */
  private void saveBitmap(Bitmap bmpImg, String filePath) {

    File file = new File(getFilesDirPath() + filePath);
    // Only a regular file is deleted; a directory with that name is left and the writes below then
    // fail.
    if (file.exists() && file.isFile()) {
      file.delete();
    }
    FileOutputStream fileOutputStream = null;
    try {
      file.createNewFile();
      fileOutputStream = new FileOutputStream(file);
      // PNG is lossless, so the quality value 50 does not change the output.
      bmpImg.compress(Bitmap.CompressFormat.PNG, 50, fileOutputStream);

      fileOutputStream.flush();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      try {
        fileOutputStream.close();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Scales the bitmap to a square whose side comes from the pocket_page_header_area dimension,
   * rounds it with ImageUtil.roundBitmap, and saves it under the avatar name used by
   * loadHeaderIcon.
   */
  private void saveHeaderBitmap(Bitmap bitmp) {
    int headerWidth = DensityUtil.convertSize(context,
        getResources().getDimension(R.dimen.pocket_page_header_area));

    // Both target sides are the same value, so the stored avatar is sized to a square of
    // headerWidth.
    bitmp = ImageUtil.scaleBitmap(bitmp, (float) headerWidth, (float) headerWidth);
    saveBitmap(ImageUtil.roundBitmap(bitmp, bitmp.getWidth(), 0), "headerIcon.png");
  }

  /**
   * Registers the free-flow update receiver once the activity exists; onDestroy removes the same
   * instance.
   */
  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    if (getActivity() != null) {
      // The receiver holds this fragment and listens only for the single update action added
      // below.
      freeFlowReceiver = new UpdateFreeReceiver(this);
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("com.jalnovia.android.ACTION_UPDATE_FREE_FLOW");
      getActivity().registerReceiver(freeFlowReceiver, intentFilter);
    }
  }
}

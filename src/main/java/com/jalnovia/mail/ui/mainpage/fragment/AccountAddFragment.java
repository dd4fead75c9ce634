/*
 * Screen for adding a mail account. The user types an address, with domain suggestions, and a
 * password, and the confirm button becomes active only while both are non-blank. On confirm the
 * input is checked and, unless LoginActivity.tryUnicomLogin returns true, addresses containing
 * @wo.cn get a signed token request whose reply goes to AccountAddLoginHandler. Any other address
 * goes straight to MailAccountService.addAccount. The fragment registers itself under its class
 * name from onCreate to onDestroy, and registers its handler with ActivityStateRegistry.dispatcher
 * only between onResume and onPause.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.core.util.UiUtil;
import com.jalnovia.mail.ui.account.SetupStateHolder;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.LoginActivity;
import com.jalnovia.mail.ui.mainpage.MailSettingActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.jalnovia.mail.ui.mainpage.utils.HttpClientFactory;
import com.jalnovia.mail.ui.mainpage.utils.MissedCallManager;
import com.jalnovia.mail.ui.mainpage.utils.ProviderXmlParser;
import com.jalnovia.mail.ui.mainpage.utils.SharedPreferencesHelper;
import com.jalnovia.mail.ui.mainpage.view.EditListViewLinearLayout;
import com.melletix.k9.helper.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("ResourceAsColor")
public class AccountAddFragment extends RefreshableFragment implements TextWatcher,View.OnClickListener,View.OnFocusChangeListener{
	/**
	 * Address input; its text is read on confirm, watched by this fragment and used as the map key
	 * in saveAccountLocally.
	 */
	EditListViewLinearLayout accountEdit;
	private EditText passwordEdit;
	private TextView confirmButton;
	/**
	 * Mirrors the confirm button's colour. It is set only by onTextChanged, and onClick ignores
	 * the confirm button while it is false.
	 */
	private boolean confirmEnabled = false;
	private View rootView;
	Activity activity;
	private LinearLayout pageBackground;
	private com.jalnovia.mail.ui.account.SettingCallback navigator;
	/**
	 * Handler bound to this fragment; onResume registers it with the dispatcher and onPause
	 * unregisters it.
	 */
	private Handler handler = new Handler(new AccountAddCallback(this));
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered under this name until onDestroy unregisters the same name, so the two strings
		// must stay equal.
		this.register("AccountAddFragment", this);
	}
  @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
	  // Inflated with no parent, so layout parameters on the layout's root are not applied from a
	  // container.
	  rootView = inflater.inflate(R.layout.pocket_setting_add_new_account_page, null);
	  activity = this.getActivity();
	  // The host activity must implement SettingCallback or this cast throws ClassCastException; a
	  // null activity gives a null navigator, which onClick handles.
	  navigator = (com.jalnovia.mail.ui.account.SettingCallback) getActivity();
	  // initTopBar runs before initViews because it assigns confirmButton, which onTextChanged
	  // recolours once the watchers added in initViews fire.
	  initTopBar();
	  initViews();
	  return rootView;
  }
  
  @Override
  public void onPause() {
    	super.onPause();
    	StatisticsHelper.initUserTracking(this.getActivity(), "pocket_setting_new");
    	ActivityStateRegistry.dispatcher.unregister(this.handler);
  }
  
  @Override
  public void onResume() {
	  StatisticsHelper.switchPage(this.getActivity(), "pocket_setting_new");
	  super.onResume();
	  ActivityStateRegistry.dispatcher.register(this.handler);
  }
  
  private void initViews(){
	  pageBackground = (LinearLayout) rootView.findViewById(R.id.add_new_account_page_bg);
	  accountEdit = (EditListViewLinearLayout) rootView.findViewById(R.id.add_new_account_page_username);
	  passwordEdit = (EditText) rootView.findViewById(R.id.ed_add_new_account_psw);
	  
	  // The suggestion list is filled with domains parsed from the providers XML resource.
	  accountEdit.setmList(ProviderXmlParser.getProviderDomains(this.activity,com.jalnovia.task.R.xml.providers));
	  accountEdit.setTextColor(activity.getResources().getColor(R.color.add_more_mail_text_color));
	  accountEdit.setEditHintColor(activity.getResources().getColor(R.color.add_more_mail_text_color_gray));
	  passwordEdit.setTextColor(activity.getResources().getColor(R.color.add_more_mail_text_color));
	  passwordEdit.setHintTextColor(activity.getResources().getColor(R.color.add_more_mail_text_color_gray));
	  accountEdit.setListTextColor(activity.getResources().getColor(R.color.add_more_mail_text_color));
	  accountEdit.setHintText(MailSettingActivity.mailType);
	  passwordEdit.setHint("请输入密码");
	  passwordEdit.setOnFocusChangeListener(this);
	  pageBackground.setOnClickListener(this);
	  passwordEdit.addTextChangedListener(this);
	  // Both fields report to the same onTextChanged, so typing in either re-evaluates the confirm
	  // state; focus on the address field goes to a separate AccountFocusListener.
	  accountEdit.addTextWatcher(this);
	  accountEdit.getEd().setOnFocusChangeListener(new AccountFocusListener(this));
  }
  
  private void initTopBar(){
    	ImageView imBack = (ImageView) rootView.findViewById(R.id.iv_left_button);
      	TextView title = (TextView) rootView.findViewById(R.id.tv_title);
      	TextView tvRight = (TextView) rootView.findViewById(R.id.tv_right_desc);
      	confirmButton = (TextView) rootView.findViewById(R.id.add_new_account_confirm);  
    	imBack.setVisibility(View.VISIBLE);
    	title.setVisibility(View.VISIBLE);      	
    	imBack.setImageResource(R.drawable.womail_btn_top_back);
		title.setText("添加邮箱");
    	tvRight.setOnClickListener(this);
    	imBack.setOnClickListener(this);
    	confirmButton.setOnClickListener(this);
    }

@Override
public void onClick(View v) {
	// Only the back icon and the confirm button act here; the right-side text and the page
	// background also route to this method but match no branch.
	if (v.getId() == R.id.iv_left_button) {
		Toast.makeText(getActivity(), "点击了返回键", Toast.LENGTH_SHORT).show();
		// navigator is null only when no activity was attached during onCreateView; then page
		// event 4 is sent through DialogUtils instead.
		if(navigator!=null){
			navigator.onSettingsCancelled();
		}else{
			DialogUtils.sendPageEvent(4);
		}
	} else if (v.getId() == R.id.add_new_account_confirm) {
		if(this.confirmEnabled){
			NetworkUtils.logDebug(true, "AccountAddFragment add_new_account_confirm");
			// Addresses containing either listed domain are refused here with a toast and go no
			// further.
			if((accountEdit.getText().toString().contains("@gmail.com") || accountEdit.getText().toString().contains("@googlemail.com"))){
	        	Toast.makeText(this.getActivity(), "Gmail邮箱添加需在邮箱\n添加页面点击Gmail图标", Toast.LENGTH_LONG).show();
			}else{
				UiUtil.hideKeyboard(this.getActivity());
				
				// An empty address or password shows one error; a password made only of whitespace
				// shows a different one.
				if(StringUtils.isNullOrEmpty(accountEdit.getText().toString()) || 
				   StringUtils.isNullOrEmpty(passwordEdit.getText().toString())){//检查帐号或密码是否为空
					DialogUtils.showToast(R.string.login_check_user_password_error);
				}else if(passwordEdit.getText().toString() != null && "".equals(passwordEdit.getText().toString().trim())){
					DialogUtils.showToast(R.string.login_check_user_password_null_error);
				}else{
					// When tryUnicomLogin returns true nothing below runs; false leads to the
					// loading dialog and one of the two paths below.
					if(!LoginActivity.tryUnicomLogin(accountEdit.getText().toString(), passwordEdit.getText().toString(),this.activity)){
						DialogUtils.showLoadingDialog(this.activity);
						String userName = accountEdit.getText().toString();
						// Setup page 12 is stored for addresses that fail the isWoDomain check and
						// 10 for those that pass, before either path starts.
						if(!MailAccountService.getInstance().isWoDomain(userName)){
							SetupStateHolder.getInstance().setCurrentPage(12);
						}else{
							SetupStateHolder.getInstance().setCurrentPage(10);
						}
						MailAccountService.getInstance().setCurrentHandle(accountEdit.getText());
						String password = passwordEdit.getText().toString();

						// This branch is a plain contains test on @wo.cn, separate from the
						// isWoDomain check above.
						if(userName.contains("@wo.cn")){
							String loginName = userName.substring(0, userName.indexOf("@"));
							HttpClientFactory factory = new HttpClientFactory();
							final AsyncHttpClient client = factory.createHttpClient();
							try {
								// The same millisecond timestamp goes into the signed text and
								// into the timestamp header, so both must come from this one
								// value.
								String timestamp = System.currentTimeMillis()+"";
								// The signed text lists grant_type, password, timestamp and
								// username in alphabetical order, with the same values as the form
								// parameters below; password p and name abc give
								// grant_type=password&password=p&timestamp=<ms>&username=abc.
								String tm = "grant_type=password&password="+password+"&timestamp="+timestamp+"&username="+loginName;
								String svalue = CryptoUtil.sign(tm);
								// The Authorization header carries the CryptoUtil.sign result of
								// that text after a fixed prefix.
								client.addHeader("Authorization", "YOUR_CLIENT_ID:"+svalue);
								client.addHeader("timestamp",timestamp);	
								client.addHeader("Content-Type","application/json;charset=UTF-8");
								
								String url = ServerUrls.tokenUrl + "/oauth/token";
								RequestParams params = new RequestParams();
								params.put("grant_type", "password");
								params.put("password", password);
								params.put("username", loginName);	
								// The reply handler gets the full address and password; this
								// method does nothing more once the post is queued.
								client.post(url, params, new AccountAddLoginHandler(AccountAddFragment.this, userName, password));

							} catch (Exception e) {
								e.printStackTrace();
							}					
						}else{
							// Other addresses set the gesture-password mutex, then go straight to
							// addAccount with the raw field texts, the flags true and false, and a
							// null last argument.
							SharedPreferencesHelper.setGesturePasswordMutex(activity);
							MailAccountService.getInstance().addAccount(accountEdit.getText().toString(), passwordEdit.getText().toString(), true, false, null);
						}
					}
				}
			}
		}
	}
	
}
  private String getAccountName() {
      String result = accountEdit.getText().toString();
      
      if (result != null && result.contains("@wo.cn")) {
          String p = "^(13[0-9]|15[0-9]|153|15[6-9]|180|18[23]|18[5-9])\\d{8}$";
          Pattern pattern = Pattern.compile(p);
          // Only the text before the first @ is matched, and matches() requires all of it to fit
          // the pattern, so any extra character makes the match fail.
          Matcher m = pattern.matcher(result.substring(0, result.indexOf("@")));

          if (m.matches()) {
              result = result.substring(0, result.indexOf("@"));
          } else {
              result = WoMailApplication.getInstance().getAccountId();
          }
      } else {
          result = WoMailApplication.getInstance().getAccountId();
      }
      return result;
  }
  /**
   * Initializes MissedCallManager with getAccountName before querying its remind info, then adds
   * the address to the push-mail map with value 0 and stores the map back on the application.
   */
  final void saveAccountLocally() {
      MissedCallManager.getInstance().initWithMdn(this.getActivity(),getAccountName());
      MissedCallManager.getInstance().queryRemindInfo(this.getActivity());
      Map map = WoMailApplication.getInstance().getPushMailMap();
      // The key is the field's text at call time, so this must run before the field is changed or
      // cleared.
      map.put(accountEdit.getText(), 0);
      WoMailApplication.getInstance().setPushMailMap(map);
      Log.d("Test",map.toString()+"add map");
     
  }
  public void onDestroy() {
    	super.onDestroy();
    	this.unregister("AccountAddFragment");
    }
@Override
public void onFocusChange(View v, boolean hasFocus) {
	// Saves the hint in the view's tag when the password field gains focus and puts it back when
	// focus is lost. A loss with no earlier gain finds a null tag, so a gain must come first.
	if (v.getId() == R.id.ed_add_new_account_psw) {//登录密码
			if(hasFocus==true){
		     String strHint = passwordEdit.getHint().toString();
		     passwordEdit.setTag(strHint);
		     }else{
		     String strHint = passwordEdit.getTag().toString();
		     passwordEdit.setHint(strHint);
		     }
	}
}
@Override
public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	
}
@SuppressLint("NewApi")
@Override
public void onTextChanged(CharSequence s, int start, int before, int count) {
	// Runs for changes in either field. Confirm turns on only if both texts are non-empty after
	// trimming: address a with password "  " leaves it off, while a with p turns it on.
	if (!TextUtils.isEmpty(passwordEdit.getText().toString().trim()) && !TextUtils.isEmpty(accountEdit.getText().trim())){
		confirmButton.setBackgroundColor(activity.getResources().getColor(R.color.bottom_menu_text_color));
		confirmEnabled = true;
	} else {
		confirmButton.setBackgroundColor(activity.getResources().getColor(R.color.unclicked_color));
		confirmEnabled = false;
	}
}
@Override
public void afterTextChanged(Editable s) {
	
}
}

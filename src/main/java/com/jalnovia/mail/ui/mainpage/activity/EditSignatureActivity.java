/*
 * Edits the mail signature and an on/off switch that shows or hides the signature editor. The
 * signature text lives in the default shared preferences under "signature". It is loaded in
 * onCreate and written back when the back arrow or the back key is used. The switch state is read
 * from and written to a NotificationSwitches instance, and updateToggle maps it onto the toggle
 * image and the editor's visibility.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.ui.account.NotificationSwitches;

/**
 *设置签名
 */
public class EditSignatureActivity extends Activity implements View.OnClickListener {
    private RelativeLayout mHeaderBar;
    private EditText mSignatureEt;
    private ImageView mPocketMidToggleSignatureIv;
    private ScrollView mEditSignatureSv;
    private NotificationSwitches mNotificationContext;
	/**
	 * Mirrors the switch; set in onCreate and flipped on every toggle click.
	 */
	private boolean signatureFlag = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_edit_signature);
	    mNotificationContext = new NotificationSwitches(this);
	    // Read before updateToggle runs so the first image matches the stored state.
	    signatureFlag = mNotificationContext.isSoundEnabled();
	    this.getActionBar().hide();
		// Views must be bound before initActionBar and updateToggle use them.
		bindViews();
		initActionBar();
		updateToggle();
		String sign = WoMailApplication.getDefaultPreferences().getString("signature", "");
		mSignatureEt.setText(sign);
		// Places the cursor after the loaded text.
		mSignatureEt.setSelection(sign.length());
	}
	
	private void bindViews(){
		mHeaderBar=(RelativeLayout) findViewById(R.id.rl_action_bar);
		mSignatureEt=(EditText) findViewById(R.id.edit_signature_et);
		mPocketMidToggleSignatureIv=(ImageView) findViewById(R.id.iv_pocket_mid_toggle_signature);
		mPocketMidToggleSignatureIv.setOnClickListener(this);
		mEditSignatureSv=(ScrollView) findViewById(R.id.edit_signature_scrollview);
	}
	
	private void initActionBar(){
		ImageView imageViewLeft=(ImageView) mHeaderBar.findViewById(R.id.iv_left_button);
		TextView moreMailName=(TextView) mHeaderBar.findViewById(R.id.tv_title);
		imageViewLeft.setVisibility(View.VISIBLE);
		moreMailName.setVisibility(View.VISIBLE);
		imageViewLeft.setImageResource(R.drawable.icon_login_back);
		moreMailName.setText(getResources().getString(R.string.pocket_mail_signature));
		// The back arrow shares onClick with the toggle; its iv_left_button case saves and closes.
		imageViewLeft.setOnClickListener(this);
	}
	
	private void updateToggle() {
    	if (signatureFlag) {
    		mPocketMidToggleSignatureIv.setImageResource(R.drawable.button_on);
    		mEditSignatureSv.setVisibility(View.VISIBLE);
    	}else{
    		mPocketMidToggleSignatureIv.setImageResource(R.drawable.button_off);
    		mEditSignatureSv.setVisibility(View.GONE);
    	}
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_button:
			String sign=String.valueOf(mSignatureEt.getText());
			// commit writes the preference synchronously before finish is called.
			WoMailApplication.getDefaultPreferences().edit().putString("signature", sign).commit();
			this.finish();
			break;
		case R.id.iv_pocket_mid_toggle_signature:
			// Image and visibility are set for the new state before the flag flips; the new value
			// is then stored.
			if(signatureFlag) {
				mPocketMidToggleSignatureIv.setImageResource(R.drawable.button_off);
				mEditSignatureSv.setVisibility(View.GONE);
            } else {
            	mPocketMidToggleSignatureIv.setImageResource(R.drawable.button_on);
            	mEditSignatureSv.setVisibility(View.VISIBLE);
            }
			signatureFlag = !signatureFlag;
			mNotificationContext.setRingEnabled(signatureFlag);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key saves the signature the same way as the back arrow, then the default key
		// handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String sign=String.valueOf(mSignatureEt.getText());
			WoMailApplication.getDefaultPreferences().edit().putString("signature", sign).commit();
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}

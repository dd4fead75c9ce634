package com.wo.android.push.demo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.wo.android.push.PushManager;

/**
 * Fields shared with DemoReceiver are static, so push callbacks can update them without holding an
 * activity instance.
 */
public class DemoActivity extends Activity {
	private static final String tag = DemoActivity.class.getSimpleName();

	private static String notification;
	
	/**
	 * Cleared in onDestroy so these statics do not keep a destroyed activity's views alive.
	 */
	private static TextView clientIdView = null;
	private static TextView notificationView = null;
	
	private TextView sdkVersionView = null;
	private Button startupButton = null;
	private Button stopButton = null;
	private EditText tagEdit = null;
	private EditText aliasEdit = null;
	private Button setTagButton = null;
	private Button deleteTagButton = null;
	private Button bindAliasButton = null;
	private Button unbindAliasButton = null;
	

	protected void initViews() {
    	startupButton = (Button) findViewById(R.id.button_startup);
    	stopButton = (Button) findViewById(R.id.button_stop);
    	
    	sdkVersionView = (TextView) findViewById(R.id.text_view_sdk_version);
    	clientIdView = (TextView) findViewById(R.id.text_view_client_id);
    	notificationView = (TextView) findViewById(R.id.text_view_notification);
    	tagEdit = (EditText) findViewById(R.id.edit_text_tag);
    	aliasEdit = (EditText) findViewById(R.id.edit_text_alias);
    	setTagButton = (Button) findViewById(R.id.button_set_tag);
    	deleteTagButton = (Button) findViewById(R.id.button_delete_tag);
    	bindAliasButton = (Button) findViewById(R.id.button_bind_alias);
    	unbindAliasButton = (Button) findViewById(R.id.button_unbind_alias);
	}


	/**
	 * Runs on every onResume, so listeners are reattached and the text fields are refreshed from
	 * the stored values each time.
	 */
	protected void setupViews() {
		startupButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PushManager.resumePush(DemoActivity.this);
			}
		});
		stopButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PushManager.stopPush(DemoActivity.this);
			}
		});
		aliasEdit.setText(getAlias());
		bindAliasButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String alias = aliasEdit.getText().toString();
				// getText().toString() does not give null here, so in practice this rejects only
				// the empty string.
				if(alias == null || "".equals(alias)) {
					Toast.makeText(DemoActivity.this, "Empty alias, please enter non empty alias", Toast.LENGTH_SHORT).show();
					return;
				}
				// The alias is saved before the bind call, so it stays stored even if binding
				// fails.
				setAlias(alias);
				PushManager.bindAlias(DemoActivity.this, alias, null);
			}
		});
		unbindAliasButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The stored alias is cleared; the SDK unbinds whatever alias the device holds.
				String alias = getAlias();
				setAlias("");
				aliasEdit.setText("");
				PushManager.unbindAlias(DemoActivity.this, null);
			}
		});
		setTagButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tag = tagEdit.getText().toString();
				if(tag == null || "".equals(tag)) {
					Toast.makeText(DemoActivity.this, "Empty tag, please enter non empty tag.", Toast.LENGTH_SHORT).show();
					return;
				}
				PushManager.setTag(DemoActivity.this, tag, null);
			}
		});
		deleteTagButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String tag = tagEdit.getText().toString();
				if(tag == null || "".equals(tag)) {
					Toast.makeText(DemoActivity.this, "Empty tag, please enter non empty tag.", Toast.LENGTH_SHORT).show();
					return;
				}
				PushManager.deleteTag(DemoActivity.this, tag, null);
			}
		});

		sdkVersionView.setText("Sdk Version:" + PushManager.getVersion() + " Demo Version:" + getAppVersion(this));
    	// A client id or message that arrived while no view existed is shown here; null shows as
    	// empty text.
    	clientIdView.setText((clientId != null) ? clientId : "");
    	notificationView.setText((notification != null) ? notification : "");
	}
	
    /**
     * Returns null when there is no PackageManager and "0.0" when the lookup fails or has no
     * version name.
     */
    public static String getAppVersion(Context ctx) {
        String versionName = null;
        PackageManager pm = ctx.getPackageManager();
        if (pm == null) {
        	return versionName;
        }
        versionName = "0.0";
        try {
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            if (pi != null && pi.versionName != null) {
                versionName = pi.versionName;
            }
        } catch (Exception e) {}
        return versionName;
    }
    



    private static String clientId;
	    public static void setClientId(String cid) {
	        if (clientIdView != null) {
	        	clientIdView.setText(cid);
	        }
	        // Stored even when no view is attached, so setupViews can show it later.
	        DemoActivity.clientId = cid;
	    	Log.i(tag, String.format("App register success (clientId=%s)", cid));
	    }
	    public static EditText getAliasEdit(DemoActivity demoActivity) {
			return demoActivity.aliasEdit;
		}
	    public static EditText getTagEdit(DemoActivity demoActivity) {
	    	return demoActivity.tagEdit;
	    }
		public static void setNotification(String s) {
	        if (notificationView != null) {
	        	notificationView.setText(s);
	        }
	        DemoActivity.notification = s;
		}

	//使用alias来唯一标识用户时的持久化方法
	public String getAlias() {
		SharedPreferences sp = this.getSharedPreferences("com.wo.android.push.demo", Context.MODE_PRIVATE);
		return sp.getString("alias", "");
	}

	    /**
	     * commit() writes synchronously, so a following getAlias() sees the new value.
	     */
	    public void setAlias(String alias) {
	        SharedPreferences sp = this.getSharedPreferences("com.wo.android.push.demo", Context.MODE_PRIVATE);
	        SharedPreferences.Editor edit = sp.edit();
	        edit.putString("alias", alias);
	        edit.commit();
	    }
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_demo_activity);
		initViews();
		// The application context is passed so the push work is not tied to this activity's
		// lifetime.
		PushManager.init(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		clientIdView = null;
		notificationView = null;
		super.onDestroy();
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes getIntent() return this newer intent instead of the one that first started the
		// activity.
		setIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
    	setupViews();
		// 应用从通知条中启动时，通过该方法获取通知携带的数据
    	Bundle bundle = PushManager.onActivityStarted(this);
    	if (bundle != null) {
    		Toast.makeText(this, String.format("Activity start by notification %s", bundle.getString("content", "")), 2).show();
    	}
	}
	
	@Override
	public void onStop() {
		super.onStop();
        PushManager.onActivityStoped(this);
	}
}

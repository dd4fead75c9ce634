/*
 * Lets the user turn a password on or off and store it in the config. onCreate reads the saved
 * password: null leaves the checkbox off and both fields disabled, and any other value prefills
 * both fields. Menu item 1 saves. With the box checked, the two entries go through
 * validatePasswords and are saved only if they pass. With the box unchecked, the stored password
 * is set to null. A successful path finishes the activity.
 */
package com.jalnovia.android.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.db.ConfigException;
import com.jalnovia.db.ConfigManager;
import com.jalnovia.db.ImsiConfig;
import com.jalnovia.smsmail.mobile.service.BroadcastCloseActivity;
import com.jalnovia.smsmail.mobile.service.ServiceUtilApplication;

public class PasswordSecurityActivity extends BroadcastCloseActivity {

	TextView pass1View = null;
	TextView pass2View = null;
	
	Dialog dialog = null;
	
	private ConfigManager dbSession=null;
	
	/**
	 * 检查密码长度并比较2行密码是否一致(文字)
	 * */
	private boolean validatePasswords(String password,String repeated){
		// Length is checked first, so a five-character entry shows only the length warning even
		// when the two fields also differ. "abc123" against "abc124" passes the length test and
		// fails the match test.
		if (password.length() < 6){
			new AlertDialog.Builder(this)
			.setTitle("注意")
			.setMessage("密码应不少于6位")
			.setNeutralButton("关闭", new ShortPasswordDismissListener(this))
			.create().show();
			return false;
		}
		if (!password.equals(repeated)){
			new AlertDialog.Builder(this)
			.setTitle("注意")
			.setMessage("两次输入密码应相同")
			.setNeutralButton("关闭", new MismatchPasswordDismissListener(this))
			.create().show();
			return false;
		}
		return true;
	}
	
	/**
	 * 初始化布局
	 **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	this.setContentView(R.layout.passwordsecurity);
    	CheckBox checkBox = (CheckBox) findViewById(R.id.pass_checkbox);    	
    	EditText edit_1 = (EditText) findViewById(R.id.pass_1);
    	EditText edit_2 = (EditText) findViewById(R.id.pass_2);
    	
    	String password = null;
    	try {
			dbSession = ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
			password =	dbSession.getConfig().getPassword();
			dbSession.close();
		} catch (ConfigException e) {
			dbSession.close();
			e.printStackTrace();
		}
    	// Only null counts as no password; an empty stored string is treated as set and fills both
    	// fields. The checkbox listener is attached after these setChecked calls, so loading the
    	// initial state does not trigger it.
    	if (password == null) 
    	{
	    	checkBox.setChecked(false);
	    	edit_1.setEnabled(false); 
	    	edit_1.setFocusable(false);
	    	edit_2.setEnabled(false);
	    	edit_2.setFocusable(false);
    	}
    	else 
    	{
    		checkBox.setChecked(true);
	    	edit_1.setEnabled(true); 
	    	edit_1.setFocusableInTouchMode(true);
	    	edit_1.setText(password);
	    	edit_2.setEnabled(true); 
	    	edit_2.setFocusableInTouchMode(true);
	    	edit_2.setText(password);
    	}    		

    	//checkboxListener
    	checkBox.setOnCheckedChangeListener(new PasswordCheckListener(this));
    }
    
    /**
     * 界面上面的菜单
     * */    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	// Adds only item id 1, the save action handled below.
    	menu.add(0, 1, 0, R.string.menu_confirm).setIcon(R.drawable.ic_menu_save_draft);
    	
    	return true;
    }
       
    /**
     * 菜单点击事件
     **/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        	case 1:
        		CheckBox checkBox = (CheckBox) findViewById(R.id.pass_checkbox);
        		EditText edit1 = (EditText) findViewById(R.id.pass_1);
        		EditText edit2 = (EditText) findViewById(R.id.pass_2);
        		String password = edit1.getText().toString();
        		String repeated = edit2.getText().toString();

        		// When validation fails, the method returns false without finishing, so the user
        		// stays on the screen with the warning dialog. When the box is unchecked, the
        		// fields are not validated and the password is cleared.
        		if (checkBox.isChecked()) 
        		{
        		    //select password        		    
        		    if (validatePasswords(password,repeated)){ 
        		    	//save            	
                    	try {
							// Reads the current config, changes only the password, and saves the
							// whole config back.
							dbSession = ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
							ImsiConfig config = dbSession.getConfig();
							config.setPassword(password);
							dbSession.saveConfig(config);
							dbSession.close();
						} catch (ConfigException e) {
							dbSession.close();
							e.printStackTrace();
						}
            	        }
        		    else{ return false ; }
        		}
        		else {
        		    //not select
                	try {
            			dbSession = ((ServiceUtilApplication) this.getApplication()).getMdbHelper();
						ImsiConfig config =	dbSession.getConfig();
						config.setPassword(null);
            			dbSession.saveConfig(config);
            			dbSession.close();
            		} catch (ConfigException e) {
            			dbSession.close();
            			e.printStackTrace();
            		}
        		}
        		finish();
        		break;
        	
        	case 2:
        		finish();
        		break;
        }        
        return true;
    }
}

/*
 * Turns edits of the search field into the mail query, acting only in afterTextChanged. Every
 * change sets syncing to true. The first change after enterSearchMode (the programmatic setText)
 * only flips searchReady, and later changes become the current query, logged when reportInput is
 * set.
 */
package com.jalnovia.mail.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import com.jalnovia.mail.core.manager.MailQueryManager;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

class SearchTextWatcher implements TextWatcher {
	final ActionBarHelper helper;
	final boolean	reportInput;
	SearchTextWatcher(ActionBarHelper helper,boolean outboxMode) {
		this.helper= helper;
		this.reportInput = outboxMode;
	}


	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		Log.d("ActionBarHelper","afterTextChanged:"+s.toString());
		String key = s.toString();
		// Runs even on the skipped first change, so entering search mode already marks syncing.
		MailQueryManager.getInstance().setSyncing(true);
		if(helper.searchReady){			
			MailQueryManager.getInstance().setCurrentFolder(key);
			// reportInput comes from enterSearchMode's outboxMode argument.
			if(reportInput){
				ActivityStateRegistry.ActionLogger.send(20018,0);						
			}
		}else{
			helper.searchReady = true;
		}
	
	}

}

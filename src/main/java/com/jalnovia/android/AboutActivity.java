/*
 * Shows the about screen and appends the installed package's version name to the text already in
 * the about_version view. The layout supplies the label and this code supplies the number, for
 * example a label followed by "2.1".
 */
package com.jalnovia.android;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.jalnovia.smsmail.mobile.service.BroadcastCloseActivity;

public class AboutActivity extends BroadcastCloseActivity {
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("coming soon webview");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about2);
		try {
			String versionName = String.valueOf(this.getApplication()
					.getPackageManager().getPackageInfo(
							this.getApplication().getPackageName(), 0).versionName);
			TextView versionView = (TextView) this
					.findViewById(R.id.about_version);
			versionView.setText(versionView.getText()+versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}

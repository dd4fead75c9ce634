/*
 * Displays a block of text passed in by the caller in a title-less, scrollable view. launchDetail
 * puts the string under the "detail" extra, and onCreate reads that extra back and sets it on the
 * text view. The remaining lifecycle overrides only call through to the superclass.
 */
package com.jalnovia.mail.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Window;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.wo.activity.WoMailActivity;

public class EMLDetailActivity extends WoMailActivity {

	private String detail;
	private TextView detailView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subject_detail);

		// A missing extra yields null, which the TextView shows as empty text.
		detail = getIntent().getStringExtra("detail");
		detailView = (TextView)findViewById(R.id.eml_text_view);
		// ScrollingMovementMethod lets the TextView scroll by itself without a surrounding
		// ScrollView.
		detailView.setMovementMethod(ScrollingMovementMethod.getInstance());
		detailView.setText(detail);
	}

	public static void launchDetail(Context context, String detailContent){
		Intent intent = new Intent(context, EMLDetailActivity.class);
		intent.putExtra("detail", detailContent);
		context.startActivity(intent);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}

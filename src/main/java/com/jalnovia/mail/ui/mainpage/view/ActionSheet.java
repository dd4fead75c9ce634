/*
 * Builds a dialog pinned to the bottom of the screen that lists tappable text rows above a cancel
 * row. Callers create it with a context and call build, which inflates the layout and creates the
 * dialog. They then chain setTitle, setCancelable, setCanceledOnTouchOutside and addItem, and
 * finally call show. addItem only stores items; show turns them into views inside the scrollable
 * content layout each time it runs. The cancel view and every row get listener objects that hold
 * this sheet, and they reach the dialog through the package-visible dialog field.
 */
package com.jalnovia.mail.ui.mainpage.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnovia.android.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class ActionSheet {
	
	private Context context;
	Dialog dialog;
	private TextView titleView;
	private ScrollView scrollView;
	private LinearLayout contentLayout;
	private TextView cancelView;
	private List<SheetItem> items;
	private Display display;

	private boolean hasTitle = false;

	/**
	 * Only caches the default display, whose size later sets the sheet's minimum width and the
	 * scroll cap; no views or dialog exist until build runs.
	 */
	public ActionSheet (Context cxt) {
		this.context = cxt;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Must run before setTitle, setCancelable, setCanceledOnTouchOutside and show, because those
	 * use the views and dialog created here. Gravity LEFT|BOTTOM with zero x and y offsets pins
	 * the window to the bottom-left corner, and a minimum width equal to the display width makes
	 * it span the screen.
	 */
	public ActionSheet build() {
		View view = LayoutInflater.from(context).inflate(R.layout.view_actionsheet, null);
		view.setMinimumWidth(display.getWidth());
		view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.popupwindow_in));
		scrollView = (ScrollView) view.findViewById(R.id.sLayout_content);
		contentLayout = (LinearLayout) view.findViewById(R.id.lLayout_content);
		titleView = (TextView) view.findViewById(R.id.txt_title);
		cancelView = (TextView) view.findViewById(R.id.txt_cancel);
		cancelView.setOnClickListener(new CancelClickListener(this));

		dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.x = 0;
		lp.y = 0;
		dialogWindow.setAttributes(lp);

		return this;
	}
	/**
	 * Marks the sheet as titled, which stops addItemViews from giving the first row its larger top
	 * padding.
	 */
	public ActionSheet setTitle (String title) {
		hasTitle = true;
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(title);
		return this;
	}

	public ActionSheet setCancelable (boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public ActionSheet setCanceledOnTouchOutside (boolean cancel) {
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	/**
	 * Items keep insertion order, which fixes both their order on screen and the index their click
	 * listener receives; a null color falls back to Blue when the row is drawn.
	 */
	public ActionSheet addItem (String strItem, SheetColor color, OnSheetItemClickListener listener) {
		if (items == null) {
			items = new ArrayList<SheetItem>();
		}
		items.add(new SheetItem(strItem, color ,listener));
		return this;
	}

	private void addItemViews() {
		contentLayout.removeAllViews();
		if (items != null && items.size() > 0) {
			int size = items.size();

			// Seven or more rows cap the scroll view at half the display height so that the rest
			// scroll; for example, a 1920-pixel display gives 960.
			if (size >= 7) {
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
				params.height = display.getHeight() / 2;
				scrollView.setLayoutParams(params);
			}
			// The loop counts from 1, so the index handed to each row's click listener is 1-based.
			for (int i = 1; i <= size; i++) {
				SheetItem item = items.get(i - 1);
				String name = item.text;
				SheetColor color = item.color;
				final OnSheetItemClickListener listener = item.listener;
				LinearLayout ll_bg = new LinearLayout(context);
				ll_bg.setOrientation(LinearLayout.VERTICAL);
				ll_bg.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				
				// Without a title, only the first row gets a 90-pixel top padding instead of 30.
				if (!hasTitle && i <= 1) {
					ll_bg.setPadding(90, 90, 90, 30);
				} else {
					ll_bg.setPadding(90, 30, 90, 30);
				}

				TextView textView = new TextView(context);
				// The XML color state list below overwrites this color when it parses; the color
				// set here only stays if parsing throws.
				if (color == null) {
					textView.setTextColor(Color.parseColor(SheetColor.Blue.getHex()));
				} else {
					textView.setTextColor(Color.parseColor(color.getHex()));
				}
				SpannableStringBuilder builder = new SpannableStringBuilder(name);
				ForegroundColorSpan lightColor = new ForegroundColorSpan(Color.parseColor("#38bbcc"));
				// The text from the first '@' to the end gets a fixed highlight color; for
				// example, a row text of "a@b" colors "@b".
				if (name.contains("@")) {
					builder.setSpan(lightColor, name.indexOf("@"), name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
				textView.setText(builder);
				textView.setTextSize(16);
				textView.setGravity(Gravity.CENTER);
				textView.setBackgroundResource(R.drawable.actionsheet_item_bg);
				XmlResourceParser pullParser = context.getResources().getXml(R.xml.actionsheet_item_tvcolor);
				try {
					textView.setTextColor(ColorStateList.createFromXml(context.getResources(), pullParser));
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The parser is closed whether or not the color list loaded.
					pullParser.close();
				}
				
				final int dip = 45;
				// Converts 45 dp to pixels with rounding; a density of 2.0 gives 90.5, which the
				// cast truncates to 90.
				int height = (int) (context.getResources().getDisplayMetrics().density * dip + 0.5f);
				textView.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, height));
				final int index = i;
				// The listener object receives this sheet, the item's own listener and the 1-based
				// position.
				textView.setOnClickListener(new DialogItemClickListener(this,listener, index));

				ll_bg.addView(textView);
				contentLayout.addView(ll_bg);
			}
		}
	}

	public void show() {
		// Item views are rebuilt on every call; views from an earlier show are removed first.
		addItemViews();
		dialog.show();
	}

	public interface OnSheetItemClickListener {
		void onClick(int which);
	}

	public class SheetItem {
		String text;
		SheetColor color;
		OnSheetItemClickListener listener;
		public SheetItem(String text, SheetColor color, OnSheetItemClickListener listener) {
			this.text = text;
			this.color = color;
			this.listener = listener;
		}
	}

	/**
	 * Each constant's hex string is passed to Color.parseColor when rows are drawn.
	 */
	public enum SheetColor {
		Blue("#037BFF"),
		Red("#FD4A2E"),
		WHITE("#ffffff"),
		DARKGRAY("#a9a9a9"),
		LIGHTBLUE("#38bbcc");

		private String hexColor;

		private SheetColor(String hex) {
			hexColor = hex;
		}

		public String getHex() {
			return hexColor;
		}
	}
}

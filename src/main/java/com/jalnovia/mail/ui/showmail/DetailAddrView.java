/*
 * Shows a scrolling list of mail addresses, one tappable item per row, inside a vertical
 * mainLayout of horizontal rows. Tapping an item looks the address up in ContactDB, or creates and
 * stores a contact for it. The tap then opens a bottom dialog to write to the address, copy it or
 * cancel. init creates one empty row. addItem puts an item into the newest row if that row is
 * empty, otherwise it starts a new row. deleteAlltems empties the rows but keeps them.
 */
package com.jalnovia.mail.ui.showmail;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.Contact;
import com.jalnovia.mail.business.data.db.ContactDB;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.melletix.k9.helper.ClipboardManager;
import com.melletix.k9.helper.PinYinUtil;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class DetailAddrView extends ScrollView {
	Context mContext;
	private LinearLayout mainLayout;
	private LinearLayout lastLinearLayout;
	private LayoutInflater mInflater;
	/**
	 * Set to the item width plus 10 for the newest row; nothing in this class reads it back.
	 */
	private int currLineWidth = 0;// 当前行已占用的宽度
	/**
	 * Set by any addItem call, even one whose address is null, because it is set before the null
	 * check; getStatus returns it.
	 */
	private boolean hasAddr = false;
	/**
	 * Recomputed on each addItem as five sixths of the screen width, for example 900 for a
	 * 1080-pixel screen.
	 */
	private int lineWidth;// 每行最长的宽度
	int currLayoutIndex = 0;
	/**
	 * Created on the first tap and then reused; each tap gives it a new content view.
	 */
	Dialog dialog;

	private View view;
	private TextView tv_copycontact_addr;
	private TextView tv_copycontact_sendmail;
	private TextView tv_copycontact_copy;
	private TextView tv_moveto_cancle;

	public DetailAddrView(Context context) {
		super(context);
		init(context);

	}

	public DetailAddrView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);

	}

	public DetailAddrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);

	}

	/**
	 * Starts with one empty row so the first addItem has a row to fill.
	 */
	private void init(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mainLayout = new LinearLayout(mContext);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		addView(mainLayout);

		lastLinearLayout = newSubLinearLayout();
		mainLayout.addView(lastLinearLayout);
	}

	/**
	 * 清空每一行中的地址项。
	 */
	public void deleteAlltems() {

		// The row layouts stay in place. The next addItem fills the last row because it is now
		// empty, and later items add new rows below the empty ones.
		int count = mainLayout.getChildCount();
		for (int i = 0; i < count; i++) {
			LinearLayout childLayout = (LinearLayout) mainLayout.getChildAt(i);
			childLayout.removeAllViews();
		}

	}

	/**
	 * A full-width horizontal row whose children are centred vertically.
	 */
	private LinearLayout newSubLinearLayout() {
		LinearLayout result = new LinearLayout(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		result.setOrientation(LinearLayout.HORIZONTAL);
		result.setLayoutParams(layoutParams);
		result.setGravity(Gravity.CENTER_VERTICAL);
		return result;
	}

	public void setHeight(int pixels) {

	}

	/**
	 * Builds one address item and wires its tap, focus and touch handlers. It then sizes the item
	 * from the text width and puts it into a row.
	 */
	public void addItem(String name, final String address) {
		hasAddr = true;
		if (address == null)
			return;

		lineWidth = ScreenUtil.getScreenWidth(mContext) * 5 / 6;

		final LinearLayout layout = (LinearLayout) mInflater.inflate(
				R.layout.detail_address_item, null);
		final String contact_name = name;
		final String contact_addr = address;
		layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Contact tmpContact = new Contact();
				// A stored contact with this address is used as is; otherwise a new one is built
				// and saved.
				Contact cc = ContactDB.getInstance().getContactByAddr(contact_addr);

				if (cc == null) {
					String id = ScreenUtil.generateContactId();
					tmpContact = new Contact();
					tmpContact.setContactID(id);

					String name2 = contact_name;
					// Without a name, the part before the last '@' is used, or the whole address
					// if it has no '@'.
					if (name2 == null) {
						name2 = contact_addr.lastIndexOf('@') < 0 ? contact_addr : contact_addr.substring(
								0,
								contact_addr.lastIndexOf('@'));
					} else {
						if (name2.contains("@")) {
							name2 = name2.substring(0, name2.indexOf("@"));
						}
					}
					tmpContact.setShowName(name2);
					// If the pinyin conversion throws, the contact is still saved, with the pinyin
					// fields left unset.
					try {
						tmpContact.setFullName(PinYinUtil.getPinYin(name2));
						tmpContact.setFirstSpell(name2);
						tmpContact.setFirstLetter(PinYinUtil
								.getPinYinFirst(name2));
					} catch (BadHanyuPinyinOutputFormatCombination e) {
						e.printStackTrace();
					}

					tmpContact.setOriginType(2);
					tmpContact.setFlag(0);
					tmpContact.setDeleteFlag(0);

					String addr = contact_addr;
					int at = contact_addr.indexOf("@");
					String str = at < 0 ? "" : addr.substring(
							0,
							at);
					if (at >= 0 && ScreenUtil.isNumeric(str)) {
						addr += "," + str;

					}

					tmpContact.setMainAccount(addr);

					ContactDB.getInstance().insert(tmpContact);
					// The new contact stands in for the lookup result, so the dialog shows its
					// derived show name.
					cc = tmpContact;
				}
				Log.i("detailAddr", "showname:" + cc.getShowName());

				initCopyContactDialog(address, cc.getShowName());
			}

		});

		// OnFocusChangeListener
		layout.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The focused item's text turns white; otherwise it takes the unclicked colour
				// list, giving a pressed highlight.
				TextView addr_item = (TextView) v.findViewById(R.id.addr_item);
				if (hasFocus) {
					addr_item.setTextColor(Color.WHITE);
				} else {
					Resources resource = getContext()
							.getResources();
					ColorStateList csl = resource
							.getColorStateList(R.color.connect_text_unclik_color);
					addr_item.setTextColor(csl);
				}

			}

		});
		// Down and move take focus to show the highlight, and up clears it. Returning false lets
		// the click listener still run.
		layout.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				TextView addr_item = (TextView) v.findViewById(R.id.addr_item);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					layout.requestFocus();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					layout.requestFocus();
					break;
				}

				case MotionEvent.ACTION_UP: {
					layout.clearFocus();
					break;
				}
				}
				return false;
			}

		});
		TextView result = (TextView) layout.findViewById(R.id.addr_item);

		// The width is measured with the item's own paint, so the padding below matches the real
		// text size.
		float textsize = result.getPaint().measureText(address);

		result.setText(address);

		// 根据文字宽度和屏幕宽度确定每项的宽度
		int layoutWidth = 0;
		// The padding depends on lineWidth. Below 500 it adds 25, below 850 it adds 17, otherwise
		// 60. A 1080-pixel screen gives a lineWidth of 900, so the item is the text width plus 60.
		if (lineWidth < 500) {
			layoutWidth = (int) textsize + 25;
		} else if (lineWidth < 850) {
			layoutWidth = (int) textsize + 17;
		} else {
			layoutWidth = (int) textsize + 60;
		}
		LinearLayout.LayoutParams linLayout = new LinearLayout.LayoutParams(
				layoutWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
		linLayout.setMargins(0, 2, 5, 5);
		layout.setLayoutParams(linLayout);

		// An empty newest row is filled; otherwise a new row is appended. Each row therefore holds
		// a single item.
		if (lastLinearLayout.getChildCount() == 0) {
			lastLinearLayout.addView(layout);
			currLineWidth += (layoutWidth + 10);
		} else {
			lastLinearLayout = newSubLinearLayout();
			lastLinearLayout.addView(layout);
			mainLayout.addView(lastLinearLayout);
			currLineWidth = layoutWidth + 10;
		}

	}

	public boolean getStatus() {
		return hasAddr;
	}

	/**
	 * Inflates a fresh dialog layout on each call and shows it at the bottom of the screen at full
	 * screen width. Each button closes the dialog after it acts.
	 */
	public void initCopyContactDialog(final String contact_addr,
			final String contact_name) {
		Log.i("detailAddr", "contact_name2:" + contact_name);
		Log.i("detailAddr", "contact_addr2:" + contact_addr);
		// 获取遮罩层布局
		view = mInflater.inflate(R.layout.dialog_message_copycontact, null);
		// 获取遮罩控件
		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.move_dialog);
		}
		dialog.setContentView(view); // 添加遮罩控件
		Window window = dialog.getWindow(); // 这个Window对象，通过这个对象获取内部View和控制dialog的样式及动画
		WindowManager.LayoutParams wl = window.getAttributes(); // 设置窗口参数
		// Despite the name, this holds the screen width in pixels, used as the dialog width.
		int density = mContext.getResources().getDisplayMetrics().widthPixels;// 获取屏幕宽度
		wl.width = density; // 设置窗口宽度
		wl.height = LayoutParams.WRAP_CONTENT; // 设置窗口高度
		window.setAttributes(wl); // 将这些属性设置到dialog的window中
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.move_style);
		// 获取控件ID
		tv_copycontact_addr = (TextView) view
				.findViewById(R.id.tv_copycontact_addr);
		tv_copycontact_sendmail = (TextView) view
				.findViewById(R.id.tv_copycontact_sendmail);
		tv_copycontact_copy = (TextView) view
				.findViewById(R.id.tv_copycontact_copy);
		tv_moveto_cancle = (TextView) view.findViewById(R.id.tv_moveto_cancle);

		tv_copycontact_addr.setText(contact_addr);// 显示联系人地址

		// 会话中发送邮件
		tv_copycontact_sendmail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens SendMailActivity with the name and address as the "contact_name" and
				// "contact_addr" extras.
				Intent intent1 = new Intent(mContext, SendMailActivity.class);
				intent1.putExtra("contact_name", contact_name);
				intent1.putExtra("contact_addr", contact_addr);
				mContext.startActivity(intent1);

				dialog.dismiss();

			}
		});

		// 复制到剪切板
		tv_copycontact_copy.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copies the address to the clipboard under the label "联系人地址".
				ClipboardManager.getInstance(DetailAddrView.this.mContext)
						.setText("联系人地址", contact_addr);
				dialog.dismiss();
			}
		});

		tv_moveto_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		dialog.show();// 显示暗屏
	}
}

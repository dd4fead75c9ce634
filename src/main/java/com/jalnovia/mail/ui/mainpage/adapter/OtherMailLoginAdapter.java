/*
 * Offers a fixed list of mail providers for login, each shown as an icon and a name; the list is
 * built once in the constructor and bound row by row through bindItem.
 */
package com.jalnovia.mail.ui.mainpage.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.login.OtherMailBean;
import com.jalnovia.mail.ui.mainpage.adapter2.ViewHolder;
import com.jalnovia.mail.ui.mainpage.adapter2.ViewHolderListAdapter;

import java.util.ArrayList;

public class OtherMailLoginAdapter extends ViewHolderListAdapter<OtherMailBean> {

	public OtherMailLoginAdapter(Context ctx) {
		super(ctx);
		populateMailTypes();
	}

	/**
	 * The icon and name arrays are paired by index, so they must keep the same length and order;
	 * the sixth entry, "其他", comes last.
	 */
	private void populateMailTypes() {
		int[] resIds = { R.drawable.icon_login_gmail,
				R.drawable.icon_login_163, R.drawable.icon_login_qq,
				R.drawable.img_126_icon, R.drawable.icon_login_hotmail,
				R.drawable.icon_login_other };
		String[] names = { "Gmail", "163", "QQ", "126", "Hotmail", "其他" };
		// Replaces the base class's item list with a new list of six entries.
		items = new ArrayList<OtherMailBean>();

		for (int i = 0; i < names.length; i++) {
			OtherMailBean bean = new OtherMailBean(names[i], resIds[i]);
			items.add(bean);
		}
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.item_othermail_login;
	}

	@Override
	public void bindItem(ViewHolder holder, OtherMailBean item) {
		// A null item leaves the row's views as they were.
		if (item != null) {
			ImageView iv_mail_icon = holder.getImageView(R.id.iv_mail_icon);
			TextView tv_mail_name = holder.getTextView(R.id.tv_mail_name);
			iv_mail_icon.setImageResource(item.getResId());
			tv_mail_name.setText(item.getName());
		}
	}

}

/*
 * Caches the four views of one account row so MailAccountAdapter looks them up only once.
 */
package com.jalnovia.mail.ui.mainpage.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MailAccountViewHolder {
	public TextView descView;
	public TextView nameView;
	public ImageView rightIconView;
	public ImageView leftIconView;
}

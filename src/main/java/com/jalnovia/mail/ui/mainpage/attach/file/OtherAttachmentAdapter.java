/*
 * Feeds the attachment list of the file chooser in one of two modes fixed at construction. When
 * useAttachments is true, rows come from the Attachment list and show only name, size and icon.
 * Otherwise rows come from the AttachmentEntity list and also show a selection state read from the
 * checkedStates map. getCount, getItem and getView all switch on the same flag, so the list that
 * is counted is always the list that is drawn. Row views are inflated once and reused through a
 * ViewHolder stored in each view's tag.
 */
package com.jalnovia.mail.ui.mainpage.attach.file;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.attachmanager.AttachmentEntity;
import com.jalnovia.mail.ui.showmail.MailUtil;
import com.melletix.k9.activity.misc.Attachment;
import com.melletix.k9.mail.internet.MimeUtility;

import java.util.ArrayList;
import java.util.Map;

/**
 * 文件选择界面的列表设配器
 * 
 */
public class OtherAttachmentAdapter extends BaseAdapter {

	/* 上下文 */
	private Context context;
	/* 通用附件list */
	private ArrayList<Attachment> attachments;
	/* 附件实体类list */
	private ArrayList<AttachmentEntity> items;
	/* 附件选中状态，key=list中item位置，value=是否选中 */
	private Map<Integer, Boolean> checkedStates;
	/* 是否使用通用附件 */
	private boolean useAttachments;

	/**
	 * The constructor does not set this map, so in entity mode it must be supplied before the
	 * first row is drawn; its keys are row positions in items.
	 */
	public void setCheckedStates(Map<Integer, Boolean> checkedStates) {
		this.checkedStates = checkedStates;
	}

	/**
	 * Replaces the list read in attachment mode; the next getCount call uses the new size.
	 */
	public void setAttachments(ArrayList<Attachment> attachments) {
		this.attachments = attachments;
	}

	/**
	 * 适配器构造方法
	 * 
	 * @param context
	 *            上下文
	 * @param totalList
	 *            附件实体类list
	 * @param attachList
	 *            通用附件list
	 * @param isAttachments
	 *            是否通用附件
	 */
	public OtherAttachmentAdapter(Context context,
			ArrayList<AttachmentEntity> totalList,
			ArrayList<Attachment> attachList, boolean isAttachments) {
		this.context = context;
		this.attachments = attachList;
		this.items = totalList;
		this.useAttachments = isAttachments;
	}

	/**
	 * 返回列表的长度
	 * 
	 * @return list长度
	 */
	@Override
	public int getCount() {
		return (useAttachments ? attachments.size() : items.size());
	}

	/**
	 * 获得列表中当前item数据
	 * 
	 * @param position
	 *            当前item的position
	 * @return 当前item数据
	 */
	public Object getItem(int position) {
		return (useAttachments ? attachments.get(position) : items.get(position));
	}

	/**
	 * 获得列表中当前item的id
	 * 
	 * @param position
	 *            当前item的position
	 * @return 当前item的id
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}
	 /**
	  * Holds the child views found when a row is first inflated, so recycled rows skip the
	  * findViewById lookups.
	  */
	 class ViewHolder{
	     RelativeLayout rootLayout;
	      TextView nameView;
	      TextView sizeView;
	      ImageView iconView;
	      CheckBox checkBox;
	  }

	/**
	 * 设置item具体显示内容
	 * 
	 * @param position
	 *            当前item的position
	 * @param convertView
	 *            当前的view
	 * @param parent
	 *            父容器
	 * @return item的view
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder holder=null;
		if (convertView == null) {
		    holder = new ViewHolder();
			LayoutInflater inflate = LayoutInflater.from(context);
			convertView = inflate.inflate(R.layout.other_attachment_chooser_item, null);
			holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.other_attachment_chooser_item_rl);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.other_attachment_chooser_item_name); // 文件名
			holder.sizeView = (TextView) convertView
					.findViewById(R.id.other_attachment_chooser_item_size); // 文件大小
			holder.iconView = (ImageView) convertView.findViewById(R.id.other_attachment_chooser_item_image);//文件picture
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.other_attachment_chooser_item_select_chk);
			convertView.setTag(holder);
		} else {
		    holder  = (ViewHolder) convertView.getTag();
		}

		// Rows are recycled, so each branch sets the checkbox visibility and the texts itself
		// instead of relying on the inflated defaults.
		if (useAttachments) {// 使用通用附件
			holder.checkBox.setVisibility(View.GONE);
			holder.nameView.setText(MimeUtility//解码文件名
					.unfoldAndDecode(attachments.get(position).name));
			holder.sizeView.setText(ScreenUtil.formatFileSize(attachments.get(position).size));
			// The decoded name is used only for display; the icon lookup takes the raw name, and
			// only when that name is non-empty.
			if (!TextUtils.isEmpty(attachments.get(position).name)) {
			    holder.iconView.setImageResource(MailUtil.iconImageView(attachments.get(position).name));
			}

		} else {
			// 设置名称
			String name = items.get(position).getName();
			holder.nameView.setText(name);
			// 设置大小
			holder.sizeView.setText(items.get(position).getSize());
			//设置图标
			holder.iconView.setImageResource(MailUtil.iconImageView(items.get(position).getName()));
			holder.checkBox.setVisibility(View.VISIBLE);
			// The stored Boolean is unboxed here, so a position missing from checkedStates throws
			// NullPointerException; every position in items needs an entry.
			boolean isChecked = checkedStates.get(position);
			// The selected look comes from the checkbox background drawable and a light gray row
			// background rather than from CheckBox.setChecked, so the checkbox's own checked flag
			// is not what the row shows.
			if(isChecked){
			    holder.checkBox.setBackgroundResource(R.drawable.contact_select_ckb_a);
			    holder.rootLayout.setBackgroundColor(context.getResources().getColor(R.color.lightgraybg));
			}else{
			    holder.checkBox.setBackgroundResource(R.drawable.contact_select_ckb);
			    holder.rootLayout.setBackgroundColor(Color.WHITE);
			}
			
		}
		return convertView;
	}

}

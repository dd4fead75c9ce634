/*
 * List adapter that renders mail accounts in one of two row styles, chosen by a page-type string
 * passed at construction. Rows show the account's alias from MailAccountService, falling back to
 * the raw address. The "AddCollectionPage" type shows a checkbox row driven by a
 * position-to-Boolean selection map, while other types show a plain row whose right icon appears
 * only for "AllWoMailPage".
 */
package com.jalnovia.mail.ui.mainpage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;

import java.util.List;
import java.util.Map;

public class AccountSelectAdapter extends BaseAdapter
{
    
    /** 上下文*/
    private Context context;

    /** 所有账户*/
    private List<MailAccount> accounts;

    private String pageType;
    
    class ViewHolder{
    	ImageView selectIcon;//选择框
		TextView itemText;
		TextView addItemText;
		LinearLayout itemLayout;
		LinearLayout addLayout;
		ImageView rightIcon;
    }
    
    /**
     * Keyed by list position and read only in AddCollectionPage mode, where every shown position
     * needs an entry because the Boolean is unboxed directly.
     */
    private Map<Integer, Boolean> selectionMap;
    
    /**
     * 标示每一项是否被选中
     */
    public void setSelectionMap(Map<Integer, Boolean> selectionMap) {
    	this.selectionMap = selectionMap;
    	notifyDataSetChanged();
	}
    
    /**
     * Does not call notifyDataSetChanged, so callers must refresh the list themselves after
     * swapping accounts.
     */
    public void setAccounts(List<MailAccount> accounts) {
		this.accounts = accounts;
	}
    
    public AccountSelectAdapter(Context context, List<MailAccount> accounts, String type)
    {
        this.context = context;
        this.accounts = accounts;
        this.pageType = type;
    }

    @Override
    public int getCount()
    {
        // A null account list is not replaced anywhere in this adapter, so the constructor and
        // setAccounts expect a non-null list.
        return accounts.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
    	ViewHolder holder;
        // Recycled rows carry their ViewHolder in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
        	holder = new ViewHolder();
        	
            convertView = View.inflate(context, R.layout.collection_manager_item, null);
            holder.addItemText = (TextView) convertView.findViewById(R.id.tv_collection_manager_add_item);
            holder.itemText = (TextView) convertView.findViewById(R.id.tv_collection_manager_item);
            holder.selectIcon = (ImageView) convertView.findViewById(R.id.iv_collection_manager_select);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.collection_manager_ll);
            holder.addLayout = (LinearLayout) convertView.findViewById(R.id.add_collection_ll);
            holder.rightIcon = (ImageView) convertView.findViewById(R.id.iv_collectin_manager_right);
            convertView.setTag(holder);
        } else {
        	holder = (ViewHolder) convertView.getTag();
        }
        String mail = accounts.get(position).getMail();
        String userName = MailAccountService.getInstance().getAliasOfMail(mail);
        // Both layouts live in the same inflated row, so each branch sets the visibility of both
        // to undo whatever a recycled row showed last.
        if("AddCollectionPage".equals(pageType)){
        	holder.itemLayout.setVisibility(View.GONE);
        	holder.addLayout.setVisibility(View.VISIBLE);
        	if (!TextUtils.isEmpty(userName)) {
        		holder.addItemText.setText(userName);
            } else {
            	holder.addItemText.setText(accounts.get(position).getMail());
            }
        	if (selectionMap.get(position)) {
        		holder.selectIcon.setBackgroundResource(R.drawable.contact_select_ckb_a);
            }else {
            	holder.selectIcon.setBackgroundResource(R.drawable.contact_select_ckb);
            }
        }else {
        	holder.itemLayout.setVisibility(View.VISIBLE);
        	holder.addLayout.setVisibility(View.GONE);
        	if (!TextUtils.isEmpty(userName)) {
            	holder.itemText.setText(userName);
            } else {
            	holder.itemText.setText(accounts.get(position).getMail());
            }
        	// The right icon is set in both directions for the same recycling reason.
        	if("AllWoMailPage".equals(pageType)){
        		holder.rightIcon.setVisibility(View.VISIBLE);
        	}else {
        		holder.rightIcon.setVisibility(View.GONE);
        	}
		}

        return convertView;
    }
}

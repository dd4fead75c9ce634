/*
 * Lists the user's mail accounts in a list view, each row showing a short name, the full address
 * and a provider icon picked from the address's domain. getView reuses recycled rows through a
 * MailAccountViewHolder kept in the row's tag, and every icon lookup goes through the one
 * ProviderSettingsLoader built in the constructor.
 */
package com.jalnovia.mail.ui.mainpage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.ProviderSettingsLoader;
import com.jalnovia.mail.core.util.StringPairUtils;

import java.util.List;

public class MailAccountAdapter extends BaseAdapter {

    private List<MailAccount> accounts;
    private Context context;
    /**
     * Created once from the given context and reused for every row's icon lookup.
     */
    private ProviderSettingsLoader iconResolver;


    public MailAccountAdapter(List<MailAccount> accounts, Context context) {
        this.accounts = accounts;
        this.context = context;
        iconResolver = new ProviderSettingsLoader(context);
    }

    @Override
    public int getCount() {
        return this.accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MailAccountViewHolder holder;

        // Views are looked up only for a freshly inflated row; a recycled row brings its holder
        // back from the tag.
        if (convertView == null) {
            holder = new MailAccountViewHolder();
            convertView = View.inflate(this.context,R.layout.pocket_page_setting_item, null);
            holder.descView = (TextView)convertView.findViewById(R.id.pocket_setting_page_mail_desc);
            holder.rightIconView = (ImageView)convertView.findViewById(R.id.pocket_setting_right_icon);
            holder.nameView = (TextView)convertView.findViewById(R.id.pocket_setting_page_mail_name);
            holder.leftIconView = (ImageView)convertView.findViewById(R.id.left_icon);
            convertView.setTag(holder);
        }else{
            holder = (MailAccountViewHolder) convertView.getTag();
        }

        String name = MailAccountService.getInstance().getAliasOfMail(
                this.accounts.get(position).getMail());

        if (name == null) {
            name = this.accounts.get(position).getMail();
        }
        
        holder.rightIconView.setVisibility(View.VISIBLE);
        holder.nameView.setText(name.substring(0, name.indexOf("@")));
        holder.descView.setText(this.accounts.get(position).getMail());

        // The second part returned by splitByAt is matched against the "domain" entries of the
        // delegate_mailbox XML to choose the row's left icon.
        String p = StringPairUtils.splitByAt(this.accounts.get(position).getMail())[1];
        holder.leftIconView.setImageResource(iconResolver.findIconResId(R.xml.delegate_mailbox,"domain",p,"delegatemailbox"));

        return convertView;
    }
    
}

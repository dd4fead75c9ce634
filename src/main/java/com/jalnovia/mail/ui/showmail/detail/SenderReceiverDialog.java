/*
 * Shows one mail's subject and a list of its sender, To and CC addresses, and lets the user pick
 * an address to send to or copy. The constructor inflates the layout and wires the buttons;
 * setContent then fills the shared toAddressList in the order sender, To, CC, giving the first row
 * of each group a heading. ToAddressAdapter draws its rows straight from that list. Tapping a row
 * stores its address in mMailAddress, which the send and copy buttons later use. Listeners are
 * read only when a click happens, so the setters may be called before or after setContent.
 */
package com.jalnovia.mail.ui.showmail.detail;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.util.ViewAnimationUtil;
import com.jalnovia.mail.ui.showmail.SimpleMail;

import java.util.ArrayList;
import java.util.List;

/**
 * A mail-detail dialog with its own style. Callers call setContent for the list and register the
 * callbacks they need.
 */
public class SenderReceiverDialog extends Dialog {

    /**
     * Holds the send and copy actions. It is made visible only after a row with a non-empty
     * address is tapped.
     */
    LinearLayout ll_sender_receiver_check_changed_selector;
    TextView tv_send_mail;
    TextView tv_copy;
    private ListView lv_receiver;
    private TextView tv_subject;
    private LinearLayout ll_receiver_address_last;

    /**
     * Rows drawn by the adapter. List position equals adapter position, so the click handler and
     * getView index it directly.
     */
    List<TitleAddress> toAddressList = new ArrayList<TitleAddress>();
    private String listItemAddressChecked = "";

    /**
     * Position in the sender list that gets the sender heading. INDEX_0 below plays the same role
     * for the To and CC groups.
     */
    private final static int INDEX_SENDER = 0;
    private final static int INDEX_RECEIVER = 1;
    private final static int INDEX_0 = 0;
    private final static int INDEX_DEFAULT = -1;
    Context mContext;
    /**
     * 发送给发件人监听事
     */
    OnAddressCheckedListener sendMailToSenderListener;
    /**
     * 发送给收件人监听事
     */
    private OnAddressCheckedListener sendMailToReceiverListener;
    /**
     * 复制的监听事件
     */
    View.OnClickListener copyClickListener;
    /**
     * 关闭的监听事件
     */
    View.OnClickListener closeClickListener;

    /**
     * 关闭
     */
    private LinearLayout ll_close;
    private SimpleMail mSimpleMail;

    /**
     * Address of the last tapped row. It stays null until a row is tapped, and the send and copy
     * buttons pass along whatever it holds.
     */
    String mMailAddress;

    public SenderReceiverDialog(Context context) {
        super(context, R.style.senderReceiverDialogStyle);
        this.mContext = context;
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_sender_receiver, null);
        setContentView(view);
        // Runs after setContentView, because the dialog's findViewById searches the content view
        // set there.
        initView();
    }

    private void initView() {
        lv_receiver = (ListView) findViewById(R.id.lv_receiver);
        tv_subject = (TextView) findViewById(R.id.tv_subject);
        ll_sender_receiver_check_changed_selector = (LinearLayout) findViewById(R.id.ll_sender_receiver_check_changed_selector);
        tv_send_mail = (TextView) findViewById(R.id.tv_send_mail);
        tv_copy = (TextView) findViewById(R.id.tv_copy);
        tv_send_mail.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Passes the chosen address to the sender callback, if one is set. With no
                // callback, the tap does nothing.
                if(sendMailToSenderListener != null) {
                    sendMailToSenderListener.onCheck(v, mMailAddress);
                }
            }
        });

        tv_copy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Puts the chosen address on the clipboard with the plain-text setText, shows a
                // toast, and only then tells the optional copy callback.
                ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);// 获取剪贴板管理器
                clip.setText(mMailAddress); // 复制
                Toast.makeText(mContext, mContext.getString(R.string.already_copy_to_clipboard), Toast.LENGTH_SHORT).show();

                if(copyClickListener != null) {
                    copyClickListener.onClick(v);
                }
            }
        });

        ll_close = (LinearLayout) findViewById(R.id.ll_close);
        // The dialog does not dismiss itself here. Whether it closes is left to
        // closeClickListener.
        ll_close.setOnClickListener(new View.OnClickListener() {// 关闭
            public void onClick(View v) {
                if(closeClickListener != null) {
                    closeClickListener.onClick(v);
                }
            }
        });



    }

    /**
     * Builds toAddressList from the mail and attaches the adapter. A null mail leaves the dialog
     * unchanged.
     */
    public void setContent(SimpleMail simpleMail) {
        mSimpleMail = simpleMail;
        if(simpleMail != null) {
            // The subject text is set only when the subject is non-empty; otherwise the layout's
            // own text stays.
            if(!TextUtils.isEmpty(simpleMail.getSubject())) {
                tv_subject.setText(simpleMail.getSubject());
            }

            // Gets at most one entry, the mail's own address. So the sender loop below runs zero
            // or one time.
            List<String> senderAddresseList = new ArrayList<String>();
            if(!TextUtils.isEmpty(simpleMail.getAddress())) {
                senderAddresseList.add(simpleMail.getAddress());
            }
            // 收件箱地址列表(to)
            List<String> addressList = AddressFormatUtil.addressListFromStringArray(simpleMail.getToAddresses());
            // CC地址列表(cc)
            List<String> ccAddressList = AddressFormatUtil.addressListFromStringArray(simpleMail.getCcAddresses());

            // 发件地址
            for(int i = 0; i < senderAddresseList.size(); i++) {
                // The first sender row shows the sender heading, with the mail's total time in the
                // date column.
                if(i == INDEX_SENDER) {
                    toAddressList.add(new TitleAddress(mContext.getString(R.string.sender), simpleMail.getTotalTime(), senderAddresseList.get(i)));
                } else {
                    // Later sender entries are added only if isRepeat finds no overlapping address
                    // already listed.
                    if(!isRepeat(senderAddresseList.get(i), toAddressList)) {
                        // 当前发送和候选收件箱不相同，才添加到可被选
                        toAddressList.add(new TitleAddress("", "", senderAddresseList.get(i)));
                    }
                }
            }

            // 收件地址
            for(int i = 0; i < addressList.size(); i++) {
                // Only the first To address carries the receiver heading. The rest get an empty
                // title, so getView hides their heading block. For example, sender s, To [a, b]
                // and CC [c] give rows: sender s, receiver a, untitled b, copyer c.
                if(i == INDEX_0) {
                    toAddressList.add(new TitleAddress(mContext.getString(R.string.receiver), "", addressList.get(i)));
                } else {
                    toAddressList.add(new TitleAddress("", "", addressList.get(i)));
                }
            }

            // CC地址
            for(int i = 0; i < ccAddressList.size(); i++) {
                if(i == INDEX_0) {
                    toAddressList.add(new TitleAddress(mContext.getString(R.string.copyer), "", ccAddressList.get(i)));
                } else {
                    toAddressList.add(new TitleAddress("", "", ccAddressList.get(i)));
                }
            }

            // The adapter and the click handler are attached only when at least one row exists.
            if(toAddressList.size() > 0) {
                ToAddressAdapter toAddressAdapter = new ToAddressAdapter(mContext);
                lv_receiver.setAdapter(toAddressAdapter);
                toAddressAdapter.notifyDataSetChanged();
                lv_receiver.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
                        // Rows with an empty address are ignored, so the action bar stays as it
                        // was.
                        String mailAddress = toAddressList.get(position).address;
                        if(!TextUtils.isEmpty(mailAddress)) {
                            ll_sender_receiver_check_changed_selector.setVisibility(View.VISIBLE);
                            mMailAddress = mailAddress;
                            // Each button gets its own animator, set to play once.
                            ObjectAnimator animator1 = ViewAnimationUtil.createAnimator(tv_send_mail);
                            animator1.setRepeatCount(0);
                            animator1.start();
                            ObjectAnimator animator2 = ViewAnimationUtil.createAnimator(tv_copy);
                            animator2.setRepeatCount(0);
                            animator2.start();
                        }
                    }
                });
            }
        }
    }

    /**
     * 添加向发送人监听
     *
     * @param listener
     */
    public void setSenderCheckedListener(OnAddressCheckedListener listener) {
        this.sendMailToSenderListener = listener;
    }

    /**
     * 添加向收件人监听
     *
     * @param listener
     */
    public void setReceiverCheckedListener(OnAddressCheckedListener listener) {
        this.sendMailToReceiverListener = listener;
    }

    /**
     * 添加复制事件的监听
     *
     * @param clickListener
     */
    public void setCopyClickListener(View.OnClickListener clickListener) {
        this.copyClickListener = clickListener;
    }


    /**
     * 添加取消事件的监听
     *
     * @param clickListener
     */
    public void setCloseClickListener(View.OnClickListener clickListener) {
        this.closeClickListener = clickListener;
    }

    private boolean isRepeat(String str, List<TitleAddress> from) {
        boolean repeat = false;
        for(int j = 0; j < from.size(); j++) {
            String tempAddress = from.get(j).address;
            if(str.contains(tempAddress) || tempAddress.contains(str)) {
                repeat = true;
                break;
            }
        }
        return repeat;
    }

    /**
     * Caches one row's views. It is stored as the row's tag so a recycled row can skip the
     * findViewById lookups.
     */
    public final class ViewHolder {
        public LinearLayout ll_title;
        public TextView tv_date;
        public TextView tv_title;
        public TextView tv_receiver_first_name;
        public TextView tv_receiver_full_name;
    }

    private class ToAddressAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ToAddressAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // Row count comes straight from the shared list, so rows added to it show up after the
            // next notifyDataSetChanged.
            return toAddressList != null ? toAddressList.size() : 0;
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder holder;
            // Inflates and looks up views only when ListView has no recycled row to reuse.
            if(convertView == null) {
                convertView = mInflater.inflate(R.layout.item_dialog_mail_detail_sender_receiver_copy, null);
                holder = new ViewHolder();
                holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);
                holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
                holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                holder.tv_receiver_first_name = (TextView) convertView.findViewById(R.id.tv_receiver_first_name);
                holder.tv_receiver_full_name = (TextView) convertView.findViewById(R.id.tv_receiver_full_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            TitleAddress titleAddress = toAddressList.get(position);
            // An empty title hides the whole heading block. Inside a heading, a missing date uses
            // INVISIBLE rather than GONE, so the title keeps its place.
            if(TextUtils.isEmpty(titleAddress.title)) {
                holder.ll_title.setVisibility(View.GONE);
            } else {
                holder.ll_title.setVisibility(View.VISIBLE);
                holder.tv_title.setVisibility(View.VISIBLE);
                holder.tv_title.setText(titleAddress.title);
                // 日期
                if(TextUtils.isEmpty(titleAddress.date)) {
                    holder.tv_date.setVisibility(View.INVISIBLE);
                } else {
                    holder.tv_date.setVisibility(View.VISIBLE);
                    holder.tv_date.setText(titleAddress.date);
                }
            }

            String fullName = titleAddress.address;
            // Short name is chosen in this order: the display name from ScreenUtil; for the sender
            // row, the mail's nickName overrides it when non-empty; if there is no display name,
            // the first element of splitByAt is used.
            String contactName = ScreenUtil.getDisplayName(fullName);
            if(!TextUtils.isEmpty(contactName)) {
                // The sender row is recognised by comparing its title with the sender string. Only
                // the one sender row carries that title.
                if(titleAddress.title.equals(mContext.getString(R.string.sender))) {
                    if(!TextUtils.isEmpty(mSimpleMail.nickName)) {
                        holder.tv_receiver_first_name.setText(mSimpleMail.nickName);
                    } else {
                        holder.tv_receiver_first_name.setText(contactName);
                    }
                } else {
                    holder.tv_receiver_first_name.setText(contactName);
                }
            } else {
                // Fallback when no display name is found. If the split gives nothing usable, the
                // first-name text is not set in this call.
                String[] nameArray = StringPairUtils.splitByAt(fullName);
                if(nameArray != null && nameArray.length > 0) {
                    if(!TextUtils.isEmpty(nameArray[0])) {
                        if(titleAddress.title.equals(mContext.getString(R.string.sender))) {
                            if(!TextUtils.isEmpty(mSimpleMail.nickName)) {
                                holder.tv_receiver_first_name.setText(mSimpleMail.nickName);
                            } else {
                                holder.tv_receiver_first_name.setText(nameArray[0]);
                            }
                        } else {
                            holder.tv_receiver_first_name.setText(nameArray[0]);
                        }
                    }
                }
            }
            // The second line always shows the full stored address, whatever short name was
            // chosen.
            holder.tv_receiver_full_name.setText(fullName);

            return convertView;
        }
    }
}

/*
 * Binds a list of mails from one conversation to rows that are either collapsed into a brief
 * header or expanded into a detail view with sender, subject, time, two HTML bodies and an
 * attachment table. getView fills a recycled ViewHolder from each MailModel, renders attachments
 * for that row, and splits the full body into latest content and quoted history with
 * startOfHistory. Attachments can also arrive through the OnMessageDownloadedFullListener
 * callback, which uses the message, account, controller and listener stored by setAttachments and
 * the table captured in getView, so both must happen before that callback runs. check_spread holds
 * the single expanded position for all rows, and the static hasAttach is shared by every adapter
 * instance.
 */
package com.jalnovia.mail.ui.showmail.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DateFormatUtil;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.activity.ContactEditActivity;
import com.jalnovia.mail.ui.mainpage.activity.PickerContactToPulseActivity;
import com.jalnovia.mail.ui.mainpage.view.ActionSheet;
import com.jalnovia.mail.ui.sendmail.SendMailActivity;
import com.jalnovia.mail.ui.showmail.AttachmentsView;
import com.jalnovia.mail.ui.showmail.MailUtil;
import com.jalnovia.mail.ui.showmail.SimpleMail;
import com.melletix.k9.Account;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.helper.Utility;
import com.melletix.k9.mail.Flag;
import com.melletix.k9.mail.Message;
import com.melletix.k9.mail.MessagingException;
import com.melletix.k9.mail.Multipart;
import com.melletix.k9.mail.Part;
import com.melletix.k9.mail.internet.MimeUtility;
import com.melletix.k9.mail.store.local.LocalAttachmentBodyPart;
import com.melletix.k9.mail.store.local.LocalMessage;
import com.melletix.k9.view.MessageWebView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailAdapter extends BaseAdapter implements OnMessageDownloadedFullListener{
    /**
     * Start index for the candidate scan in startOfHistory.
     */
    private final static int INDEX_STRING_START = 0;
    /**
     * Sentinel for "no history found"; it matches the -1 that indexOf returns when nothing is
     * found.
     */
    private final static int INDEX_STRING_DEFAULT = -1;
    /**
     * HTML divider searched for verbatim in startOfHistory; its first occurrence is one of the
     * candidate starts of the quoted history.
     */
    private static final String PREFIX_HISTORY = "<div><br></div><div><br></div><div style=\"font-size: 12px;font-family: Arial Narrow;padding:2px 0 2px 0;\">------------------&nbsp;原始邮件&nbsp;------------------";
    /**
     * When the text before the history equals this exact HTML, the mail is treated as having no
     * content of its own, and getView shows only the history toggle.
     */
    private static final String PREFIX_NO_CONTENT_DIV = "<div style=\"line-height:1.7;color:#000000;font-size:14px;font-family:Arial\"><br><br><br><br><br><div style=\"position:relative;zoom:1\"></div><div id=\"divNeteaseMailCard\"></div><br>";
    /**
     * Threshold for the single-mail case: with fewer mails than this, getView shows the history
     * inline and hides the toggle.
     */
    private static final int SIZE_2 = 2;
    /**
     * Written by both onAddMessage2Mail overloads: true when the message is not yet fully
     * downloaded and false when it is; being static, the last writer wins across all adapters.
     */
    private static Boolean hasAttach = false;
    private LayoutInflater mInflater;
    /**
     * Must be set with setList before the adapter is attached, because getCount and getView
     * dereference it.
     */
    private List<MailModel> list;
    Account mAccount;
    View.OnClickListener foldClickListener;
    OnItemReplyClickListener replyClickListener;
    OnItemReplyClickListener senderReceiverClickListener;
    Context mContext;
    OnLoadHistoryListener historyListener;
    private AttachmentsView.AttachmentFileDownloadCallback attachmentCallback;
    /**
     * Together with mAccount, mController and mListener, set by setAttachments and read only by
     * the callback onAddMessage2Mail(SimpleMail).
     */
    Message mMessage;
    MessagingController mController;
    MailDetailActivity.MessagingDetailListener mListener;
    /**
     * Table that the callback path appends attachment rows to; getView chooses which row's table
     * this is.
     */
    private TableLayout mAttachmentTableLayout;
    /**
     * Set at the start of each callback render and consumed by the first addAttachment call, so
     * the table is cleared at most once per render and later rows append.
     */
    private boolean mClearAttachments;
    /**
     * Position of the one expanded row; starting at 0 means the first mail opens expanded.
     */
    int check_spread = 0;

    public MailAdapter(Context context) {
        mContext = context;
        // The inflater is reused by getView and both renderAttachments overloads.
        mInflater = LayoutInflater.from(mContext);
    }

    public void setFoldClickListener(View.OnClickListener foldClickListener) {
        this.foldClickListener = foldClickListener;
    }

    public static Boolean getHasAttach() {
        return hasAttach;
    }

    public OnItemReplyClickListener getSenderReceiverClickListener() {
        return senderReceiverClickListener;
    }

    public void setSenderReceiverClickListener(OnItemReplyClickListener upReplyClickListener) {
        this.senderReceiverClickListener = upReplyClickListener;
    }

    public OnItemReplyClickListener getReplyClickListener() {
        return replyClickListener;
    }

    public void setReplyClickListener(OnItemReplyClickListener replyClickListener) {
        this.replyClickListener = replyClickListener;
    }



    public OnLoadHistoryListener getHistoryListener() {
        return historyListener;
    }

    public AttachmentsView.AttachmentFileDownloadCallback getAttachmentCallback() {
        return attachmentCallback;
    }

    public void setAttachmentCallback(
            AttachmentsView.AttachmentFileDownloadCallback attachmentCallback) {
        this.attachmentCallback = attachmentCallback;
    }

    public void setHistoryListener(OnLoadHistoryListener historyListener) {
        this.historyListener = historyListener;
    }

    public List<MailModel> getList() {
        return list;
    }

    public void setList(List<MailModel> list) {
        // Only stores the reference; the caller must call notifyDataSetChanged to redraw.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the stable id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Views are looked up once per inflated row and cached in the tag, so recycled rows skip
        // findViewById; every field below is overwritten on each bind.
        final ViewHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout's root parameters are not applied from
            // the ListView.
            convertView = mInflater.inflate(R.layout.item_mail_detail_brief_detail, null);
            holder = new ViewHolder();
            holder.tv_brief_from = (TextView) convertView.findViewById(R.id.tv_brief_from);
            holder.iv_brief_attach = (ImageView) convertView.findViewById(R.id.iv_brief_attach);
            holder.tv_brief_date_time = (TextView) convertView.findViewById(R.id.tv_brief_date_time);
            holder.tv_brief_content = (TextView) convertView.findViewById(R.id.tv_brief_content);
            holder.ll_brief = (LinearLayout) convertView.findViewById(R.id.ll_brief);
            holder.ll_detail = (LinearLayout) convertView.findViewById(R.id.ll_detail);
            holder.ll_brief_title = (LinearLayout) convertView.findViewById(R.id.ll_brief_title);
            holder.ll_detail_title = (LinearLayout) convertView.findViewById(R.id.ll_detail_title);
            holder.ll_sender_receiver_detail_first_item = (LinearLayout) convertView.findViewById(R.id.ll_sender_receiver_detail_first_item);
            holder.ll_sender_receiver_detail_not_first_item = (LinearLayout) convertView.findViewById(R.id.ll_sender_receiver_detail_not_first_item);
            holder.iv_reply = (ImageView) convertView.findViewById(R.id.iv_reply);
            holder.iv_attach_unfold = (ImageView) convertView.findViewById(R.id.iv_attach_unfold);
            holder.tv_subject = (TextView) convertView.findViewById(R.id.tv_subject);
            holder.tv_sender_receiver_detail_first_item = (TextView) convertView.findViewById(R.id.tv_sender_receiver_detail_first_item);
            holder.tv_sender_receiver_detail = (TextView) convertView.findViewById(R.id.tv_sender_receiver_detail);
            holder.tv_show_history = (TextView) convertView.findViewById(R.id.tv_show_history);
            holder.tv_from = (TextView) convertView.findViewById(R.id.tv_from);
            holder.tv_send_time = (TextView) convertView.findViewById(R.id.tv_send_time);
            holder.mw_last_content = (MessageWebView) convertView.findViewById(R.id.mw_last_content);
            holder.mw_history_content = (MessageWebView) convertView.findViewById(R.id.mw_history_content);
            holder.v_margin_dp10 = convertView.findViewById(R.id.v_margin_dp10);
            holder.tv_mail_attach_flag = (TextView) convertView.findViewById(R.id.tv_mail_attach_flag);
            holder.tl_attachments = (TableLayout) convertView.findViewById(R.id.tl_attachments);
            holder.v_margin_dp20 = convertView.findViewById(R.id.v_margin_dp20);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //附件
        if (mAttachmentTableLayout == null || (mMessage != null && mMessage.equals(list.get(position).getMessage()))) {
            // Reached when no table has been captured yet or this row's message equals the one
            // given to setAttachments; the callback path then appends attachments to this row's
            // table.
            mAttachmentTableLayout = holder.tl_attachments;
        }

        final MailModel mail = list.get(position);
        if (!TextUtils.isEmpty(mail.getTotalTime())) {
            // Reformats the stored time from the full year-month-day pattern to month-day plus
            // hour and minute for the collapsed header; an empty time leaves the text as it is.
            holder.tv_brief_date_time.setText(DateFormatUtil.reformatDate(mail.getTotalTime(), "yyyy年MM月dd日 HH:mm", "MM-dd HH:mm"));
        }

        if (mail.isHasAttachment()) {//show icon for mail_close with attached file or not
            holder.iv_attach_unfold.setVisibility(View.VISIBLE);
            holder.iv_brief_attach.setVisibility(View.VISIBLE);
        } else {
            holder.iv_attach_unfold.setVisibility(View.GONE);
            holder.iv_brief_attach.setVisibility(View.GONE);
        }

        // senderName falls back to the part before the split, or to a nickname saved in
        // preferences under "key_nick_name_" plus the full address; senderAddress is then replaced
        // by the contact name ScreenUtil resolves for it.
        String senderAddress = mail.getAddress(), senderName = null;
        if (!TextUtils.isEmpty(senderAddress)) {
            String []senderArray = StringPairUtils.splitByAt(senderAddress);
            if (senderArray != null && senderArray.length > 0) {
                senderName = WoMailApplication.getDefaultPreferences().getString("key_nick_name_" + senderAddress, senderArray[0]);
            } else {
                senderName = senderAddress;
            }
            senderAddress = ScreenUtil.getContactName(senderAddress);
        }

        // Display priority for the brief header: the model's nickName, then the resolved contact
        // name, then senderName.
        if (!TextUtils.isEmpty(mail.nickName)) {
            holder.tv_brief_from.setText(mail.nickName);
        } else if (!TextUtils.isEmpty(senderAddress)) {
            holder.tv_brief_from.setText(senderAddress);
        } else if (!TextUtils.isEmpty(senderName)) {
            holder.tv_brief_from.setText(senderName);
        }

        // The position travels in the tag; a click stores it in check_spread and redraws, so the
        // clicked row expands and every other row collapses on the next bind.
        holder.ll_brief_title.setTag(position);
        holder.ll_brief_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_spread = (Integer) v.getTag();
                notifyDataSetChanged();
            }
        });

        // Collapses this row directly without touching check_spread, so a later rebind of this
        // position shows the detail again; the outside fold listener is told afterwards.
        holder.ll_detail_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.ll_detail.setVisibility(View.GONE);
                holder.ll_brief.setVisibility(View.VISIBLE);
                if (foldClickListener != null) {
                    foldClickListener.onClick(v);
                }
            }
        });

        if (!TextUtils.isEmpty(mail.getSubject())) {
            holder.tv_subject.setText(mail.getSubject());
        }

        // Position and mail are stored as keyed tags and read back in the listener, so the
        // callback receives the values of the current binding of this recycled view.
        holder.tv_sender_receiver_detail.setTag(R.id.position, position);
        holder.tv_sender_receiver_detail.setTag(R.id.mail, mail);
        holder.tv_sender_receiver_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag(R.id.position);
                MailModel item = (MailModel) v.getTag(R.id.mail);
                if (senderReceiverClickListener != null) {
                    senderReceiverClickListener.onItemReplyClick(pos, item);
                }
            }
        });

        // Same tag scheme as the detail label, for the compact header used by the first row.
        holder.tv_sender_receiver_detail_first_item.setTag(R.id.position, position);
        holder.tv_sender_receiver_detail_first_item.setTag(R.id.mail, mail);
        holder.tv_sender_receiver_detail_first_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag(R.id.position);
                MailModel item = (MailModel) v.getTag(R.id.mail);
                if (senderReceiverClickListener != null) {
                    senderReceiverClickListener.onItemReplyClick(pos, item);
                }
            }
        });

        // Reply button uses the same tag scheme but notifies replyClickListener.
        holder.iv_reply.setTag(R.id.position, position);
        holder.iv_reply.setTag(R.id.mail, mail);
        holder.iv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag(R.id.position);
                MailModel item = (MailModel) v.getTag(R.id.mail);
                if (replyClickListener != null) {
                    replyClickListener.onItemReplyClick(pos, item);
                }
            }
        });

        if (!TextUtils.isEmpty(mail.nickName)) {
            holder.tv_from.setText(mail.nickName);
        } else if (!TextUtils.isEmpty(senderAddress)) {
            holder.tv_from.setText(senderAddress);
        } else if (!TextUtils.isEmpty(senderName)) {
            holder.tv_from.setText(senderName);
        }

        // The short preview is loaded first; when a full body exists, the split further down
        // replaces this text.
        holder.mw_last_content.setText(mail.getSimpleBody());
        holder.mw_last_content.configure();
        // Both web views are configured on every bind because a recycled row may come from another
        // mail.
        holder.mw_history_content.configure();

        holder.tv_send_time.setText(mail.getTotalTime());

        // The mail in the tag is read back on click so the handler uses the current binding.
        holder.tv_show_history.setTag(mail);
        holder.tv_show_history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // isWvVisible is the toggle state; each click flips the history view, the spacer
                // and the label text between show and hide.
                if (holder.isWvVisible) {
                    holder.mw_history_content.setVisibility(View.GONE);
                    holder.v_margin_dp10.setVisibility(View.VISIBLE);
                    holder.tv_show_history.setText(mContext.getString(R.string.show_history));
                    holder.isWvVisible = false;
                } else {
                    holder.mw_history_content.setVisibility(View.VISIBLE);
                    holder.v_margin_dp10.setVisibility(View.GONE);
                    holder.tv_show_history.setText(mContext.getString(R.string.hide_history));
                    holder.isWvVisible = true;
                    MailModel mail = (MailModel) holder.tv_show_history.getTag();

                    Message message = mail.getMessage();
                    if (historyListener != null) {
                        if (!message.isSet(Flag.X_DOWNLOADED_FULL))
                        {
                        }
                    }
                }
            }
        });

        // add attachment
        if(mail.getAccount() != null && mail.getMessage() != null && mail.getController() != null && mail.getListener() != null){
            // Runs only when account, message, controller and listener are all present; the table
            // is emptied first because the row path appends without clearing and a recycled row
            // may hold another mail's attachments.
            holder.tl_attachments.removeAllViews();
            // This call also sets the model's preview and, if still empty, its full body, so the
            // brief text and the body split below already see them on the first bind.
            onAddMessage2Mail(mail,holder.tl_attachments,holder.tv_mail_attach_flag);
        }

        //brief contents for body between webview when get message from db.
        if(!TextUtils.isEmpty(mail.getSimpleBody()))
            holder.tv_brief_content.setText(Html.fromHtml(mail.getSimpleBody()));

        if (mail.getTotalBody() != null) {
            if (Utility.hasExternalImages(mail.getTotalBody())) {
                // Network data is unblocked for the history view when its full body has external
                // images, and blocked otherwise.
                holder.mw_history_content.blockNetworkData(false);
            } else {
                holder.mw_history_content.blockNetworkData(true);
            }
        }
        // Every link tap in the history body is handled here, and true is returned on every path
        // so the web view never navigates itself. mailto links open a sheet to send mail or add a
        // contact; http links other than the two server URLs go to an external viewer; tel links
        // offer call or save; the two server URLs are only recorded. The http test excludes those
        // two URLs so they reach their own branches.
        holder.mw_history_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                /**
                 * @purpose:webview中链接点击事件处理
                 */
                if (url.startsWith("mailto")){
                    new ActionSheet(mContext).build()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        //添加发送邮件
                        .addItem(mContext.getString(R.string.mail_send_mail), ActionSheet.SheetColor.LIGHTBLUE, new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                String mailAddress = url.split("mailto:")[1];//获取邮箱地址
                                if ( mailAddress.contains("%40")) {
                                    mailAddress = mailAddress.replace("%40","@");//替换%40为@符号
                                }
                                if ( ScreenUtil.parseMailAddress(mailAddress) != null) {
                                    //发送邮件
                                    SendMailActivity.startWithRecipient(mContext, "", mailAddress);
                                }

                            }
                        })
                        //添加到联系人
                        .addItem(mContext.getString(R.string.mail_add_contact), ActionSheet.SheetColor.LIGHTBLUE, new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // A second sheet asks whether to create a new contact or add the
                                // address to an existing one.
                                new ActionSheet(mContext).build()
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(true)
                                    //创建联系人
                                    .addItem(mContext.getString(R.string.mail_create_contact), ActionSheet.SheetColor.LIGHTBLUE, new ActionSheet.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            String mailAddress = url.split("mailto:")[1];//获取邮箱地址
                                            mailAddress = mailAddress.split("\\?")[0];//去掉?后的参数
                                            if (mailAddress.contains("%40")) {
                                                mailAddress = mailAddress.replace("%40", "@");//替换%40为@符号
                                            }
                                            //创建联系人(mailAddress)
                                            ContactEditActivity.start(mContext, mailAddress);
                                        }
                                    })
                                    //添加到已存在联系人
                                    .addItem(mContext.getString(R.string.mail_add_live_contact), ActionSheet.SheetColor.LIGHTBLUE, new ActionSheet.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            String mailAddress = url.split("mailto:")[1];//获取邮箱地址
                                            mailAddress = mailAddress.split("\\?")[0];//去掉?后的参数
                                            if (mailAddress.contains("%40")) {
                                                mailAddress = mailAddress.replace("%40", "@");//替换%40为@符号
                                            }
                                            //添加到已存在联系人(mailAddress)
                                            PickerContactToPulseActivity.start(mContext,mailAddress);
                                        }
                                    }).show();
                            }
                        }).show();
                }else if(url.startsWith("http") && !url.equals(ServerUrls.getAliasUrl()) && !url.equals(ServerUrls.getSettingUrl())){
                    // Hands the URL to whatever app handles ACTION_VIEW for it.
                    Intent intent = new Intent();

                    intent.setAction(Intent.ACTION_VIEW);

                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                } else if (url.startsWith("tel")) {
                    //调起拨号界面

                    new ActionSheet(mContext).build()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        //调起拨号界面
                        .addItem(mContext.getString(R.string.mail_call_phone), ActionSheet.SheetColor.LIGHTBLUE, new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // The whole tel URL is passed to MailUtil.callPhone.
                                MailUtil.callPhone(mContext,url);
                            }
                        })
                        //保存到联系人
                        .addItem(mContext.getString(R.string.mail_add_phone_contact), ActionSheet.SheetColor.LIGHTBLUE, new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Dropping the first four characters turns "tel:12345" into
                                // "12345".
                                MailUtil.savePhone(mContext,url.substring(4,url.length()));//为了在联系人(界面)显示电话号码，去掉url前缀"tel",故截取
                            }
                        }).show();
                }else if(url.equals(ServerUrls.getAliasUrl())){

                    // The alias URL is not opened; tapping it only records an event with a fixed
                    // code.
                    ActivityStateRegistry.handlerRegistry.recordEvent(28162, 0);
                }else if(url.equals(ServerUrls.getSettingUrl())){

                    // The settings URL is likewise only recorded with its own fixed code.
                    ActivityStateRegistry.handlerRegistry.recordEvent(28163, 0);
                }
                return true;
            }
        });
        // Same link handling as the history view, for the latest-content body; a change to one
        // handler must be repeated in the other.
        holder.mw_last_content.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                if (url.startsWith("mailto")){
                    new ActionSheet(mContext).build()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        //添加发送邮件
                        .addItem(mContext.getString(R.string.mail_send_mail), ActionSheet.SheetColor.LIGHTBLUE, new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Same address extraction as in the history handler: text after
                                // "mailto:" with %40 decoded.
                                String mailAddress = url.split("mailto:")[1];//获取邮箱地址
                                if ( mailAddress.contains("%40")) {
                                    mailAddress = mailAddress.replace("%40","@");//替换%40为@符号
                                }
                                if ( ScreenUtil.parseMailAddress(mailAddress) != null) {
                                    //发送邮件
                                    SendMailActivity.startWithRecipient(mContext, "", mailAddress);
                                }

                            }
                        })
                        //添加到联系人
                        .addItem(mContext.getString(R.string.mail_add_contact), ActionSheet.SheetColor.LIGHTBLUE, new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                new ActionSheet(mContext).build()
                                    .setCancelable(false)
                                    .setCanceledOnTouchOutside(true)
                                    //创建联系人
                                    .addItem(mContext.getString(R.string.mail_create_contact), ActionSheet.SheetColor.LIGHTBLUE, new ActionSheet.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            // Query parameters are cut off before decoding, as in
                                            // the history handler.
                                            String mailAddress = url.split("mailto:")[1];//获取邮箱地址
                                            mailAddress = mailAddress.split("\\?")[0];//去掉?后的参数
                                            if (mailAddress.contains("%40")) {
                                                mailAddress = mailAddress.replace("%40", "@");//替换%40为@符号
                                            }
                                            //创建联系人(mailAddress)
                                            ContactEditActivity.start(mContext, mailAddress);
                                        }
                                    })
                                    //添加到已存在联系人
                                    .addItem(mContext.getString(R.string.mail_add_live_contact), ActionSheet.SheetColor.LIGHTBLUE, new ActionSheet.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            String mailAddress = url.split("mailto:")[1];//获取邮箱地址
                                            mailAddress = mailAddress.split("\\?")[0];//去掉?后的参数
                                            if (mailAddress.contains("%40")) {
                                                mailAddress = mailAddress.replace("%40", "@");//替换%40为@符号
                                            }
                                            //添加到已存在联系人(mailAddress)
                                            PickerContactToPulseActivity.start(mContext,mailAddress);
                                        }
                                    }).show();
                            }
                        }).show();
                }else if(url.startsWith("http") && !url.equals(ServerUrls.getAliasUrl()) && !url.equals(ServerUrls.getSettingUrl())){
                    // External viewer for ordinary http links, as in the history handler.
                    Intent intent = new Intent();

                    intent.setAction(Intent.ACTION_VIEW);

                    intent.setData(Uri.parse(url));
                    mContext.startActivity(intent);
                } else if (url.startsWith("tel")) {
                    new ActionSheet(mContext).build()
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(true)
                        //调起拨号界面
                        .addItem(mContext.getString(R.string.mail_call_phone), ActionSheet.SheetColor.LIGHTBLUE, new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                MailUtil.callPhone(mContext,url);
                            }
                        })
                        //保存到联系人
                        .addItem(mContext.getString(R.string.mail_add_phone_contact), ActionSheet.SheetColor.LIGHTBLUE, new ActionSheet.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                // Same four-character cut as the history handler, so "tel:12345"
                                // becomes "12345".
                                MailUtil.savePhone(mContext,url.substring(4,url.length()));
                            }
                        }).show();

                }else if(url.equals(ServerUrls.getAliasUrl())){

                    // Alias and settings URLs are recorded, never opened.
                    ActivityStateRegistry.handlerRegistry.recordEvent(28162, 0);
                }else if(url.equals(ServerUrls.getSettingUrl())){

                    ActivityStateRegistry.handlerRegistry.recordEvent(28163, 0);
                }
                return true;
            }
        });

        // split the full body into the latest content and the quoted history
        String content = mail.getTotalBody();
        if (!TextUtils.isEmpty(content)) {
            // The earliest recognised history start, or INDEX_STRING_DEFAULT if none.
            int index = startOfHistory(content);
            if (index > INDEX_STRING_DEFAULT) {//history found
                // Own-content-free case: lastContent is not set, the latest-content view is
                // hidden, and only the collapsed history with its toggle remains.
                if(content.substring(0,index).equals(PREFIX_NO_CONTENT_DIV)){

                    mail.setHistoryContent(content.substring(index, content.length()));
                    holder.mw_last_content.setVisibility(View.GONE);
                    holder.mw_history_content.setVisibility(View.GONE);
                    holder.mw_history_content.setText(mail.getHistoryContent());
                    holder.isWvVisible = false;
                    holder.tv_show_history.setVisibility(View.VISIBLE);
                    holder.tv_show_history.setText(mContext.getString(R.string.show_history));
                    holder.v_margin_dp10.setVisibility(View.VISIBLE);
                }else {

                    // For a body "<p>Hi</p>" followed by PREFIX_HISTORY, index is 9, so the latest
                    // content is "<p>Hi</p>" and the history is the divider onward; the history
                    // starts hidden behind the toggle.
                    mail.setLastContent(content.substring(0, index));
                    mail.setHistoryContent(content.substring(index, content.length()));

                    holder.mw_last_content.setVisibility(View.VISIBLE);
                    holder.mw_last_content.setText(mail.getLastContent());

                    holder.mw_history_content.setVisibility(View.GONE);
                    holder.mw_history_content.setText(mail.getHistoryContent());
                    holder.isWvVisible = false;
                    holder.tv_show_history.setVisibility(View.VISIBLE);
                    holder.tv_show_history.setText(mContext.getString(R.string.show_history));
                    holder.v_margin_dp10.setVisibility(View.VISIBLE);
                }

                // With a single mail there is nothing to fold into, so both bodies are shown and
                // the toggle is hidden; this overrides both branches above.
                if(list.size() < SIZE_2 ){
                    holder.tv_show_history.setVisibility(View.GONE);
                    holder.v_margin_dp10.setVisibility(View.VISIBLE);
                    holder.mw_last_content.setVisibility(View.VISIBLE);
                    holder.mw_history_content.setVisibility(View.VISIBLE);
                }

            } else {
                // No history marker: the whole body is the latest content and the toggle is
                // hidden.
                holder.mw_last_content.setVisibility(View.VISIBLE);
                holder.mw_last_content.setText(content);
                holder.tv_show_history.setVisibility(View.GONE);
                holder.mw_history_content.setVisibility(View.GONE);
                holder.v_margin_dp10.setVisibility(View.VISIBLE);
            }

        } else {
            // Empty body: both web views are hidden and only the brief preview text remains.
            holder.mw_last_content.setVisibility(View.GONE);
            holder.tv_show_history.setVisibility(View.GONE);
            holder.mw_history_content.setVisibility(View.GONE);
            holder.v_margin_dp10.setVisibility(View.VISIBLE);
        }


        // In the expanded row, position 0 uses the compact first-item header with from, subject
        // and time hidden, while any other position shows the full header with those three fields.
        if (check_spread == position) {
            holder.ll_brief.setVisibility(View.GONE);
            if (check_spread == 0) {
                holder.tv_from.setVisibility(View.GONE);
                holder.tv_subject.setVisibility(View.GONE);
                holder.tv_send_time.setVisibility(View.GONE);
                holder.ll_sender_receiver_detail_not_first_item.setVisibility(View.GONE);
                holder.ll_sender_receiver_detail_first_item.setVisibility(View.VISIBLE);
                holder.ll_detail.setVisibility(View.VISIBLE);
            } else {
                holder.tv_from.setVisibility(View.VISIBLE);
                holder.tv_subject.setVisibility(View.VISIBLE);
                holder.tv_send_time.setVisibility(View.VISIBLE);
                holder.ll_sender_receiver_detail_not_first_item.setVisibility(View.VISIBLE);
                holder.ll_sender_receiver_detail_first_item.setVisibility(View.GONE);
                holder.ll_detail.setVisibility(View.VISIBLE);
            }
        } else {
            // Every row other than check_spread shows only the brief header.
            holder.ll_brief.setVisibility(View.VISIBLE);
            holder.ll_detail.setVisibility(View.GONE);
        }

        // The bottom spacer appears only under the last row, and only when there is more than one
        // mail.
        if(list.size() > 1){
            if(position == list.size()-1){
                holder.v_margin_dp20.setVisibility(View.VISIBLE);
            } else{
                holder.v_margin_dp20.setVisibility(View.GONE);
            }
        } else{
            holder.v_margin_dp20.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public void onAddMessage2Mail(SimpleMail mail) {

        // Callback path that renders into the table captured in getView, using the fields from
        // setAttachments; mMessage must be a LocalMessage and mail's total body must be non-null,
        // because both are dereferenced below. A message not yet fully downloaded is always
        // rendered; a fully downloaded one is rendered when the table is empty or the mail has not
        // loaded its attachments, and loadAttach is then set so repeated callbacks add nothing
        // more.
        try {
            // Arms the one-time clear done by addAttachment(View, SimpleMail).
            mClearAttachments = true;
            if (mMessage != null && !mMessage.isSet(Flag.X_DOWNLOADED_FULL)) {
                hasAttach = true;
                renderAttachments(mMessage, 0, mMessage, mAccount, mController, mListener,mail);
            } else if (mAttachmentTableLayout.getChildCount() == 0
                    || (mMessage != null && mMessage.isSet(Flag.X_DOWNLOADED_FULL) && mail.isLoadAttach() == false)) {
                mail.setLoadAttach(true);
                hasAttach = false;
                renderAttachments(mMessage, 0, mMessage, mAccount, mController, mListener,mail);
            }

            // The decoded and formatted display text becomes the total body only when none is
            // stored yet, so an existing body is never replaced.
            String content = MimeUtility.unfoldAndDecode(((LocalMessage) mMessage).getTextForDisplay());
            content = MailUtil.formatMailBody(content);
            if (content != null && mail.getTotalBody().length() <= 0)
                mail.setTotalBody(content);

        } catch (MessagingException e) {
            // A failure reading the message leaves the table and body as they were.
            e.printStackTrace();
        }
    }

    public void setAttachments(Account account , LocalMessage message, MessagingController controller , MailDetailActivity.MessagingDetailListener listener){
        // Stores the message context for the callback path; it has to be called before
        // onAddMessage2Mail(SimpleMail) runs.
        mAccount = account;
        mMessage = message;
        mController = controller;
        mListener = listener;
    }

    public void renderAttachments(Part part, int depth, Message message, Account account,
                                  MessagingController controller, MessagingListener listener,SimpleMail mail)
            throws MessagingException {
        // Depth-first walk of the MIME tree: multipart bodies recurse into each child in order,
        // local attachment parts become views, and any other leaf is skipped.
        if (part.getBody() instanceof Multipart) {
            // If the part containing a body is a multipart,
            // recurse and render the body.
            Multipart mp = (Multipart) part.getBody();

            for (int i = 0, count = mp.getCount(); i < count; i++) {
                renderAttachments(mp.getBodyPart(i), depth + 1, message, account, controller,
                        listener,mail);
            }
        } else if (part instanceof LocalAttachmentBodyPart) {
            AttachmentsView attachment = (AttachmentsView) mInflater.inflate(R.layout.mail_attachment_item,null);
            // The shared download callback goes to each attachment view, so every view reports to
            // the same receiver.
            attachment.setCallback(attachmentCallback);

            //添加控件使用try-catch
            try {
                // Only parts that populateFromPart accepts are added; exceptions from one
                // attachment are logged so the remaining parts still render.
                if (attachment.populateFromPart(part, message, account, controller, listener)) {
                    addAttachment(attachment,mail);
                }
            }catch (Exception e)
            {
                Log.e("", "mmm..." + e.toString());
            }

        }
    }

    public void addAttachment(final View view,SimpleMail mail) {
        // Stretching all columns lets the single cell of each row take the full table width.
        mAttachmentTableLayout.setStretchAllColumns(true);
        // The table is cleared before the first row of each render is added, except when the list
        // holds one mail whose message is fully downloaded. mMessage must be non-null here.
        if (list.size() == 1 && mMessage.isSet(Flag.X_DOWNLOADED_FULL)) {
            // keep the existing rows
        } else if (mClearAttachments) {
            // Cleared on first use, so the remaining attachments of the same render append below
            // the first instead of wiping it.
            mClearAttachments = false;
            if (!mMessage.isSet(Flag.X_DOWNLOADED_FULL)) {
                mAttachmentTableLayout.removeAllViews();
            } else if (list.size() > 1 && mMessage.isSet(Flag.X_DOWNLOADED_FULL)) {
                mAttachmentTableLayout.removeAllViews();
            }
        }

        // Each attachment view gets its own TableRow, so attachments stack vertically in order.
        TableRow row = new TableRow(mContext);
        row.addView(view);
        mAttachmentTableLayout.addView(row,new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Draw simple mail
     * */
    public void onAddMessage2Mail(MailModel sm,TableLayout mTableLayout,TextView tv_attach_flag) {
        // Row path used by getView: renders attachments into the row's own table, which getView
        // has already cleared, builds the short preview, and fills the total body once. A null
        // message leaves the model, the table and hasAttach unchanged.
        try {
            Message model = sm.getMessage();
            MessagingController controller = sm.getController();
            Account account = sm.getAccount();
            MessagingListener listener = sm.getListener();

            if (model != null) {
                if (model.isSet(Flag.X_DOWNLOADED_FULL)) {
                    hasAttach = false;
                } else {
                    hasAttach = true;
                }
                // Always called with true, so the attachment flag text is hidden and the table is
                // shown.
                setAttachVisible(true,tv_attach_flag,mTableLayout);

                renderAttachments(mTableLayout,model, 0, model, account, controller, listener,sm);
                String content = model.getPreview();
                if (content != null) {
                    // Previews longer than 30 characters are cut to 30 and followed by four dots,
                    // so a 45-character preview becomes 30 characters plus "...."; shorter
                    // previews pass through whole.
                    content = MimeUtility.unfoldAndDecode(content.length() > 30 ? content.substring(0, content.length() <= 30 ? content.length() : 30) + "...." : content.substring(0, content.length() > 30 ? 30 : content.length()));
                } else {
                    // With no preview, a centred grey placeholder from a string resource is used
                    // as the brief text instead.
                    content = "<div style=\"text-align:center; color: grey;\">" + mContext.getString(com.jalnovia.task.R.string.webview_empty_message) + "</div>";
                    content = MimeUtility.unfoldAndDecode(content);
                }
                // getView sets tv_brief_content after this call, so the brief text reflects this
                // preview.
                sm.setSimpleBody(content);

                content = MimeUtility.unfoldAndDecode(((LocalMessage) model).getTextForDisplay());
                content = MailUtil.formatMailBody(content);
                // As in the callback path, the total body is set only while empty and must already
                // be non-null.
                if (content != null && sm.getTotalBody().length() <= 0)
                    sm.setTotalBody(content);

            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }
    }

    public void renderAttachments(TableLayout mTableLayout,Part part, int depth, Message message, Account account,
                                  MessagingController controller, MessagingListener listener,SimpleMail sm)
            throws MessagingException {
        // Same MIME walk as the callback overload, but the target table is passed in, so rendering
        // one row does not touch mAttachmentTableLayout.
        if (part.getBody() instanceof Multipart) {
            // If the part containing a body is a multipart,
            // recurse and render the body.
            Multipart mp = (Multipart) part.getBody();

            for (int i = 0, count = mp.getCount(); i < count; i++) {
                renderAttachments(mTableLayout,mp.getBodyPart(i), depth + 1, message, account, controller,
                        listener,sm);
            }
        } else if (part instanceof LocalAttachmentBodyPart) {
            AttachmentsView attachment = (AttachmentsView) mInflater.inflate(R.layout.mail_attachment_item,null);
            attachment.setCallback(attachmentCallback);

            //添加控件使用try-catch
            try {
                // Per-attachment failures are logged so the other parts of the same message still
                // appear.
                if (attachment.populateFromPart(part, message, account, controller, listener)) {
                    addAttachment(mTableLayout,attachment,message, sm);
                }
            }catch (Exception e)
            {
                Log.e("", "mmm..." + e.toString());
            }

        }
    }

    public void addAttachment(TableLayout mTableLayout,final View view, Message localMessage,SimpleMail sm) {
        // Rows are appended without clearing; the row path relies on getView emptying the table
        // before rendering.
        mTableLayout.setStretchAllColumns(true);
        if (list.size() == 1 && localMessage.isSet(Flag.X_DOWNLOADED_FULL)) {
        } else {
            if (!localMessage.isSet(Flag.X_DOWNLOADED_FULL)) {
            } else if (list.size() > 1 && localMessage.isSet(Flag.X_DOWNLOADED_FULL)) {
            }
        }

        // One TableRow per attachment, matching the callback overload.
        TableRow row = new TableRow(mContext);
        row.addView(view);
        mTableLayout.addView(row,new TableLayout.LayoutParams(
                TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Set attachment visible or not
     *
     * @param isAttched
     *            if true,the mail attached; false,the mail body only.default
     *            true
     * */
    private void setAttachVisible(boolean isAttched,TextView tv_mail_attach_flag,TableLayout mAttachmenttTableLayout) {
        // Both branches hide the attachment flag text; only the table's visibility depends on
        // isAttched.
        if(isAttched){
            tv_mail_attach_flag.setVisibility(View.GONE);
            mAttachmenttTableLayout.setVisibility(View.VISIBLE);
        }else {
            tv_mail_attach_flag.setVisibility(View.GONE);
            mAttachmenttTableLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Find where the quoted history starts in the body,
     * returns -1 if there is none.
     *
     * @param s
     *            the mail body
     * */
    private int startOfHistory(String s) {
        // Collects up to three candidate starts, with -1 meaning absent, and returns the smallest
        // non-negative one.
        List<Integer> list = new ArrayList<Integer>();
        int candidate1 = -1, candidate2 = -1, candidate3 = -1;

        int index2 = s.indexOf("写道：");
        // The opening marker is searched backwards from the closing marker, so the nearest one
        // before it is taken; if the closing marker is at 60 and that opening marker at 30, the
        // gap of 30 exceeds 22 and 30 becomes a candidate.
        int index1 = index2 > -1 ? s.lastIndexOf("在", index2) : -1;
        // A pair counts only when the first occurrence of the closing marker lies more than 22
        // characters after the nearest opening marker before it. If no opening marker precedes it,
        // no candidate is recorded.
        if (index1 > -1 && index2 > -1) {
            if (index2 - index1 > 22) {
                candidate1 = index1;
            }
        }

        int index3 = s.indexOf("于");
        int index4 = s.indexOf("写到:");
        // For the second marker pair, first occurrences are compared, with a gap of more than 37
        // characters.
        if (index3 > -1 && index4 > -1) {
            // For example, the first opening marker at 10 and the first closing marker at 50 give
            // a gap of 40, which exceeds 37, so 10 becomes a candidate.
            if (index4 - index3 > 37) {
                candidate2 = index3;
            }
        }

        int index5 = s.indexOf(PREFIX_HISTORY);
        // The divider needs no gap check; its first occurrence counts directly.
        candidate3 = index5;

        list.add(candidate3);
        list.add(candidate1);
        list.add(candidate2);
        // Ascending sort puts every -1 first, so the first non-negative entry is the earliest
        // start: candidates 120, -1 and 45 sort to [-1, 45, 120] and give 45.
        Collections.sort(list);

        // If all three entries are -1, the loop ends with INDEX_STRING_DEFAULT, meaning no
        // history.
        for (int i = INDEX_STRING_START; i < list.size(); i++) {
            if (list.get(i) > INDEX_STRING_DEFAULT) {
                candidate1 = list.get(i);
                break;
            } else {
                candidate1 = INDEX_STRING_DEFAULT;
            }
        }

        return candidate1;
    }

    /**
     * Views of one inflated row, created once in getView and stored in the row's tag for reuse.
     */
    public final class ViewHolder {
        public TextView tv_sender_receiver_detail;
        public TextView tv_from;
        public TextView tv_send_time;
        public MessageWebView mw_last_content;
        public MessageWebView mw_history_content;
        /**
         * Whether the history web view is shown; getView resets it to false whenever it finds
         * history, and the toggle flips it.
         */
        public boolean isWvVisible = true;
        public LinearLayout ll_detail;
        public LinearLayout ll_detail_title;
        public LinearLayout ll_brief;
        public LinearLayout ll_brief_title;
        public TextView tv_brief_from;
        public ImageView iv_brief_attach;
        public TextView tv_brief_date_time;
        public TextView tv_brief_content;
        public TextView tv_show_history;
        public LinearLayout ll_sender_receiver_detail_first_item;
        public LinearLayout ll_sender_receiver_detail_not_first_item;
        public TextView tv_sender_receiver_detail_first_item;
        public ImageView iv_reply;
        public ImageView iv_attach_unfold;
        public TextView tv_subject;
        public View v_margin_dp10;
        public View v_margin_dp20;
        public TableLayout tl_attachments;
        public TextView tv_mail_attach_flag;
    }


}

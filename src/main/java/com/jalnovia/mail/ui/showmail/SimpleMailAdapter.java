package com.jalnovia.mail.ui.showmail;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.ScreenUtil;
import com.jalnovia.mail.ui.widget.ContactPictureLoader;
import com.melletix.k9.Account;
import com.melletix.k9.controller.MessagingController;
import com.melletix.k9.controller.MessagingListener;
import com.melletix.k9.helper.Utility;
import com.melletix.k9.mail.Address;
import com.melletix.k9.mail.Body;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Binds a conversation's mails to list rows. With several mails it uses a layout with avatar,
 * star, unread dot, action panel and quick reply; with one mail it uses a single-mail layout. Each
 * mail's show type picks the drawing method: 1 draws a short preview, 2 the body, and 3 the body
 * with the hidden header section shown. The listeners in this package change that type or the
 * per-position panel map and then call updateView, which redraws a visible row in place.
 * Attachments come from the message given to setAttachments and are drawn into the table of the
 * row bound most recently.
 */
public class SimpleMailAdapter extends BaseAdapter implements OnMailLoadAttachListener {

    Context mContext;
    /**
     * Mails in display order. Every position used by the listeners and by mFunctionMap indexes
     * this list, and its size decides layout and behaviour in most methods.
     */
    List<SimpleMail> mLists;
    /**
     * Runs the delayed load of the first mail's attachments.
     */
    public ReadMailActivity.ReadMailHandler mhaHandler;
    /**
     * Set by setListView; updateView and setOtherItemOne read it, so it must be set before any row
     * listener fires.
     */
    ListView mListView;

    /**
     * Content of the copy-contact dialog, inflated again on each initCopyContactDialog call.
     */
    private View view;
    private TextView tv_copycontact_addr;
    private TextView tv_copycontact_sendmail;
    private TextView tv_copycontact_copy;
    private TextView tv_moveto_cancle;
    /**
     * Created once and reused; each call replaces its content view.
     */
    Dialog dialog;


    /**
     * Given to every attachment view that renderAttachments creates, so set it before attachments
     * render.
     */
    private AttachmentsView.AttachmentFileDownloadCallback attachmentCallback;

    private OnItemClickChangerListener listener;

    public void setListView(ListView mListView) {
        this.mListView = mListView;
    }

    /**
     * The view argument is kept as popView. initFunction only makes entries for the list's current
     * size.
     */
    public SimpleMailAdapter(List<SimpleMail> mLists, Context mContext, ReadMailActivity.ReadMailHandler mhaHandler, View view) {
        this.mLists = mLists;
        this.mContext = mContext;
        this.mhaHandler = mhaHandler;
        this.popView = view;

        mContactPictureLoader = new ContactPictureLoader(mContext, 0);

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        initFunction();
    }

    /**
     * Open or closed action panel per row position. getView checks for a missing entry, but
     * updateView and the toggling listeners unbox it directly.
     */
    Map<Integer, Boolean> mFunctionMap = new HashMap<Integer, Boolean>();
    private Map<Integer, Boolean> mEditFocusMap = new HashMap<Integer, Boolean>();
    final Map<String, String> quickTextMap = new HashMap<String, String>();
    private ContactPictureLoader mContactPictureLoader;
    private LayoutInflater mInflater;

    /**
     * Every position starts with its panel closed.
     */
    private void initFunction() {
        for (int i = 0; i < mLists.size(); i++) {
            mFunctionMap.put(i, false);
        }
    }

    /**
     * Width in pixels of the default display; updateOne uses it to pick the preview height.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return mLists != null ? mLists.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // No item objects or ids are exposed; callers look mails up by position in mLists.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Static, so it is shared by every adapter instance. It is set true when a render finds the
     * message not fully downloaded, and false when an already downloaded message is rendered.
     */
    private static Boolean hasAttach = false;

    public static Boolean hasAttach() {
        return hasAttach;
    }

    /**
     * Holder of the row bound or found most recently. Listeners pass it to mailFlagListener, so it
     * need not belong to their own position.
     */
    ViewHolder holder = null;

    /**
     * Rebinds every visible field on each call, because a recycled view keeps whatever the
     * previous mail set.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = null;
        if (convertView == null) {
            holder = new ViewHolder();

            // The list size at inflate time picks the layout. initHolderDate looks up the
            // multi-mail views only when there is more than one mail.
            if (mLists.size() > 1) {
                view = LayoutInflater.from(mContext).inflate(R.layout.read_mail_view, null);
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.read_single_mail_view, null);
            }
            
            initHolderDate(holder, view);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }

        // The single-mail layout hides avatar, star and unread dot.
        if (mLists.size() == 1) {
            holder.mailIcon.setVisibility(View.GONE);
            holder.singleMailFlag.setVisibility(View.GONE);
            holder.mailIsReadIcon.setVisibility(View.GONE);
        }

        final SimpleMail simpleMail = mLists.get(position);

        String name = "";
        String address = simpleMail.getAddress();

        // When the address is one of the user's own aliases, the alias replaces it and the name
        // becomes the part before "@". For example, an alias of the form local@domain gives the
        // name local.
        String aliasName = MailAccountService.getInstance().getAliasOfMail(address);
        if (aliasName != null) {
            name = aliasName.substring(0, aliasName.indexOf("@"));
            address = aliasName;
        } else {
            name = simpleMail.getName();
            address = simpleMail.getAddress();
        }

        holder.tvName.setText(name);
        holder.mailAddress.setText(address);
        holder.totalTime.setText(simpleMail.getTotalTime());

        if (simpleMail.isHasAttachment()) {
            holder.ivAttachFlag.setVisibility(View.VISIBLE);
        } else {
            holder.ivAttachFlag.setVisibility(View.GONE);
        }

        // 多封邮件时才绑定星标、已读标记和头像
        if (mLists.size() != 1) {
            // 为星标的设置背景
            if (simpleMail.isFlag()) {
                holder.singleMailFlag.setImageResource(R.drawable.mail_click_flag);
            } else {
                holder.singleMailFlag.setImageResource(R.drawable.mail_unclick_flag);
            }

            if (simpleMail.isRead()) {
                // 已经读过的邮件，隐藏小圆点
                holder.mailIsReadIcon.setVisibility(View.GONE);
            } else {
                // 没有读过的邮件，显示小圆点
                holder.mailIsReadIcon.setVisibility(View.VISIBLE);
            }

            // 绑定头像
            Address[] senderList = Address.unpack(address);
            Address sender = null;
            if (senderList != null && senderList.length > 0) {
                sender = senderList[0];
            }
            // The picture loader always gets a non-null sender; an address that unpacks to nothing
            // falls back to a placeholder address.
            if (sender == null) {
                sender = new Address("error@error.com", "未知");
            }

            mContactPictureLoader.bindPicture(sender, holder.mailIcon);
        }

        if (mLists.size() > 1 && mFunctionMap.get(position) != null) {

            if (mFunctionMap.get(position)) {
                holder.functionLayout.setVisibility(View.VISIBLE);
            } else {
                holder.functionLayout.setVisibility(View.GONE);
            }

            holder.functionRelativeLayout.setVisibility(View.GONE);
        }

        // Clears recipients left from a recycled row before adding them again; the Cc list below
        // is handled the same way.
        holder.mMessageTo.deleteAlltems();
        ArrayList<HashMap<String, String>> arrayList = ScreenUtil.toAddressMapList(mLists.size() == 1, simpleMail.getToAddresses());

        if (arrayList != null && arrayList.size() > 0) {
            // Recipients get the same alias substitution as the sender.
            for (HashMap<String, String> map : arrayList) {
                String name1 = "";
                String address1 = "";
                String address2 = map.get("address");
                String aliasName1 = MailAccountService.getInstance().getAliasOfMail(address2);
                if (aliasName1 != null) {
                    name1 = aliasName1.substring(0, aliasName1.indexOf("@"));
                    address1 = aliasName1;
                } else {
                    name1 = map.get("name");
                    address1 = map.get("address");
                }
                holder.mMessageTo.addItem(name1, address1);
            }
        }

        holder.mMessageCc.deleteAlltems();
        ArrayList<HashMap<String, String>> ccList = ScreenUtil.toAddressMapList(mLists.size() == 1, simpleMail.getCcAddresses());

        if (ccList != null && ccList.size() > 0) {
            for (HashMap<String, String> map : ccList) {
                String name1 = "";
                String address1 = "";

                String address2 = map.get("address");
                String aliasName1 = MailAccountService.getInstance().getAliasOfMail(address2);
                if (aliasName1 != null) {
                    name1 = aliasName1.substring(0, aliasName1.indexOf("@"));
                    address1 = aliasName1;
                } else {
                    name1 = map.get("name");
                    address1 = map.get("address");
                }
                holder.mMessageCc.addItem(name1, address1);
            }
        }
        String body = simpleMail.getTotalBody();
        // Network loads are allowed only when the body references external images. A null body
        // leaves the web view's earlier setting unchanged.
        if (body != null) {
            if (Utility.hasExternalImages(body)) {
                holder.webView.blockNetworkData(false);
            } else {
                holder.webView.blockNetworkData(true);
            }
        }

        // A new client on each bind ties link handling to this adapter.
        holder.webView.setWebViewClient(new MailLinkWebViewClient(this));

        // For a single mail, attachments render from getView. While the message is not fully
        // downloaded, every bind renders them again. Once it is downloaded, setAttachCount allows
        // one more render: with count 0 the render runs and sets it to 1, and later binds skip it.
        if (mLists.size() == 1 && simpleMail.isHasAttachment()) {
            try {
                if (!mMessage.isSet(Flag.X_DOWNLOADED_FULL)) { // 如果有附件但是未下载下来
                    hasAttach = true;
                    renderAttachments(mMessage, 0, mMessage, mAccount, mController, mListener, null);
                } else if (mMessage.isSet(Flag.X_DOWNLOADED_FULL) && setAttachCount < 1) { // 如果附件下载下了，但是未显示
                    hasAttach = false;
                    setAttachCount++;
                    renderAttachments(mMessage, 0, mMessage, mAccount, mController, mListener, null);
                }

            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }

        // Clearing isLoad means only the first multi-mail bind that finds the first mail with
        // attachments schedules its load, 500 ms later on the handler.
        if (mLists.size() > 1 && isLoad && mLists.get(0).isHasAttachment()) {
            isLoad = false;
            mhaHandler.postDelayed(new LoadFirstMailAttachRunnable(this), 500);

        }

        int screenWidth = getScreenWidth(mContext);

        // Show types other than 1 to 3 leave the body views as the recycled row had them.
        if (simpleMail.getShowType() == 1) { // 显示一行
            updateOne(position, holder);
        } else if (simpleMail.getShowType() == 2) { // 显示部分
            updateTwo(position, holder);

        } else if (simpleMail.getShowType() == 3) { // 显示全部
            updateThree(position, holder);

        }

        // 判断没有抄送时，将他隐藏掉
        if (simpleMail.getCcAddresses().length == 0) {
            holder.mMessageCc.setVisibility(View.GONE);
            holder.ccAddressHeader.setVisibility(View.GONE);
        } else {
            holder.mMessageCc.setVisibility(View.VISIBLE);
            holder.ccAddressHeader.setVisibility(View.VISIBLE);
        }

        // 判断没有收件人，将它隐藏掉
        if (arrayList != null && arrayList.size() == 0) {
            // Reached only for an empty, non-null list; a null list goes to the else branch and
            // keeps the To row visible.
            holder.mailToAddress.setVisibility(View.GONE);
            holder.mMessageTo.setVisibility(View.GONE);
        } else {
            holder.mailToAddress.setVisibility(View.VISIBLE);
            holder.mMessageTo.setVisibility(View.VISIBLE);
        }

        // Listeners are created again on every bind, so they carry this row's mail and position
        // rather than those of a recycled row.
        holder.itemTotaLayout.setOnClickListener(new ExpandMailClickListener(this, simpleMail, position));

        holder.showAllContacts.setOnClickListener(new ShowAllContactsClickListener(this, simpleMail, position));

        holder.hideAllContacts.setOnClickListener(new HideAllContactsClickListener(this, simpleMail, position));

        // address and name here are the values after alias substitution.
        holder.mailAddress.setOnClickListener(new SenderAddressClickListener(this, address, name));

        holder.singleMailFlag.setOnClickListener(new MailFlagClickListener(this, simpleMail, position));

        // The body-tap, action panel and quick reply wiring exists only in the multi-mail layout.
        if (mLists.size() > 1) {
            holder.functionRelativeLayout.setVisibility(View.GONE);
            // 短按（300ms 内）邮件内容时展开该邮件
            holder.webView.setOnTouchListener(new MailBodyTouchListener(this, simpleMail, position));
            holder.ivMailFunFlag.setOnClickListener(new MailFlagClickListener(this, simpleMail, position));
            holder.functionImageView.setOnClickListener(new FunctionPanelClickListener(this, position, simpleMail));

            holder.quickReplayText.setOnTouchListener(new QuickReplyTouchListener(this, position));
            // Focus returns only to the row recorded by QuickReplyTouchListener. The index is then
            // reset, so later binds do not take focus.
            holder.quickReplayText.clearFocus();
            if (quickTextIndex != -1 && quickTextIndex == position) {

                holder.quickReplayText.requestFocus();
                quickTextIndex = -1;
            }
            // The old watcher is removed first; otherwise a recycled box would also keep writing
            // into the previous position's mail.
            if (holder.quickReplayWatcher != null) {
                holder.quickReplayText.removeTextChangedListener(holder.quickReplayWatcher);
            }
            holder.quickReplayWatcher = new QuickReplyTextWatcher(this, position);
            holder.quickReplayText.addTextChangedListener(holder.quickReplayWatcher);
            holder.quickReplayImage.setOnClickListener(new QuickReplySendClickListener(this, position));
            // replay
            holder.ivAnswer.setOnClickListener(new ReplyClickListener(this, simpleMail));
            // reply all
            holder.ivAnswerAll.setOnClickListener(new ReplyAllClickListener(this, simpleMail));
            // forward
            holder.ivTurn.setOnClickListener(new ForwardClickListener(this, simpleMail));

            holder.ivTurnTask.setOnClickListener(new MailToTaskClickListener(this, position, simpleMail));

            holder.ivDelete.setOnClickListener(new DeleteMailClickListener(this, position));

        }

        return view;
    }

    /**
     * Shows a dialog at the bottom of the screen, full screen width, for the tapped address, with
     * send mail, copy and cancel actions. The same Dialog object is reused with fresh content.
     */
    public void initCopyContactDialog(final String address, final String name) {

        view = mInflater.inflate(R.layout.dialog_message_copycontact, null);
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.move_dialog);
        }
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        DisplayMetrics d = mContext.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = d.widthPixels; // 宽度
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.move_style);

        tv_copycontact_addr = (TextView) view.findViewById(R.id.tv_copycontact_addr);
        tv_copycontact_sendmail = (TextView) view.findViewById(R.id.tv_copycontact_sendmail);
        tv_copycontact_copy = (TextView) view.findViewById(R.id.tv_copycontact_copy);
        tv_moveto_cancle = (TextView) view.findViewById(R.id.tv_moveto_cancle);

        tv_copycontact_addr.setText(address);

        tv_copycontact_sendmail.setOnClickListener(new CopyContactSendMailClickListener(this, name, address));
        tv_copycontact_copy.setOnClickListener(new CopyContactCopyClickListener(this, address));
        tv_moveto_cancle.setOnClickListener(new CopyContactCancelClickListener(this));

        dialog.show();
    }

    public void setOnItemClickChangerListener(OnItemClickChangerListener listener) {
        this.listener = listener;
    }

    /**
     * The expand and body-tap listeners call mailFlagListener without a null check, so set it
     * before rows can be tapped.
     */
    public void setOnMailFlagClickChangerListener(OnMailFlagClickChangerListener flagListener) {
        this.mailFlagListener = flagListener;
    }

    /**
     * Set this before binding: updateTwo and the expand listeners call it without a null check.
     */
    public void setAttachmentsListener(HasAttachmentsListener attachListener) {
        this.mAttachmentsListener = attachListener;
    }

    HasAttachmentsListener mAttachmentsListener;
    OnMailFlagClickChangerListener mailFlagListener;

    /**
     * Replaces the web view's layout params with full width and the given height in raw pixels.
     */
    public void setWebviewHeight(WebView webView, int heightPx) {
        LinearLayout.LayoutParams webViewLayoutPramas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, heightPx);
        webView.setLayoutParams(webViewLayoutPramas);
    }

    /**
     * Collapses one other expanded mail. The loop keeps the last matching index, so only the
     * highest such position changes. For example, with rows 0 and 4 expanded and row 2 tapped, row
     * 4 returns to type 1 and row 0 stays. The collapsed row is redrawn only if visible; an
     * offscreen row picks up its type on its next getView.
     */
    public void setOtherItemOne(int mLastClickPosition) {
        int pos = -1;
        for (int i = 0; i < mLists.size(); i++) {
            if (i != mLastClickPosition) {
                if (mLists.get(i).getShowType() != 1) {
                    pos = i;
                }
            }
        }
        if (pos != -1) {
            mLists.get(pos).setShowType(1);
            mFunctionMap.put(pos, false);
            int firstVisibleItem = mListView.getFirstVisiblePosition();
            int lastVisibleItem = mListView.getLastVisiblePosition();
            if (pos >= firstVisibleItem && pos <= lastVisibleItem) {
                updateView(pos);
            }
        }
    }

    /**
     * Redraws one row in place. The child index is the position minus the first visible position;
     * a row above the screen, or one with no child view, is skipped. It then applies the show type
     * and star image. With several mails it also sets the flag label, unread dot, panel state,
     * task label and quick-reply icon.
     */
    public void updateView(int position) {
        View view = null;
        SimpleMail mail = mLists.get(position);
        int visibleItem = mListView.getFirstVisiblePosition();
        if (position - visibleItem >= 0) {
            view = mListView.getChildAt(position - visibleItem);
            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();

                // Also points mAttachments at this row's table, so later attachment renders go
                // into this row.
                initHolderDate(holder, view);

                if (mail.getShowType() == 1) { // 显示一行
                    updateOne(position, holder);
                } else if (mail.getShowType() == 2) { // 显示部分
                    updateTwo(position, holder);

                } else if (mail.getShowType() == 3) { // 显示全部
                    updateThree(position, holder);

                }

                // 为星标的设置背景
                if (mail.isFlag()) {
                    holder.singleMailFlag.setImageResource(R.drawable.mail_click_flag);
                } else {
                    holder.singleMailFlag.setImageResource(R.drawable.mail_unclick_flag);
                }

                if (mLists.size() > 1) {
                    // 为标记的功能按钮设置文字
                    if (mail.isFlag()) {
                        holder.tvMialFunFlag.setText("取消星标");
                    } else {
                        holder.tvMialFunFlag.setText("星标");
                    }

                    if (mail.isRead()) {
                        // 已经读过的邮件，隐藏小圆点
                        holder.mailIsReadIcon.setVisibility(View.GONE);
                    } else {
                        // 没有读过的邮件，显示小圆点
                        holder.mailIsReadIcon.setVisibility(View.VISIBLE);
                    }

                    if (mFunctionMap.get(position)) {
                        holder.functionLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.functionLayout.setVisibility(View.GONE);
                    }

                    // existTaskAsMail is one adapter-wide value for the mail whose panel was
                    // opened last, so every row redrawn shows that label.
                    holder.tvTurnTask.setText(existTaskAsMail ? "打开待办" : "转为待办");

                    // quickText is also adapter-wide: it holds the last text typed in any row.
                    if (quickText != null && quickText.length() > 0) {
                        holder.quickReplayImage.setImageResource(R.drawable.mail_quick_replay);
                    } else {
                        holder.quickReplayImage.setImageResource(R.drawable.mail_quick_replay_dark);
                    }

                    holder.functionRelativeLayout.setVisibility(View.GONE);
                }

            }
        }
    }

    /**
     * 只显示一行
     */
    public void updateOne(int position, ViewHolder holder) {
        // Preview: multi-mail rows show the short body, or a grey placeholder, at a fixed height.
        // For example, a 480 px wide screen gets 50 px and a 1080 px screen gets 90 px; widths
        // outside both ranges keep the current height.
        int screenWidth = getScreenWidth(mContext);

        if (mLists.size() > 1) {

            if (mLists.get(position).getSimpleBody() != null && mLists.get(position).getSimpleBody().length() > 0) {
                holder.webView.setText(mLists.get(position).getSimpleBody());
            } else {
                holder.webView.setText("<div style=\"text-align:center; color: grey;\">没有文本</div>");
            }

            if (screenWidth > 450 && screenWidth < 490) {
                setWebviewHeight(holder.webView, 50);
            } else if (screenWidth > 700 && screenWidth < 1200) {
                setWebviewHeight(holder.webView, 90);
            }
            holder.viewLine.setVisibility(View.GONE);
            holder.functionRelativeLayout.setVisibility(View.GONE);
        }

        holder.mailHide.setVisibility(View.GONE);
        holder.showAllContacts.setVisibility(View.VISIBLE);
        holder.hideAllContacts.setVisibility(View.GONE);
        holder.attachments.setVisibility(View.GONE);
    }

    /**
     * 显示部分
     */
    public void updateTwo(int position, ViewHolder holder) {
        // mSimpleMail is remembered for onKeyboardChange. With no total body yet, this asks the
        // attachments listener to load it instead of showing text.
        mSimpleMail = mLists.get(position);

        holder.webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        if (mLists.get(position).getTotalBody() != null && mLists.get(position).getTotalBody().length() > 0) {
            holder.webView.setText(mLists.get(position).getTotalBody());
        } else {
            mAttachmentsListener.mailLoadingAttach(mLists.get(position)); // 加载邮件正文
        }

        if (mLists.size() != 1) {
            holder.viewLine.setVisibility(View.GONE);
            holder.functionRelativeLayout.setVisibility(View.GONE);
        }

        holder.mailHide.setVisibility(View.GONE);
        holder.showAllContacts.setVisibility(View.VISIBLE);
        holder.hideAllContacts.setVisibility(View.GONE);

        // 显示完整，有附件就显示
        if (mLists.get(position).isHasAttachment()) {
            holder.attachments.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示全部
     */
    public void updateThree(int position, ViewHolder holder) {
        // Unlike updateTwo, an empty non-null body is shown as it is and no load is requested;
        // only a null body falls back to the short body.
        mSimpleMail = mLists.get(position);
        holder.webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        if (mLists.get(position).getTotalBody() != null)
            holder.webView.setText(mLists.get(position).getTotalBody());
        else {
            holder.webView.setText(mLists.get(position).getSimpleBody());
        }

        holder.mailHide.setVisibility(View.VISIBLE);
        holder.showAllContacts.setVisibility(View.GONE);
        holder.hideAllContacts.setVisibility(View.VISIBLE);

        // 显示完整，有附件就显示
        if (mLists.get(position).isHasAttachment()) {
            holder.attachments.setVisibility(View.VISIBLE);
        }

        if (mLists.size() != 1) {
            holder.viewLine.setVisibility(View.GONE);
            holder.functionRelativeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the row's views into the holder, calls configure on the web view and points
     * mAttachments at this row's table, which is why updateView calls it again. Multi-mail fields
     * stay null when the list has only one mail.
     */
    public void initHolderDate(ViewHolder holder, View view) {

        holder.itemTotaLayout = (RelativeLayout) view.findViewById(R.id.rl_mail_body);

        holder.topReLayout = (RelativeLayout) view.findViewById(R.id.ll_mail_topline);
        holder.mailIsReadIcon = (ImageView) view.findViewById(R.id.iv_mail_isread);
        holder.mailIcon = (ImageView) view.findViewById(R.id.iv_mail_photo);
        holder.tvName = (TextView) view.findViewById(R.id.tv_mail_body_name);
        holder.ivAttachFlag = (ImageView) view.findViewById(R.id.iv_mail_attach);
        holder.showAllContacts = (TextView) view.findViewById(R.id.tv_mail_show);
        holder.hideAllContacts = (TextView) view.findViewById(R.id.tv_mail_hide);

        holder.singleMailFlag = (ImageView) view.findViewById(R.id.iv_single_flag);

        holder.mailAddress = (TextView) view.findViewById(R.id.tv_mail_address);

        holder.mailHide = (LinearLayout) view.findViewById(R.id.ll_mail_hide);

        // addr
        holder.mailToAddress = (TextView) view.findViewById(R.id.tv_mail);
        holder.mMessageTo = (DetailAddrView) view.findViewById(R.id.tv_mail_receive);
        holder.mMessageCc = (DetailAddrView) view.findViewById(R.id.tv_mail_copy);
        holder.ccAddressHeader = (TextView) view.findViewById(R.id.tv_mail_cc_header);

        holder.totalTime = (TextView) view.findViewById(R.id.tv_mail_time);

        holder.webView = (MessageWebView) view.findViewById(R.id.mail_detail_webview);
        holder.webView.configure();

        holder.attachments = (TableLayout) view.findViewById(R.id.tl_attachments);
        mAttachments = holder.attachments;

        if (mLists.size() > 1) {
            holder.viewLine = view.findViewById(R.id.view_line);
            holder.functionRelativeLayout = (RelativeLayout) view.findViewById(R.id.rl_mail_function);
            holder.functionImageView = (ImageView) view.findViewById(R.id.iv_mail_funtion);

            holder.quickReplayText = (EditText) view.findViewById(R.id.tv_mail_quick_replay);
            holder.quickReplayImage = (ImageView) view.findViewById(R.id.iv_mail_quick_replay);

            holder.functionLayout = (RelativeLayout) view.findViewById(R.id.ll_mail_click_function);

            holder.ivAnswer = (ImageView) view.findViewById(R.id.iv_mail_answer);
            holder.ivAnswerAll = (ImageView) view.findViewById(R.id.iv_mail_answer_all);
            holder.ivTurn = (ImageView) view.findViewById(R.id.iv_mail_turn);
            holder.ivTurnTask = (ImageView) view.findViewById(R.id.iv_mail_turn_task);
            holder.tvTurnTask = (TextView) view.findViewById(R.id.tv_mail_turn_task);
            holder.ivMailFunFlag = (ImageView) view.findViewById(R.id.iv_mail_flag);
            holder.tvMialFunFlag = (TextView) view.findViewById(R.id.tv_mail_flag);
            holder.ivDelete = (ImageView) view.findViewById(R.id.iv_mail_delete);
        }
    }

    /**
     * Views of one row, stored as the row's tag.
     */
    public static class ViewHolder {

        public RelativeLayout itemTotaLayout;

        public MessageWebView webView;
        public TextView attachTextView;

        public TextView tvName;
        public ImageView ivAttachFlag;
        public TextView showAllContacts;
        public TextView hideAllContacts;
        public TextView totalTime;

        // mail adress
        public TextView mailAddress;

        public LinearLayout mailHide;

        public TextView mailToAddress;
        public DetailAddrView mMessageTo;
        public DetailAddrView mMessageCc;
        public TextView ccAddressHeader;

        // mail flag
        public ImageView singleMailFlag;

        // icon
        public ImageView mailIsReadIcon;
        public ImageView mailIcon;

        public RelativeLayout topReLayout;

        public ScrollView webScrollView;

        public View viewLine;

        public RelativeLayout functionRelativeLayout;
        public ImageView functionImageView;

        public EditText quickReplayText;
        /**
         * The watcher attached now, kept so that getView can detach it when the row is rebound.
         */
        public TextWatcher quickReplayWatcher;
        public ImageView quickReplayImage;

        public RelativeLayout functionLayout;

        public ImageView ivAnswer;
        public ImageView ivAnswerAll;
        public ImageView ivTurn;
        public ImageView ivTurnTask;
        public ImageView ivMailFunFlag;
        public TextView tvMialFunFlag;
        public TextView tvTurnTask;
        public ImageView ivDelete;

        public TableLayout attachments;
    }

    /**
     * Refreshed by FunctionPanelClickListener; read by updateView and MailToTaskClickListener.
     */
    boolean existTaskAsMail;
    String quickText;
    /**
     * Counts single-mail renders after full download. 0 means none yet, 1 means getView has
     * started one, and 2 means addAttachment cleared the table before that render's first row.
     */
    int setAttachCount = 0; // 信息附件显示次数
    /**
     * -1 means no row is waiting for focus.
     */
    int quickTextIndex = -1;
    boolean isFoucs = false;
    private boolean isActivityCallback = false;

    /**
     * Last mail shown in type 2 or 3; onKeyboardChange asks again for its attachments.
     */
    private SimpleMail mSimpleMail;

    /**
     * Renders attachments and fills the mail's body once. If the message is not fully downloaded,
     * attachments render on every call. Otherwise they render when the table is empty or the mail
     * has not loaded them yet. In that case the mail is marked loaded and its uid is stored as
     * true, so addAttachment clears the table before the first new row.
     */
    @Override
    public void onMailLoadAttach(SimpleMail mail) {
        try {
            if (mMessage != null && !mMessage.isSet(Flag.X_DOWNLOADED_FULL)) { // 如果有附件但是未下载下来
                hasAttach = true;
                renderAttachments(mMessage, 0, mMessage, mAccount, mController, mListener, mail);
            } else if ((mAttachments.getChildCount() == 0
                    || (mMessage != null && mMessage.isSet(Flag.X_DOWNLOADED_FULL) && !mail.isLoadAttach()))) {
                mail.setLoadAttach(true);
                sp.edit().putBoolean(mail.getUid(), true).apply();
                hasAttach = false;
                renderAttachments(mMessage, 0, mMessage, mAccount, mController, mListener, mail);
            }

            // The body is read from mMessage, the message given to setAttachments, and not from
            // the mail argument.
            String body = MimeUtility.unfoldAndDecode(((LocalMessage) mMessage).getTextForDisplay());
            body = MailUtil.formatMailBody(body);

            // Only an empty body is filled. The counter grows by the body length; for example, a
            // stored 0 plus a 1200-character body stores 1200. The mail is found by identity,
            // redrawn, and another expanded row is collapsed.
            if (body != null && mail.getTotalBody().length() <= 0) {
                mail.setTotalBody(body);
                sp.edit().putLong("mailBodyNum", sp.getLong("mailBodyNum", 0) + body.length()).apply();
                for (int i = 0; i < mLists.size(); i++) {
                    if (mail == mLists.get(i)) {
                        updateView(i);
                        setOtherItemOne(i);
                        break;
                    }
                }
            }
        } catch (MessagingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Default application preferences, also used by MailBodyTouchListener for tap times.
     */
    SharedPreferences sp = WoMailApplication.getDefaultPreferences();
    /**
     * Cleared by getView after it schedules the first mail's attachment load.
     */
    public boolean isLoad = true;

    /**
     * Redraws every row; updateView skips rows off screen.
     */
    @Override
    public void onMailSubjectFlagChange(boolean isflag) {
        for (int i = 0; i < mLists.size(); i++) {
            updateView(i);
        }
    }

    @Override
    public void onKeyboardChange() {
        if (mSimpleMail != null) {
            // An empty table for an attachment-bearing mail means nothing was drawn yet, so the
            // load is requested again.
            if (mSimpleMail.isHasAttachment() && mAttachments.getChildCount() == 0) {
                mAttachmentsListener.mailLoadingAttach(mSimpleMail);
            }
        }
    }

    @Override
    public void onAllMailHide() {
        for (int i = 0; i < mLists.size(); i++) {
            // Rows already in type 1 are not redrawn.
            if (mLists.get(i).getShowType() != 1) {
                mLists.get(i).setShowType(1);
                mFunctionMap.put(i, false);
                updateView(i);
            }

        }
    }

    /**
     * Account, from which attachments are retrieved.
     */
    Account mAccount;

    /**
     * Message, from which attachments are retrieved.
     */
    Message mMessage;

    /**
     * Listener for message background loading jobs.
     */
    ReadMailActivity.Listener mListener;

    /**
     * Prepare to process and display attachments for the supplied message.
     */
    public void setAttachments(final Account account, final LocalMessage message, final MessagingController controller,
            final ReadMailActivity.Listener listener) {
        // Call this before getView renders single-mail attachments or onMailLoadAttach runs, since
        // both read these fields.
        mAccount = account;
        mMessage = message;
        mController = controller;
        mListener = listener;
    }

    MessagingController mController;

    /**
     * Walks the MIME tree depth first. A multipart body recurses into each part in order. Each
     * local attachment part gets an inflated attachment view, which is added only if
     * populateFromPart returns true. Other leaf parts add nothing.
     */
    public void renderAttachments(Part part, int depth, Message message, Account account, MessagingController controller,
            MessagingListener listener, SimpleMail mail) throws MessagingException {
        Body body = part.getBody();

        if (body instanceof Multipart) {
            Multipart multipart = (Multipart) body;
            for (int i = 0; i < multipart.getCount(); i++) {
                renderAttachments(multipart.getBodyPart(i), depth + 1, message, account, controller, listener, mail);
            }
        } else if (part instanceof LocalAttachmentBodyPart) {
            AttachmentsView view = (AttachmentsView) mInflater.inflate(R.layout.mail_attachment_item, null);
            view.setCallback(attachmentCallback);
            try {
                if (view.populateFromPart(part, message, account, controller, listener)) {
                    addAttachment(view, mail);
                }

            } catch (Exception e) {
                // An exception while populating is logged, and that attachment is skipped while
                // the walk continues.
                Log.e("", "mmm..." + e.toString());
            }
        }
    }

    public AttachmentsView.AttachmentFileDownloadCallback getAttachmentCallback() {
        return attachmentCallback;
    }

    public void setAttachmentCallback(AttachmentsView.AttachmentFileDownloadCallback attachmentCallback) {
        this.attachmentCallback = attachmentCallback;
    }

    /**
     * Wraps each view in a new table row.
     */
    public void addAttachment(final View attachmentView, SimpleMail mail) {
        mAttachments.setStretchAllColumns(true);

        // 单封邮件且附件已下载时，第二次添加附件前清空附件列表
        if (mLists.size() == 1 && mMessage.isSet(Flag.X_DOWNLOADED_FULL) && setAttachCount == 1) {
            // Clearing rules: with one mail and count 1, the table is cleared once, before the
            // first row of that render. A message that is not fully downloaded clears it on every
            // call. With several mails, it is cleared once for each uid flag that onMailLoadAttach
            // set, and the flag is then reset.
            setAttachCount++;
            mAttachments.removeAllViews(); // 清除所有的附件列表
        } else if (!mMessage.isSet(Flag.X_DOWNLOADED_FULL)) {
            mAttachments.removeAllViews(); // 清除所有的附件列表
        } else if (mLists.size() > 1 && mMessage.isSet(Flag.X_DOWNLOADED_FULL)
                && sp.getBoolean(mail.getUid(), false)) {
            sp.edit().putBoolean(mail.uid, false).apply();
            mAttachments.removeAllViews(); // 清除所有的附件列表
        }

        TableRow row = new TableRow(mContext);
        row.addView(attachmentView);
        mAttachments.addView(row, new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT));
    }

    private TableLayout mAttachments;

    private View popView;

    /**
     * Keeps the text before the first comma; for example, "A, B" gives "A". Null or text without a
     * comma is returned unchanged.
     */
    public String formatName(String originText) {
        if (originText != null && originText.contains(",")) {
            return originText.split(",")[0];
        }
        return originText;
    }

    /**
     * Table of the row bound most recently.
     */
    public TableLayout getmAttachments() {
        return mAttachments;
    }

    public void setmAttachments(TableLayout mAttachments) {
        this.mAttachments = mAttachments;
    }

    /**
     * Holder of the row bound most recently, not of a particular position.
     */
    public ViewHolder getHolder() {
        return holder;
    }

    public void setHolder(ViewHolder holder) {
        this.holder = holder;
    }

}

/*
 * Lists the stored quick replies in a swipe-menu list and lets the user add one (up to ten) or
 * edit one through ShanReplyEdit. When that editor returns RESULT_OK, the list is reloaded from
 * QuickReplyStore. replies is the one list shared by the activity and ReplyAdapter. The adapter
 * reads the field on every call, so reassigning it in loadReplies and then calling
 * notifyDataSetChanged is enough to refresh the rows. Only entries before the last four can be
 * edited, and the same position test decides whether a row shows its more button.
 */
package com.jalnovia.mail.ui.mainpage.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.mainpage.utils.QuickReplyStore;
import com.swipelistview.SwipeMenuListView;

import java.util.List;

public class QuickReplyListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener
{

    Context context;
    private ActionBar actionBar;
    private View customView;
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleView;
    QuickReplyStore replyManager;
    ReplyAdapter adapter;
    private SwipeMenuListView replyListView;
    private TextView emptyView;


    List<String> replies;
    /**
     * Intent actions that tell ShanReplyEdit whether it creates a new reply or edits the one given
     * by the position extra.
     */
    private final String actionAdd = "add";
    private final String actionEdit = "edit";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quick_reply_list);
        initActionBar();
        context = this;
        // Must run before initList because the adapter's getCount reads replies as soon as the
        // adapter is attached.
        loadReplies();
        initList();
    }

    private void initList()
    {
        replyListView = (SwipeMenuListView) findViewById(R.id.reply_listview);
        emptyView = (TextView) findViewById(R.id.empty_list_view);
        replyListView.setEmptyView(emptyView);
        // step 1. create a MenuCreator
        QuickReplySwipeMenuCreator menuCreator = new QuickReplySwipeMenuCreator(this);

        // set MenuCreator
        replyListView.setMenuCreator(menuCreator);
        // set menu item click listener
        replyListView.setOnMenuItemClickListener(new QuickReplyMenuItemClickListener(this));
        adapter = new ReplyAdapter();
        replyListView.setAdapter(adapter);
        replyListView.setOnItemClickListener(this);
    }

    /**
     * 加载快捷回复列表
     */
    final void loadReplies()
    {
        // The store is created once and reused on the later reloads triggered from
        // onActivityResult.
        if (replyManager == null)
        {
            replyManager = new QuickReplyStore(QuickReplyListActivity.this);
        }
        replies = replyManager.loadList();
    }

    /**
     * 初始化ActionBar
     */
    private void initActionBar()
    {

        actionBar = this.getActionBar();
        actionBar.setCustomView(R.layout.action_bar);
        customView = actionBar.getCustomView();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        leftButton = (ImageView) customView.findViewById(R.id.iv_left_button);
        leftButton.setOnClickListener(this);
        leftButton.setImageResource(com.jalnovia.task.R.drawable.setting_left_icon);
        rightButton = (ImageView) customView.findViewById(R.id.iv_right_button);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        rightButton.setImageResource(R.drawable.reply_list_add);
        titleView = (TextView) customView.findViewById(R.id.tv_title);
        titleView.setText("闪电回复");
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_left_button:
                finish();
                break;
            case R.id.iv_right_button:
                // With ten or more stored replies no editor opens; a toast is shown and a
                // statistics event is recorded instead.
                if (replies.size() < 10)
                {
                    Intent i = new Intent(context, ShanReplyEdit.class);
                    i.setAction(actionAdd);
                    startActivityForResult(i, 1);
                }
                else
                {
                    Toast.makeText(QuickReplyListActivity.this, "最多设置10条闪电回复消息", Toast.LENGTH_SHORT).show();
                    StatisticsHelper.recordSimpleEvent(QuickReplyListActivity.this, "add_new", "闪电回复-新增");
                }
                break;

            default:
                break;
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Taps on the last four rows are ignored: with 6 replies only positions 0 and 1 open the
        // editor, and with four or fewer replies none do.
        if (position < replies.size() - 4)
        {
            Intent i = new Intent(context, ShanReplyEdit.class);
            i.setAction(actionEdit);
            i.putExtra("position", position);
            i.putExtra("message", replies.get(position));
            startActivityForResult(i, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled edit, keeps the current list without
        // reloading it.
        if (resultCode == Activity.RESULT_OK)
        {
            // 刷新数据;
            loadReplies();
            adapter.notifyDataSetChanged();
        }
    }

    class ReplyAdapter extends BaseAdapter
    {
        private final int[] icons = new int[]
        { R.drawable.icon_group, R.drawable.icon_group_one, R.drawable.icon_group_two };

        @Override
        public int getCount()
        {
            return replies.size();
        }

        @Override
        public Object getItem(int position)
        {
            return replies.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            String mailGroup = (String) getItem(position);

            // Rows are inflated once and then reused through the ViewHolder kept as the row's tag;
            // every visibility is set below because a recycled row still carries the settings of
            // the row it last showed.
            ViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ViewHolder();
                LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.shan_reply_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.group_name);
                holder.splitLine = (TextView) convertView.findViewById(R.id.tv_replyitem_split);
                holder.groupCheck = (ImageView) convertView.findViewById(R.id.group_chk);
                holder.moreButton = (ImageView) convertView.findViewById(R.id.mail_contact_more);
                holder.unreadView = (TextView) convertView.findViewById(R.id.contact_unread_message_size);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.groupCheck.setVisibility(View.GONE);
            holder.unreadView.setVisibility(View.GONE);
            holder.nameView.setText(mailGroup);
           
            // Uses the same cut-off as onItemClick, so the more button appears only on rows that
            // can be edited.
            if (position  < replies.size() - 4)
            {
                holder.moreButton.setVisibility(View.VISIBLE);

            }
            else
            {
                holder.moreButton.setVisibility(View.GONE);
            }
            // Only the final row hides its divider line.
            if (position == replies.size() - 1)
            {
                holder.splitLine.setVisibility(View.GONE);
            }
            else
            {
                holder.splitLine.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

    }

    /**
     * Holds the child views of one row, stored in the row's tag by getView so they are looked up
     * only once.
     */
    static class ViewHolder
    {
        TextView nameView, splitLine;
        ImageView groupCheck, moreButton;
        TextView unreadView;// 未读消息
    }

}

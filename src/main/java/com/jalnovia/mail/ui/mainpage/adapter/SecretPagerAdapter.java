/*
 * Builds the pages of a swipeable summary carousel from a list of SecretPageItem objects.
 * instantiateItem inflates one of two layouts, fills its text and icons according to the item's
 * numeric type, and draws a row of indicator dots. It then adds the page to the container and
 * returns the view itself, which is why isViewFromObject compares by identity and destroyItem just
 * removes that view. The mail page also reads a character count from the shared preferences key
 * "mailBodyNum". The listener classes in this package read the package-private context field to
 * start activities.
 */
package com.jalnovia.mail.ui.mainpage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.ui.mainpage.item.DistancePageItem;
import com.jalnovia.mail.ui.mainpage.item.FlowPageItem;
import com.jalnovia.mail.ui.mainpage.item.FriendPageItem;
import com.jalnovia.mail.ui.mainpage.item.MailPageItem;
import com.jalnovia.mail.ui.mainpage.item.SecretPageItem;
import com.jalnovia.mail.ui.mainpage.view.ViewPagerAdapter;

import java.util.List;

public class SecretPagerAdapter extends ViewPagerAdapter {
    /**
     * Package-private so that the click listeners in this package can start activities with it.
     */
    Context context;

    private SharedPreferences prefs;

    private List<SecretPageItem> items;

    public SecretPagerAdapter(Context context, List<SecretPageItem> items, SharedPreferences prefs) {
        super();
        this.context = context;
        this.items = items;
        this.prefs = prefs;
    }

    @Override
    public int getCount() {
        // A null item list is treated as empty, so the pager shows no pages instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    /**
     * Adds size dots to pointGroup, each disabled, then enables the one at current so the
     * point_background drawable can style it differently; for example, size 5 and current 2 give
     * five dots with the third one enabled. current must be below size, because getChildAt returns
     * null otherwise.
     */
    void updateIndicator(LinearLayout pointGroup, int size, int current) {
        // LinearLayout.LayoutParams takes raw pixels, so each dot is 20x20 px and sits 50 px below
        // the previous view, whatever the screen density.
        final int PADDING_SIZE = 20;
        for (int i = 0; i < size; i++) {
            View point = new View(context);
            point.setBackgroundResource(R.drawable.point_background);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(PADDING_SIZE,
                    PADDING_SIZE);
            params.topMargin = 50;
            params.gravity = Gravity.CENTER_HORIZONTAL;
            point.setLayoutParams(params);
            point.setEnabled(false);
            pointGroup.addView(point);
        }
        pointGroup.getChildAt(current).setEnabled(true);
    }

    @SuppressLint("NewApi")
	@Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Both layouts are mapped onto the same tv slots, but a slot means different things in
        // each layout, so tv5 is the third name on the friend page and a stat value on the other
        // pages.
        TextView tv1 = null, tv2 = null, tv3 = null,  tv5 = null, tv6 = null, tv7 = null;
        ImageView topIcon = null;
        LinearLayout pointGroup = null;
        View contentView = null;
        TextView tv4 = null;

        // type 104 (friend ranking) has its own layout, all other pages share one
        if (items != null && items.size() > 0 && items.get(position).type == 104) {
            contentView = LayoutInflater.from(context).inflate(
                    R.layout.secret_page_who_is_ur_friend, null);
            tv1 = (TextView) contentView.findViewById(R.id.tv_secret_friend_page_top_desc);
            tv2 = (TextView) contentView.findViewById(R.id.tv_secret_friend_page_bot_desc);
            tv3 = (TextView) contentView.findViewById(R.id.tv_no_1);
            tv4 = (TextView) contentView.findViewById(R.id.tv_no_2);
            tv5 = (TextView) contentView.findViewById(R.id.tv_no_3);
            tv6 = (TextView) contentView.findViewById(R.id.tv_friend_desc);
            tv7 = (TextView) contentView.findViewById(R.id.tv_friend_nums);
            topIcon = (ImageView) contentView.findViewById(R.id.secret_friend_page_mid_img);
            pointGroup = (LinearLayout) contentView.findViewById(R.id.ll_point_group);
        }else {
            contentView = LayoutInflater.from(context).inflate(R.layout.secret_page_blow_manage,
                    null);
            tv1 = (TextView) contentView.findViewById(R.id.tv_secret_page_desc);
            tv5 = (TextView) contentView.findViewById(R.id.flow_Surplus_counts);
            tv4 = (TextView) contentView.findViewById(R.id.flow_Surplus);
            tv6 = (TextView) contentView.findViewById(R.id.flow_used_counts);
            tv7 = (TextView) contentView.findViewById(R.id.flow_used);
            tv2 = (TextView) contentView.findViewById(R.id.tv_secret_bot_desc);
            topIcon = (ImageView) contentView.findViewById(R.id.iv_secret_page_main_pic);
            pointGroup = (LinearLayout) contentView.findViewById(R.id.ll_point_normal_page_group);
        }

        if (items != null && items.size() > 0) {
            SecretPageItem item = items.get(position);
            switch (item.type) {
                // friend ranking
                case 104: {
                    final FriendPageItem fItem = (FriendPageItem) item;
                    tv1.setText("都有谁是您真正的死党?");
                    tv2.setText("查看亲密好友排行榜>>");
                    topIcon.setImageResource(R.drawable.secret_page_friend);

                    tv3.setText(fItem.getFirstName());
                    tv4.setText(fItem.getSecondName());
                    tv5.setText(fItem.getThirdName());

                    // The indicator is rebuilt for each instantiated page from the full item
                    // count, and the dot at this page's position is lit.
                    updateIndicator(pointGroup, items.size(), position);

                    tv3.setCompoundDrawablesWithIntrinsicBounds(0, fItem.getFirstIconRes(), 0, 0);
                    tv4.setCompoundDrawablesWithIntrinsicBounds(0, fItem.getSecondIconRes(), 0, 0);
                    tv5.setCompoundDrawablesWithIntrinsicBounds(0, fItem.getThirdIconRes(), 0, 0);

                    tv6.setText("你共有好友");

                    String tmp = fItem.getFriendCount() + "人";
                    // buildHighlightedText with to = length-1 enlarges and colours everything
                    // except the one-character unit suffix; for example, 42 friends gives "42人"
                    // with the span [0,2) covering "42".
                    tv7.setText(buildHighlightedText(tmp, context.getResources().getColor(R.color.secter_page_data_text_color), 0, tmp.length()-1));

                    tv2.setOnClickListener(new OpenFriendListener(this));
                    break;
                }
                // data flow
                case 101: {
                    // These card-number views are looked up in the shared layout; showing the
                    // phone-card block is specific to this page type.
                    TextView cardNum1 = (TextView) contentView.findViewById(R.id.tv_num_card_1);
                    TextView cardNum2 = (TextView) contentView.findViewById(R.id.tv_num_card_2);
                    contentView.findViewById(R.id.rl_phone_card_view).setVisibility(View.VISIBLE);
                    cardNum1.setVisibility(View.VISIBLE);
                    cardNum2.setVisibility(View.VISIBLE);
                    FlowPageItem fItem = (FlowPageItem) item;
                    topIcon.setImageResource(R.drawable.secret_page_flow);
                    updateIndicator(pointGroup, items.size(), position);
                    cardNum1.setText(fItem.getName());
                    tv1.setText("有多少资讯被一手掌握?");
                    tv2.setText("莫因流量错过世间美好>>");
                    tv2.setOnClickListener(new OpenFlowOrderListener(this));
                    topIcon.setImageResource(R.drawable.secret_page_flow);
                    tv6.setText(fItem.getUsed() + "M");
                    String tmp = fItem.getUsed() + "M";

                    // Both the used and total figures have a one-character "M" suffix, so the span
                    // stops one character before the end.
                    tv6.setText(buildHighlightedText(tmp, context.getResources().getColor(R.color.secter_page_data_text_color), 0, tmp.length()-1));
                    tmp = fItem.getTotal() + "M";
                    tv5.setText(buildHighlightedText(tmp, context.getResources().getColor(R.color.secter_page_data_text_color), 0, tmp.length()-1));

                    tv7.setText("流量已使用");
                    tv4.setText("剩余流量");
                    break;
                }
                // mails
                case 103: {
                    MailPageItem mItem = (MailPageItem) item;
                    tv1.setText("有多少信息从指间传递?");

                    updateIndicator(pointGroup, items.size(), position);

                    tv7.setText("本月邮件累计");
                    tv4.setText("阅读字数");

                    String tmp = mItem.getTitle() + "封";
                    // getTitle is used as the mail count here, and getSummary is used as the word
                    // count two lines below.
                    tv6.setText(buildHighlightedText(tmp, context.getResources().getColor(R.color.secter_page_data_text_color), 0, tmp.length()-1));
                    String words = mItem.getSummary() + "字";

                    StringBuilder ss = new StringBuilder();
                    ss.append("相当于读了一");
                    // The book comparison depends on the stored "mailBodyNum" count, not on the
                    // item's summary, and that count defaults to 0 when the key is absent.
                    long from = prefs.getLong("mailBodyNum", 0);
                    // The ranges are contiguous and end-inclusive, so a count of 20000 falls in
                    // (15000, 30000] and 1500 still picks the first phrase; a negative stored
                    // count matches no branch and leaves only the prefix.
                    if (from >= 0 && from <= 1500) {
                        ss.append("本《阿Q正传》");
                    } else if (from > 1500 && from <= 5000) {
                        ss.append("本《狂人日记》");
                    } else if (from > 5000 && from <= 15000) {
                        ss.append("章《雪山飞狐》");
                    } else if (from > 15000 && from <= 30000) {
                        ss.append("章《倚天屠龙记》");
                    } else if (from > 30000 && from <= 50000) {
                        ss.append("本《哈姆雷特》");
                    } else if (from > 50000 && from <= 80000) {
                        ss.append("本《罗密欧与朱丽叶》");
                    } else if (from > 80000 && from <= 100000) {
                        ss.append("本《老人与海》");
                    } else if (from > 100000 && from <= 150000) {
                        ss.append("卷《笑傲江湖》");
                    } else if (from > 150000) {
                        ss.append("本《百年孤独》");
                    }
                    // Concatenating with "" turns the StringBuilder into a String for setText.
                    tv2.setText("" + ss);

                    // The span stops before the one-character word unit, so only the digits are
                    // enlarged.
                    tv5.setText(buildHighlightedText(words, context.getResources().getColor(R.color.secter_page_data_text_color), 0, words.length() -1));

                    topIcon.setImageResource(R.drawable.secret_page_msg);
                    break;
                }
                // surprise / share
                case 105: {
                    ((TextView) contentView.findViewById(R.id.shared_bt)).setVisibility(View.VISIBLE);
                    ((TextView) contentView.findViewById(R.id.shared_bt)).setOnClickListener(new OpenSharedListener(this));
                    tv6.setVisibility(View.GONE);
                    tv7.setVisibility(View.GONE);
                    tv5.setVisibility(View.GONE);
                    tv4.setVisibility(View.GONE);

                    tv1.setText("还有多少未知的惊喜有待探索?");
                    topIcon.setImageResource(R.drawable.secret_page_surprise);
                    updateIndicator(pointGroup, items.size(), position);
                    break;
                }
                // call distance
                case 102: {
                    DistancePageItem dItem = (DistancePageItem) item;
                    String tmp = dItem.getDetail() + "公里";
                    // The unit here is two characters, so to = length-2; for example, "12.5公里"
                    // gets the span [0,4), which covers "12.5".
                    tv5.setText(buildHighlightedText(tmp, context.getResources().getColor(R.color.secter_page_data_text_color), 0, tmp.length()-2));

                    tmp = dItem.getText() + "分钟";
                    tv6.setText(buildHighlightedText(tmp, context.getResources().getColor(R.color.secter_page_data_text_color), 0, tmp.length()-2));
                    updateIndicator(pointGroup, items.size(), position);
                    tv1.setText("有多少距离被话语消除?");
                    tv2.setText("人脉是您宝贵的财富>>");
                    topIcon.setImageResource(R.drawable.secret_page_distance);
                    tv7.setText("本月通话累计");
                    tv4.setText("跨越距离累计");
                    break;
                }
                // An unrecognised type keeps the layout's defaults and draws no indicator dots.
                default: {
                    break;
                }
            }
        }

        if (contentView != null) {
            // The page must be added to the container here because the pager only gets the
            // returned object back and relies on isViewFromObject to match it.
            container.addView(contentView);
        }
        return contentView;
    }



    /**
     * Applies a 1.5x relative size and a foreground colour over [from, to) of a fresh copy of the
     * text. INCLUSIVE_EXCLUSIVE lets the span grow if text is inserted at its start but not at its
     * end. to must not exceed the text length, and from equal to to gives an empty span.
     */
    private SpannableStringBuilder buildHighlightedText(String tmp, int color, int from, int to) {
        SpannableStringBuilder tmp2 = new SpannableStringBuilder(tmp);
        tmp2.setSpan(new RelativeSizeSpan(1.5f), from, to, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        tmp2.setSpan(new ForegroundColorSpan(color), from, to, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return tmp2;
    }


}

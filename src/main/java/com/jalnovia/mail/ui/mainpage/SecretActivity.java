/*
 * Shows a vertical pager of summary pages built from local data: call minutes from the call log,
 * the most-called contacts, mail counts, stored flow figures and the contact count. onCreate reads
 * the mail total and the stored mail body number, counts call minutes into preferences, then
 * builds the pages. The pages read most of their numbers back from shared preferences, so each
 * preference write must happen before the page it feeds is built. Page order follows insertion
 * into a LinkedHashMap, and optional pages are left out when their numbers are zero.
 */
package com.jalnovia.mail.ui.mainpage;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailQueryManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.contactlife.CallLogReader;
import com.jalnovia.mail.ui.contactlife.bean.CallLogBean;
import com.jalnovia.mail.ui.contactlife.callphone.CallPhoneDao;
import com.jalnovia.mail.ui.mainpage.adapter.SecretPagerAdapter;
import com.jalnovia.mail.ui.mainpage.item.DistancePageItem;
import com.jalnovia.mail.ui.mainpage.item.FlowPageItem;
import com.jalnovia.mail.ui.mainpage.item.FriendPageItem;
import com.jalnovia.mail.ui.mainpage.item.MailPageItem;
import com.jalnovia.mail.ui.mainpage.item.SecretPageItem;
import com.jalnovia.mail.ui.mainpage.item.SecretSurpriseEntity;
import com.jalnovia.mail.ui.mainpage.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 揭秘界面
 */
public class SecretActivity extends FragmentActivity {
    /**
     * App-wide preferences shared with the pages, holding keys such as phoneTime, top1 to top3 and
     * phoneCount.
     */
    private SharedPreferences prefs = WoMailApplication.getPrefs();
    private ImageView backButton;  // 返回按钮
    private TextView titleView; // 标题
    /**
     * LinkedHashMap keeps insertion order, which becomes the page order; a repeated key would
     * replace its page in place.
     */
    private LinkedHashMap<String, SecretPageItem> entities;
    private ContentResolver resolver;
    private String phoneNum;
    VerticalViewPager pager;
    
    /**
     * Call minutes from the last count, also written to preferences as phoneTime.
     */
    int phoneTime = 0;
    private long mailBodyNum = 0;
    private int mailCount = 0;
    long startTime = System.currentTimeMillis();

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.secret_page);
        // Read before the pages are built because the mail page takes this total as text.
        mailCount = MailQueryManager.getInstance().getTotalMailCount(this);
        backButton = (ImageView) findViewById(R.id.iv_left_button);
        backButton.setImageDrawable(this.getResources().getDrawable(R.drawable.womail_btn_top_back));
        backButton.setOnClickListener(new SecretCloseListener(this));
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("揭秘");
        
        
        pager = (VerticalViewPager) findViewById(R.id.viewpager);
        entities = new LinkedHashMap<String, SecretPageItem>();
        resolver = getContentResolver();
        
        // Defaults to 0 when the key was never stored.
        mailBodyNum = prefs.getLong("mailBodyNum", 0);
        // Must run before buildEntities, which decides on the call-time and friends pages from the
        // phoneTime value this writes.
        countPhoneTime();
        buildEntities();
	}

    public void countPhoneTime() {
        CallLogReader callLogReader = new CallLogReader(resolver, this);
        // countCallMinutes sums the call log in minutes. apply updates the in-memory preferences
        // at once, so the reads in buildEntities see the new value.
        phoneTime = callLogReader.countCallMinutes();
        prefs.edit().putInt("phoneTime", phoneTime).apply();
        
    }
    
    
    @Override
    protected void onPause() {
        // The pause and resume hooks both report this screen to the statistics helper under the
        // same page name.
        StatisticsHelper.initUserTracking(this,
                "discover_reveal");
        super.onPause();
    }

    @Override
    protected void onResume() {
        StatisticsHelper.switchPage(this,
                "discover_reveal");
        super.onResume();
    }
    //构建页面实例
    private void buildEntities() {
    	 // Top contacts come back ranked. Only lists of one to three entries are written, as top1
    	 // onward, and a list of any other size leaves the stored names as they were.
    	 CallPhoneDao callPhoneDao = new CallPhoneDao(SecretActivity.this);
    	 List<CallLogBean> calllogs = callPhoneDao.getTopContacts();
    	 if(calllogs!=null&&calllogs.size()>0) {
    		 if(calllogs.size()==1) {
        		 prefs.edit().putString("top1", calllogs.get(0).getName()).apply();
        	 } else if(calllogs.size()==2) {
        		 prefs.edit().putString("top1", calllogs.get(0).getName()).apply();
        		 prefs.edit().putString("top2", calllogs.get(1).getName()).apply();
        	 } else if(calllogs.size()==3) {
        		 prefs.edit().putString("top1", calllogs.get(0).getName()).apply();
        		 prefs.edit().putString("top2", calllogs.get(1).getName()).apply();
        		 prefs.edit().putString("top3", calllogs.get(2).getName()).apply();
        	 }
    	 }
    	 
    	 // The flow page is added only when a positive total is stored; it shows the current and
    	 // remaining values.
    	 if(prefs.getInt("totalFlow", 0)>0){	    	     
    	        
    	        FlowPageItem flowEntity = new FlowPageItem(phoneNum, prefs.getInt("currentFlow", 0), prefs.getInt("leaveFlow", 0));
    	        entities.put("secretFlowEntity", flowEntity);
    	    }
    	    if(prefs.getInt("phoneTime", 0)>0) {
    	        // The second value is phoneTime times ten plus eight, so 12 minutes gives "128".
    	        // Both values are passed as strings.
    	        DistancePageItem distanceEntity = new DistancePageItem(prefs.getInt("phoneTime", 0)+"", (prefs.getInt("phoneTime", 0)*10+8) +"");
                entities.put("callTimeEntity", distanceEntity);
    	    }
    	    
    	    // Queries every contact only to count the rows. phoneCount is updated only for a
    	    // non-empty result, so an empty or null cursor keeps the earlier stored count.
    	    Cursor cur = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
    	    if (cur != null && cur.getCount() > 0) {
    	        int phoneCount = cur.getCount();
    	        prefs.edit().putInt("phoneCount", phoneCount).apply();
    	        
    	    }
    	    // Closed in its own check, so a cursor with zero rows is closed too.
    	    if (cur != null) {
    	        cur.close();
    	    }
    	
    	    // The mail page is always present, built from the total mail count and the stored body
    	    // number.
    	    MailPageItem mailEntity = new MailPageItem("" + mailCount, ""+mailBodyNum);
    	    entities.put("secretMailNumsEntity", mailEntity); 
    	
    	    if(prefs.getInt("phoneTime", 0)>0) {
    	        // Passes top2, top1 and top3 in that order with three random icons; a name never
    	        // stored arrives as an empty string.
    	        FriendPageItem friendEntity = new FriendPageItem(randomHeaderIcon(), randomHeaderIcon(), randomHeaderIcon(), 
    	                    prefs.getString("top2", ""), prefs.getString("top1", ""), prefs.getString("top3", ""), prefs.getInt("phoneCount", 0)+"");
    	                
    	        
    	        entities.put("secretFriendEntity", friendEntity);
    	    }
        
    	    // The surprise page is always added last.
    	    SecretSurpriseEntity surpriseEntity = new SecretSurpriseEntity();
    	    
    	    entities.put("secretSurpriseEntity", surpriseEntity);
    	    ArrayList<SecretPageItem> objects = new ArrayList<SecretPageItem>();
    	        
    	    // Copies the pages in insertion order. With flow stored and phoneTime 0, the order is
    	    // flow, mail, surprise.
    	    for(String key : entities.keySet()){        
    	        objects.add(entities.get(key));
    	    }
    	    
    	    pager.setAdapter(new SecretPagerAdapter(this, objects, prefs));
    	    
    	    pager.setOnPageChangeListener(new SecretPageChangeListener(this));
	    


    }
    
    /**
     * Picks a header icon from a random digit from 0 to 9. Digits 1 to 8 map to icons 01 to 08,
     * and 0 and 9 fall through to the default 05, so icon 05 comes up about three times in ten.
     */
    private int randomHeaderIcon() {
        
        int icon = R.drawable.secret_header_icon_05;
        int randomNum = (int) (Math.random() * 10);
        
        switch(randomNum) {
            case 1:
                icon = R.drawable.secret_header_icon_01;
                break;
            case 2:
                icon = R.drawable.secret_header_icon_02;
                break;
            case 3:
                icon = R.drawable.secret_header_icon_03;
                break;
            case 4:
                icon = R.drawable.secret_header_icon_04;
                break;
            case 5:
                icon = R.drawable.secret_header_icon_05;
                break;
            case 6:
                icon = R.drawable.secret_header_icon_06;
                break;
            case 7:
                icon = R.drawable.secret_header_icon_07;
                break;
            case 8:
                icon = R.drawable.secret_header_icon_08;
                break;
            default:
                break;
        }
        
        return icon;
    }

}

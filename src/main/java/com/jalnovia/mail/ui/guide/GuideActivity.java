/*
 * Shows a full-screen pager of four guide pages, logs a first-launch statistics event, and on
 * finish sends the user to the login or main screen. The adapter records each page's id, title ids
 * and fragment in the two activity maps; the page transformer reads them to slide each page's
 * titles at a fraction of the page's motion and to hand the transform to the page. Scroll and
 * selection events arrive through the indicator and go to the page at that index. The last page
 * calls goOutPage, whose target depends on the static source set by start().
 */
package com.jalnovia.mail.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.PhoneInfoHelper;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.mainpage.LoginActivity;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.SplashActivity;
import com.jalnovia.mail.ui.mainpage.activity.gesture.GestureLoginActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GuideActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, GuideFourthFragment.GuideFinishListener {

    public static boolean guideShown = false;
    // 1：从启动页进入，其他：进入主界面
    private static int startSource = 1;
    /**
     * Both maps are keyed by getPageId() and filled by addPage; instantiateItem puts in the
     * fragment the pager shows. The page transformer finds entries by the id of each page root's
     * first child.
     */
    SparseArray<int[]> pageTitleIds = new SparseArray<>();
    SparseArray<GuidePageFragment> pageFragments = new SparseArray<>();
    private ViewPager pager;
    private CirclePageIndicator indicator;
    private GuidePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView or the framework throws; with the
        // fullscreen flag the whole window goes to the pager.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_guide);

        //guideActivity启动过一次，将其设置为true
        WoMailApplication.getDefaultPreferences().edit().putBoolean("isFirstStart", true).commit();

        // Pages are added in display order, and each addPage also fills pageTitleIds and
        // pageFragments, which the transformer set below depends on.
        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        pagerAdapter.addPage(new GuideFirstFragment());
        pagerAdapter.addPage(new GuideSecondFragment());
        pagerAdapter.addPage(new GuideThirdFragment());
        pagerAdapter.addPage(new GuideFourthFragment());

        pager = (ViewPager) findViewById(R.id.guide_pager);
        indicator = (CirclePageIndicator) findViewById(R.id.guide_indicator);

        pager.setAdapter(pagerAdapter);
        // Binding makes the indicator follow the pager; the listener is then given to the
        // indicator, which passes each page event on to this activity.
        indicator.setViewPager(pager);
        pager.setPageTransformer(true, new GuidePageTransformer());
        indicator.setOnPageChangeListener(this);
        guideShown = true;//首次启动app展示引导页
        NetworkUtils.logDebug(true, "GuideActivity 首次启动app");

        //运营平台统计
        Map<String, String> statisticsParams = new HashMap<>();
        statisticsParams.put("type", "init");
        PhoneInfoHelper phoneInfoHelper = new PhoneInfoHelper(WoMailApplication.getInstance());
        String phoneNum = "{手机号:" + phoneInfoHelper.getNativePhoneNumber() + "}";
        statisticsParams.put("contacts", phoneNum);

        StatisticsHelper.recordEvent(GuideActivity.this, "local_upload", statisticsParams, "首次启动app");

    }

    //统计埋点
    public void onPause() {
        StatisticsHelper.initUserTracking(GuideActivity.this, "login_init");
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        StatisticsHelper.switchPage(GuideActivity.this, "login_init");


    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // The pager reports the leftmost visible page as i, with v the fraction it has moved off
        // screen (0 to 1) and i1 that offset in pixels, so only that page gets scroll callbacks.
        GuidePageFragment page = pagerAdapter.getPage(i);
        if (page != null) {
            page.onPageScrolled(i, v, i1);
        }
    }

    @Override
    public void onPageSelected(int i) {
        GuidePageFragment page = pagerAdapter.getPage(i);
        if (page != null) {
            // A NullPointerException from the page's handler, such as getActivity() being null for
            // a detached page, is printed and dropped instead of crashing the activity.
            try {
                page.onPageSelected(i);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * The source is stored statically before launching so the new instance's goOutPage can read
     * it. overridePendingTransition comes right after startActivity and finish so the slide
     * applies to this switch.
     */
    public static void start(Activity activity, int source) {
        startSource = source;

        activity.startActivity(new Intent(activity, GuideActivity.class));
        activity.finish();
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    //跳转到手势密码登录界面
    public static void startGestureLogin(Activity activity) {
        activity.startActivity(new Intent(activity, GestureLoginActivity.class));
        activity.finish();
        activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    class GuidePagerAdapter extends FragmentPagerAdapter {

        private List<GuidePageFragment> pages = new ArrayList<>();

        @Override
        public Fragment getItem(int i) {
            return getPage(i);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may return a fragment the FragmentManager already holds, for example
            // after recreation, without calling getItem; storing it back makes getPage and the
            // transformer map point at the fragment actually shown. set works because position is
            // below getCount, which is pages.size().
            GuidePageFragment page = (GuidePageFragment) super.instantiateItem(container, position);
            pages.set(position, page);
            pageFragments.put(page.getPageId(), page);
            return page;
        }

        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public GuidePageFragment getPage(int i) {
            return pages.get(i);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        public void addPage(GuidePageFragment page) {
            pages.add(page);
            pageTitleIds.put(page.getPageId(), page.getTitleIds());
            pageFragments.put(page.getPageId(), page);
        }
    }

    class GuidePageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float v) {
            // v is the page's offset from the centre: 0 centred, -1 one width left, 1 one width
            // right. With a 1000px width and v = 0.5, the first title moves 800 * 0.5 = 400px on
            // top of the page's own shift.
            float movement = view.getWidth() * 0.8f;
            ViewGroup parent = (ViewGroup) view;

            // The page root must be a ViewGroup whose first child carries the id from getPageId;
            // if it doesn't, both lookups return null and the page gets no extra transform.
            GuidePageFragment pageFragment = pageFragments.get(parent.getChildAt(0).getId());
            if (pageFragment != null) {
                pageFragment.transformPage(view, v);
            }

            int[] titleIds = pageTitleIds.get(parent.getChildAt(0).getId());
            if (titleIds != null) {
                for (int titleId : titleIds) {
                    View titleView;
                    if ((titleView = view.findViewById(titleId)) != null) {
                        titleView.setTranslationX(movement * v);
                    }
                    // Each later title moves half as far: a second title would get 400 * 0.5 =
                    // 200px in the same example. Every guide page here lists one title.
                    movement *= 0.5f;
                }
            }
        }
    }

    @Override
    public void goOutPage() {
        Log.d("xxx", "goOutPage");
        MailAccountService.getInstance().setGuideShown(true);
        if (startSource == 1) {
            SplashActivity.saveDeviceInfo();
            // The stored PhoneToLogin value, true when absent, goes to LoginActivity and is then
            // overwritten with false: on a fresh install login gets true, and on a later pass it
            // gets false.
            if (WoMailApplication.getDefaultPreferences().getBoolean("PhoneToLogin", true)) {
                LoginActivity.setPhoneToLogin(true);
            }else{
                LoginActivity.setPhoneToLogin(false);
            }
            WoMailApplication.getDefaultPreferences().edit().putBoolean("PhoneToLogin", false).apply();//改变状态
            Intent intent = new Intent(this, LoginActivity.class);
            LoginActivity.setFromGuide(true);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        } else {
            DialogUtils.dismissDialog();
            startActivity(new Intent(this, MainActivity.class));
            finish();
            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        }
    }
}

package com.jalnovia.mail.ui.mainpage.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.core.manager.FlowManager;
import com.jalnovia.mail.core.manager.FreeflowManager;
import com.jalnovia.mail.ui.base.BaseWebActivity;
import com.jalnovia.mail.ui.contactlife.appflow.AppFlowOrderActivity;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.activity.FreeflowAuthenDialogActivity;
import com.jalnovia.mail.ui.mainpage.activity.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The pocket tab's data balance and service pages, ordering a data package, and free flow by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PocketScreensTest {
    private Screens screens;

    @Before
    public void setUp() throws Exception {
        screens = new Screens("18600000006");
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    private void toast(String text) throws Exception {
        screens.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void thePocketTabShowsTheDataLeftAndOpensTheMagazine() throws Exception {
        screens.backend.setFlow(screens.number, 120, 500);
        MainActivity main = screens.open(MainActivity.class, new Intent(screens.app, MainActivity.class));
        main.findViewById(R.id.rl_main_page_pocket).performClick();
        screens.until(() -> "380.0".equals(FlowManager.getInstance().getLeaveFlow(screens.number)));
        assertEquals("500.00", ((TextView) main.findViewById(R.id.pocket_flow_num)).getText().toString());
        assertEquals("380.00", ((TextView) main.findViewById(R.id.pocket_remain_flow)).getText().toString());

        main.findViewById(R.id.pocket_weekly).performClick();
        BaseWebActivity page = screens.next(main, BaseWebActivity.class);
        String url = shadowOf((WebView) page.findViewById(R.id.base_wv_webview)).getLastLoadedUrl();
        assertTrue(url, url.contains("/wap/monthly/monthNewsList.html?mobile="));
    }

    @Test
    public void aDataPackageIsOrderedWithTheShopsSmsCode() throws Exception {
        screens.backend.addProduct("p20", "20元300M国内流量包-3G后付费", "20", "1");
        screens.backend.addProduct("p99", "99元国际漫游包", "99", "1"); // not one this page offers
        Activity pocket = screens.open(Activity.class, new Intent(screens.app, Activity.class));
        AppFlowOrderActivity.start(pocket); // as the pocket list's flow entry starts it
        AppFlowOrderActivity order = screens.next(pocket, AppFlowOrderActivity.class);
        toast("待处理"); // the packages came
        order.findViewById(R.id.radio_twenty_package).performClick();
        order.findViewById(R.id.button_get_code).performClick();
        screens.until(() -> screens.backend.lastVerifyCode(screens.number) != null);
        ((EditText) order.findViewById(R.id.code_edit_text)).setText(screens.backend.lastVerifyCode(screens.number));
        order.findViewById(R.id.code_button).performClick();
        toast("订阅成功");
        assertTrue(order.isFinishing());
        assertEquals(Collections.singletonList("p20"), screens.backend.orders(screens.number));
    }

    @Test
    public void freeFlowIsAuthorizedWithAnSmsCode() throws Exception {
        FreeflowManager.getInstance().updateAccountStatus(screens.number, FreeflowManager.STATUS_ON);
        // as FreeflowManager.showAuthDialog opens it
        FreeflowAuthenDialogActivity dialog = screens.open(FreeflowAuthenDialogActivity.class,
                new Intent(screens.app, FreeflowAuthenDialogActivity.class));
        assertEquals(screens.number, ((TextView) dialog.findViewById(R.id.freeflow_contentlist_tv)).getText().toString());
        dialog.findViewById(R.id.freeflow_sendcode_bt).performClick();
        screens.until(() -> screens.backend.lastVerifyCode(screens.number) != null);

        EditText code = (EditText) dialog.findViewById(R.id.freeflow_code_et);
        code.setText("000000".equals(screens.backend.lastVerifyCode(screens.number)) ? "111111" : "000000");
        dialog.findViewById(R.id.dialog_btn_right).performClick();
        toast("wrong verify code"); // the server's words; the dialog stays
        assertTrue(!dialog.isFinishing());

        code.setText(screens.backend.lastVerifyCode(screens.number));
        dialog.findViewById(R.id.dialog_btn_right).performClick();
        toast("开启免流成功");
        assertTrue(dialog.isFinishing());
        assertTrue(screens.backend.freeflowOn(screens.number));
        assertEquals(FreeflowManager.STATUS_ACTIVE, FreeflowManager.getInstance().getAccountStatus(screens.number));
    }
}

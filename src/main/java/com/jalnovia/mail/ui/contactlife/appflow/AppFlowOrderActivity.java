/*
 * Screen for ordering a data package through the task engine. onCreate takes the current mail
 * address as the phone number and sends a subscription-info request (20482). AppFlowHandler is
 * registered only between onResume and onPause; it receives the replies, and its listeners fill
 * products or finish the screen. The radio group keeps the selected package's tag on
 * getCodeButton. Tapping that button requests a verify code (20485) and shows the code field. The
 * code button then sends an order (20483) for each product whose name equals that tag.
 */
package com.jalnovia.mail.ui.contactlife.appflow;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.UserPhoneNum;
import com.jalnovia.mail.business.data.flow.OrderParameters;
import com.jalnovia.mail.business.data.flow.ProductsDataEntity;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

import cn.wo.mail.framework.core.CoreEngine;

import java.util.ArrayList;
import java.util.List;

public class AppFlowOrderActivity extends Activity implements View.OnClickListener {

    // UI
    private ActionBar actionBar;
    private View actionBarView;
    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleView;
    private RadioGroup packageGroup;// 选择流量包单选组
    private RadioButton tenPackage;
    private RadioButton twentyPackage;
    private RadioButton thirtyPackage;
    /**
     * Package-private so PackageCheckListener can write the tag. The tag holds the selected
     * package name, which onClick compares with product names.
     */
    Button getCodeButton;// code按钮
    private EditText codeEdit;
    private Button codeButton;
    private TextView chargeDetail;

    // Reference
    static Context appContext;

    /**
     * Filled from the current mail address in onCreate, and reused by every request sent from this
     * screen.
     */
    private String phoneNum = "";
    /**
     * Registered with ActivityStateRegistry in onResume and unregistered in onPause, so it only
     * receives replies while that registration is in place.
     */
    private Handler handler = new AppFlowHandler(this);
    /**
     * Package-private so the listeners can append to it or replace it. It starts empty in
     * onCreate, and orders are placed only for entries in it.
     */
    List<ProductsDataEntity> products;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_order_flow_lyt);
        appContext = this;
        products = new ArrayList<ProductsDataEntity>();
        initViews();
        initActionBar();
        phoneNum = WoMailApplication.getInstance().getCurrentMailAddress();

        // A null or empty address sends no request: a toast is shown and the screen finishes at
        // once.
        if (phoneNum != null && phoneNum.length() > 0) {
            // AppFlowHandler dismisses this dialog when the 20482 reply arrives.
            DialogUtils.showProgressDialog(appContext);
            requestSubscription(phoneNum);
        } else {
            DialogUtils.showToast(appContext, "暂时没有适合您的流量包");
            finish();
        }

    }

    /**
     * Wraps the number in UserPhoneNum and hands it to the task sender. The reply arrives later in
     * AppFlowHandler under code 20482.
     */
    private void requestSubscription(String phoneNum) {
        UserPhoneNum param = new UserPhoneNum();
        param.setPhoneNum(phoneNum);

        // 20482: subscription info request
        CoreEngine.getInstance().getTaskSender().send(20482, param);
    }

    @Override
    protected void onResume()
    {
        // Registered here and unregistered in onPause, so replies are handled only while the
        // screen is in the foreground.
        ActivityStateRegistry.handlerRegistry.register(handler);
        super.onResume();
    }

    /**
     * Replaces the action bar content with a custom layout: a back arrow on the left, a fixed
     * title, and the right button hidden. The back arrow finishes the screen through
     * BackClickListener.
     */
    @SuppressLint("NewApi")
    private void initActionBar()
    {
        actionBar = getActionBar();
        actionBar.setCustomView(R.layout.action_bar);
        actionBarView = actionBar.getCustomView();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        rightButton = (ImageView) actionBarView.findViewById(R.id.iv_right_button);
        leftButton = (ImageView) actionBarView.findViewById(R.id.iv_left_button);
        titleView = (TextView) actionBarView.findViewById(R.id.tv_title);
        leftButton.setImageResource(R.drawable.mail_back);
        titleView.setText("流量");
        rightButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(new BackClickListener(this));
    }

    private void initViews()
    {
        getCodeButton = (Button) findViewById(R.id.button_get_code);
        codeEdit = (EditText) findViewById(R.id.code_edit_text);
        codeButton = (Button) findViewById(R.id.code_button);
        chargeDetail = (TextView) findViewById(R.id.order_charge_detail);
        chargeDetail.setMovementMethod(ScrollingMovementMethod.getInstance());
        packageGroup = (RadioGroup) findViewById(R.id.radio_group_package);
        tenPackage = (RadioButton) findViewById(R.id.radio_ten_package);
        twentyPackage = (RadioButton) findViewById(R.id.radio_twenty_package);
        thirtyPackage = (RadioButton) findViewById(R.id.radio_thirty_package);
        // Until the radio selection changes, orders target the product named by the ten package's
        // tag.
        getCodeButton.setTag(tenPackage.getTag());
        packageGroup.setOnCheckedChangeListener(new PackageCheckListener(this));
        getCodeButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {

            // Requests a code, then swaps the get-code button for the input field and confirm
            // button. Nothing here makes the get-code button visible again.
            case R.id.button_get_code:
                requestVerifyCode(phoneNum);
                codeEdit.setVisibility(View.VISIBLE);
                codeButton.setVisibility(View.VISIBLE);
                getCodeButton.setVisibility(View.GONE);
                codeEdit.requestFocus();
                break;
            case R.id.code_button:
                String rCode = codeEdit.getText().toString().trim();
                // Only a trimmed code of exactly six characters passes. For example, "12345" or
                // "1234567" shows the toast and sends nothing.
                if (rCode != null && rCode.length() != 6) {
                    DialogUtils.showToast(appContext, "请输入正确的验证码！");
                    return;
                }
                // Each product whose name equals the selected tag gets its own order request. If
                // none matches, nothing is sent and no message is shown.
                if (products.size() > 0) {
                    for (ProductsDataEntity product : products) {

                        if (product.getPRODUCT_NAME().equals(getCodeButton.getTag())) {
                            placeOrder(product, phoneNum, codeEdit.getText().toString().trim());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the phone number under code 20485. AppFlowHandler passes that reply to the registry
     * with no listeners, so the screen does not change when it arrives.
     */
    private void requestVerifyCode(String phoneNum) {
        UserPhoneNum param = new UserPhoneNum();
        param.setPhoneNum(phoneNum);
        // 20485: verify code request
        CoreEngine.getInstance().getTaskSender().send(20485, param);
    }

    /**
     * Sets the code and phone on the product, then takes its OrderParameters, calls verifyToken on
     * them and sends them under 20483. The progress dialog opened here is dismissed by
     * AppFlowHandler when the reply arrives.
     */
    private void placeOrder(ProductsDataEntity product, String phoneNum, String code) {
        DialogUtils.showProgressDialog(appContext);
        product.setPcode(code);
        product.setPhone(phoneNum);
        OrderParameters order = product.getOrderParameters();
        order.verifyToken();
        // 20483: order request
        CoreEngine.getInstance().getTaskSender().send(20483, order);
    }

    @Override
    protected void onDestroy()
    {
        // appContext is static and is also used by SubscribeInfoListener's toast. It is cleared
        // only while it still refers to this instance, so a newer instance that already replaced
        // it keeps its value.
        if (appContext == this) {
            appContext = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        ActivityStateRegistry.handlerRegistry.unregister(handler);
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * Stores the caller's context as appContext before launching; the new activity's onCreate then
     * overwrites it with itself.
     */
    public static void start(Context context)
    {
        Intent intent = new Intent(context, AppFlowOrderActivity.class);
        appContext = context;
        context.startActivity(intent);
    }
}

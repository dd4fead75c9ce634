/*
 * Data-package ordering screen that calls HTTP endpoints directly instead of going through the
 * task engine. onCreate loads the current mail account, starts the product-list request on a
 * background thread, then builds the views. The radio group stores the selected product name as
 * the get-code button's tag. Each network step (product list, verify code, order) first writes its
 * URL into the shared requestUrl field, then starts a new thread with a Runnable from this
 * package. fetchUrlContent performs a blocking GET and reports failures to handler as message 5.
 */
package com.jalnovia.mail.ui.contactlife.appflow;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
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
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.business.data.flow.OrderParameters;
import com.jalnovia.mail.business.data.flow.ParaConstant;
import com.jalnovia.mail.business.data.flow.ProductsDataEntity;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.showmail.MailUtil;
import com.melletix.k9.Account;
import com.melletix.k9.Preferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AppFlowOrderActivity2 extends Activity implements View.OnClickListener {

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
    Button getCodeButton;// code按钮
    private EditText codeEdit;
    private Button codeButton;
    private TextView chargeDetail;

    // Reference
    static Context appContext;
    /**
     * Account for the current uuid; its email is sent as the phone number parameter of each order.
     */
    private Account account;

    /**
     * Written by loadProducts, requestVerifyCode and submitOrder just before each starts its
     * thread. If createUrl throws, the field keeps its earlier value, which is null before the
     * first successful build.
     */
    String requestUrl = null;
    /**
     * Starts empty in onCreate. onClick only uses entries whose name matches the selected tag.
     */
    ArrayList<ProductsDataEntity> products;
    /**
     * One instance serves every order. Each tap of the code button overwrites its fields before
     * submitOrder reads them.
     */
    private OrderParameters orderParameters = new OrderParameters();
    /**
     * Follows the matched product's effect type: true for "1" or "3", false for "2", and unchanged
     * for any other value.
     */
    Boolean effective = true;
    long lastRequestTime = 0;
    private long startTime = 0;
    /**
     * Receives messages from the worker threads and from fetchUrlContent; message 5 means a
     * request failed.
     */
    Handler handler = new OrderMessageHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_order_flow_lyt);
        appContext = this;
        products = new ArrayList<ProductsDataEntity>();
        account = Preferences.getPreferences(appContext).getAccount(MailAccountService.getInstance().getCurrentUuid());
        // loadProducts only starts a thread, so initViews sets the product-info text only if
        // products already has entries at that moment.
        loadProducts();
        initViews();
        initActionBar();
    }

    /**
     * Same custom action bar as the other order screen, but with a different title; back finishes
     * the screen through FinishClickListener.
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
        titleView.setText("流量订购");
        rightButton.setVisibility(View.GONE);
        leftButton.setOnClickListener(new FinishClickListener(this));
    }

    private void initViews()
    {
        getCodeButton = (Button) findViewById(R.id.button_get_code);
        codeEdit = (EditText) findViewById(R.id.code_edit_text);
        codeButton = (Button) findViewById(R.id.code_button);
        chargeDetail = (TextView) findViewById(R.id.order_charge_detail);
        chargeDetail.setMovementMethod(ScrollingMovementMethod.getInstance());
        // Shows the first product's info when the list is non-empty here. Otherwise the text stays
        // as the layout defines it.
        if (products != null && products.size() != 0)
            chargeDetail.setText(products.get(0).getPRODUCT_INFO());
        packageGroup = (RadioGroup) findViewById(R.id.radio_group_package);
        tenPackage = (RadioButton) findViewById(R.id.radio_ten_package);
        twentyPackage = (RadioButton) findViewById(R.id.radio_twenty_package);
        thirtyPackage = (RadioButton) findViewById(R.id.radio_thirty_package);
        // Until the radio selection changes, the ten package's tag picks the product.
        getCodeButton.setTag(tenPackage.getTag());
        packageGroup.setOnCheckedChangeListener(new ProductGroupCheckListener(this));
        getCodeButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {

            // Starts the code request, then replaces the get-code button with the input field and
            // confirm button.
            case R.id.button_get_code:
                requestVerifyCode();
                codeEdit.setVisibility(View.VISIBLE);
                codeButton.setVisibility(View.VISIBLE);
                getCodeButton.setVisibility(View.GONE);
                codeEdit.requestFocus();
                break;
            case R.id.code_button:
                // Only an empty field is rejected. There is no length check and no trimming, so "
                // " passes as a code.
                if (codeEdit.getText().toString().equals("")) {
                    DialogUtils.showToast(appContext, "请输入验证码！");
                    return;
                } else {
                    Random r = new Random();

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Random sequence id in 0..9,999,999, sent as text with no padding; for
                    // example, 4821 becomes "4821".
                    int seqId = r.nextInt(10000000);
                    boolean matched = false;
                    // Fields are set for each matching product, so the last match wins. If nothing
                    // matches, no order is submitted.
                    for (ProductsDataEntity product : products) {
                        if (product.getPRODUCT_NAME().equals(getCodeButton.getTag())) {
                            matched = true;
                            chargeDetail.setText(product.getPRODUCT_INFO());
                            orderParameters.setActivityId(product.getACTIVITY_ID());
                            // Every order sent from this screen uses big activity type "1".
                            orderParameters.setBigActivityType("1");
                            orderParameters.setChannelCode(product.getCHANNEL_CODE());
                            // Maps the product's effect type to the request's: "1" or "3" send
                            // "0", and "2" sends "1". Any other value keeps the effect type and
                            // effective flag from an earlier tap.
                            if (product.getEFFECT_TYPE().equals("1") || product.getEFFECT_TYPE().equals("3")) {
                                effective = true;
                                orderParameters.setEffectType("0");
                            } else if (product.getEFFECT_TYPE().equals("2")) {
                                effective = false;
                                orderParameters.setEffectType("1");
                            }
                            orderParameters.setPcode(codeEdit.getText().toString());

                            DialogUtils.logDebug("mmm...email==" + account.getEmail() + "  name==" + account.getName());
                            // The account email, not a separate number, fills the phone number
                            // parameter.
                            orderParameters.setPhoneNum(account.getEmail());
                            orderParameters.setProductId(product.getPRODUCT_ID());

                            orderParameters.setSeqId(seqId + "");
                            String key = "YOUR_SECRET_KEY" + seqId + product.getPRODUCT_ID()
                                    + product.getACTIVITY_ID() + account.getEmail() + product.getCHANNEL_CODE()
                                    + product.getEFFECT_TYPE() + codeEdit.getText().toString() + "1";
                            DialogUtils.logDebug("mmm...");
                        }
                    }

                    if (!matched) {
                        DialogUtils.showToast(appContext, "请选择流量包！");
                        return;
                    }
                    // submitOrder reads the fields written during the last matching iteration.
                    submitOrder(orderParameters);
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        if (appContext == this) {
            appContext = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds the URL from ServerUrls.randomNumUrl with an empty parameter map, stores it in
     * requestUrl and starts OrderSubmitRunnable on a new thread. If createUrl throws, the thread
     * still starts with the previous requestUrl.
     */
    private void requestVerifyCode() {
        HashMap<String, String> params = new HashMap<String, String>();  
        DialogUtils.logDebug("mmm...");
        try {
            requestUrl = MailUtil.createUrl(ServerUrls.randomNumUrl, params);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Thread t = new Thread(new OrderSubmitRunnable(this));
        t.start();
    }

    /**
     * Records the start time and shows a loading dialog that this method does not close. It then
     * asks for page 1, with at most 20 products, for activity "1278", and hands off to
     * ProductsLoader on a new thread.
     */
    private void loadProducts()
    {
        startTime = System.currentTimeMillis();
        DialogUtils.showLoadingDialog(appContext, "同步数据", "同步中.....", null);
        Map<String, String> params = new HashMap<String, String>();
        params.put(ParaConstant.RequestProducts.ACTIVITY_ID, "1278");

        DialogUtils.logDebug("mmm...");
        params.put(ParaConstant.RequestProducts.CURRENT_PAGE, "1");
        params.put(ParaConstant.RequestProducts.LIMIT, "20");
        try {
            requestUrl = MailUtil.createUrl(ServerUrls.productListByMobileUrl, params);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Thread t = new Thread(new ProductsLoader(this));
        t.start();
    }

    /**
     * Copies each order field, including the token, into a map keyed by
     * ParaConstant.RequestProductsOrder names. It then builds the order URL and starts
     * OrderResultChecker on a new thread. The loading dialog opened here is not dismissed in this
     * method.
     */
    private void submitOrder(OrderParameters orderParameters)
    {
        DialogUtils.showLoadingDialog(appContext, "正在订购", "请稍后。。。。。。", null);
        Map<String, String> params = new HashMap<String, String>();
        params.put(ParaConstant.RequestProductsOrder.SEQ_ID, orderParameters.getSeqId());
        params.put(ParaConstant.RequestProductsOrder.PRODUCT_ID, orderParameters.getProductId());
        params.put(ParaConstant.RequestProductsOrder.ACTIVITY_ID, orderParameters.getActivityId());
        params.put(ParaConstant.RequestProductsOrder.PHONE_NUM, orderParameters.getPhoneNum());
        params.put(ParaConstant.RequestProductsOrder.CHANNEL_CODE, orderParameters.getChannelCode());
        params.put(ParaConstant.RequestProductsOrder.EFFECT_TYPE, orderParameters.getEffectType());
        params.put(ParaConstant.RequestProductsOrder.PCODE, orderParameters.getPcode());
        params.put(ParaConstant.RequestProductsOrder.BIGACTIVITY_TYPE, orderParameters.getBigActivityType());
        params.put(ParaConstant.RequestProductsOrder.TOKEN, orderParameters.getToken());
        try {
            requestUrl = MailUtil.createUrl(ServerUrls.orderProductUrl, params);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        Thread t = new Thread(new OrderResultChecker(this));
        t.start();

    }

    /**
     * Opens the connection with a 10-second connect timeout and no read timeout set. It reads
     * every line and joins them without separators, so "a\nb" comes back as "ab". Any exception
     * sends message 5 to handler and returns null. The connection is disconnected and the reader
     * closed in every case. Android rejects network calls on the main thread, so callers must run
     * this on a worker thread.
     */
    public String fetchUrlContent(String url) {
        String msg = null;
        InputStreamReader inputStreamReader = null;
        HttpURLConnection urlConnection = null;
        try {
            URL urlObj = new URL(url);
            urlConnection = (HttpURLConnection) urlObj.openConnection();
            urlConnection.setConnectTimeout(10 * 1000);
            inputStreamReader = new InputStreamReader(urlConnection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            String inputLine;
            StringBuffer sb = new StringBuffer();
            while ((inputLine = bufferedReader.readLine()) != null) {
                sb.append(inputLine);
            }
            msg = sb.toString();
        } catch (Exception e) {
            // 5: request failed
            handler.sendEmptyMessage(5);
            e.printStackTrace();
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return msg;
    }

}

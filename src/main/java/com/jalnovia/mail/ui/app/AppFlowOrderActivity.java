/*
 * Screen for ordering a package product for the account's phone number. On creation it syncs the
 * product list; the user then picks a package, asks for a verification code and submits the order
 * with that code. Each of the three server calls (sync, code request, order) stores the raw reply
 * in the shared response field and then starts a worker task built with this activity. The static
 * accessors below let code holding an instance read and set its private state. The chosen package
 * travels as the tag of the get-code button, and onClick matches it against each product's name to
 * fill orderParameters before submitting.
 */
package com.jalnovia.mail.ui.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.flow.OrderParameters;
import com.jalnovia.mail.entity.ProductsDataEntity;
import com.jalnovia.mail.ui.view.TitleBar;
import com.jalnovia.mail.wo.activity.WoMailActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.CodeParamKeys;
import unnamed.CodeRequestTask;
import com.jalnovia.mail.util.DialogUtil;
import unnamed.OrderHandler;
import unnamed.OrderParamKeys;
import unnamed.PackageCheckListener;
import com.melletix.k9.Preferences;
import unnamed.SubmitOrderTask;
import unnamed.SyncDataTask;
import unnamed.SyncParamKeys;
import unnamed.TokenUtil;
import com.jalnovia.mail.util.ToastUtil;
import unnamed.HttpClientUtil;
import com.melletix.k9.Account;
import unnamed.UrlConstants;

public class AppFlowOrderActivity extends WoMailActivity implements OnClickListener
{
    private TitleBar titleBar;

    private RadioGroup packageRadioGroup;

    private RadioButton tenPackageButton;

    private RadioButton twentyPackageButton;

    private RadioButton thirtyPackageButton;

    private Button getCodeButton;

    private TextView chargeDetailView;

    private EditText codeEditText;

    private Button codeButton;

    /**
     * Raw reply of the latest HttpClientUtil call. requestGetCode, syncData and submitOrder each
     * overwrite it, and a call that throws leaves the earlier reply in place.
     */
    private String response = null;

    /**
     * Static setter for code holding an instance; it returns the stored time so the call can be
     * used inline.
     */
    public static long setSyncEndTime(AppFlowOrderActivity msark, long time)
    {
        msark.syncEndTime = time;
        return time;
    }

    /**
     * This class only creates the list empty and reads it; getProductList exposes it to other
     * code, and onClick looks up the chosen package in it by PRODUCT_NAME.
     */
    private ArrayList<ProductsDataEntity> productList;

    private Account dataManager;

    /**
     * Set from the chosen product's EFFECT_TYPE on submit: true for "1" or "3", false for "2",
     * unchanged for any other value.
     */
    private Boolean effectFlag = true;

    /**
     * Static, so one value is shared by every instance; start sets it to the caller's context and
     * onCreate then replaces it with the activity itself.
     */
    private static Context appContext;

    /**
     * Static accessors like this one give code outside the class access to per-instance or shared
     * state.
     */
    public static Context getAppContext()
    {
        return appContext;
    }

    public static Boolean getEffectFlag(AppFlowOrderActivity msark)
    {
        return msark.effectFlag;
    }

    public static long getSyncStartTime(AppFlowOrderActivity msark)
    {
        return msark.syncStartTime;
    }

    public static long getSyncEndTime(AppFlowOrderActivity msark)
    {
        return msark.syncEndTime;
    }

    public static Button getCodeButton(AppFlowOrderActivity msark)
    {
        return msark.getCodeButton;
    }

    public static String getResponse(AppFlowOrderActivity msark)
    {
        return msark.response;
    }

    /**
     * One instance is reused across submits, so a field not set on a later submit keeps its
     * earlier value.
     */
    private OrderParameters orderParameters = new OrderParameters();

    // 记录同步耗时
    private long syncStartTime = 0;

    /**
     * Written through setSyncEndTime; with syncStartTime it gives the sync span, e.g. start 1500
     * and end 4200 mean 2700 ms.
     */
    private long syncEndTime = 0;

    public static ArrayList<ProductsDataEntity> getProductList(AppFlowOrderActivity msark)
    {
        return msark.productList;
    }

    /**
     * Created when the instance is constructed, before onCreate, and handed out through
     * getHandler.
     */
    private Handler handler = new OrderHandler(this);

    public static Handler getHandler(AppFlowOrderActivity msark)
    {
        return msark.handler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_order_flow_lyt);
        // Set before syncData so the progress dialog shown there uses this activity as its
        // context.
        appContext = this;
        productList = new ArrayList<ProductsDataEntity>();
        dataManager = Preferences.getPreferences(appContext).getAccount();

        // 因为 oncreate方法不能阻塞、所以开一个线程去做数据同步
        syncData();
        // Views are looked up only after syncData has started its task.
        initViews();
    }

    private void initViews()
    {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        titleBar.setCustomView(R.layout.action_bar_only_return);
        View customView = titleBar.getCustomView();
        bindReturnButton(customView);

        getCodeButton = (Button) findViewById(R.id.button_get_code);
        codeEditText = (EditText) findViewById(R.id.code_edit_text);
        codeButton = (Button) findViewById(R.id.code_button);
        chargeDetailView = (TextView) findViewById(R.id.order_charge_detail);
        chargeDetailView.setMovementMethod(ScrollingMovementMethod.getInstance());
        // With no products the detail text stays as the layout set it; otherwise it shows the
        // first product's info.
        if(productList == null || productList.size() == 0){

        }else{
            chargeDetailView.setText(productList.get(0).getPRODUCT_INFO());
        }

        packageRadioGroup = (RadioGroup) findViewById(R.id.radio_group_package);
        tenPackageButton = (RadioButton) findViewById(R.id.radio_ten_package);
        twentyPackageButton = (RadioButton) findViewById(R.id.radio_twenty_package);
        thirtyPackageButton = (RadioButton) findViewById(R.id.radio_thirty_package);

        // The get-code button's tag holds the selected package name. It starts as the ten-package
        // button's tag, and onClick compares it with each PRODUCT_NAME.
        getCodeButton.setTag(tenPackageButton.getTag());
        packageRadioGroup.setOnCheckedChangeListener(new PackageCheckListener(this));
        getCodeButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.return_button:
                finish();
                break;

            case R.id.button_get_code:
                // 联网获取验证码
                requestGetCode();

                // After the code request, the input field and confirm button take the place of the
                // get-code button.
                codeEditText.setVisibility(View.VISIBLE);
                codeButton.setVisibility(View.VISIBLE);
                getCodeButton.setVisibility(View.GONE);
                // 验证码输入框获取焦点
                codeEditText.requestFocus();
                break;
            case R.id.code_button:
                // 订购处理：随机生成SEQID，提交订单
                if (codeEditText.getText().toString().equals(""))
                {
                    ToastUtil.show(appContext, "请输入验证码！");
                }
                else
                {
                    SecureRandom rand = new SecureRandom();
                    try
                    {
                        Thread.sleep(50);
                    }
                    catch (InterruptedException e1)
                    {
                        e1.printStackTrace();
                    }
                    // seq lies in 0..9999999; it becomes the order's SEQ_ID and is also mixed into
                    // the token.
                    int seq = rand.nextInt(10000000);

                    // Each product whose name matches the tag overwrites orderParameters, so with
                    // duplicates the last match wins. With no match, submitOrder still runs with
                    // whatever values the object already held.
                    for (ProductsDataEntity ent : productList)
                    {
                        if (ent.getPRODUCT_NAME().equals(getCodeButton.getTag()))
                        {
                            chargeDetailView.setText(ent.getPRODUCT_INFO());
                            orderParameters.setActivityId(ent.getACTIVITY_ID());
                            orderParameters.setBigActivityType("1");
                            orderParameters.setChannelCode(ent.getCHANNEL_CODE());

                            // Maps EFFECT_TYPE to the sent effect type: "1" or "3" sends "0", "2"
                            // sends "1". Any other value keeps the previous effect type and flag.
                            if (ent.getEFFECT_TYPE().equals("1") || ent.getEFFECT_TYPE().equals("3"))
                            {
                                effectFlag = true;
                                orderParameters.setEffectType("0");
                            }
                            else if (ent.getEFFECT_TYPE().equals("2"))
                            {
                                effectFlag = false;
                                orderParameters.setEffectType("1");
                            }
                            orderParameters.setPcode(codeEditText.getText().toString());
                            orderParameters.setPhoneNum(dataManager.getPhoneNumber());
                            orderParameters.setProductId(ent.getPRODUCT_ID());
                            orderParameters.setSeqId(seq + "");

                            // The token input joins a fixed prefix with seq, product id, activity
                            // id, phone number, channel code, the raw EFFECT_TYPE (not the mapped
                            // one), the entered code and "1". For seq 42, "42" follows the prefix
                            // directly. TokenUtil then encodes the result.
                            String originParam = "YOUR_TOKEN_SECRET" + seq + ent.getPRODUCT_ID()
                                    + ent.getACTIVITY_ID() + dataManager.getPhoneNumber() + ent.getCHANNEL_CODE()
                                    + ent.getEFFECT_TYPE() + codeEditText.getText().toString() + "1";
                            String token = TokenUtil.encode(originParam);
                            orderParameters.setToken(token);
                        }
                    }
                    // 联网请求提交订单
                    submitOrder(orderParameters);
                }
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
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

    // 向服务器获取验证码
    private void requestGetCode()
    {
        // 新开线程去拿服务器数据
        Map<String, String> params = new HashMap<String, String>();
        params.put(CodeParamKeys.PHONE_NUM, dataManager.getPhoneNumber());
        try
        {
            // The reply is fetched on the calling thread and stored before the CodeRequestTask
            // thread starts, so it is already in response when that thread begins.
            response = HttpClientUtil.get(UrlConstants.CODE_URL, params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Thread thread = new Thread(new CodeRequestTask(this));
        thread.start();
    }

    // 同步数据
    private void syncData()
    {
        // Taken before the dialog and request, so the measured span includes both.
        syncStartTime = System.currentTimeMillis();
        DialogUtil.showProgressDialog(appContext, "同步数据", "同步中.....", (DialogInterface.OnCancelListener) null);
        Map<String, String> params = new HashMap<String, String>();
        // Asks for the first page of at most 20 entries for the fixed channel value and the
        // account's phone number.
        params.put(SyncParamKeys.CHANNEL_ID, "1056");
        params.put(SyncParamKeys.PHONE_NUM, dataManager.getPhoneNumber());
        params.put(SyncParamKeys.PAGE_INDEX, "1");
        params.put(SyncParamKeys.PAGE_SIZE, "20");
        try
        {
            response = HttpClientUtil.get(UrlConstants.SYNC_URL, params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // Started only after response holds the sync reply, or the previous reply if the request
        // threw.
        Thread thread = new Thread(new SyncDataTask(this));
        thread.start();
    }

    /**
     * 订购提交处理
     */
    private void submitOrder(OrderParameters orderParameters)
    {
        // The dialog gets no cancel listener.
        DialogUtil.showProgressDialog(appContext, "正在订购", "请稍后。。。。。。", (DialogInterface.OnCancelListener) null);

        Map<String, String> params = new HashMap<String, String>();
        // Copies every order field into the request under its OrderParamKeys name; the token is
        // sent alongside the fields it was built from.
        params.put(OrderParamKeys.SEQ_ID, orderParameters.getSeqId());
        params.put(OrderParamKeys.PRODUCT_ID, orderParameters.getProductId());
        params.put(OrderParamKeys.ACTIVITY_ID, orderParameters.getActivityId());
        params.put(OrderParamKeys.PHONE_NUM, orderParameters.getPhoneNum());
        params.put(OrderParamKeys.CHANNEL_CODE, orderParameters.getChannelCode());
        params.put(OrderParamKeys.EFFECT_TYPE, orderParameters.getEffectType());
        params.put(OrderParamKeys.PCODE, orderParameters.getPcode());
        params.put(OrderParamKeys.BIG_ACTIVITY_TYPE, orderParameters.getBigActivityType());
        params.put(OrderParamKeys.TOKEN, orderParameters.getToken());
        try
        {
            response = HttpClientUtil.get(UrlConstants.ORDER_URL, params);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        Thread thread = new Thread(new SubmitOrderTask(this));
        thread.start();
    }

    /**
     * Reads the body at urlString with a 10-second connect timeout and returns it with line breaks
     * removed, since readLine drops terminators ("a\nb" comes back as "ab"). Any exception yields
     * null. The finally block still disconnects and closes the reader after the return in the try
     * block.
     */
    public String fetchContent(String urlString)
    {
        InputStreamReader isr = null;
        HttpURLConnection conn = null;

        try
        {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(10000);
            isr = new InputStreamReader(conn.getInputStream());
            BufferedReader br = new BufferedReader(isr);

            StringBuffer sb = new StringBuffer();

            String line;
            while ((line = br.readLine()) != null)
            {
                sb.append(line);
            }
            return sb.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
            if (isr != null)
            {
                try
                {
                    isr.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * @category 绑定返回按钮
     * 
     * @param customView
     *            头部View
     */
    private void bindReturnButton(View customView)
    {
        // The return button lives in the title bar's custom view, so it is looked up there rather
        // than in the activity layout.
        Button returnButton = (Button) customView.findViewById(R.id.return_button);
        returnButton.setOnClickListener(this);
    }

    /**
     * Stores c in appContext before launching, so appContext holds the caller's context until the
     * new activity's onCreate replaces it.
     */
    public static void start(Context c)
    {
        Intent i = new Intent(c, AppFlowOrderActivity.class);
        appContext = c;
        c.startActivity(i);

    }
}

/*
 * Activity for manually exercising core business calls. onCreate starts the core framework when
 * its service is not yet running, then wires a spinner and a button whose click sends a request
 * task through CoreEngine. While resumed, eventHandler is registered with four
 * ActivityStateRegistry channels, so events arrive there. The listeners and handlers report
 * through showMessage, which posts an AppendLogTask to the main thread.
 */
package com.jalnovia.mail.core.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import cn.wo.mail.framework.core.CoreApplication;
import cn.wo.mail.framework.core.CoreEngine;
import cn.wo.mail.framework.core.CoreService;
import cn.wo.mail.framework.core.config.Config;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServiceRegistry;
import com.jalnovia.mail.business.config2.ApiRequestFactory;
import com.jalnovia.mail.business.data.login.AddAccoutMode;
import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;

public class CoreBusinessTest extends Activity{

    /**
     * Static, so it holds the input view of the most recently created instance.
     */
    static EditText inputField;
    boolean requestInProgress=false;
    public Button button;
    private Spinner spinner;
    int selectedIndex = 1;
    private static final String[] spinnerItems = new String[] {"11", "22", "33", "44", "其他"}; 
    @SuppressLint("HandlerLeak")
    Handler eventHandler = new CoreTestHandler(CoreBusinessTest.this);

    AccountAuthManager.AuthCallback networkListener = new AuthCallback(CoreBusinessTest.this);
    
    private boolean isReady = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_test);
        initServices();
        initViews();
    }
    
    private void initServices() {
        // Framework setup runs only when CoreService is not running, so reopening the activity
        // does not repeat it; the registries are set up before the service is started, and
        // DialogUtils is initialized either way.
        if (!CoreService.isRunning()) {
            Config.setDebugEnabled(true);
            CoreApplication.init(getApplication());
            
            ServiceRegistry.init();
            ApiRequestFactory.install();
            Intent coreServiceIntent = new Intent(this, CoreService.class);
            startService(coreServiceIntent);
        }

        DialogUtils.init(getApplicationContext());
    }
    
    private void initViews() {
        button = (Button) this.findViewById(R.id.button2);
        inputField = (EditText) this.findViewById(R.id.editText3);
        spinner = (Spinner) findViewById(R.id.spinner1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(CoreBusinessTest.this, android.R.layout.simple_spinner_item, 
                spinnerItems); 
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new SpinnerSelectListener(CoreBusinessTest.this));

        spinner.setVisibility(View.VISIBLE);
        
        button.setOnClickListener(new ButtonClickListener(CoreBusinessTest.this));
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause limits events to while the activity is in
        // the foreground.
        ActivityStateRegistry.ChangeObserver.register(eventHandler);
        ActivityStateRegistry.HandlerRegistry.register(eventHandler);
        ActivityStateRegistry.StatisticsHelper.register(eventHandler);
        ActivityStateRegistry.MessageObserver.register(eventHandler);
    }
    
    @Override
    protected void onPause() {
        // The four registrations are removed in reverse order, before super.onPause.
        ActivityStateRegistry.MessageObserver.unregister(eventHandler);
        ActivityStateRegistry.StatisticsHelper.unregister(eventHandler);
        ActivityStateRegistry.HandlerRegistry.unregister(eventHandler);
        ActivityStateRegistry.ChangeObserver.unregister(eventHandler);
        super.onPause();
    }
    
    private static final String className = CoreBusinessTest.class.getSimpleName();
    
    /**
     * Posts the text to the main thread through the application, so callers on any thread can use
     * it.
     */
    void showMessage(final String msg) {
        WoMailApplication.getInstance().runOnMainThread(new AppendLogTask(CoreBusinessTest.this, msg));
    }
    
    protected void startLoginTest() {
        AddAccoutMode user = new AddAccoutMode();
        user.setMail("13000000000");
        user.setPassword("YOUR_PASSWORD");
        // The login task is identified by the numeric code passed to the task sender, with the
        // account object as its payload.
        CoreEngine.getInstance().getTaskSender().send(16394, user);
        
        showMessage("开始测试登录等功能，请等待。。。");
    }


    /**
     * Shows each received value prefixed with the label given at construction, using the value's
     * toString.
     */
    class ResponseListener<T> implements ActivityStateRegistry.DataCallback<T> {
        private String prefix;
        public ResponseListener(String prefix) {
            this.prefix = prefix;
        }
        
        @Override
        public void onEvent(T data) {
            showMessage(""+prefix+data.toString());
        }
    }
    
    /**
     * Only the error message is shown; the error type and code are dropped.
     */
    class ErrorListener implements ActivityStateRegistry.ErrorCallback {

        @Override
        public void onEvent(int errorType, String errorCode, String errorMsg) {
            showMessage(errorMsg);
        }
    }
    
    final void checkNetwork() {
        onNetworkTypeChanged(CoreEngine.getInstance().getNetworkType());
    }
    
    private void onNetworkTypeChanged(CoreEngine.NetworkType type) {
        // Each known network type yields one message; any other value shows nothing.
        switch (type) {
        case WIFI:
            showMessage("现在是wifi网络");
            break;
        case MOBILE_2G:
            showMessage("现在是2g网络");
            break;
        
        case MOBILE_3G:
            showMessage("现在是3g网络");
            break;
            
        case MOBILE_4G:
            showMessage("现在是4g网络");
            break;
            
        case NO_NETWORK:
            showMessage("现在没有网络");
            break;
            
        default:
            break;
        }
    }
    
    final void requestData() {
        // The flag is set before sending so that a second click is refused by ButtonClickListener;
        // this method does not clear it, and the task carries no payload.
        requestInProgress = true;
        CoreEngine.getInstance().getTaskSender().send(28674, null);
    }

}

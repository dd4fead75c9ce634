/*
 * Lets the user prove ownership of a stored mail account, and is reached from the gesture screen's
 * forgot link and lockout. Stored addresses fill a wheel whose selection is copied into the
 * account field. Tapping verify either signs a token request whose reply goes to
 * LoginResponseHandler, or hands the account to handleMailLogin and MailAccountService.addAccount.
 * The outcome of the second path arrives through the LoginResultHandler that is registered while
 * the screen is resumed. Success broadcasts the login-success action that GestureLoginActivity
 * listens for, then opens MainActivity. AccountWheelChangedListener reads and writes this
 * activity's package-visible fields.
 */
package com.jalnovia.mail.ui.mainpage.activity.gesture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.business.data.login.MailAccount;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.CryptoUtil;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.ui.base.BaseActivity;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.collection.UnicomCollectionActivity;
import com.jalnovia.mail.ui.mainpage.MainActivity;
import com.jalnovia.mail.ui.mainpage.d.PositionListener;
import com.jalnovia.mail.ui.mainpage.utils.HttpClientFactory;
import com.jalnovia.mail.ui.showmail.MailUtil;
import com.melletix.k9.helper.StringUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class MailAccountVerifyActivity extends BaseActivity implements View.OnClickListener,
        PositionListener
{
    private final int statusIdle = 0;

    private final int statusDone = 1;

    /**
     * 本Activity上下文
     */
    Context context;

    /**
     * 左侧图标
     */
    private ImageView iconView;

    /**
     * 帐号字段
     */
    EditText accountEdit;

    /**
     * 密码字段
     */
    EditText passwordEdit;

    /**
     * 帐号滚轮
     */
    WheelView accountWheel;

    /**
     * 验证按钮
     */
    private TextView verifyText;

    /**
     * 帐号列表
     */
    private List<String> accountList = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_setting_gesture_mail_verify);
        context = this;

        // Binds the views. It must run before loadAccounts, which writes into iconView and
        // accountEdit and attaches the wheel adapter.
        this.isInBackground();
        loadAccounts();
    }
    
    
	@Override
	protected void onResume()
	{
		super.onResume();
		// handler4 is registered only while the screen is resumed, and onPause removes the same
		// instance.
		ActivityStateRegistry.StatisticsHelper.register(handler4);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		ActivityStateRegistry.StatisticsHelper.unregister(handler4);
	}

    /**
     * 初始化画面
     */
    private void isInBackground()
    {
        initActionBar();
        iconView = (ImageView) findViewById(R.id.iv_icon_verify);

        // 帐号
        accountWheel = (WheelView) findViewById(R.id.w_mails);

        // 帐号/密码
        accountEdit = (EditText) findViewById(R.id.et_setting_mail);
        passwordEdit = (EditText) findViewById(R.id.et_setting_password);

        // 验证按钮
        verifyText = (TextView) findViewById(R.id.tv_verify);
        verifyText.setOnClickListener(this);
    }

    /**
     * 加载已有帐号
     */
    private void loadAccounts()
    {
        // 设定左侧图标
        Bitmap photo = BitmapFactory.decodeResource(getResources(), com.melletix.k9.R.drawable.ic_launcher);
        // The launcher icon is replaced by a circular copy before it is shown.
        photo = toCircleBitmap(photo, 20);
        iconView.setImageBitmap(photo);

        // 初始化帐号列表
        List<MailAccount> accounts = MailAccountService.getInstance().getAccountList();

        // Null entries, empty addresses and any address containing "@gmail.com" are skipped. The
        // rest keep the order of getAccountList.
        for (MailAccount account : accounts)
        {
            if (account != null && !TextUtils.isEmpty(account.getMail()))
            {
                if (!account.getMail().contains("@gmail.com"))
                {
                    accountList.add(account.getMail());
                }
            }
        }

        populateAccountWheel(accountList);
    }

    private void initActionBar()
    {
        ImageView backBtn = (ImageView) findViewById(R.id.iv_left_button);
        View layoutActionBar = findViewById(R.id.rl_action_bar);
        layoutActionBar.setBackgroundColor(Color.parseColor("#FFFFFF"));
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);

        backBtn.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.VISIBLE);

        backBtn.setImageResource(com.jalnovia.task.R.drawable.setting_left_icon);
        tvTitle.setText("邮箱账号验证");
        backBtn.setOnClickListener(this);
    }

    /**
     * 圆形图片
     * 
     * @param bitmap
     *            原bitmap
     * @param pixels
     *            未使用
     * @return 圆形bitmap
     */
    private Bitmap toCircleBitmap(Bitmap bitmap, int pixels)
    {
        // The output has the source's size. A filled circle whose diameter equals the width is
        // drawn at the top left, then SRC_IN keeps source pixels only inside it. A 96x96 icon gets
        // radius 48 at (48, 48). For a 96x120 icon the circle covers the top 96 rows and the rest
        // stays transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final int color = 0xff424242;
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // paint is a shared field, and the SRC_IN Xfermode set below stays on it after this call.
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        int x = bitmap.getWidth();

        canvas.drawCircle(x / 2, x / 2, x / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Field initialisers run at construction, before onCreate, so paint already exists when
     * loadAccounts calls toCircleBitmap.
     */
    private Paint paint = new Paint();

    /**
     * 页面点击事件
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_left_button:
                finish();
                break;
            case R.id.tv_verify:
                // A password made only of spaces counts as empty here. submitLogin then repeats
                // the check and adds the trimmed account.
                if (passwordEdit.getText().toString().trim().equals(""))
                {
                    // 检查密码是否为空
                    Toast.makeText(context, "密码不能空", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    // 验证
                    submitLogin();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 展示选择的帐号
     * 
     * @param addresses
     *            帐号列表
     */
    private void populateAccountWheel(List<String> addresses)
    {
        // With no addresses, the account field keeps its text and the wheel gets an empty array.
        if (!addresses.isEmpty())
        {
            accountEdit.setText(addresses.get(0));
        }
        String[] str_addresses = addresses.toArray(new String[addresses.size()]);

        ArrayWheelAdapter<String> addr = new ArrayWheelAdapter<String>(MailAccountVerifyActivity.this,
                str_addresses);
        addr.setItemResource(R.layout.item_gesture_login_verify);
        addr.setItemTextResource(R.id.text);
        addr.setEmptyItemResource(R.layout.item_gesture_login_verify);
        accountWheel.setViewAdapter(addr);
        // The listener gets the same array the adapter shows, so its index check matches the
        // wheel's items.
        accountWheel.addChangingListener(new AccountWheelChangedListener(this, str_addresses));

        String defaultMail = MailAccountService.getInstance().getCurrentMail();
        int position = 0;
        // Picks the index of getCurrentMail, or 0 when it is absent or null, since equals(null) is
        // false. For example, [a, b, c] with current mail b gives 1.
        for (int i = 0; i < str_addresses.length; i++)
        {
            if (str_addresses[i].equals(defaultMail))
            {
                position = i;
                break;
            }
        }

        // The change listener is attached first, so a move away from item 0 runs it. That clears
        // the password and copies the selected address into the field.
        accountWheel.setCurrentItem(position);
    }

    /**
     * 设置帐号滚轮高度
     */
    @Override
    public void onPositionChanged(int position)
    {
        // The value passed in becomes the wheel's height in pixels at full width. The new
        // LinearLayout params require the wheel's parent to be a LinearLayout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, position);
        accountWheel.setLayoutParams(layoutParams);
    }

    /**
     * 登录请求提交
     */
    private void submitLogin()
    {
        // The trimmed copies decide the empty check and the token request. The service and
        // loginWithAccount below receive the untrimmed text.
        String account = accountEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password))
        {
            DialogUtils.showToast("请输入账号或密码");
        }
        else
        {
            DialogUtils.showLoadingDialog(context);

            MailAccountService.getInstance().setCurrentHandle(accountEdit.getText().toString());
            MailAccountService.getInstance()
                    .setCurrentHandlePass(passwordEdit.getText().toString());

            // isWoDomain chooses between the signed token request and the mail-account path.
            if (MailAccountService.getInstance().isWoDomain(account))
            {
                // 沃邮箱登录，使用OAuth验证
                loginWithOauth(account, password);
            }
            else
            {
                // 使用邮箱帐号验证
                loginWithAccount(accountEdit.getText().toString(), passwordEdit.getText()
                        .toString());
            }
        }
    }

    /**
     * 联网验证
     * 
     * @param account
     *            带@账号
     * @param password
     *            密码
     */
    private void loginWithOauth(String account, String password)
    {
        // The username is the part before the first @, so alice@host gives alice. Without an @,
        // indexOf returns -1 and substring throws before the try block is entered.
        String phone = account.substring(0, account.indexOf("@"));
        AsyncHttpClient httpClient = new HttpClientFactory()
                .createHttpClient();
        try
        {
            // 构造timestamp
            long currentTimeMillis = System.currentTimeMillis();
            String timestamp = currentTimeMillis + "";

            // 构造参数字符串,sign 计算
            String params = "grant_type=password&password=" + password + "&timestamp="
                    + timestamp + "&username=" + phone;

            // 生成sign
            String sign = CryptoUtil.sign(params);
            // The Authorization value is the fixed client id text, a colon and the signature.
            String authorization = "YOUR_CLIENT_ID:" + sign;

            // 提交头部
            httpClient.addHeader("Authorization", authorization);

            httpClient.addHeader("timestamp", timestamp);
            httpClient.addHeader("Content-Type", "application/json;charset=UTF-8");

            RequestParams param = new RequestParams();
            param.put("grant_type", "password");

            param.put("password", password);

            param.put("username", phone);

            // The reply goes to LoginResponseHandler with the full address, not the username.
            // Exceptions thrown while building the request are only printed.
            httpClient.post(ServerUrls.tokenUrl + "/oauth/token", param,
                    new LoginResponseHandler(this, account, password));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 邮箱帐号登录
     * 
     * @param account
     *            账号
     * @param password
     *            密码
     */
    protected void loginWithAccount(String account, String password)
    {
        // 校验用户名或密码是否为空
        if (StringUtils.isNullOrEmpty(account) || StringUtils.isNullOrEmpty(password))
        {
            // Null or empty values get this message. The next branch catches a password made only
            // of whitespace.
            DialogUtils.showToast(R.string.login_check_user_password_error);
        }
        else if (password != null && "".equals(password.trim()))
        {
            DialogUtils.showToast(R.string.login_check_user_password_null_error);
        }
        else
        {
            // addAccount and the loading dialog follow only when handleMailLogin returns false,
            // that is, when it did not open the collection screen.
            if (!handleMailLogin(account, password, this))
            {
                MailAccountService.getInstance().addAccount(account, password, true, false, null);
                DialogUtils.showLoadingDialog(this);
            }
        }
    }

    /**
     * The domain is the second element returned by splitByAt. For the one domain compared below,
     * this opens UnicomCollectionActivity with the credentials and returns true. Any other domain
     * stores getMailFirst of the address under mailFirst in the default preferences and returns
     * false.
     */
    public static boolean handleMailLogin(String account, String password, Activity activity)
    {
        boolean bShowUnicom = true;

        String phoneOrMail = account.toString().trim(); // 用户手机号

        String[] params = StringPairUtils.splitByAt(phoneOrMail);
        String domain = params[1];

        // 企业邮箱域名
        if ("corp.example".equals(domain))
        {
            UnicomCollectionActivity.startWithCredentials(activity, phoneOrMail, password);
        }
        // 其他域名
        else
        {
            String mailFirst = MailUtil.getMailFirst(phoneOrMail);
            WoMailApplication.getDefaultPreferences().edit().putString("mailFirst", mailFirst)
                    .apply();
            bShowUnicom = false;
        }
        return bShowUnicom;
    }

    /**
     * Created together with the activity. onResume and onPause pass this same instance to the
     * registry.
     */
    private Handler handler4 = new LoginResultHandler(this);

    /**
     * 跳转到主页面
     */
    final void goToMain()
    {
        // The broadcast is sent before this screen finishes, so GestureLoginActivity, which
        // listens for it, closes as well. LoginResultHandler repeats these steps for its success
        // code.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("broadcast_action_login_success");
        sendBroadcast(broadcastIntent);

        Intent intent = new Intent(context, MainActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }
    

}

/*
 * Lets the user pick a home area from a grouped list and then adds a mail account for the email
 * and password passed in at launch. startWithCredentials puts the credentials in the intent, and
 * onCreate reads them and builds the header, groups and footer. Tapping an item marks it as the
 * only selection and names it in the footer. The footer button leads to confirmSubmit and
 * submitAccount, which look up provider settings by the area's code. Those settings, or a
 * hand-built setup for one area, are handed to MailAccountService. Messages for this screen go to
 * the CollectionHandler made in the constructor.
 */
package com.jalnovia.mail.ui.collection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.data.account.AccountMailSetup;
import com.jalnovia.mail.core.manager.MailAccountService;
import com.jalnovia.mail.core.manager.WoMailApplication;
import com.jalnovia.mail.core.util.DialogUtils;
import com.jalnovia.mail.core.util.ProviderSettingsLoader;
import com.jalnovia.mail.core.util.ProviderSettingsLoader.ProviderSettings;
import com.jalnovia.mail.core.util.StringPairUtils;
import com.jalnovia.mail.ui.account.SettingCallback;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.collection.adapter.GroupAdapter;
import com.jalnovia.mail.ui.collection.model.CollectionGroup;
import com.jalnovia.mail.ui.collection.model.CollectionItem;
import com.jalnovia.mail.ui.collection.listener.OnItemSelectListener;
import com.jalnovia.mail.ui.mainpage.MailSettingActivity;
import com.jalnovia.mail.ui.mainpage.oauth2.NetworkUtils;
import com.melletix.k9.activity.K9Activity;
import com.melletix.k9.helper.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UnicomCollectionActivity extends K9Activity implements SettingCallback, OnItemSelectListener {

    /**
     * Created in the constructor with the no-argument Handler constructor, so it is tied to the
     * looper of the thread that builds the activity. It is registered with the registry only
     * between onResume and onPause.
     */
    private Handler                   handler;

    /**
     * Filled from the launch extras in readExtras; submitAccount calls trim() on both, so both
     * must be present before a submit.
     */
    private String                    email;
    private String                    password;

    private GroupAdapter              areaAdapter;

    private List<String>              provinceNames;
    /**
     * Holds one CollectionGroup per provinceNames entry, in the same order, so a groupPosition
     * from the adapter indexes straight into this list.
     */
    private ArrayList<CollectionGroup> provinceGroups;

    private ListView                  listView;
    private ImageView headerIcon;

    private TextView                  footerText;

    /**
     * Stays null until the user taps an item; confirmSubmit refuses to submit while it is null.
     */
    private CollectionItem selectedArea;

    private ProviderSettingsLoader    configLoader;
    /**
     * Replaced on every submit with the settings found for the area that is selected at that
     * moment.
     */
    private ProviderSettings          providerConfig;

    public UnicomCollectionActivity() {
        super();
        handler = new CollectionHandler(this);
    }

    /**
     * The "email" and "password" keys here must match the keys readExtras reads back.
     */
    public static void startWithCredentials(Context context, String mail, String pass) {
        final Intent intent = new Intent(context, UnicomCollectionActivity.class);
        intent.putExtra("email", mail);
        intent.putExtra("password", pass);
        context.startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The handler is removed when the screen leaves the foreground and added back in onResume,
        // so it is registered only while the screen is resumed.
        ActivityStateRegistry.StatisticsHelper.unregisterHandler(handler);
    }

    @Override
    public void onResume() {
        super.onResume();
        ActivityStateRegistry.StatisticsHelper.registerHandler(handler);
    }

    /**
     * The bundle argument is not read. The values come from the launching intent, which must carry
     * extras such as those startWithCredentials puts in.
     */
    @SuppressLint("NewApi")
    public void readExtras(Bundle extras) {
        email = getIntent().getExtras().getString("email");
        password = getIntent().getExtras().getString("password");

        // The loader is made here, so submitAccount relies on onCreate having run readExtras
        // first.
        configLoader = new ProviderSettingsLoader(this);
    }

    protected void submitAccount() {
        // The trimmed values are the ones addAccount checks for emptiness and passes to the
        // service.
        String accountEmail = email.toString().trim();
        final String pass = password.toString().trim();
        final String emailDomain = StringPairUtils.splitByAt(accountEmail)[1];

        // The lookup key is the selected item's short code, for example "bj" for the first item of
        // the second group.
        providerConfig = configLoader.findProviderByArea(selectedArea.detail);

        // There are three outcomes. With no settings, an error dialog is shown. A non-null note is
        // shown in a dialog, and no account is added. Otherwise the account is added with these
        // settings.
        if (providerConfig == null) {
            DialogUtils.showDialog(UnicomCollectionActivity.this, "配置有误，请重新配置。");
        } else if (providerConfig.note != null) {
            DialogUtils.showDialog(UnicomCollectionActivity.this, providerConfig.note);
        } else {
            addAccount(accountEmail, pass, providerConfig);
        }

    }

    /**
     * The email and password must both be non-empty. The loading indicator is hidden right after
     * the service call returns.
     */
    private void addAccount(String accountEmail, final String pass, final ProviderSettings providerConfig) {
        if (!StringUtils.isNullOrEmpty(accountEmail) && !StringUtils.isNullOrEmpty(pass)) {

            AccountMailSetup accountMailSetup = buildAccountSetup(accountEmail, pass, providerConfig);

            MailAccountService.getInstance().addAccount(accountEmail, pass, true, false,
                    accountMailSetup);
            DialogUtils.hideLoading(UnicomCollectionActivity.this);

        } else {
            DialogUtils.showToast("请填写正确用户名和密码");
        }
    }

    /**
     * Only the area coded "ha" is built by hand from the URIs; every other area goes through
     * makeAccountMailSetup with the trimmed credentials.
     */
    private AccountMailSetup buildAccountSetup(String accountEmail, String pass, final ProviderSettings providerConfig) {
        AccountMailSetup accountMailSetup;

        if ("ha".equals(selectedArea.detail)) {
            accountMailSetup = new AccountMailSetup();

            String incomingUri = providerConfig.incomingUri.toString();
            String outgoingUri = providerConfig.outgoingUri.toString();

            NetworkUtils.logDebug(true, "makeAccountMailSetup " + outgoingUri);
            // String.replace removes every "ha." in the outgoing URI, not only the first, so a
            // host such as "smtp.ha.x" becomes "smtp.x". The incoming URI keeps its host
            // unchanged.
            outgoingUri = outgoingUri.replace("ha.", "");
            NetworkUtils.logDebug(true, "makeAccountMailSetup " + outgoingUri);

            accountMailSetup.setDomain(providerConfig.domain);
            accountMailSetup.setLable(providerConfig.label);


            AccountMailSetup.MailSetting incomingMailSetting = AccountMailSetup.splitUri(incomingUri);
            AccountMailSetup.MailSetting outgoingMailSetting = AccountMailSetup.splitUri(outgoingUri);

            // SSL is forced on for the incoming side only; the outgoing side keeps whatever flag
            // splitUri parsed.
            incomingMailSetting.isSSl = true;

            // The incoming URI is rebuilt after the SSL change, so the simple URI passed below
            // reflects the forced flag.
            incomingUri = AccountMailSetup.getUri(incomingMailSetting);
            // The credentials in both the store URI and the transport URI come from the email and
            // password fields.
            accountMailSetup.setIncomingUri(AccountMailSetup.getStoreUri(
                    incomingMailSetting.mailType,
                    incomingMailSetting.host,
                    incomingMailSetting.port,
                    incomingMailSetting.isSSl,
                    email,
                    password,
                    AccountMailSetup.getSimpleUri(incomingUri)));
            accountMailSetup.setOutgoingUri(AccountMailSetup.getTransportUri(
                    outgoingMailSetting.mailType,
                    outgoingMailSetting.host,
                    outgoingMailSetting.port,
                    outgoingMailSetting.isSSl,
                    email,
                    password,
                    AccountMailSetup.getSimpleUri(outgoingUri)));
        } else {
            accountMailSetup = AccountMailSetup.makeAccountMailSetup(accountEmail, pass,
                    providerConfig);
        }

        return accountMailSetup;
    }

    /**
     * Reached from CollectionHandler with credentials taken from a message. A null setup is
     * passed, so the service gets no provider settings from this screen.
     */
    protected void addAccountDirect(String accountEmail, String pass) {
        if (!StringUtils.isNullOrEmpty(accountEmail) && !StringUtils.isNullOrEmpty(pass)) {
            MailAccountService.getInstance().addAccount(accountEmail, pass, true, false, null);
            DialogUtils.hideLoading(UnicomCollectionActivity.this);
        } else {
            DialogUtils.showToast("请填写正确邮箱名和密码");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to run before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.unicom_collection_main_activity);

        // Extras must be read and the loader made before initData builds the list.
        readExtras(savedInstanceState);

        initData();
    }

    private void initData() {
        // There are nine group titles. Index 0 is a priority group holding a single item, and the
        // rest are regions.
        provinceNames = new ArrayList<String>();
        provinceNames.add("优先");
        provinceNames.add("华北地区");
        provinceNames.add("华东地区");
        provinceNames.add("华南地区");
        provinceNames.add("华中地区");
        provinceNames.add("西南地区");
        provinceNames.add("东北地区");
        provinceNames.add("西北地区");
        provinceNames.add("港澳台地区");

        provinceGroups = new ArrayList<CollectionGroup>();

        // 优先
        List<CollectionItem> areaItems0 = new ArrayList<CollectionItem>();
        // Each item pairs a display label with a short area code. The selected item's detail is
        // what submitAccount looks up.
        areaItems0.add(new CollectionItem("集团", false, "hq"));
        provinceGroups.add(new CollectionGroup(provinceNames.get(0), areaItems0));

        // 华北地区
        List<CollectionItem> areaItems1 = new ArrayList<CollectionItem>();
        areaItems1.add(new CollectionItem("北京", false, "bj"));
        areaItems1.add(new CollectionItem("天津", false, "tj"));
        areaItems1.add(new CollectionItem("河北", false, "he"));
        areaItems1.add(new CollectionItem("山西", false, "sx"));
        areaItems1.add(new CollectionItem("内蒙古", false, "nm"));
        provinceGroups.add(new CollectionGroup(provinceNames.get(1), areaItems1));

        // 华东地区
        List<CollectionItem> areaItems2 = new ArrayList<CollectionItem>();
        areaItems2.add(new CollectionItem("上海", false, "sh"));
        areaItems2.add(new CollectionItem("江苏", false, "js"));
        areaItems2.add(new CollectionItem("安徽", false, "ah"));
        areaItems2.add(new CollectionItem("浙江", false, "jj"));
        areaItems2.add(new CollectionItem("山东", false, "sd"));
        areaItems2.add(new CollectionItem("福建", false, "fj"));
        provinceGroups.add(new CollectionGroup(provinceNames.get(2), areaItems2));

        // 华南地区
        List<CollectionItem> areaItems3 = new ArrayList<CollectionItem>();
        areaItems3.add(new CollectionItem("广东", false, "gd"));
        areaItems3.add(new CollectionItem("广西", false, "gx"));
        areaItems3.add(new CollectionItem("海南", false, "hi"));
        provinceGroups.add(new CollectionGroup(provinceNames.get(3), areaItems3));

        // 华中地区
        List<CollectionItem> areaItems4 = new ArrayList<CollectionItem>();
        areaItems4.add(new CollectionItem("湖北", false, "hb"));
        areaItems4.add(new CollectionItem("湖南", false, "hn"));
        // This is the only item whose code takes the hand-built path in buildAccountSetup.
        areaItems4.add(new CollectionItem("河南", false, "ha"));
        areaItems4.add(new CollectionItem("江西", false, "jx"));
        provinceGroups.add(new CollectionGroup(provinceNames.get(4), areaItems4));

        // 西南地区
        List<CollectionItem> areaItems5 = new ArrayList<CollectionItem>();
        areaItems5.add(new CollectionItem("四川", false, "sc"));
        areaItems5.add(new CollectionItem("云南", false, "yn"));
        areaItems5.add(new CollectionItem("贵州", false, "gz"));
        areaItems5.add(new CollectionItem("西藏", false, "xz"));
        areaItems5.add(new CollectionItem("重庆", false, "cq"));
        provinceGroups.add(new CollectionGroup(provinceNames.get(5), areaItems5));

        // 东北地区
        List<CollectionItem> areaItems6 = new ArrayList<CollectionItem>();
        areaItems6.add(new CollectionItem("辽宁", false, "ln"));
        areaItems6.add(new CollectionItem("吉林", false, "jl"));
        areaItems6.add(new CollectionItem("黑龙江", false, "hl"));
        provinceGroups.add(new CollectionGroup(provinceNames.get(6), areaItems6));

        // 西北地区
        List<CollectionItem> areaItems7 = new ArrayList<CollectionItem>();
        areaItems7.add(new CollectionItem("宁夏", false, "nx"));
        areaItems7.add(new CollectionItem("新疆", false, "xj"));
        areaItems7.add(new CollectionItem("青海", false, "qh"));
        areaItems7.add(new CollectionItem("陕西", false, "sn"));
        areaItems7.add(new CollectionItem("甘肃", false, "gs"));
        provinceGroups.add(new CollectionGroup(provinceNames.get(7), areaItems7));

        // 港澳台地区
        List<CollectionItem> areaItems8 = new ArrayList<CollectionItem>();
        areaItems8.add(new CollectionItem("台湾", false, "tw"));
        areaItems8.add(new CollectionItem("香港", false, "xg"));
        areaItems8.add(new CollectionItem("澳门", false, "am"));
        provinceGroups.add(new CollectionGroup(provinceNames.get(8), areaItems8));

        // The header shows a fixed icon, and the footer holds the submit button and the selection
        // text.
        listView = (ListView) findViewById(R.id.listview);
        // Header
        View headerView = getLayoutInflater().inflate(R.layout.unicom_collection_layout_header, null);
        headerIcon = (ImageView) headerView.findViewById(R.id.iv_header_icon);
        headerIcon.setBackgroundResource(com.melletix.k9.R.drawable.womail_icon);
        // Footer
        View footerView = getLayoutInflater().inflate(R.layout.unicom_collection_layout_footer, null);
        ((Button) footerView.findViewById(R.id.bt)).setOnClickListener(new ActivityClickListener(this));
        // Kept as a field so onItemSelected can write the chosen area's name into the footer.
        footerText = (TextView) footerView.findViewById(R.id.tv_footer);

        // Header and footer views are added before setAdapter, because older Android versions
        // reject addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        // ListView
        areaAdapter = new GroupAdapter(provinceGroups, this);
        // Routes taps on area rows to onItemSelected on this activity.
        areaAdapter.setSelectListener(this);

        listView.setAdapter(areaAdapter);
    }

    /**
     * Called from the footer button through ActivityClickListener. It asks the user to choose an
     * area first when none is set.
     */
    protected void confirmSubmit() {
        if (hasSelectedArea()) {
            submitAccount();
        } else {
            DialogUtils.showTip(this, "请先选择归属地");
        }
    }

    private boolean hasSelectedArea() {
        return selectedArea != null;
    }

    /**
     * Both lists are emptied and dropped before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        provinceNames.clear();
        provinceNames = null;
        provinceGroups.clear();
        provinceGroups = null;

        super.onDestroy();
    }

    /**
     * Every flag in every group is cleared first, so at most one item is marked across all groups.
     * Then the tapped row is marked through its group and row indices.
     */
    @Override
    public void onItemSelected(View parent, View itemView, CollectionItem item,
            CollectionGroup group, int groupPosition, int position) {
        // 先把所有的重置成未选中状态
        for (CollectionGroup g : provinceGroups) {
            for (CollectionItem i : g.items) {
                i.selected = false;
            }
        }
        // 选中状态
        provinceGroups.get(groupPosition).items.get(position).selected = true;
        // The adapter is told to redraw so the old mark disappears and the new one shows.
        areaAdapter.notifyDataSetChanged();

        // Html.fromHtml renders the font tags, so the chosen label appears in color #7ed321
        // between plain text.
        footerText.setText(Html.fromHtml("<font size=\"3\">已选择 </font><font size=\"3\" color=\"#7ed321\">"
                + provinceGroups.get(groupPosition).items.get(position).label + "</font><font size=\"3\"> 邮箱配置</font>"));

        // The passed item is stored as the selection that submitAccount later reads.
        setSelectedArea(item);
    }

    private void setSelectedArea(CollectionItem item) {
        this.selectedArea = item;
    }

    /**
     * A save leads through showFailureDialog to onSettingsCancelled, so it ends in the same posted
     * dialog as a cancel.
     */
    @Override
    public void onSettingsSaved() {
        showFailureDialog();
    }

    public void showFailureDialog() {
        onSettingsCancelled();
    }

    @Override
    public void onAccountNameChanged(String accountName) {
        // Sets the current handle and commits the "notShowSettingDelete" flag synchronously before
        // the settings screen opens with SettingID 9.
        MailAccountService.getInstance().setCurrentHandle(accountName);
        WoMailApplication.getDefaultPreferences().edit().putBoolean("notShowSettingDelete", true).commit();

        Intent intent = new Intent(UnicomCollectionActivity.this, MailSettingActivity.class);
        intent.putExtra("SettingID", 9);
        startActivity(intent);
    }

    @Override
    public void onSettingsCancelled() {
        // Posting defers the dialog to this handler's queue instead of showing it during the
        // callback.
        handler.post(new FailureDialogRunnable(this));
    }

}

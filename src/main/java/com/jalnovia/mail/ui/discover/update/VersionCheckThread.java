/*
 * Background thread that reads the installed version name and downloads the server's version JSON.
 * It stores the version number, description and download URL on the checker, then posts updateTask
 * to the checker's handler. Any exception during the fetch or the parse posts failureTask instead.
 */
package com.jalnovia.mail.ui.discover.update;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.core.util.ScreenUtil;

import cn.wo.mail.framework.core.util.AppLog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

class VersionCheckThread extends Thread {
    final UpdateChecker checker;

    VersionCheckThread(UpdateChecker checker, String name) {
        super(name);
        this.checker = checker;
    }

    @Override
    public void run() {
        String version_json_str = "";
        try {

            PackageManager packageManager = checker.context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(checker.context.getPackageName(), 0);
            // If the package lookup fails, localVersion keeps its previous value and the check
            // still goes on.
            checker.localVersion = packInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
        }
        try {
            // 服务器版本号的JSON数据地址
            String murl = ServerUrls.versionJsonUrl;

            // 链接
            URL url = new URL(murl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                // A 3000 ms connect timeout; when it expires, an IOException is raised and
                // failureTask is posted.
                conn.setConnectTimeout(3000);
                conn.setRequestMethod("GET");
                InputStream is = conn.getInputStream();
                try {
                    version_json_str = new String(ScreenUtil.readStream(is), "GBK");
                } finally {
                    is.close();
                }
            } finally {
                conn.disconnect();
            }
            AppLog.debug("reback----", version_json_str);
            // Text before the first brace is dropped and the rest is wrapped in brackets, so it
            // parses as an array; for example, 'v={"a":1}' becomes '[{"a":1}]'. With no brace,
            // indexOf returns -1 and substring throws, which also leads to failureTask.
            version_json_str = version_json_str.substring(version_json_str.indexOf('{'), version_json_str.length());
            version_json_str = "[" + version_json_str + "]";

            JSONArray array = new JSONArray(version_json_str);
            JSONObject jsonObj = array.getJSONObject(0);

            // getString throws when a key is missing, so a partial response posts failureTask and
            // updateTask does not run.
            checker.latestVersion = jsonObj.getString("versionNum");
            checker.versionDesc = jsonObj.getString("versionDes");
            checker.appUrl = jsonObj.getString("appurl");
            AppLog.info("UPDATE", "" + checker.latestVersion);//版本号
            // Posting rather than calling directly keeps dialog and toast work on the handler's
            // thread.
            checker.handler.post(checker.updateTask);
        } catch (IOException e) {
            checker.handler.post(checker.failureTask);
        } catch (Exception e) {
            checker.handler.post(checker.failureTask);
        }

        AppLog.info("UPDATE", "本地版本：" + checker.localVersion + " 服务器版本：" + checker.latestVersion);
    }
}

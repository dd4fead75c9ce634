/*
 * Handles the reply to a cloud-storage token request for the pocket fragment. A failed request
 * with status 401 refreshes the account built from currentEmail plus the mail domain, using the
 * owner's wocloudListener. A successful non-empty reply is parsed for access_token, which is
 * appended to the cloud login URL along with a channel parameter. That URL opens in
 * BaseWebActivity under the cloud title, and a statistics event is recorded.
 */
package com.jalnovia.mail.ui.mainpage.fragment;

import android.content.Intent;
import android.text.TextUtils;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config.ServerHosts;
import com.jalnovia.mail.core.manager.AccountAuthManager;
import com.jalnovia.mail.core.util.StatisticsHelper;
import com.jalnovia.mail.ui.base.BaseWebActivity;
import com.jalnovia.mail.ui.mainpage.utils.NetworkManager;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

class WoCloudLoginCallback extends NetworkManager.ResponseCallback<String> {

    final MainPagePocketFragment owner;

    WoCloudLoginCallback(MainPagePocketFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(String response, boolean t, int statusCode) {
        // Failures other than 401 and successful empty bodies are ignored.
        if (!t) {
            if (statusCode == 401) {
                AccountAuthManager.getInstance().refreshAccount(owner.currentEmail + "@mail.example",
                        owner.wocloudListener);
            }
        } else if (!TextUtils.isEmpty(response)) {
            // A reply without access_token makes getString throw a JSONException, which is only
            // printed, so no page opens.
            try {
                JSONObject jsonObject = new JSONObject(response);
                String token = jsonObject.getString("access_token");
                if (!TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(owner.context, BaseWebActivity.class);
                    String url = ServerHosts.url("https://cloud.example/webclient/storage/thirdLogin.action?token=")
                            + token + "&channel=womail";
                    intent.putExtra(BaseWebActivity.EXTRA_TITLE, owner.getString(R.string.pocket_page_wocloud));
                    intent.putExtra(BaseWebActivity.EXTRA_URL, url);
                    owner.startActivity(intent);
                    StatisticsHelper.recordSimpleEvent(owner.getActivity(), "WoCloud", "口袋沃云");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Transport failures are ignored, so nothing opens and no refresh is tried.
     */
    @Override
    public void onFailure(Request error, Exception ex) {
    }
}

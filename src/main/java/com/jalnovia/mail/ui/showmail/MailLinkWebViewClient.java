/*
 * Intercepts link taps in a mail's WebView and routes each by scheme: mailto and tel open a
 * two-item action sheet whose listeners get this client and the URL, other http links open in an
 * external viewer, and the alias and settings server URLs become messages to the activity handler
 * registry. Every URL is reported as handled, so the WebView itself never navigates.
 */
package com.jalnovia.mail.ui.showmail;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalnovia.android.R;
import com.jalnovia.mail.business.config2.ServerUrls;
import com.jalnovia.mail.ui.common.ActivityStateRegistry;
import com.jalnovia.mail.ui.mainpage.view.ActionSheet;

class MailLinkWebViewClient extends WebViewClient
{

    MailLinkWebViewClient(SimpleMailAdapter adapter)
    {
        this.adapter=adapter;
    }

    final SimpleMailAdapter adapter;

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Branch order matters: the alias and settings URLs start with http too, so the http
		// branch excludes them by equality to let them reach their own branches below; a URL that
		// matches no branch is ignored.
		if (url.startsWith("mailto")) {
			new ActionSheet(adapter.mContext)
					.build()
					.setCancelable(false)
					.setCanceledOnTouchOutside(true)
					.addItem(adapter.mContext.getString(R.string.mail_send_mail),
							ActionSheet.SheetColor.LIGHTBLUE,
							new SendMailSheetItemListener(this, url)
						).addItem(adapter.mContext.getString(R.string.mail_add_contact), ActionSheet.SheetColor.LIGHTBLUE, new AddContactSheetItemListener(this, url)).show();
		} else if (url.startsWith("http") && !url.equals(ServerUrls.getAliasUrl()) && !url.equals(ServerUrls.getSettingUrl()))
		{
			// A plain VIEW intent, so the system picks the app that opens the link.
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri uri = Uri.parse(url);
			intent.setData(uri);
			adapter.mContext.startActivity(intent);
		} else
		if (url.startsWith("tel"))
			new ActionSheet(adapter.mContext).build().setCancelable(false).setCanceledOnTouchOutside(true).addItem(adapter.mContext.getString(R.string.mail_call_phone), ActionSheet.SheetColor.LIGHTBLUE, new CallPhoneSheetItemListener(this, url)).addItem(adapter.mContext.getString(R.string.mail_add_phone_contact), ActionSheet.SheetColor.LIGHTBLUE, new SavePhoneSheetItemListener(this, url)).show();
		else
		if (url.equals(ServerUrls.getAliasUrl()))
			ActivityStateRegistry.handlerRegistry.sendMessage(28162, 0);
		else
		if (url.equals(ServerUrls.getSettingUrl()))
			ActivityStateRegistry.handlerRegistry.sendMessage(28163, 0);
		return true;
	}


}

package com.jalnovia.mail.ui.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jalnovia.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FindActivityTest {

    private WebView open(int page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindActivity.class)
                .putExtra("findPageUri", page);
        FindActivity activity = Robolectric.buildActivity(FindActivity.class, intent).setup().get();
        return activity.findViewById(R.id.find_page_webview);
    }

    @Test
    public void newsPageOpensTheNewsList() {
        WebView webView = open(2);
        // the news page's address, sent to this machine by the servers setting
        assertEquals("http://" + System.getProperty("womail.servers") + "/wap/news/list.html?", shadowOf(webView).getLastLoadedUrl());
        assertEquals(true, webView.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void otherPagesLoadNothing() {
        assertNull(shadowOf(open(1)).getLastLoadedUrl());
    }
}

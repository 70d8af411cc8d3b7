package com.rentato.guanjia.easyloan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentato.guanjia.easyloan.http.core.HttpUrl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** WebActivity as the personal centre's "about" row opens it: the page it loads and the app: links it handles. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    @Rule
    public LenderRule server = new LenderRule();

    @Test
    public void loadsItsUrlWithParamsAndAppLinksCloseIt() throws Exception {
        Activity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.lly_about).performClick();
        Intent about = AppDriver.nextStarted();

        Activity web = AppDriver.start(about);
        WebView view = (WebView) web.findViewById(R.id.webview);
        String url = shadowOf(view).getLastLoadedUrl();
        assertEquals(HttpUrl.getInstance().ABOUT + "?source=app&", url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();   // through the stand-in
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>关于我们</title>"));
        }

        WebViewClient client = shadowOf(view).getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(view, "app:requestCloseWebview?cardSource=1&returnUrl=index"));
        Intent home = AppDriver.nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(false, web.isFinishing());

        for (String link : new String[]{"app:requestAuthList", "app:openAccountCallback", "app:requestCloseWebview?returnUrl=auth"}) {
            web = AppDriver.start(about);
            view = (WebView) web.findViewById(R.id.webview);
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
            assertTrue(link, web.isFinishing());
        }
    }
}

/*
 * Runs WebActivity with ShadowWebPages installed, so its WebView fetches pages through the server,
 * follows its history and passes file inputs to the chrome client; FileChooserResult supplies
 * parseResult. The first test takes the intent that the centre's about row really starts and
 * checks the loaded URL, the page served and the handling of each app: link. The second test opens
 * the chat page and answers two file choosers through receiveResult, checking what the page's
 * input receives.
 */
package com.rentato.guanjia.easyloan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.rentato.guanjia.easyloan.http.core.HttpUrl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** WebActivity as the personal centre's rows open it: the page it loads, the app: links it handles, the chat page's file input. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowWebPages.class, ShadowWebPages.FileChooserResult.class})
public class WebTest {
    @Rule
    public LenderRule server = new LenderRule();

    @Test
    public void loadsItsUrlWithParamsAndAppLinksCloseIt() throws Exception {
        // The intent comes from a real click on the centre's row, so the test follows the same
        // path a user takes.
        Activity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.lly_about).performClick();
        Intent about = AppDriver.nextStarted();

        Activity web = AppDriver.start(about);
        WebView view = (WebView) web.findViewById(R.id.webview);
        String url = shadowOf(view).getLastLoadedUrl();
        // The param list is appended as a query: source=app gives ABOUT + "?source=app&", trailing
        // "&" included.
        assertEquals(HttpUrl.getInstance().ABOUT + "?source=app&", url);
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();   // through the stand-in
        assertEquals(200, page.getResponseCode());
        try (InputStream in = page.getInputStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<title>关于我们</title>"));
        }

        WebViewClient client = shadowOf(view).getWebViewClient();
        // Returning true means WebActivity handled the link itself, starting home with CLEAR_TOP
        // while staying open.
        assertTrue(client.shouldOverrideUrlLoading(view, "app:requestCloseWebview?cardSource=1&returnUrl=index"));
        Intent home = AppDriver.nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(false, web.isFinishing());

        // Each of these links must finish the screen; a fresh activity is started per link because
        // a finished one can't be reused.
        for (String link : new String[]{"app:requestAuthList", "app:openAccountCallback", "app:requestCloseWebview?returnUrl=auth",
                "app:requestCloseWebview"}) {
            web = AppDriver.start(about);
            view = (WebView) web.findViewById(R.id.webview);
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link);
            assertTrue(link, web.isFinishing());
        }
    }

    @Test
    public void chatPagesFileInputGetsThePickedFileOrNullWhenCanceled() throws Exception {
        Activity web = AppDriver.start(new Intent(RuntimeEnvironment.getApplication(), WebActivity.class)
                .putExtra("url", HttpUrl.getInstance().CUSTOMER_SERVICE));
        WebView view = (WebView) web.findViewById(R.id.webview);
        ShadowWebPages page = Shadow.extract(view);
        ((WebActivity) web).onActivityResult(1, Activity.RESULT_CANCELED, null);   // no chooser waits for it
        // The tap reaches WebChromeClient.onShowFileChooser, and WebActivity starts a GET_CONTENT
        // picker for a result.
        page.chooseFile("附件", "image/*");
        ShadowActivity.IntentForResult picker = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri file = Uri.parse("content://media/external/images/1/face.png");
        shadowOf(web).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        // The input receives the picked URI's last path segment, "face.png".
        assertEquals("face.png", page.chosen.get("附件"));

        page.chooseFile("附件", "image/*");
        Intent again = shadowOf(web).getNextStartedActivityForResult().intent;
        shadowOf(web).receiveResult(again, Activity.RESULT_CANCELED, null);
        // A cancelled picker hands the callback null, which the shadow records as "none".
        assertEquals("none", page.chosen.get("附件"));
        shadowOf(web).receiveResult(again, Activity.RESULT_OK, new Intent().setData(file));   // answered already
        assertEquals("none", page.chosen.get("附件"));
    }
}

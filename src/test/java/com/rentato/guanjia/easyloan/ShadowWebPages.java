package com.rentato.guanjia.easyloan;

import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's WebView: each web page that it loads is fetched through the proxy with the WebView's cookies and goes
 * through its clients as on a phone (onPageStarted, onReceivedTitle with the page's title, onPageFinished). The pages
 * are its history, so goBack shows the page before again.
 */
@Implements(WebView.class)
public class ShadowWebPages extends ShadowWebView {
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);

    @RealObject
    private WebView webView;
    /** The page shown, or null before one loads. */
    String html;

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        super.loadUrl(url, additionalHttpHeaders);
        if (url.startsWith("http")) {
            pushEntryToHistory(url);
            show(url);
        }
    }

    @Implementation
    @Override
    protected void goBack() {
        if (canGoBack()) {
            super.goBack();
            show(getUrl());
        }
    }

    private void show(final String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                html = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Matcher title = TITLE.matcher(html);
        final String pageTitle = title.find() ? title.group(1).trim() : url;
        new Handler(Looper.getMainLooper()).post(() -> {
            getWebViewClient().onPageStarted(webView, url, null);
            getWebChromeClient().onReceivedTitle(webView, pageTitle);
            getWebViewClient().onPageFinished(webView, url);
        });
    }
}

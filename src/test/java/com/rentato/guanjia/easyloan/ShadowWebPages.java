package com.rentato.guanjia.easyloan;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's WebView: each web page that it loads is fetched through the proxy with the WebView's cookies and goes
 * through its clients as on a phone (onPageStarted, onReceivedTitle with the page's title, onPageFinished; a page
 * that can't be fetched gets onReceivedError and an error page). The pages are its history, so goBack shows the
 * page before again. A tap on a page's file input goes to its WebChromeClient's onShowFileChooser.
 */
@Implements(WebView.class)
public class ShadowWebPages extends ShadowWebView {
    private static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL);

    @RealObject
    private WebView webView;
    /** The page shown, or null before one loads. */
    String html;
    /** What the page's file inputs were handed by name: the chosen file's name, or none. */
    final Map<String, String> chosen = new HashMap<>();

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

    /** A tap on the page's file input: the WebChromeClient is asked to show a file chooser, as on a phone. */
    void chooseFile(final String input, final String accept) {
        getWebChromeClient().onShowFileChooser(webView, uris -> chosen.put(input, uris == null ? "none"
                : uris[0].getLastPathSegment()), new WebChromeClient.FileChooserParams() {
                    @Override
                    public int getMode() {
                        return MODE_OPEN;
                    }

                    @Override
                    public String[] getAcceptTypes() {
                        return new String[]{accept};
                    }

                    @Override
                    public boolean isCaptureEnabled() {
                        return false;
                    }

                    @Override
                    public CharSequence getTitle() {
                        return null;
                    }

                    @Override
                    public String getFilenameHint() {
                        return null;
                    }

                    @Override
                    public Intent createIntent() {
                        return new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
                                .setType(accept.isEmpty() ? "*/*" : accept);
                    }
                });
    }

    /** The WebView provider's part of FileChooserParams.parseResult: the picked file's URI, or null if none was picked. */
    @Implements(WebChromeClient.FileChooserParams.class)
    public static class FileChooserResult {
        @Implementation
        protected static Uri[] parseResult(int resultCode, Intent data) {
            return resultCode == Activity.RESULT_OK && data != null && data.getData() != null ? new Uri[]{data.getData()} : null;
        }
    }

    private void show(final String url) {
        chosen.clear();
        IOException failed = null;
        try {
            // an https page too goes through the proxy, as plain HTTP: TLS is the phone's and the real server's part
            HttpURLConnection connection = (HttpURLConnection) new URL(url.replaceFirst("^https:", "http:")).openConnection();
            String cookies = CookieManager.getInstance().getCookie(url);
            if (cookies != null) {
                connection.setRequestProperty("Cookie", cookies);
            }
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                html = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            failed = e;
            html = "<p>could not be loaded: " + e + "</p>";   // the WebView's error page
        }
        final IOException error = failed;
        Matcher title = TITLE.matcher(html);
        final String pageTitle = title.find() ? title.group(1).trim() : url;
        new Handler(Looper.getMainLooper()).post(() -> {
            getWebViewClient().onPageStarted(webView, url, null);
            if (error == null) {
                getWebChromeClient().onReceivedTitle(webView, pageTitle);
            } else {
                getWebViewClient().onReceivedError(webView, error instanceof UnknownHostException
                        ? WebViewClient.ERROR_HOST_LOOKUP : WebViewClient.ERROR_CONNECT, error.toString(), url);
            }
            getWebViewClient().onPageFinished(webView, url);
        });
    }
}

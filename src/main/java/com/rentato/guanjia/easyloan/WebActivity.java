/*
 * Shows a web page in a WebView inside the app, with a title bar that follows the page title and a
 * close button that appears once the user has left the first page. init reads the url and an
 * optional parameter list from the Intent and configures the WebView. display builds the query
 * string and hands the full URL to synCookies, which copies the session cookies into the WebView
 * when logged in and then loads the page. MyWebViewClient records each started URL, sets the title
 * from the map filled by the chrome client, and handles app: URLs that close this screen.
 * openFileChooser and showFileChooser store a callback and start a picker with request code 257 or
 * 258; onActivityResult returns the pick to that callback and clears it.
 */
package com.rentato.guanjia.easyloan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentato.guanjia.easyloan.base.ActivityJumpManager;
import com.rentato.guanjia.easyloan.base.BaseCommActivity;
import com.rentato.guanjia.easyloan.base.CommInfo;
import com.rentato.guanjia.easyloan.http.core.OkHttpClientManager;
import com.rentato.guanjia.easyloan.tools.MoorWebChromeClient;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class WebActivity extends BaseCommActivity {
    public static final int PROBLEM = 1;
    public static final int ABOUT = 2;
    public static final int REPAY = 3;
    public static final int SERVICE = 4;
    private WebView mWebView;
    private ImageView iv_back;
    private ImageView iv_close;
    private TextView tv_title;
    //H5掉起原生文件选择控件后的回调
    private ValueCallback<Uri> mUploadMessage = null;
    /**
     * Set in onPageStarted and used as the key when titles are stored and read.
     */
    private String mCurrentUrl;
    //api 21
    private ValueCallback<Uri[]> filePathCallback = null;
    /**
     * Maps a page URL to its title; filled in onReceivedTitle and read in onPageFinished.
     */
    private Map<String, String> titles = new HashMap<>();
    private MyWebViewClient webViewClient;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void init(View view) {
        String url = getIntent().getStringExtra("url");
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        mWebView = (WebView) view.findViewById(R.id.webview);

        final WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);//开启缓存

        // 关闭密码保存提醒功能
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        // 8388608 bytes is 8 MiB.
        webSettings.setAppCacheMaxSize(8388608L);
        webSettings.setAllowFileAccess(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, a page loaded over HTTPS may not load HTTP subresources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        //设置定位的数据库路径
        String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();
        //启用地理定位
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(dir);

        mWebView.setDrawingCacheEnabled(true);
        //开启 DOM storage API 功能
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new MoorWebChromeClient(this) {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A null or empty title is stored as "", so the title bar shows blank text for
                // that page.
                if (TextUtils.isEmpty(title)) {
                    title = "";
                }
                // The title is stored under the URL from the most recent onPageStarted.
                titles.put(mCurrentUrl, title);
            }
        });


        webViewClient = new MyWebViewClient();
        mWebView.setWebViewClient(webViewClient);
        // Without a "param" extra this is null, and display loads the url unchanged.
        List<OkHttpClientManager.Param> params = (List<OkHttpClientManager.Param>) getIntent().getSerializableExtra("param");
        display(url, params);

    }

    @Override
    protected void restoreData() {

    }

    /**
     * Steps back through the WebView's history and leaves the screen only when there is no history
     * left.
     */
    public void pageGoBack(WebView web) {
        if (web.canGoBack()) {
            web.goBack();//后退
        } else {
            finish();
        }

    }

    /**
     * Appends each parameter as key=value&: url U with [source=app] becomes U?source=app&, and an
     * empty list gives U? alone.
     */
    private void display(String url, List<OkHttpClientManager.Param> params) {
        if (params == null) {
            synCookies(url);
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append("?");
            for (OkHttpClientManager.Param param : params) {
                // A null or empty value is written as key= with nothing after it.
                if (TextUtils.isEmpty(param.value)) {
                    sb.append(param.key + "=&");
                } else {
                    sb.append(param.key + "=" + param.value + "&");
                }
            }

            synCookies(url + sb.toString());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK://表示按返回键
                // The back key walks the page history first; only at the first page does the
                // default handling run and close the screen.
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();//后退
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                // Returning true consumes the key, so the activity stays open after a history
                // step.
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNoDoubleClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                ActivityJumpManager.finish(this);
                break;
            case R.id.iv_back:
                pageGoBack(mWebView);
                break;
        }
    }

    @Override
    public void onSuccess(int reqCode, String json) {

    }

    @Override
    public void onLogout(String code, String msg) {

    }

    @Override
    public void onFail(int reqCode, String code, String msg) {

    }


    /**
     * Cookies are copied only when logged in, but the URL is loaded in both cases.
     */
    private void synCookies(String mUrl) {
        if (CommInfo.getInstance().isLogin()) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            List<HttpCookie> cookieList = CommInfo.getInstance().getCookieList();
            if (null != cookieList) {
                for (HttpCookie cookie : cookieList) {
                    // Builds a header line of the form name=value;domain=d, adding ;secure for
                    // secure cookies, and sets it against the cookie's domain.
                    String cookieLine = cookie.getName() + "=" + cookie.getValue() + ";domain=" + cookie.getDomain();
                    if (cookie.getSecure()) {
                        cookieLine += ";secure";
                    }
                    cookieManager.setCookie(cookie.getDomain(), cookieLine);
                }
            }
            // Writes the cookies set above to storage before the page starts loading.
            CookieSyncManager.getInstance().sync();
        }
        mWebView.loadUrl(mUrl);

    }


    //返回此Activity才需要重写此方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 258 comes from showFileChooser; parseResult turns the result intent into
        // the Uri array the page expects.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && requestCode == 258 && null != filePathCallback) {
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            // The callback is cleared after use so a later result with the same code cannot call
            // it a second time.
            filePathCallback = null;
        } else if (requestCode == 257 && null != mUploadMessage) {
            // A cancelled pick arrives with a null intent and is passed on as null.
            mUploadMessage.onReceiveValue(intent == null ? null : intent.getData());
            mUploadMessage = null;
        }
    }

    // legacy file chooser callback
    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        // The picker is limited to images and its result returns with request code 257.
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Browser"), 257);
    }

    /**
     * Andorid 5.0以上系统使用
     */
    public void showFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Does nothing below API 21; otherwise it stores the callback and starts the intent the
        // WebView built from the page's file input.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.filePathCallback = filePathCallback;
            try {
                Intent intent = fileChooserParams.createIntent();
                startActivityForResult(intent, 258);
            } catch (Exception e) {
            }
        }
    }


    class MyWebViewClient extends WebViewClient {
        /**
         * URLs are only pushed, never popped, so the bottom element is always the first non-empty
         * URL loaded.
         */
        private final Stack<String> mUrls = new Stack<String>();

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mCurrentUrl = url;
            recordUrl(url);
            // Example: load A gives [A] and the close button is hidden; moving to B gives [A, B]
            // and it shows; going back to A gives [A, B, A], whose first element equals A, so it
            // is hidden again.
            if (mUrls.size() > 0) {
                String firstPageUrl = mUrls.firstElement();
                if (TextUtils.equals(firstPageUrl, url)) {//判断该网页是第一页时，关闭按钮隐藏
                    iv_close.setVisibility(View.GONE);
                } else {
                    iv_close.setVisibility(View.VISIBLE);
                }
            }
        }

        private void recordUrl(String url) {
            if (!TextUtils.isEmpty(url)) {
                mUrls.push(url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            System.out.println("url-----------" + mCurrentUrl);
            System.out.println("title-----------" + titles.get(mCurrentUrl));
            // If no title was stored for this URL, the lookup gives null and the title bar shows
            // empty text.
            tv_title.setText(titles.get(mCurrentUrl));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true stops the WebView from loading the URL; returning false lets it load
            // the URL in this view.
            boolean flag = true;
            if (url.contains("app:requestCloseWebview")) {
                // e.g. .../app:requestCloseWebview?cardSource=1&returnUrl=index
                String result = url.contains("?") ? url.substring(0, url.lastIndexOf("?")) : url;
                Uri uri = Uri.parse(url.replace(result, "http://loan.example/test.html"));
                String returnUrl = uri.getQueryParameter("returnUrl");
                if (TextUtils.equals(returnUrl, "index")) {//跳转到主界面
                    backToMain();
                } else {
                    ActivityJumpManager.finish(WebActivity.this);
                }
            } else if (!TextUtils.isEmpty(url) && url.contains("app:requestAuthList")) {
                ActivityJumpManager.finish(WebActivity.this);
                flag = false;
            } else if (!TextUtils.isEmpty(url) && url.contains("app:openAccountCallback")) {
                ActivityJumpManager.finish(WebActivity.this);
                return flag;
            } else {
                // Any other URL is loaded in this same WebView rather than handed to another app.
                flag = false;
            }
            return flag;
        }
    }

}

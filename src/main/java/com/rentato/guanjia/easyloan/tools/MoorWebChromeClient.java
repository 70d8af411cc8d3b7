/*
 * Chrome client that passes every file chooser request from the WebView to the WebActivity it was
 * built with.
 */
package com.rentato.guanjia.easyloan.tools;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.rentato.guanjia.easyloan.WebActivity;

public class MoorWebChromeClient extends WebChromeClient {

    private WebActivity moorWebCenterAct;

    public MoorWebChromeClient(WebActivity moorWebCenter) {
        this.moorWebCenterAct = moorWebCenter;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        if (moorWebCenterAct != null) {
            moorWebCenterAct.openFileChooser(uploadMsg);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        if (moorWebCenterAct != null) {
            moorWebCenterAct.openFileChooser(uploadMsg);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                String acceptType,
                                String capture) {
        if (moorWebCenterAct != null) {
            moorWebCenterAct.openFileChooser(uploadMsg);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        if (moorWebCenterAct != null) {
            moorWebCenterAct.showFileChooser(filePathCallback, fileChooserParams);
        }
        // Returning true tells the WebView that the chosen files will be delivered through
        // filePathCallback.
        return true;
    }
}

/*
 * Shows a web page inside an in-app WebView with back, forward and reload buttons, taking its
 * start address from the intent extra "webview_url" or a built-in default. onCreate builds
 * everything through populateViews, which sets up the WebView and its two clients. onResume then
 * loads currentUrl, or, when offline, a blank page and a no-internet dialog. The WebViewClient
 * keeps currentUrl in step with each page that starts loading and arms a one-minute timer on each
 * page start; onPageFinished cancels that timer and onDestroy clears it. refreshButtons ties the
 * back and forward views to the WebView history.
 */
package com.quanevan.ui.deals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.lanbebex.utils.LogUtils;
import com.lanbebex.utils.NetUtils;
import com.lanbebex.utils.UiUtils;
import com.quanevan.R;
import com.quanevan.ui.maxperks.BasicMaxperksActivity;

public class WebViewActivity extends BasicMaxperksActivity {
    /**
     * Loaded in place of a page when there is no connection or a load times out, so the WebView
     * shows nothing rather than a half-loaded page.
     */
    private static final String BLANK_HTML_PAGE = "<html><body></body></html>";
    private static final String TAG = "WebViewActivity";
    /**
     * Dialog ids passed to showDialog and matched in onCreateDialog, so they must stay distinct.
     */
    private static final int DIALOG_NO_INTERNET = 0;
    private static final int DIALOG_ERROR_LOADING_PAGE = 1;
    /**
     * Milliseconds before a load is given up: 60000 ms is one minute, counted from each
     * onPageStarted.
     */
    private static final int TIMEOUT_LOADING_URL = 60000;

    private WebView webView;
    private View back;
    private View forward;
    private Handler handler;
    /**
     * Last http or https address seen; onReload and onResume both load it again, so each resume
     * reloads the page.
     */
    private String currentUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        app.registerTabChangedListener(this, R.id.tab_deals);
        // Created on the main thread, so the timeout runnable runs there and may touch the WebView
        // and show a dialog.
        handler = new Handler();
        populateViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked on every resume, so coming back while offline blanks a page that was already
        // showing.
        boolean internetAvailable = NetUtils.isInternetAvailable(this);
        if (!internetAvailable) {
            webView.loadData(BLANK_HTML_PAGE, "text/html", "UTF-8");
            showDialog(DIALOG_NO_INTERNET);
        }
        else {
            LogUtils.d(TAG, "Load URL: " + currentUrl);
            webView.loadUrl(currentUrl);
        }
    }

    @Override
    protected void onDestroy() {
        // A pending page-load timeout must not reach a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
            case DIALOG_NO_INTERNET:
                dialog = UiUtils.newMessageDialog(this, null, getString(R.string.no_internet), "OK", 0);
                break;
            case DIALOG_ERROR_LOADING_PAGE:
                dialog = UiUtils.newMessageDialog(this, null, getString(R.string.error_loading_page), "OK", 0);
                break;
            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
            // The buttons are refreshed here and again in onPageFinished once the earlier page has
            // loaded.
            refreshButtons();
        }
        else {
            super.onBackPressed();
        }
    }

    @SuppressWarnings("unused")
    public void onReload(View view) {
        LogUtils.d(TAG, "Reload");
        // Loads currentUrl, which onPageStarted keeps pointing at the last http or https page
        // started.
        webView.loadUrl(currentUrl);
    }

    @SuppressWarnings("unused")
    public void onBack(View view) {
        webView.goBack();
        refreshButtons();
    }

    @SuppressWarnings("unused")
    public void onForward(View view) {
        webView.goForward();
        refreshButtons();
    }

    /**
     * Enables each button only when the WebView history has an entry in that direction; called
     * after each back or forward step and each finished page.
     */
    private void refreshButtons() {
        back.setEnabled(webView.canGoBack());
        forward.setEnabled(webView.canGoForward());
    }

    private void populateViews() {
        currentUrl = getIntent().getStringExtra("webview_url");
        if (currentUrl == null) {
            currentUrl = "http://m.quanevan.com/mt/www.quanevan.com/?un_jtt_v_app=true";
        }

        webView = (WebView) findViewById(R.id.webview);
        // JavaScript, automatic window opening and geolocation are all turned on for the pages
        // shown here.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.clearHistory();
        webView.getSettings().setGeolocationEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                LogUtils.d("js alert");
                AlertDialog.Builder alertBldr = new AlertDialog.Builder(WebViewActivity.this);
                alertBldr.setMessage(message);
                alertBldr.setTitle("Alert");
                alertBldr.show();
                result.confirm();
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                    final GeolocationPermissions.Callback callback) {
                LogUtils.d("geolocation permission");
                AlertDialog.Builder permissionBldr = new AlertDialog.Builder(WebViewActivity.this);
                permissionBldr.setTitle("Location");
                permissionBldr.setMessage(origin + " wants to use your location.");
                permissionBldr.setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callback.invoke(origin, true, false);
                    }
                });
                permissionBldr.setNegativeButton("Deny", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        callback.invoke(origin, false, false);
                    }
                });
                permissionBldr.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        callback.invoke(origin, false, false);
                    }
                });
                permissionBldr.show();
            }
        });
        // Geolocation permission data is kept in the app's private files directory.
        webView.getSettings().setGeolocationDatabasePath(getFilesDir().getPath());
        webView.setWebViewClient(new WebViewClient() {
            // Gives up on a page that takes too long to load.
            private Runnable timeout = new Runnable() {
                @Override
                public void run() {
                    webView.stopLoading();
                    webView.loadData(BLANK_HTML_PAGE, "text/html", "UTF-8");
                    showDialog(DIALOG_ERROR_LOADING_PAGE);
                }
            };

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d("Should override url " + url);
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    currentUrl = url;
                }
                view.loadUrl(currentUrl);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.d("Page started loading url " + url);
                // Keeps the page shown, also after back or forward, for reload and resume.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    currentUrl = url;
                }
                // Posted on every page start; the single removeCallbacks in onPageFinished drops
                // all pending posts, since they share this one Runnable instance.
                handler.postDelayed(timeout, TIMEOUT_LOADING_URL);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.d("Page finished loading url " + url);
                handler.removeCallbacks(timeout);
                refreshButtons();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Shows the WebView's error description as a long toast.
                Toast.makeText(WebViewActivity.this, description, Toast.LENGTH_LONG).show();
            }
        });

        back = findViewById(R.id.webview_back_button);
        forward = findViewById(R.id.webview_forward_button);

        // Runs before any page loads, so both buttons start disabled.
        refreshButtons();
    }
}

/*
 * Shows the captcha page in a WebView with JavaScript on and reads the result from the page's
 * markup. After each page finishes loading, script passes the markup to processHTML through the
 * "HTMLOUT" interface. A trimmed body under 50 characters ends the screen: it returns
 * RES_CODE_FAILURE if the body contains '{', and RES_CODE_SUCCESS with an "encrypted_string" extra
 * if not. Longer bodies leave the page open for the user.
 */
package com.quanevan.ui.maxperks;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RadioGroup;

import com.lanbebex.utils.LogUtils;
import com.quanevan.R;

public class SignUpStep2Activity extends BasicMaxperksActivity {
    
    private String captchaUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_step2);

        app.registerTabChangedListener(this, R.id.tab_maxperks);
        
        // Full captcha address built by SignUpStep1Activity from the captcha task's response.
        captchaUrl = getIntent().getStringExtra("captcha_url");
        populateViews();

    }

    @Override
    protected void onResume() {
        super.onResume();
        RadioGroup tabGroup = (RadioGroup) findViewById(R.id.tab_group);
        tabGroup.check(R.id.tab_maxperks);
    }

    private void populateViews() {
        populateHeader(false);
        WebView webView = (WebView) findViewById(R.id.webview);        
        webView.getSettings().setJavaScriptEnabled(true); 
        // The name "HTMLOUT" must match the name used in the script injected by onPageFinished.
        webView.addJavascriptInterface(new SignUpJavaScriptInterface(), "HTMLOUT");
        webView.setWebViewClient(new SignUpWebViewClient());
        webView.loadUrl(captchaUrl);
    }

    private class SignUpWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);             
            // Passes the loaded page's markup back to processHTML
            view.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
        }
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // When an SSL error is reported the load stops, so no markup from that page reaches
            // processHTML.
            handler.cancel();
        };
    }

    private class SignUpJavaScriptInterface { 
        public void processHTML(String html) {
            // The injected script wraps innerHTML in head tags, so the body tags found here come
            // from the page itself. The text between "<body>" and "</body>" is what gets checked.
            int index = html.indexOf("<body>");
            if (index >= 0) {
                int start = index + "<body>".length();
                int end = html.indexOf("</body>");
                String encryptedString = html.substring(start, end).trim();
                // A short body is the captcha result; a '{' in it marks a failure
                if (encryptedString.length() < 50) {
                    LogUtils.d("Encrypted string = " + encryptedString);
                    if (encryptedString.contains("{")) {
                        SignUpStep2Activity.this.setResult(SignUpStep1Activity.RES_CODE_FAILURE);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("encrypted_string", encryptedString);
                        SignUpStep2Activity.this.setResult(SignUpStep1Activity.RES_CODE_SUCCESS, intent);                    
                    }
                    SignUpStep2Activity.this.finish();
                }
            }
        }
    }     
}

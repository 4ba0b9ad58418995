/*
 * Displays a web page in a WebView under a title bar. The open helper puts the title and URL into
 * the Intent, initParms reads them, and initView sets the title, wires the back button and loads
 * the URL with JavaScript on. The system back key goes back through the page history before it
 * closes the screen.
 */
package com.pm.product.zp.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pm.product.zp.R;

/**
 * 网页
 */
public class WebActivity extends AppBaseActivity {

    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_URL = "url";

    /**
     * The empty defaults remain when the activity is started without extras.
     */
    private String title = "";
    private String url = "";

    private WebView webView;

    public static void open(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        if (parms != null) {
            // getString with a default returns "" both when the key is missing and when its value
            // is null.
            title = parms.getString(EXTRA_TITLE, "");
            url = parms.getString(EXTRA_URL, "");
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.base_activity_web;
    }

    @Override
    public void initView(View view) {
        ((TextView) $(R.id.base_web_title)).setText(title);
        $(R.id.base_web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = $(R.id.base_web_view);
        // Pages that need scripts will not run without this flag.
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接在本页打开
        webView.setWebViewClient(new WebViewClient());
        // Whatever initParms read is loaded as given; there is no check of the URL here.
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The null check covers a back press before initView has run. Otherwise back walks the
        // page history and closes the screen only when no history is left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}

package com.oc.cleanup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.oc.cleanup.R;

/**
 * In-app web page (agreement, privacy policy, ICP record): the page title in the title bar and a
 * loading bar above the page. Return and back step back through the page history first.
 */
public class BrowserActivity extends BaseActivity {
    @BindView(R.id.action_return)
    ImageView ivReturn;
    @BindView(R.id.action_title)
    TextView tvTitle;
    @BindView(R.id.browser_root_view)
    RelativeLayout rlRootView;
    @BindView(R.id.webview)
    WebView webView;
    @BindView(R.id.browser_progress)
    ProgressBar progressBar;

    /**
     * The extras are read once in onCreate: "url" is loaded as given and "title" is shown as
     * given.
     */
    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        ButterKnife.bind(this);
        tvTitle.setText(getIntent().getStringExtra("title"));

        webView.getSettings().setJavaScriptEnabled(true);
        // Links open in this view, not in an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 means the page has finished loading, so the bar hides. Any later
                // lower value, such as from a link opened in the view, shows it again.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @OnClick(R.id.action_return)
    public void onClickReturn(View view) {
        // The title-bar arrow acts like Back, so it also steps back through the page history
        // before it closes the screen.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only when the view is on the first page it loaded.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The WebView is taken out of the layout before it is destroyed, so it holds no window.
        rlRootView.removeView(webView);
        webView.destroy();
        super.onDestroy();
    }
}

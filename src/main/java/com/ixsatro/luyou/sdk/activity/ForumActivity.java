/*
 * Hosts the web community page inside a WebView whose URL carries the stored app and channel ids.
 * When a user is logged in, the request carries an Authorization header built from the user's
 * credentials. Page loads show a progress bar, links stay in the same WebView, file downloads go
 * to the system download manager, and full-screen web content swaps out the WebView and title bar
 * until hidden again. The back key first leaves full screen, then walks web history, and finally
 * closes the screen.
 */
package com.ixsatro.luyou.sdk.activity;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.luyousdk.core.Authorizer;
import com.luyousdk.core.Constants;
import com.luyousdk.core.LYCore;
import com.luyousdk.core.utils.AndroidUtils;
import com.luyousdk.core.utils.LogUtils;
import com.luyousdk.core.utils.PreferencesUtils;
import com.luyousdk.core.utils.StatUtils;
import com.luyousdk.core.utils.ToastUtil;
import com.ixsatro.luyou.sdk.ui.R;

import java.util.HashMap;
import java.util.Map;

public class ForumActivity extends BaseActivity {
    private static final String TAG = ForumActivity.class.getSimpleName();

    private ImageView mBackImg;

    private WebView webView;

    @SuppressLint("NewApi")
    private WebChromeClient chromeClient = null;

    /**
     * A non-null myView means a full-screen view from the page is showing in place of the WebView;
     * myCallBack is the matching callback to notify when it is removed.
     */
    @SuppressLint("NewApi")
    private View myView = null;
    private WebChromeClient.CustomViewCallback myCallBack = null;

    private FrameLayout mFrameLayout;
    private RelativeLayout mTitle;

    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        that.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.forum_layout);
        mBackImg = findViewById(R.id.forum_title_back_btn);
        mBackImg.setOnClickListener(myOnClickListener);
        webView = findViewById(R.id.webView);
        mFrameLayout = findViewById(R.id.forum_framelayout);
        mTitle = findViewById(R.id.forum_title);
        mProgressBar = findViewById(R.id.forum_progressbar);
        //设置应用程序页面
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        MyWebViewClient mWebClient = new MyWebViewClient();
        webView.setWebViewClient(mWebClient);
        chromeClient = new MyChromeClient();
        webView.setWebChromeClient(chromeClient);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setHorizontalScrollBarEnabled(false);// 水平不显示
        webView.setVerticalScrollBarEnabled(false); // 垂直不显示
        // The page sees the WebView's default agent string with " Rong/2.0" appended.
        String USER_AGENT_STRING = webView.getSettings().getUserAgentString() + " Rong/2.0";
        webView.getSettings().setUserAgentString(USER_AGENT_STRING);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setLoadWithOverviewMode(true);
        // 加载页面
        String url = Constants.WAP_HOST + "/game/community/" + PreferencesUtils.getAppId(that) + "?channel=" + PreferencesUtils.getChannelId(that);
        LogUtils.i(TAG, "url = " + url);
        Authorizer.User user = LYCore.getAuthorizer().getUser();
        if(user != null) {
            Map<String, String> extraHeaders = new HashMap<String, String>();
            // The header value is the username, "&" and the password joined, then Base64 encoded
            // with the DEFAULT flag, which adds a trailing line break.
            extraHeaders .put("Authorization", Base64.encodeToString((user.getUsername() + "&" + user.getPassword()).getBytes(), Base64.DEFAULT));
            webView.loadUrl(url, extraHeaders);
        }else {
            webView.loadUrl(url);
        }
        if (savedInstanceState != null) {
            // When the screen is recreated, the saved WebView state from onSaveInstanceState is
            // applied after the first load call.
            webView.restoreState(savedInstanceState);
        }
        webView.setDownloadListener(new DownloadListener() {
            @SuppressLint({"NewApi", "LocalSuppress"})
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download runs outside the WebView: the request goes to the system
                // DownloadManager with the server's MIME type and a notification that stays after
                // completion.
                DownloadManager downloadManager = (DownloadManager) that.getSystemService(DOWNLOAD_SERVICE);
                Uri uri = Uri.parse(url);
                DownloadManager.Request request = new DownloadManager.Request(uri);
                request.setMimeType(mimetype);
                // The offered file's own name with no folder part; no MIME type, so its extension stays.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "ixsatro/" + URLUtil.guessFileName(url, contentDisposition, null));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                downloadManager.enqueue(request);
                ToastUtil.showToast(that, "开始下载...", Toast.LENGTH_LONG);
            }
        });
    }

    private View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v == mBackImg) {
                that.finish();
            }
        }
    };


    @Override
    protected void onResume() {
        LogUtils.d(TAG, "onResume");
        webView.onResume();
        StatUtils.onResume(that);
        super.onResume();
    }

    @Override
    protected void onPause() {
        LogUtils.d(TAG, "onPause");
        webView.onPause();
        StatUtils.onPause(that);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the WebView's history so onCreate can restore it through restoreState.
        webView.saveState(outState);
    }

    @Override
    public void onBackPressed() {
        // Order matters: a full-screen view is closed first, then web history is walked, and only
        // when neither applies does the screen finish.
        if (myView != null)
            chromeClient.onHideCustomView();
        else if (webView != null && webView.canGoBack()) {
            webviewGoBack();
        } else {
            that.finish();
        }
    }

    /**
     * Goes back within the WebView history. Deep in history it jumps to entry 1 instead of one
     * step, e.g. current index 5 gives goBackOrForward(-4), landing on index 1; at index 2 or
     * lower it steps back once.
     */
    private void webviewGoBack() {
        WebBackForwardList forwardList = webView.copyBackForwardList();
        int current = forwardList.getCurrentIndex();
        // The keyboard is hidden first so it does not stay over the previous page.
        AndroidUtils.hideKeyboard(webView);
        LogUtils.d(TAG, " webviewGoBack current = " + current);
        if (current > 2) {
            webView.goBackOrForward(-(current - 1));
        } else {
            webView.goBack();
        }
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.i(TAG, "forword url = " + url);
            // Loading the URL here and returning true keeps navigation inside this WebView rather
            // than handing it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The progress bar is shown in onPageStarted and hidden here, so it is visible only
            // while a page is loading.
            mProgressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }
    }

    public class MyChromeClient extends WebChromeClient {

        @SuppressLint("NewApi")
        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            // Only one full-screen view is held at a time; a second request is refused at once by
            // telling its callback it is already hidden.
            if (myView != null) {
                callback.onCustomViewHidden();
                return;
            }
            // The WebView is taken out of the frame and the custom view put in its place on a
            // black background, with the title bar hidden, giving a full-screen view.
            mFrameLayout.removeView(webView);
            view.setBackgroundColor(Color.BLACK);
            mFrameLayout.addView(view);
            mTitle.setVisibility(View.GONE);
            myView = view;
            myCallBack = callback;
            AndroidUtils.hideKeyboard(webView);
        }

        @SuppressLint("NewApi")
        @Override
        public void onHideCustomView() {
            // Ignored when nothing is showing, so both onBackPressed and the WebView can call this
            // safely.
            if (myView == null)
                return;
            // Reverses onShowCustomView: the custom view is removed, the WebView and title bar
            // come back, and the page is told via the stored callback.
            mFrameLayout.removeView(myView);
            myView = null;
            mFrameLayout.addView(webView);
            mTitle.setVisibility(View.VISIBLE);
            myCallBack.onCustomViewHidden();
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // When the page closes a window it opened, the WebView goes back in its history rather
            // than closing the screen.
            webviewGoBack();
        }
    }

}

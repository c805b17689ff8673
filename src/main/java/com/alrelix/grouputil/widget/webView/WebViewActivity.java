/*
 * Shows a web page whose title and address come from the launching intent, with a back button, a
 * progress bar and a JavaScript bridge. onCreate reads the extras, then configures the title bar
 * and WebView, then queues the load, and each step depends on values set by the one before. The
 * page-started callback records the current page address in pageUrl. The bridge methods read
 * pageUrl to decide whether to hand out login values. The bridge can also open a share dialog at
 * the page's request.
 */
package com.alrelix.grouputil.widget.webView;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.alrelix.grouputil.R;
import com.alrelix.grouputil.base.BaseActivity;
import com.alrelix.grouputil.common.TitleBar;
import com.alrelix.grouputil.widget.dialog.ShareDialog;
import com.alrelix.grouputil_framework.config.BasicConfig;
import com.alrelix.grouputil_framework.log.Logger2;
import com.alrelix.grouputil_framework.prefs.CommonPrefs;
import com.alrelix.grouputil_framework.utils.DontProguardClass;
import com.alrelix.grouputil_framework.utils.MainHandler;
import com.alrelix.grouputil_framework.utils.StringUtils;
import com.alrelix.grouputil_framework.utils.StringUtils2;
import com.alrelix.grouputil_framework.utils.codec.DesUtils;

public class WebViewActivity extends BaseActivity {

    public static String TAG = WebViewActivity.class.getSimpleName();

    // 标题
    public static String FLAG_TITLE = "flag_title";
    // 网页地址
    public static String FLAG_URL = "flag_url";

    TitleBar titleBar;   //标题栏
    ProgressBar progressBar;
    WebView webView;

    String title;
    String url;    // 要加载的URL
    /**
     * Volatile because onPageStarted writes it on the UI thread, while JavascriptInterface methods
     * read it on a WebView background thread.
     */
    volatile String pageUrl;    // 当前页面的URL
    long loadStartTime; //加载开始时间


    MainHandler mainHandler = new MainHandler();

    Context context;    //上下文
    String cachePath;           // 缓存地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        context = this;
        Logger2.info("webView", "onCreate:" + System.currentTimeMillis());
        // readIntentExtras must come first: setupViews needs title and cachePath, and loadPage
        // needs url.
        readIntentExtras();
        setupViews();
        loadPage();   //加载网页

    }
    private void readIntentExtras() {
        // 获取外界传递过来的数据
        title = getIntent().getStringExtra(FLAG_TITLE);
        url = getIntent().getStringExtra(FLAG_URL);


        // The same directory serves as both the app-cache path and the database path set in
        // setupViews.
        cachePath = BasicConfig.INSTANCE.getCacheDir() + "webCache/";
    }

    private void setupViews() {
        // 标题
        titleBar = findViewById(R.id.title_bar);
        titleBar.setLeftVisible(View.VISIBLE);
        titleBar.setRightVisible(View.GONE);
        titleBar.setLeftImageResource(R.drawable.icon_nav_back);

        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first walks the WebView history, and the activity finishes only when there
                // is no earlier page.
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        // An empty or missing title extra leaves whatever title the layout supplies.
        if (!StringUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        }
        progressBar = findViewById(R.id.wv_progressbar);
        webView = findViewById(R.id.wv_loading);
        WebSettings settings = webView.getSettings();

        webView.requestFocus();
        webView.setInitialScale(100);                     //设置WebView 初始的放大比例。是一个百分比。
        // 把网页设置为自适应屏幕大小
        //webView 设置
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //  支持通过JS打开新窗口设置JS是否可以自动打开窗口，默认为false。
        settings.setJavaScriptEnabled(true); //设置js可用
        settings.setUseWideViewPort(true);//使用宽视口
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);  // 启用应用缓存
        settings.setAppCachePath(cachePath); // 设置缓存目录
        settings.setDatabasePath(cachePath); // 设置数据库缓存路径
        String userAgent = settings.getUserAgentString();
        Logger2.info("webView", "User Agent:" + userAgent);
        settings.setUserAgentString(userAgent);

        // 进度变化
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                Logger2.info("webView", "newProgress:%d", newProgress);

                // A value of 100 hides the bar, and any lower value shows it again, so a later
                // navigation brings it back. For example, the sequence 100 then 10 hides the bar,
                // then shows it at 10.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }
        });

        // 网页状态变化
        webView.setWebViewClient(new WebViewClient() {
            // 在webView里面运行 不在默认浏览器里面打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default WebViewClient result is false, so links load inside this WebView
                // rather than in an external browser.
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Set for every navigation, including redirects and in-page links, so the bridge
                // always checks the page now loading rather than the one first opened.
                pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });

        // add the js class
        webView.addJavascriptInterface(new AndroidWebModel(), "AndroidWebModel");
    }


    //加载网页
    private void loadPage() {
        // A zero delay still defers the load until after onCreate returns. A null or empty url
        // leaves the WebView blank.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isEmpty(url)) {
                    loadStartTime = System.currentTimeMillis();
                    Logger2.info("webView", "loadData--:" + loadStartTime);
                    // 加载URL
                    webView.loadUrl(url);
                }
            }
        }, 0);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();

    }


    @DontProguardClass
    class AndroidWebModel {
        Handler handler = new Handler(Looper.getMainLooper());

        // 登录凭证只给与打开的页面同一主机的 http/https 页面
        private boolean isOnOpenedHost() {
            // Copied to a local so the null check and the parse use the same value even if a
            // navigation changes pageUrl meanwhile.
            String page = pageUrl;
            if (page == null || url == null) {
                return false;
            }
            Uri pageUri = Uri.parse(page);
            String host = Uri.parse(url).getHost();
            // Scheme and host match ignoring case. An opened host "Shop" and a page with scheme
            // HTTPS and host "shop" pass. A file or javascript scheme, a different host or a URL
            // without a host fails.
            return ("http".equalsIgnoreCase(pageUri.getScheme()) || "https".equalsIgnoreCase(pageUri.getScheme()))
                    && host != null && host.equalsIgnoreCase(pageUri.getHost());
        }

        @JavascriptInterface
        public String getsauth() {
            if (!isOnOpenedHost()) {
                // Failing the host check yields an empty string, the same as having no stored
                // credentials.
                return "";
            }
            String session = CommonPrefs.getInstance(WebViewActivity.this).getString("grp_util_account_info_session");
            String uid = CommonPrefs.getInstance(WebViewActivity.this).getString("grp_util_account_info_uid");

            String sauth = "";
            // Both values must be present. The result is uid, a comma and the current millis,
            // 3DES-encrypted with session as the key. For example, uid 42 at millis 1000 encrypts
            // "42,1000". An encryption exception leaves the empty string.
            if (StringUtils2.isNotEmpty(session) && StringUtils2.isNotEmpty(uid)) {
                String time = String.valueOf(System.currentTimeMillis());

                try {
                    String encode = uid + "," + time;
                    sauth = DesUtils.encrypt3Des(encode, session);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return sauth;
        }


        @JavascriptInterface
        public String getst() {
            if (!isOnOpenedHost()) {
                return "";
            }
            // Returned as stored, with no encoding, once the page passes the host check.
            String st = CommonPrefs.getInstance(WebViewActivity.this).getString("grp_util_account_info_st");
            return st;
        }


        @JavascriptInterface
        public void showShareDialog(String title, String content, String image, String url) {
            // ShareParam takes url before image, the reverse of this method's parameters, so the
            // arguments are reordered here.
            final ShareDialog.ShareParam shareParam = new ShareDialog.ShareParam(title, content, url, image);
            // The dialog is posted through mainHandler rather than shown directly, because bridge
            // calls arrive off the UI thread. shareParam is final so the Runnable can capture it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ShareDialog.showCustomShare(WebViewActivity.this, shareParam);
                }
            });
        }


    }

}

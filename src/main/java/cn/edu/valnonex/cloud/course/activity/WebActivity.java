/*
 * Shows the web page given by the intent's "url" extra in a WebView, under a custom title bar
 * whose back item closes the screen and whose title follows the loaded page.
 */
package cn.edu.valnonex.cloud.course.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.view.TitleIteamView;
import cn.edu.valnonex.cloud.course.view.TitleView;

/**
 * 网页：显示intent里"url"的网页
 */
public class WebActivity extends Activity {

	private RelativeLayout titleRly;
	private TitleView titleView;
	private WebView webView;

	@SuppressLint({ "InlinedApi", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On API 19 and up the status bar is made translucent.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_web);

		// initTitle runs first because the WebView's title callback writes to titleView, and
		// initTitle is what creates it.
		initTitle();
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		webView = (WebView) findViewById(R.id.web_wv);
		// JavaScript is turned on for every page this screen loads.
		webView.getSettings().setJavaScriptEnabled(true);
		// 在本页面里打开链接
		webView.setWebViewClient(new WebViewClient());
		// 网页标题显示在标题栏
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Called for each page title the WebView reports, so following a link also updates
				// the bar.
				titleView.setTitleName(title);
			}
		});
		String url = getIntent().getStringExtra("url");
		// Without the extra nothing is loaded and the page stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	// 初始化标题
	private void initTitle() {
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);
		titleView = new TitleView(WebActivity.this);

		TitleIteamView titleBack = new TitleIteamView(WebActivity.this);
		titleBack.setIc(R.drawable.ic_back);
		titleBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftView(titleBack.getView());
		titleRly.addView(titleView.getView());
	}
}

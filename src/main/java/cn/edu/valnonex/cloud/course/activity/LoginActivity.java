/*
 * Signs a user in: the user and pass fields are sent through MyHttpUtil to the login endpoint, and
 * on success the response text is stored with MyCacheUtil and the screen closes. A
 * PopupWindowLoading shows while the request runs, and both callbacks dismiss it. onCreate sets
 * the content view before initView and initTitle look up views, and init creates the popup before
 * any click can reach login.
 */
package cn.edu.valnonex.cloud.course.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowLoading;
import cn.edu.valnonex.cloud.course.view.TitleIteamView;
import cn.edu.valnonex.cloud.course.view.TitleView;

import common.MyCacheUtil;

import util.MyHttpUtil;
import util.ToastUtil;

public class LoginActivity extends Activity {

	private RelativeLayout titleRly;

	private EditText userEt, passEt;
	private Button registerBtn, loginBtn;
	private PopupWindowLoading popupWindowLoading;

	/**
	 * One listener serves both buttons and chooses by view id; any other id falls through and does
	 * nothing.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_btn:
				login();
				break;
			case R.id.register_btn:
				startActivity(new Intent(LoginActivity.this,
						RegisterActivity.class));
				// Finishing here takes the login screen off the back stack, so leaving
				// RegisterActivity does not come back to it.
				finish();
				break;
			}
		}
	};

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar flag exists from API 19 on, hence the version check and the
		// InlinedApi suppression.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_login);
		initView();
		init();
		initTitle();
	}

	private void init() {
		popupWindowLoading = new PopupWindowLoading(LoginActivity.this);
	}

	private void initView() {
		loginBtn = (Button) findViewById(R.id.login_btn);
		registerBtn = (Button) findViewById(R.id.register_btn);
		userEt = (EditText) findViewById(R.id.user_et);
		passEt = (EditText) findViewById(R.id.pass_et);

		loginBtn.setOnClickListener(onClickListener);
		registerBtn.setOnClickListener(onClickListener);
	}

	private void login() {
		// Concatenating with "" turns the Editable into a plain String of the typed text.
		String user = "" + userEt.getText();
		String pass = "" + passEt.getText();

		String url = "http://course.example//appf/User_login";

		MyHttpUtil httpUtil = new MyHttpUtil(LoginActivity.this, url,
				new OnHttpListener() {

					@Override
					public void onSuccessListener(String response) {
						new ToastUtil(LoginActivity.this, "登录成功");
						// The raw response body is what gets cached as the user; its format is
						// left to MyCacheUtil.
						new MyCacheUtil(LoginActivity.this).setUser(response);
						popupWindowLoading.dismiss();
						finish();
					}

					@Override
					public void onErrorListener(String error) {
						// On failure only the popup is closed, so the screen stays open with the
						// typed values for another try.
						popupWindowLoading.dismiss();
					}
				}, false);
		httpUtil.addIteam("user", user);
		httpUtil.addIteam("pass", pass);
		httpUtil.toStart();
		popupWindowLoading.show();
	}

	// 初始化标题
	private void initTitle() {
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);
		TitleView titleView = new TitleView(LoginActivity.this);
		titleView.setTitleName(R.string.title_activity_login);

		TitleIteamView titleBack = new TitleIteamView(LoginActivity.this);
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

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so the options menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}

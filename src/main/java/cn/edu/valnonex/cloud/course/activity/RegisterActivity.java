/*
 * Creates an account from the user, pass and name fields. register checks lengths locally in a
 * fixed order and shows one toast for the first rule that fails. Only when all rules pass does it
 * send the three values through MyHttpUtil and show a loading popup. On success the response is
 * logged, cached as the user through MyCacheUtil, and the screen closes; on failure only the popup
 * is dismissed.
 */
package cn.edu.valnonex.cloud.course.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import util.LogUtil;
import util.MyHttpUtil;
import util.ToastUtil;

public class RegisterActivity extends Activity {

	private RelativeLayout titleRly;

	private EditText userEt, passEt, nameEt;
	private Button registerBtn;
	private PopupWindowLoading popupWindowLoading;

	/**
	 * Only registerBtn uses this listener, so every click starts register.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			register();
		}
	};

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_register);

		initView();
		init();
		initTitle();
	}

	private void init() {
		popupWindowLoading = new PopupWindowLoading(RegisterActivity.this);
	}

	private void initView() {

		userEt = (EditText) findViewById(R.id.user_et);
		passEt = (EditText) findViewById(R.id.pass_et);
		nameEt = (EditText) findViewById(R.id.name_et);
		registerBtn = (Button) findViewById(R.id.register_btn);

		registerBtn.setOnClickListener(onClickListener);
	}

	private void register() {

		String user = "" + userEt.getText();
		String pass = "" + passEt.getText();
		String name = "" + nameEt.getText();

		// User and pass must each be 6 to 16 characters inclusive; for example a 5- or
		// 17-character user name stops here with the first toast, and the pass check is never
		// reached.
		if (user.length() < 6 || user.length() > 16) {
			new ToastUtil(RegisterActivity.this, "用户名不能小于6个字符");
		} else if (pass.length() < 6 || pass.length() > 16) {
			new ToastUtil(RegisterActivity.this, "密码不能小于6个字符");
		} else if (name.length() < 2) {
			new ToastUtil(RegisterActivity.this, "昵称不能小于2个字符");
		} else {
			MyHttpUtil httpUtil = new MyHttpUtil(RegisterActivity.this,
					"http://course.example//appf/User_register",
					new OnHttpListener() {

						@Override
						public void onSuccessListener(String response) {
							popupWindowLoading.dismiss();
							new LogUtil(response);
							new ToastUtil(RegisterActivity.this,"注册成功");
							// The response body is cached as the user the same way LoginActivity
							// does after login.
							new MyCacheUtil(RegisterActivity.this).setUser(response);
							finish();
						}

						@Override
						public void onErrorListener(String error) {
							popupWindowLoading.dismiss();
						}
					}, false);
			httpUtil.addIteam("user", user);
			httpUtil.addIteam("pass", pass);
			httpUtil.addIteam("name", name);
			httpUtil.toStart();
			// The popup appears after the request has started and stays until a callback dismisses
			// it.
			popupWindowLoading.show();
		}
	}

	// 初始化标题
	private void initTitle() {
		// initTitle runs after setContentView, so title_rly can be found in the layout.
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);
		TitleView titleView = new TitleView(RegisterActivity.this);
		titleView.setTitleName(R.string.title_activity_register);

		TitleIteamView titleBack = new TitleIteamView(RegisterActivity.this);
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
		// Returns true without inflating anything, so the options menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}

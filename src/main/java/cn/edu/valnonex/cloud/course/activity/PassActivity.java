/*
 * Changes the signed-in user's password. init reads the cached ServiceUserInfo through
 * MyCacheUtil; if none is stored, it shows a prompt and finishes. Pressing ok compares the new
 * password with its repeat. Only if they match does it send the user id, current password and new
 * password through MyHttpUtil, with a loading popup shown until a callback arrives. After success
 * the cached user is overwritten and LoginActivity opens so the user signs in again.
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
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowLoading;
import cn.edu.valnonex.cloud.course.view.TitleIteamView;
import cn.edu.valnonex.cloud.course.view.TitleView;

import common.MyCacheUtil;

import util.MyHttpUtil;
import util.ToastUtil;

public class PassActivity extends Activity {

	private RelativeLayout titleRly;

	private EditText passEt1, passEt2, passEt3;
	private Button okBtn;
	private PopupWindowLoading popupWindowLoading;
	/**
	 * Loaded once in init; cpass reads its user id for the request.
	 */
	private ServiceUserInfo userInfo;

	/**
	 * Attached only to okBtn, so every click goes to cpass.
	 */
	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			cpass();
		}
	};

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_pass);

		initView();
		init();
		initTitle();
	}

	private void init() {
		popupWindowLoading = new PopupWindowLoading(PassActivity.this);
		userInfo = new MyCacheUtil(PassActivity.this).getUser();
		// finish() only schedules the close; onCreate still goes on to initTitle afterwards.
		if (userInfo == null) {
			new ToastUtil(PassActivity.this,"请先登陆！");
			finish();
		}
	}

	private void initView() {
		passEt1 = (EditText) findViewById(R.id.info_et1);
		passEt2 = (EditText) findViewById(R.id.info_et2);
		passEt3 = (EditText) findViewById(R.id.info_et3);

		okBtn = (Button) findViewById(R.id.ok_btn);

		okBtn.setOnClickListener(onClickListener);
	}

	private void cpass() {
		String pass1 = "" + passEt1.getText();
		String pass2 = "" + passEt2.getText();
		String pass3 = "" + passEt3.getText();
		// Only the new password and its repeat are compared, and the current password is not
		// checked locally; for example "abc123" against "abc124" differ, so only a toast shows and
		// no request is made.
		if (!pass2.equals(pass3)) {
			new ToastUtil(PassActivity.this,"两次密码不一致!");
		} else {
			MyHttpUtil myHttpUtil = new MyHttpUtil(PassActivity.this,
					"http://course.example//appf/User_cpass",
					new OnHttpListener() {

						@Override
						public void onSuccessListener(String response) {
							popupWindowLoading.dismiss();
							new ToastUtil(PassActivity.this,"修改成功，请重新登录！");
							// The cached user is replaced with "-1" before LoginActivity opens, so
							// the previous cached value is gone.
							new MyCacheUtil(PassActivity.this).setUser("-1");
							startActivity(new Intent(PassActivity.this,LoginActivity.class));
							finish();
						}

						@Override
						public void onErrorListener(String error) {
							// On failure only the popup closes; the typed passwords stay in the
							// fields for another attempt.
							popupWindowLoading.dismiss();
						}
					}, false);
			myHttpUtil.addIteam("userId", "" + userInfo.getUserId());
			myHttpUtil.addIteam("pass", pass1 + "");
			myHttpUtil.addIteam("newPass", pass2 + "");
			myHttpUtil.toStart();
			// show() follows toStart; both callbacks dismiss the popup.
			popupWindowLoading.show();
		}
	}

	// 初始化标题
	private void initTitle() {
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);
		TitleView titleView = new TitleView(PassActivity.this);
		titleView.setTitleName(R.string.title_activity_pass);

		TitleIteamView titleBack = new TitleIteamView(PassActivity.this);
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
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}

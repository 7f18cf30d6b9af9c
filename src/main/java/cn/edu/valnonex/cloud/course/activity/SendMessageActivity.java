/*
 * Lets the logged-in user write a message with a title and content and post it to the server. The
 * recipient comes either from the intent extras "titleStr" and "userName", which hides the
 * title_lly layout, or from the user-name field. onCreate must run initView before init, because
 * init changes titleLly's visibility, and init before initTitle, because initTitle shows the
 * titleStr that init sets. send reads and checks the fields, then starts a MyHttpUtil request
 * while a loading popup is shown; both callbacks dismiss the popup, and success also closes the
 * screen.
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
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.friendActivity.FriendActivity;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowLoading;
import cn.edu.valnonex.cloud.course.view.TitleIteamView;
import cn.edu.valnonex.cloud.course.view.TitleView;

import common.MyCacheUtil;

import util.MyHttpUtil;
import util.ToastUtil;

/**
 * 发送站内信
 */
public class SendMessageActivity extends Activity {

	/**
	 * The initializer value is always replaced in init, either by the "titleStr" extra or by the
	 * same default text.
	 */
	private String titleStr = "写站内信";
	private RelativeLayout titleRly;
	private LinearLayout titleLly;

	private EditText titleEt, userNameEt, contentEt;
	private Button openBtn, sendBtn;

	/**
	 * True only when both extras are present. It decides whether send reads the recipient from the
	 * intent or from userNameEt, and whether the request sends it as toId or toUserName.
	 */
	private boolean isFriend;// 是否是好友
	private PopupWindowLoading popupWindowLoading;

	private String title, content, userName;
	private ServiceUserInfo userInfo;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_send_message);
		// With no cached user the activity finishes before any view is initialised, so no listener
		// is ever attached.
		userInfo = new MyCacheUtil(this).getUser();
		if (userInfo == null) {
			new ToastUtil(this, "请先登陆");
			finish();
		} else {
			initView();
			init();
			initTitle();
		}

	}

	private void init() {
		popupWindowLoading = new PopupWindowLoading(this);

		Intent intent = getIntent();
		titleStr = intent.getStringExtra("titleStr");
		userName = intent.getStringExtra("userName");
		// Both extras are needed. If only "userName" is passed, this falls to the else branch, and
		// send later overwrites userName with the field's text.
		if (titleStr != null && userName != null) {
			titleLly.setVisibility(View.GONE);
			isFriend = true;
		} else {
			isFriend = false;
			titleStr = "写站内信";
			titleLly.setVisibility(View.VISIBLE);
		}

	}

	private void initView() {
		titleEt = (EditText) findViewById(R.id.title_et);
		userNameEt = (EditText) findViewById(R.id.user_name_et);
		contentEt = (EditText) findViewById(R.id.content_et);
		titleLly = (LinearLayout) findViewById(R.id.title_lly);

		openBtn = (Button) findViewById(R.id.open_btn);
		sendBtn = (Button) findViewById(R.id.send_btn);

		openBtn.setOnClickListener(onClickListener);
		sendBtn.setOnClickListener(onClickListener);

	}

	private void send() {
		// 取值
		if (!isFriend) {
			// In friend mode userName keeps the intent extra. Concatenating with "" turns the
			// Editable into a String.
			userName = "" + userNameEt.getText();
		}
		title = "" + titleEt.getText();
		content = "" + contentEt.getText();
		// 检查
		if (userName == null || userName.equals("")) {
			new ToastUtil(this, "请输入用户名！");
			return;
		}
		if (title == null || title.length() < 3) {
			new ToastUtil(this, "标题不能少于三个字！");
			return;
		}
		if (content == null || content.length() < 5) {
			new ToastUtil(this, "内容不能少于五个字！");
			return;
		}
		// 发送
		MyHttpUtil myHttpUtil = new MyHttpUtil(this, "http://mlearning.example//appf/Friend_sendMessage", new OnHttpListener() {

			@Override
			public void onSuccessListener(String message) {
				new ToastUtil(SendMessageActivity.this, "发送成功");
				popupWindowLoading.dismiss();
				finish();
			}

			@Override
			public void onErrorListener(String message) {
				popupWindowLoading.dismiss();

			}
		}, false);

		// The sender id comes from the cached user. In friend mode the "userName" extra is sent
		// under the key toId; otherwise the typed name is sent as toUserName.
		myHttpUtil.addIteam("userId", userInfo.getUserId() + "");
		if (isFriend) {
			myHttpUtil.addIteam("toId", userName + "");
		} else {
			myHttpUtil.addIteam("toUserName", userName + "");
		}
		myHttpUtil.addIteam("title", title + "");
		myHttpUtil.addIteam("content", content + "");
		myHttpUtil.toStart();
		// The popup is shown after the request starts, and either callback dismisses it.
		popupWindowLoading.show();

	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.open_btn:
				// Opens FriendActivity and closes this screen, so returning does not land back on
				// the half-written message.
				startActivity(new Intent(SendMessageActivity.this, FriendActivity.class));
				finish();
				break;
			case R.id.send_btn:
				send();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Builds the title bar from titleStr, with a back item that finishes the activity.
	 */
	private void initTitle() {
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);

		TitleView titleView = new TitleView(this);
		titleView.setTitleName(titleStr);

		TitleIteamView titleBack = new TitleIteamView(this);
		titleBack.setIc(R.drawable.ic_back);
		titleBack.setOnClickListener(new View.OnClickListener() {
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
		// Returns true without inflating any items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}

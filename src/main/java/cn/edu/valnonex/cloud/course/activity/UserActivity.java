/*
 * Shows another user's profile, which arrives as JSON in the "userInfo" intent extra and is parsed
 * with Gson into a ServiceUserInfo. init fills the text views, the sex checkbox, the name and the
 * head image, or finishes the screen when parsing yields nothing. The ok button sends a friend-add
 * request that pairs the cached logged-in user's id (userId) with the displayed user's id (toId).
 * onCreate runs initView first, so that init and the listeners find their views.
 */
package cn.edu.valnonex.cloud.course.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowLoading;
import cn.edu.valnonex.cloud.course.view.TitleIteamView;
import cn.edu.valnonex.cloud.course.view.TitleView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.MyCacheUtil;

import util.ImgAsyncUtil;
import util.MyHttpUtil;
import util.ToastUtil;

/**
 * 用户页面
 */
public class UserActivity extends Activity {

	private RelativeLayout titleRly;

	/**
	 * Slots 1–4, 6 and 7 show the name, phone, email, address, age and school.
	 */
	private TextView infoEt1, infoEt2, infoEt3, infoEt4, infoEt6, infoEt7, nameTv;
	private CheckBox sexCb;// 性别

	private Button okBtn;
	private ImageView headIv;

	/**
	 * Holds the displayed user, not the logged-in one. addFriend declares a local of the same name
	 * that shadows it.
	 */
	private ServiceUserInfo userInfo;

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_user);
		initView();
		init();
		initTitle();
	}

	private void init() {
		String userString = getIntent().getStringExtra("userInfo");
		okBtn.setVisibility(View.VISIBLE);

		// Bad JSON throws inside the try and is swallowed. A missing extra makes Gson return null.
		// Either way userInfo stays null and the check below closes the screen.
		try {
			Gson gson = new Gson();
			userInfo = gson.fromJson(userString, new TypeToken<ServiceUserInfo>() {
			}.getType());
		} catch (Exception e) {
		}

		// 判断信息是否正常
		if (userInfo == null) {
			new ToastUtil(this, "参数错误！");
			finish();
			return;
		}

		// 显示信息
		if (userInfo.getInfoName() != null) {
			infoEt1.setText("" + userInfo.getInfoName());
		}
		if (userInfo.getInfoPhone() != null) {
			infoEt2.setText("" + userInfo.getInfoPhone());
		}
		if (userInfo.getInfoEmail() != null) {
			infoEt3.setText("" + userInfo.getInfoEmail());
		}
		if (userInfo.getInfoAddress() != null) {
			infoEt4.setText("" + userInfo.getInfoAddress());
		}
		if (userInfo.getInfoAge() != null) {
			infoEt6.setText("" + userInfo.getInfoAge());
		}
		if (userInfo.getInfoSchool() != null) {
			infoEt7.setText("" + userInfo.getInfoSchool());
		}

		// 显示性别
		if (userInfo.getInfoSex() == null) {
			userInfo.setInfoSex("女");
		}
		if (userInfo.getInfoSex().equals("女")) {
			sexCb.setChecked(true);
		} else {
			sexCb.setChecked(false);
		}

		// Unlike the fields above, this has no null check, so a null name is shown as "null".
		nameTv.setText("" + userInfo.getInfoName());

		// 加载图片
		try {
			// The image path is appended to a fixed server prefix. Any exception is swallowed so
			// that a bad path cannot abort init after the text is already shown.
			new ImgAsyncUtil(UserActivity.this, headIv, "http://mlearning.example/" + userInfo.getInfoHeadImg(), true);
		} catch (Exception e) {
		}
	}

	private void initView() {

		infoEt1 = (TextView) findViewById(R.id.info_et1);
		infoEt2 = (TextView) findViewById(R.id.info_et2);
		infoEt3 = (TextView) findViewById(R.id.info_et3);
		infoEt4 = (TextView) findViewById(R.id.info_et4);
		infoEt6 = (TextView) findViewById(R.id.info_et6);
		infoEt7 = (TextView) findViewById(R.id.info_et7);

		sexCb = (CheckBox) findViewById(R.id.sex_cb);

		okBtn = (Button) findViewById(R.id.ok_btn);
		headIv = (ImageView) findViewById(R.id.head_iv);

		nameTv = (TextView) findViewById(R.id.name_tv);

		headIv.setOnClickListener(onClickListener);
		okBtn.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only ok_btn triggers an action. A click on headIv reaches the default branch and
			// does nothing.
			switch (v.getId()) {
			case R.id.ok_btn:
				addFriend(UserActivity.this);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Does nothing when no user is cached. Otherwise it shows a loading popup and builds the
	 * Friend_add request. On success it builds a ToastUtil and dismisses the popup, but it does
	 * not close the screen.
	 */
	private void addFriend(final Context context) {
		ServiceUserInfo userInfo = new MyCacheUtil(context).getUser();
		if (userInfo == null) {
			return;
		}
		final PopupWindowLoading popupWindowLoading = new PopupWindowLoading(context);
		popupWindowLoading.show();
		// 发送请求
		MyHttpUtil myHttpUtil = new MyHttpUtil(context, "http://mlearning.example//appf/Friend_add", new OnHttpListener() {

			@Override
			public void onSuccessListener(String message) {
				new ToastUtil(context, "添加成功");
				popupWindowLoading.dismiss();
			}

			@Override
			public void onErrorListener(String message) {
				popupWindowLoading.dismiss();
			}
		}, false);

		// 获取用户信息
		ServiceUserInfo Userinfo = new MyCacheUtil(context).getUser();
		if (Userinfo == null) {
			new ToastUtil(context, "请先登陆");
		} else {
			// 对方是当前页面显示的用户
			myHttpUtil.addIteam("toId", UserActivity.this.userInfo.getUserId() + "");
			myHttpUtil.addIteam("userId", Userinfo.getUserId() + "");
			myHttpUtil.toStart();
			if (popupWindowLoading != null) {
				popupWindowLoading.show();
			}
		}
	}

	/**
	 * The title comes from a string resource, and the back item finishes the activity.
	 */
	private void initTitle() {
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);

		TitleView titleView = new TitleView(this);
		titleView.setTitleName(R.string.title_activity_user);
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

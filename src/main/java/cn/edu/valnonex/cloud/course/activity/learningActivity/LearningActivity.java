/*
 * Shows the signed-in user's learning list. onCreate checks for a cached user, then builds the
 * list, the empty-state text and the title bar, and gives the list a refresh listener. Each
 * refresh fetches the list for userId, stores the raw reply in shared preferences keyed by the
 * request URL, and hands it to initList. initList parses the reply into a Course, switches between
 * the list and the empty text, and installs a new LearningAdapter. Load-more is off, so the whole
 * list comes from one request.
 */
package cn.edu.valnonex.cloud.course.activity.learningActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.learningActivity.adapter.LearningAdapter;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.api.OnListListener;
import cn.edu.valnonex.cloud.course.entity.Course;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.ui.MyListView;
import cn.edu.valnonex.cloud.course.view.TitleIteamView;
import cn.edu.valnonex.cloud.course.view.TitleView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.MyCacheUtil;
import common.MySharedPreferences;

import util.LogUtil;
import util.MyHttpUtil;
import util.ToastUtil;

public class LearningActivity extends Activity {

	private LearningAdapter courseAdapter;
	/**
	 * Last parsed reply, which is passed to the adapter; it survives between refreshes.
	 */
	private Course courses;

	private MyListView courseLv;
	private TextView toastTv;
	/**
	 * String form of the cached user's id, appended to the request query.
	 */
	private String userId;;
	private String classifyId;

	private RelativeLayout titleRly;
	private TitleView titleView;
	private String classifyTitle;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status flag is only set on API 19 and above; older versions skip it.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_learning);
		ServiceUserInfo userInfo = new MyCacheUtil(this).getUser();
		// Without a cached user the screen closes before any view is looked up, so the list and
		// title are never built.
		if (userInfo == null) {
			new ToastUtil(this, "请先登陆！");
			finish();
		} else {
			userId = userInfo.getUserId() + "";

			// initView must run before init, because init calls into courseLv, which initView
			// assigns.
			initView();
			init();
			initTitle();
		}
	}

	private void init() {
		// refresh is never called directly in this class, so the first load depends on the list
		// calling onRefreshListener.
		courseLv.setState(2);
	}

	private void initView() {
		courseLv = (MyListView) findViewById(R.id.course_lv);
		toastTv = (TextView) findViewById(R.id.toast_tv);
		courseLv.setOnListListener(onListListener);
		courseLv.setNotLoad();// 没有加载更多功能
	}

	private OnListListener onListListener = new OnListListener() {

		@Override
		public void onRefreshListener() {
			refresh();
		}

		@Override
		public void onLoadMoreListener() {

		}
	};

	private void refresh() {
		// The cache key repeats the request URL with userId, so each user's reply is stored under
		// its own key.
		MyHttpUtil httpUtil = new MyHttpUtil(this, "http://mlearning.example//appf/CourseInfo_getLearnList?userId=" + userId, new OnHttpListener() {

			@Override
			public void onSuccessListener(String content) {
				MySharedPreferences sharedPreferences = new MySharedPreferences(LearningActivity.this);
				sharedPreferences.setString("http://mlearning.example//appf/CourseInfo_getLearnList?userId=" + userId, content);
				initList(content);
			}

			@Override
			public void onErrorListener(String errorcontent) {
				// On failure only the refresh indicator is stopped, and whatever the list already
				// showed stays.
				if (courseLv != null) {
					courseLv.onRefreshComplete();
				}
			}
		}, true);
		httpUtil.toStart();
	}

	private void initList(String content) {
		try {
			// A parse error is only logged, and courses keeps its earlier value; on a first load
			// that is null, which the next check turns into an empty Course.
			courses = new Gson().fromJson(content, new TypeToken<Course>() {
			}.getType());
		} catch (Exception e) {
			new LogUtil("不懂", e.toString());
		}
		if (courses == null) {
			courses = new Course();
		}
		if (courses.size() <= 0) {
			courseLv.setVisibility(View.GONE);
			toastTv.setVisibility(View.VISIBLE);
		} else {
			courseLv.setVisibility(View.VISIBLE);
			toastTv.setVisibility(View.GONE);
		}
		// A full multiple of ten is read as a sign that more may follow: 20 items gives true, 15
		// or 0 gives false.
		if (courses.size() > 0 && courses.size() % 10 == 0) {
			courseLv.setIsFloorHaveMore(true);
		} else {
			courseLv.setIsFloorHaveMore(false);
		}

		courseLv.onRefreshComplete();
		// A new adapter is built on every refresh rather than notifying the old one.
		courseAdapter = new LearningAdapter(this, courses);

		courseLv.setAdapter(courseAdapter);
	}

	private void initTitle() {
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);

		titleView = new TitleView(this);
		titleView.setTitleName(R.string.title_activity_learning);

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
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Shows the courses of one category in a pull-to-refresh list with paging. The category id and
 * title arrive as intent extras, and init() first shows any response cached in shared preferences
 * under the list URL. refresh() then fetches page one, overwrites that cache and rebuilds the
 * adapter through initList(), while loadMore() requests the next page and appends it through
 * loadList(). The MyListView triggers both requests through onListListener; page tracks the last
 * page loaded and courses holds everything shown.
 */
package cn.edu.valnonex.cloud.course.activity.courseActiviity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.courseActiviity.adapter.CourseAdapter;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.api.OnListListener;
import cn.edu.valnonex.cloud.course.entity.Course;
import cn.edu.valnonex.cloud.course.ui.MyListView;
import cn.edu.valnonex.cloud.course.view.TitleIteamView;
import cn.edu.valnonex.cloud.course.view.TitleView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.MySharedPreferences;

import util.MyHttpUtil;
import util.ToastUtil;

public class CourseActivity extends Activity {
	private MyListView courseLv;
	private int page = 1;
	private Course courses;
	private CourseAdapter courseAdapter;
	private String classifyId, classifyTitle;
	private TextView toastTv;
	private TitleView titleView;
	private RelativeLayout titleRly;
	/**
	 * Bridges the list's pull-down and reach-the-end gestures to refresh() and loadMore().
	 */
	private OnListListener onListListener = new OnListListener() {

		@Override
		public void onRefreshListener() {
			refresh();
		}

		@Override
		public void onLoadMoreListener() {
			loadMore();
		}
	};

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_course);
		// initView must run before init because init writes to courseLv and toastTv, and initTitle
		// runs after init because it reads classifyTitle.
		initView();
		init();
		initTitle();
	}

	private void init() {
		Intent intent = getIntent();
		classifyId = intent.getStringExtra("classifyId");
		classifyTitle = intent.getStringExtra("classifyTitle");
		// Both extras are required; if either is missing the activity shows a toast and finishes
		// without loading anything.
		if (classifyId == null || classifyTitle == null) {
			new ToastUtil(this, "课程分类有误");
			finish();
			return;
		}
		MySharedPreferences mySharedPreferences = new MySharedPreferences(this);
		// The full request URL doubles as the preferences key, and "-1" is the default meaning
		// nothing has been cached for this category yet.
		String data = mySharedPreferences.getString(
				"http://course-server.example//appf/CourseInfo_findList?classifyId="
						+ classifyId, "-1");
		if (data.equals("-1")) {
			// 无缓存时显示未加载状态
			courseLv.setState(2);
		} else {
			// Cached data is shown at once and then refreshed from the server, so a previous
			// response stays visible while the new one loads.
			initList(data);
			onListListener.onRefreshListener();
		}
	}

	private void initView() {
		courseLv = (MyListView) findViewById(R.id.course_lv);
		toastTv = (TextView) findViewById(R.id.toast_tv);
		courseLv.setOnListListener(onListListener);
	}

	// 刷新
	private void refresh() {
		// Page resets to 1; the refresh URL carries no page parameter, and only this first-page
		// response is cached.
		page = 1;
		MyHttpUtil myHttpUtil = new MyHttpUtil(CourseActivity.this,
				"http://course-server.example//appf/CourseInfo_findList?classifyId="
						+ classifyId, new OnHttpListener() {

					@Override
					public void onSuccessListener(String data) {
						MySharedPreferences mySharedPreferences = new MySharedPreferences(
								CourseActivity.this);
						mySharedPreferences.setString(
								"http://course-server.example//appf/CourseInfo_findList?classifyId="
										+ classifyId, data);
						initList(data);

					}

					@Override
					public void onErrorListener(String toast) {
						if (courseLv != null) {
							courseLv.onRefreshComplete();
						}
					}
				}, true);
		myHttpUtil.toStart();
	}

	// 更多
	private void loadMore() {
		// page advances before the request, and the error handler steps it back.
		page++;
		MyHttpUtil myHttpUtil = new MyHttpUtil(CourseActivity.this,
				"http://course-server.example//appf/CourseInfo_findList?classifyId="
						+ classifyId + "&page=" + page,
				new OnHttpListener() {

					@Override
					public void onSuccessListener(String data) {
						loadList(data);
					}

					@Override
					public void onErrorListener(String toast) {
						page--;
						if (courseLv != null) {
							courseLv.onRefreshComplete();
						}
					}
				}, true);
		myHttpUtil.toStart();
	}

	private void initList(String data) {
		try {
			// If parsing throws, courses keeps whatever it held before; if Gson yields null, an
			// empty Course replaces it so the size checks below can run.
			courses = new Gson().fromJson(data, new TypeToken<Course>() {
			}.getType());
		} catch (Exception e) {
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
		// A size that is a positive multiple of ten turns paging on: 20 courses allow loading
		// more, while 15 or 0 do not.
		if (courses.size() > 0 && courses.size() % 10 == 0) {
			courseLv.setIsFloorHaveMore(true);
		} else {
			courseLv.setIsFloorHaveMore(false);
		}
		courseLv.onRefreshComplete();
		// A new adapter is built on every call, so the list shows exactly this response instead of
		// appending to the old one.
		courseAdapter = new CourseAdapter(this, courses);
		courseLv.setAdapter(courseAdapter);
	}

	private void loadList(String data) {
		Course course = null;
		try {
			course = new Gson().fromJson(data, new TypeToken<Course>() {
			}.getType());
		} catch (Exception e) {
		}
		courses.addAll(course);
		if (courses == null) {
			courses = new Course();
		}
		// The same rule applies to the combined size after appending: 20 plus 7 gives 27, which
		// stops further paging.
		if (courses.size() > 0 && courses.size() % 10 == 0) {
			courseLv.setIsFloorHaveMore(true);
		} else {
			courseLv.setIsFloorHaveMore(false);
		}
		// Here the existing adapter is refreshed in place, unlike initList, which replaces it.
		courseAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds the title bar from classifyTitle with a back icon that finishes the activity.
	 */
	private void initTitle() {
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);
		titleView = new TitleView(this);
		titleView.setTitleName(classifyTitle);
		TitleIteamView titleIteamView = new TitleIteamView(this);
		titleIteamView.setIc(R.drawable.ic_back);
		titleIteamView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftView(titleIteamView.getView());
		titleRly.addView(titleView.getView());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating anything, so the options menu stays empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}

/*
 * Shows a paged list of hot courses, starting from a cached copy of the last first-page response
 * stored in shared preferences under the request URL. init either shows the cached list and then
 * refreshes it, or sets the list view's state when nothing is cached. The list view's callbacks
 * drive two paths. refresh reloads page 1 and rewrites the cache, and loadMore fetches the next
 * page and appends it. Both paths share page and courses. The adapter is rebuilt on refresh but
 * only notified on load-more.
 */
package cn.edu.valnonex.cloud.course.activity;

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

public class HotActivity extends Activity {

	//View
	private RelativeLayout titleRly;
	private MyListView courseLv;
	private TitleView titleView;
	private TextView toastTv;
	
	//Data
	private int page = 1;
	/**
	 * Base request URL, which is also the shared-preferences key for the cached first page.
	 */
	private String url;
	private Course courses;//课程数据
	private CourseAdapter courseAdapter;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_hot);
		initView();
		init();
		initTitle();
	}
	private void init(){
		url = "http://courses.example//appf/CourseInfo_findHot";
		// "-1" is the default returned when no entry exists, so it marks a list that has never
		// been cached.
		String temp = new MySharedPreferences(this).getString(url, "-1");
		if(temp.equals("-1")){
			courseLv.setState(2);
		}else{
			// The cached list is shown at once, and a network refresh then replaces it.
			initList(temp);
			onListListener.onRefreshListener();
		}
	}
	private void initView(){
		courseLv = (MyListView) findViewById(R.id.course_lv);
		toastTv = (TextView) findViewById(R.id.toast_tv);
		courseLv.setOnListListener(onListListener);
	}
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
	/**
	 * Resets page to 1 and requests it. Only this path writes the response to the cache, so later
	 * pages are never stored.
	 */
	private void refresh(){
		page = 1;
		MyHttpUtil myHttpUtil = new MyHttpUtil(this,url+"?page="+page, new OnHttpListener() {
			@Override
			public void onSuccessListener(String result) {
				new MySharedPreferences(HotActivity.this).setString(url, result);
				initList(result);
			}
			@Override
			public void onErrorListener(String url) {
				// Ends the list's refreshing state when the first-page request fails, so the pull
				// indicator does not stay stuck.
				if(courseLv!=null){
					courseLv.onRefreshComplete();
				}
			}
		}, true);
		myHttpUtil.toStart();
	}
	private void loadMore(){
		// The page number advances before the request is sent; a failed request steps it back.
		++page;
		MyHttpUtil myHttpUtil = new MyHttpUtil(this,url+"?page="+page, new OnHttpListener() {
			@Override
			public void onSuccessListener(String result) {
				loadList(result);
			}
			@Override
			public void onErrorListener(String url) {
				--page;
				if(courseLv!=null){
					courseLv.onRefreshComplete();
				}
			}
		}, true);
		myHttpUtil.toStart();
	}

	/**
	 * Parses the JSON as a Course collection. A parse error or a null result gives an empty
	 * Course, which hides the list and shows toastTv instead.
	 */
	private void initList(String str){
		try {
			Gson gson = new Gson();
			courses = gson.fromJson(str, new TypeToken<Course>() {}.getType());
		} catch (Exception e) {}
		if(courses == null){
			courses = new Course();
		}
		if(courses.size()<=0){
			courseLv.setVisibility(View.GONE);
			toastTv.setVisibility(View.VISIBLE);
		}else{
			courseLv.setVisibility(View.VISIBLE);
			toastTv.setVisibility(View.GONE);
		}
		// A full page is taken to be 10 items. A count that is a positive multiple of 10 (10, 20)
		// allows loading more, and any other count, such as 7 or 0, stops it.
		if(courses.size()>0&&courses.size()%10==0){
			courseLv.setIsFloorHaveMore(true);
		}else{
			courseLv.setIsFloorHaveMore(false);
		}
		courseLv.onRefreshComplete();
		// A new adapter on every first-page load replaces the whole list rather than merging into
		// the old one.
		courseAdapter = new CourseAdapter(this, courses);
		courseLv.setAdapter(courseAdapter);
	}
	/**
	 * Parses the next page and appends it to courses, then applies the same 10-per-page rule to
	 * the total. For example, 10 + 10 = 20 keeps load-more on, while 10 + 4 = 14 turns it off.
	 */
	private void loadList(String str){
		Course temp = null;
		try {
			Gson gson = new Gson();
			temp = gson.fromJson(str, new TypeToken<Course>() {}.getType());
		} catch (Exception e) {}
		courses.addAll(temp);
		if(courses == null){
			courses = new Course();
		}
		if(courses.size()>0&&courses.size()%10==0){
			courseLv.setIsFloorHaveMore(true);
		}else{
			courseLv.setIsFloorHaveMore(false);
		}
		// Reuses the adapter built in initList and only tells it the data changed.
		courseAdapter.notifyDataSetChanged();
	}
	/**
	 * Builds the title bar with the hot-courses title and a back icon that finishes the activity.
	 */
	private void initTitle(){
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);
		titleView = new TitleView(this);
		titleView.setTitleName(R.string.title_activity_hot);
		TitleIteamView titleBack = new TitleIteamView(this);
		titleBack.setIc(R.drawable.ic_back);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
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

/*
 * Runs a course search screen. The button takes the text from the input box, shows a loading popup
 * and fetches the first result page, while pull-to-refresh and load-more on the list call refresh
 * or a paged request. refresh resets page to 1 and sends only the search text; initList then
 * parses the response into courses and builds a new CourseAdapter. loadMore sends the same text
 * with the next page number, and loadList merges the parsed page into courses and notifies the
 * existing adapter, so it expects initList to have run first. The fields so, page, courses and
 * courseAdapter are shared by these callbacks.
 */
package cn.edu.valnonex.cloud.course.activity.soActivity;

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
import cn.edu.valnonex.cloud.course.activity.courseActiviity.adapter.CourseAdapter;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.api.OnListListener;
import cn.edu.valnonex.cloud.course.entity.Course;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowLoading;
import cn.edu.valnonex.cloud.course.ui.MyListView;
import cn.edu.valnonex.cloud.course.view.TitleIteamView;
import cn.edu.valnonex.cloud.course.view.TitleView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.MySharedPreferences;

import util.MyHttpUtil;

public class SoActivity extends Activity {

	private RelativeLayout titleRly;
	private MyListView courseLv;
	private MyHttpUtil httpUtil;
	private CourseAdapter courseAdapter;
	private Course courses;
	private PopupWindowLoading popupWindowLoading;
	private Button soBtn;
	private EditText soEt;
	private String so , url;
	/**
	 * Number of the last page requested; 1 means only the first page is loaded.
	 */
	private int page = 1;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices skip it; the lint
		// annotation above covers that constant.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_so);
		// initView runs before init, but the listeners it wires use url and the loading popup only
		// when a click or list event arrives, after init has set them.
		initView();
		init();
		initTitle();
	}
	
	private void init() {
		url = "http://learning.example//appf/CourseInfo_so";
		popupWindowLoading = new PopupWindowLoading(this);
	}
	
	private void initView() {
		courseLv = (MyListView) findViewById(R.id.so_lv);
		soEt = (EditText) findViewById(R.id.so_et);
		soBtn = (Button)findViewById(R.id.so_btn);
		soBtn.setOnClickListener(onClickListener);
		courseLv.setOnListListener(onListListener);
	}
	
	private OnClickListener onClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Appending an empty string turns the Editable into a String; keeping it in so lets
			// later pages reuse this text even if the box is edited.
			so = soEt.getText() + "";
			popupWindowLoading.show();
			refresh();
		}
	};
	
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
	
	private void refresh() {
		page = 1;
		httpUtil = new MyHttpUtil(this, url, new OnHttpListener() {
			
			@Override
			public void onSuccessListener(String response) {
				// cache the first page under the url plus the search text
				new MySharedPreferences(SoActivity.this).setString(url+so, response);
				popupWindowLoading.dismiss();
				initList(response);
			}
			
			@Override
			public void onErrorListener(String response) {
				popupWindowLoading.dismiss();
				courseLv.onRefreshComplete();
			}
		}, false);
		// Only the search text is sent here; unlike loadMore, no page number is added.
		httpUtil.addIteam("so", so);
		httpUtil.toStart();
	}
	
	private void loadMore() {
		// The counter goes up before the request, so the first load after a refresh sends page=2; a
		// failed request steps it back.
		page ++;
		httpUtil = new MyHttpUtil(this, url, new OnHttpListener() {
			
			@Override
			public void onSuccessListener(String response) {
				loadList(response);
			}
			
			@Override
			public void onErrorListener(String response) {
				popupWindowLoading.dismiss();
				// The failed page is asked for again by the next load.
				page--;
				courseLv.onRefreshComplete();
			}
		}, false);
		httpUtil.addIteam("so", so);
		httpUtil.addIteam("page", page + "");
		httpUtil.toStart();
	}
	
	
	private void initList(String response) {
		// If parsing throws, courses stays null and is replaced by an empty Course, so the results
		// of an earlier search are not shown for this one.
		courses = null;
		try {
			courses = new Gson().fromJson(response, new TypeToken<Course>() {}.getType());
		} catch (Exception e) {

		}

		if (courses == null) {
			courses = new Course();
		}
		
		courseLv.onRefreshComplete();
		// Each refresh replaces the adapter, so the list starts from the new first page instead of
		// appending to the old results.
		courseAdapter = new CourseAdapter(this, courses);
		courseLv.setAdapter(courseAdapter);
	}
	
	
	private void loadList(String response) {
		Course course = null;
		try {
			course = new Gson().fromJson(response, new TypeToken<Course>() {}.getType());
		} catch (Exception e) {

		}

		// Course.addAll merges the parsed page into the results already held in courses.
		courses.addAll(course);
		if (courses == null) {
			courses = new Course();
		}
		// Tells the adapter built by initList to redraw with the added page.
		courseAdapter.notifyDataSetChanged();
	}

				
	private void initTitle() {
		titleRly = (RelativeLayout)findViewById(R.id.title_rly);
		TitleView titleView = new TitleView(this);
		titleView.setTitleName(R.string.title_activity_so);
		
		TitleIteamView titleBack = new TitleIteamView(this);
		titleBack.setIc(R.drawable.ic_back);
		titleBack.setOnClickListener(new OnClickListener() {
			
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
		// Returning true with no items added leaves the options menu empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}

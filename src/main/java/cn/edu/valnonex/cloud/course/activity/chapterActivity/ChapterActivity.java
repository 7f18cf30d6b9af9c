/*
 * Shows one course: a pull-to-refresh expandable list of its chapters, a header with the course
 * details and a join button, and a footer listing web recommendations and study materials. The
 * course comes as JSON in the "course" intent extra, and onCreate finds the list views before init
 * parses that JSON, because init already fills the list. Chapter replies are saved in shared
 * preferences under their request URL, so a later visit draws the saved chapters at once and then
 * refreshes them from the network. The footer sends two requests whose success callbacks rebuild
 * its rows.
 */
package cn.edu.valnonex.cloud.course.activity.chapterActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.WebActivity;
import cn.edu.valnonex.cloud.course.activity.chapterActivity.adapter.TwoChapterAdapter;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.api.OnListListener;
import cn.edu.valnonex.cloud.course.entity.ServiceChapterInfo;
import cn.edu.valnonex.cloud.course.entity.ServiceCourseInfo;
import cn.edu.valnonex.cloud.course.entity.ServiceMaterials;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.entity.ServiceWebRecommend;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowLoading;
import cn.edu.valnonex.cloud.course.ui.MyExpandableListView;
import cn.edu.valnonex.cloud.course.view.TitleIteamView;
import cn.edu.valnonex.cloud.course.view.TitleView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.MyCacheUtil;
import common.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

import util.MyHttpUtil;
import util.ToastUtil;
import util.ViewUtil;

public class ChapterActivity extends Activity {

	/*
	 * 标题
	 */
	private RelativeLayout titleRly;
	/*
	 * 等待
	 */
	private PopupWindowLoading popupWindowLoading;

	/*
	 * 课程说明提示
	 */
	private TextView toastTv;
	/*
	 * 章节
	 */
	private MyExpandableListView chapterLv;
	/**
	 * Replaced on every initList call, and never null after one; the adapter groups these entries
	 * into the expandable list.
	 */
	private List<ServiceChapterInfo> chapterInfos;
	private TwoChapterAdapter chapterAdapter;
	/*
	 * 课程信息
	 */
	private ServiceCourseInfo courseInfo;

	/*
	 * 网络推荐
	 */
	private TextView notWebReTv;
	private LinearLayout webReLly;
	/**
	 * Stays null until the recommendation request succeeds, and after that it is always a list,
	 * possibly empty.
	 */
	private List<ServiceWebRecommend> recommends;
	/*
	 * 资料
	 */
	private TextView notMaterialsTv;
	private LinearLayout materialsLly;
	/**
	 * Same rule as recommends: null until its request succeeds, then a list that may be empty.
	 */
	private List<ServiceMaterials> materials;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar flag exists from API 19 on, so older systems skip it.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_chapter);
		// The lookups in initView must come before init, which sets the list state or fills
		// chapterLv and toastTv.
		popupWindowLoading = new PopupWindowLoading(this);
		/*
		 * 第一步：添加基本的View
		 */
		initView();
		/*
		 * 第二步：加载数据
		 */
		init();
		/*
		 * 第三步：设置View
		 */
		/*
		 * 标题
		 */
		initTitle();
		/*
		 * 添加头View
		 */
		initTop();
		/*
		 * 添加尾View
		 */
		initBottom();

	}

	private void init() {
		popupWindowLoading = new PopupWindowLoading(this);
		/*
		 * 获取数据
		 */
		String course = getIntent().getStringExtra("course");
		// Any parse failure leaves courseInfo null, which the check below catches.
		try {
			courseInfo = new Gson().fromJson(course, new TypeToken<ServiceCourseInfo>() {
			}.getType());
		} catch (Exception e) {
		}
		// finish only schedules the close, so onCreate still runs initTitle, initTop and
		// initBottom; the null checks on courseInfo there exist for this case.
		if (courseInfo == null) {
			new ToastUtil(this, "课程有误");
			finish();
			return;
		}
		/*
		 * 初始化课程
		 */
		String url = "http://course.example//appf/Chapter_findList?courseId=" + courseInfo.getCourseId();
		// "-1" marks "nothing cached". The key is the full URL, so courseId 7 gives a key ending
		// in "courseId=7", the same key refresh writes.
		String cache = new MySharedPreferences(this).getString(url, "-1");
		if (cache.equals("-1")) {
			chapterLv.setState(2);
		} else {
			// Saved chapters are drawn first, then the refresh request replaces them and the saved
			// copy when it succeeds.
			initList(cache);
			onListListener.onRefreshListener();
		}
	}

	/*
	 * 第一步：添加基本的布局
	 */
	private void initView() {
		/*
		 * 课程列表
		 */
		chapterLv = (MyExpandableListView) findViewById(R.id.course_lv);
		/*
		 * 没有课程的提示
		 */
		toastTv = (TextView) findViewById(R.id.toast_tv);

		/*
		 * 监听下拉事件
		 */
		chapterLv.setOnListListener(onListListener);
		// 设置不可以拉加载更多
		chapterLv.setNotLoad();
		/*
		 * 去掉open
		 */
		chapterLv.setGroupIndicator(null);
	}

	/*
	 * 课程信息头
	 */
	private void initTop() {
		View view = new ViewUtil(this).getView(R.layout.activity_chapter_top);
		/*
		 * 初始化View
		 */
		TextView numberTv = (TextView) view.findViewById(R.id.num_tv);
		TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
		TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
		Button joinBtn = (Button) view.findViewById(R.id.join_btn);
		// Without a parsed course no header is added, so the join button, whose handler reads
		// courseInfo, is never shown.
		if (courseInfo != null) {
			/*
			 * 设置View
			 */
			titleTv.setText("课程名称：" + courseInfo.getCourseTitle());
			numberTv.setText(courseInfo.getLearnNum() + "人在学");
			// Concatenating with "" hands setText a String whatever getCourseContent returns.
			contentTv.setText("" + courseInfo.getCourseContent());
			/*
			 * 加入学习
			 */
			joinBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					/*
					 * 加入学习
					 */
					joinCourse();
				}
			});

			if (chapterLv != null) {
				chapterLv.addHeaderView(view);
			}
		}
	}

	/*
	 * 课程信息尾部
	 */
	private void initBottom() {
		View view = new ViewUtil(this).getView(R.layout.activity_chapter_bottom);
		/*
		 * 初始化View
		 */
		notWebReTv = (TextView) view.findViewById(R.id.not_web_re_tv);
		notMaterialsTv = (TextView) view.findViewById(R.id.not_materials_tv);
		webReLly = (LinearLayout) view.findViewById(R.id.web_re_lly);
		materialsLly = (LinearLayout) view.findViewById(R.id.materialse_lly);
		// The footer requests run only when the list exists to hold their rows.
		if (chapterLv != null) {
			chapterLv.addFooterView(view);
			initWebRe();
			initMaterialse();
		}
	}

	private void initWebRe() {
		String url = "http://course.example//appf/WebRe_getList";
		MyHttpUtil myHttpUtil = new MyHttpUtil(this, url, new OnHttpListener() {

			@Override
			public void onSuccessListener(String string) {
				try {
					// A reply that fails to parse or parses to null becomes an empty list, so
					// initWebReView always gets a list and can show the "none" text.
					recommends = new Gson().fromJson(string, new TypeToken<List<ServiceWebRecommend>>() {
					}.getType());
				} catch (Exception e) {
				}
				if (recommends == null) {
					recommends = new ArrayList<ServiceWebRecommend>();
				}
				initWebReView();
			}

			// On failure nothing changes: recommends stays null and the footer keeps its inflated
			// layout.
			@Override
			public void onErrorListener(String errorMessage) {

			}
		}, false);
		// Without a course id no request is sent at all.
		if (courseInfo != null) {
			myHttpUtil.addIteam("courseId", "" + courseInfo.getCourseId());
			myHttpUtil.toStart();
		}
	}

	private void initMaterialse() {
		String url = "http://course.example//appf/Materials_findList";
		MyHttpUtil myHttpUtil = new MyHttpUtil(this, url, new OnHttpListener() {

			@Override
			public void onSuccessListener(String string) {
				try {
					// Same fallback as the recommendations: bad or null replies become an empty
					// list.
					materials = new Gson().fromJson(string, new TypeToken<List<ServiceMaterials>>() {
					}.getType());
				} catch (Exception e) {
				}
				if (materials == null) {
					materials = new ArrayList<ServiceMaterials>();
				}
				initMaterialsView();
			}

			@Override
			public void onErrorListener(String errorMessage) {

			}
		}, false);
		if (courseInfo != null) {
			myHttpUtil.addIteam("courseId", "" + courseInfo.getCourseId());
			myHttpUtil.toStart();
		}
	}

	private void initWebReView() {
		// An empty list shows the placeholder text instead of rows.
		if (recommends.size() < 1) {
			notWebReTv.setVisibility(View.VISIBLE);
		} else {
			notWebReTv.setVisibility(View.GONE);
		}
		// Clearing first keeps a second call from stacking duplicate rows.
		webReLly.removeAllViews();
		for (int i = 0; i < recommends.size(); i++) {
			// A final copy of the index is needed for the click listener, which reads recommends
			// at click time.
			final int position = i;
			View view = new ViewUtil(this).getView(R.layout.activity_chapter_webre_item);
			/*
			 * 初始化View
			 */
			TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
			TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
			LinearLayout bgLly = (LinearLayout) view.findViewById(R.id.bg_lly);

			/*
			 * 设置View
			 */
			titleTv.setText("网址：" + recommends.get(i).getRecommendUrl());
			contentTv.setText("简介：" + recommends.get(i).getRemarks());

			bgLly.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(ChapterActivity.this, WebActivity.class);
					// Concatenating with "" passes the URL extra as a String in every case.
					intent.putExtra("url", recommends.get(position).getRecommendUrl() + "");
					startActivity(intent);
				}
			});
			webReLly.addView(view);

		}
	}

	private void initMaterialsView() {
		if (materials.size() < 1) {
			notMaterialsTv.setVisibility(View.VISIBLE);
		} else {
			notMaterialsTv.setVisibility(View.GONE);
		}
		materialsLly.removeAllViews();
		for (int i = 0; i < materials.size(); i++) {
			final int position = i;
			// Materials reuse the recommendation row layout and differ only in the labels and the
			// click action.
			View view = new ViewUtil(this).getView(R.layout.activity_chapter_webre_item);
			/*
			 * 初始化View
			 */
			TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
			TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
			LinearLayout bgLly = (LinearLayout) view.findViewById(R.id.bg_lly);

			/*
			 * 设置View
			 */
			titleTv.setText("资料名称：" + materials.get(i).getTitle());
			contentTv.setText("资料说明：" + materials.get(i).getRemarks());

			bgLly.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// A material with no link, or one that no app opens, is only reported.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(materials.get(position).getMaterialsCloud()));
						startActivity(intent);
					} catch (Exception e) {
						new ToastUtil(ChapterActivity.this, "无法打开该资料");
					}
				}
			});
			materialsLly.addView(view);

		}
	}

	/*
	 * 加入学习
	 */
	private void joinCourse() {
		String url = "http://course.example//appf/CourseInfo_addLearning";
		MyHttpUtil myHttpUtil = new MyHttpUtil(this, url, new OnHttpListener() {

			@Override
			public void onSuccessListener(String string) {
				// 结束等待
				popupWindowLoading.dismiss();
				new ToastUtil(ChapterActivity.this, "加入学习成功！");
			}

			@Override
			public void onErrorListener(String errorMessage) {
				// 结束等待
				popupWindowLoading.dismiss();
			}
		}, false);
		// The join request needs a cached user; without one only a login prompt is shown and
		// nothing is sent.
		ServiceUserInfo userInfo = new MyCacheUtil(this).getUser();
		if (userInfo == null) {
			new ToastUtil(ChapterActivity.this, "请先登陆！");
		} else {
			// courseInfo is not checked here because the join button is only wired up when initTop
			// found a course.
			myHttpUtil.addIteam("courseId", "" + courseInfo.getCourseId());
			myHttpUtil.addIteam("userId", "" + userInfo.getUserId());
			// The loading popup is shown after the request starts, and both callbacks dismiss it.
			myHttpUtil.toStart();
			// 等待
			popupWindowLoading.show();
		}
	}

	/*
	 * 下拉事件
	 */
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
		/*
		 * 请求数据
		 */
		String url = "http://course.example//appf/Chapter_findList?courseId=" + courseInfo.getCourseId();
		// On success the raw reply is stored under the same key init reads, then drawn.
		MyHttpUtil myHttpUtil = new MyHttpUtil(this, url, new OnHttpListener() {

			@Override
			public void onSuccessListener(String string) {
				/*
				 * 缓存
				 */
				new MySharedPreferences(ChapterActivity.this).setString("http://course.example//appf/Chapter_findList?courseId="
						+ courseInfo.getCourseId(), string);
				/*
				 * 显示列表
				 */
				initList(string);
			}

			@Override
			public void onErrorListener(String errorMessage) {
				// A failed refresh only stops the refresh indicator, leaving the chapters already
				// shown in place.
				if (chapterLv != null) {
					// 加载完毕
					chapterLv.onRefreshComplete();
				}
			}
		}, true);
		myHttpUtil.toStart();
	}

	/*
	 * 设置列表
	 */
	private void initList(String string) {
		// A reply that does not parse shows no chapters, not the list shown before.
		chapterInfos = null;
		try {
			chapterInfos = new Gson().fromJson(string, new TypeToken<List<ServiceChapterInfo>>() {
			}.getType());
		} catch (Exception e) {
		}
		if (chapterInfos == null) {
			chapterInfos = new ArrayList<ServiceChapterInfo>();
		}
		// With no chapters the list is hidden and toastTv tells the user the course has none.
		if (chapterInfos.size() <= 0) {
			chapterLv.setVisibility(View.GONE);
			toastTv.setVisibility(View.VISIBLE);
		} else {
			chapterLv.setVisibility(View.VISIBLE);
			toastTv.setVisibility(View.GONE);
		}
		/*
		 * 设置列表
		 */
		chapterLv.onRefreshComplete();
		// A new adapter is built on every call instead of updating the old one.
		chapterAdapter = new TwoChapterAdapter(this, chapterInfos);
		chapterLv.setAdapter(chapterAdapter);
		// Every group is expanded so chapters show open, e.g. three groups call expandGroup with
		// 0, 1 and 2.
		List<List<ServiceChapterInfo>> list = chapterAdapter.getList();
		for (int i = 0; i < list.size(); i++) {
			chapterLv.expandGroup(i);
		}
	}

	/*
	 * 第三步：设置标题
	 */
	private void initTitle() {
		// The title bar is built in code and placed into title_rly, with a back icon on the left
		// that closes the screen.
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);
		/*
		 * 标题栏
		 */
		TitleView titleView = new TitleView(this);
		/*
		 * 标题
		 */
		titleView.setTitleName("课程");
		/*
		 * 左边
		 */
		TitleIteamView titleBack = new TitleIteamView(this);
		/*
		 * 设置图标
		 */
		titleBack.setIc(R.drawable.ic_back);
		/*
		 * 单击返回上一层
		 */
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
		// Returning true with nothing inflated gives an options menu with no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Item handling is left to Activity, as the menu has no items of its own.
		return super.onOptionsItemSelected(item);
	}

}

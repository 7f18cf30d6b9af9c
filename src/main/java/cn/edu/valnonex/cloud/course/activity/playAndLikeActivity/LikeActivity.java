/*
 * Shows the signed-in user's chapter list fetched with state=1, first from a reply cached in
 * MySharedPreferences under the request URL and then from the server. onCreate needs a cached user
 * and builds url, then wires the views before init, so the cache and refresh callbacks find
 * chapterLv and toastTv set. A refresh rebuilds the list through initList and rewrites the cache.
 * Load-more appends pages through loadList without caching them. Both paths share page and
 * chapterInfos, the list handed to the adapter.
 */
package cn.edu.valnonex.cloud.course.activity.playAndLikeActivity;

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
import cn.edu.valnonex.cloud.course.activity.playAndLikeActivity.adapter.playAndLikeAdapter;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.api.OnListListener;
import cn.edu.valnonex.cloud.course.entity.ServiceChapterInfo;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.ui.MyListView;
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

public class LikeActivity extends Activity {
	private RelativeLayout titleRly;
	private MyListView chapterLv;
	private TextView toastTv;
	private List<ServiceChapterInfo> chapterInfos;
	private playAndLikeAdapter chapterAdapter;
	private ServiceUserInfo userinfo;
	private String url;
	/**
	 * Zero stands for the unpaged first request, so the first loadMore asks for page 1.
	 */
	private int page = 0;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_like);
		// With no cached user there is no userId to build url from, so the activity closes before
		// any view is wired.
		userinfo=(new MyCacheUtil(this)).getUser();
		if(userinfo==null){
			new ToastUtil(LikeActivity.this, "请先登陆");
			finish();
			// Returning here keeps initView, init and initTitle from running on a finishing
			// activity.
			return;
		}
		url="http://courses.example//appf/Chapter_findOperationList?userId="+userinfo.getUserId()+"&state=1";
		initView();
		init();
		initTitle();
	}
	private void init(){
		// The full URL, user id included, is the cache key, so each user and state has its own
		// entry; "-1" marks that no entry exists.
		String result = (new MySharedPreferences(this))
				.getString(url, "-1");
		if (result.equals("-1")) {
			chapterLv.setState(2);
		} else {
			initList(result);
			// Cached rows are shown at once and a network refresh follows; with no cache, only
			// setState(2) runs here and no request is started.
			onListListener.onRefreshListener();
		}
	}
	private void initView() {
		chapterLv = (MyListView) findViewById(R.id.course_lv);
		toastTv=(TextView) findViewById(R.id.toast_tv);
		chapterLv.setOnListListener(onListListener);
	}
	/**
	 * A field initializer runs before onCreate, so the listener already exists when initView hands
	 * it to chapterLv and when init calls it directly.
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
	private void refresh() {
		page = 0;
		// Fetches the first page with no page parameter; on success the raw reply both replaces
		// the cache and rebuilds the list.
		new MyHttpUtil(this, url, new OnHttpListener() {
			@Override
			public void onSuccessListener(String result) {
				(new MySharedPreferences(LikeActivity.this)).setString(url, result);
				initList(result);
			}

			@Override
			public void onErrorListener(String result) {
				// On failure the rows already shown stay as they are; only the list's refresh
				// state is ended.
				if (chapterLv != null) {
					chapterLv.onRefreshComplete();
				}
			}
		}, true).toStart();
	}
	/**
	 * page is raised before the request, and lowered again if it fails; the next refresh sets it
	 * back to 0.
	 */
	private void loadMore() {
		page++;
		new MyHttpUtil(this, url + "&page=" + page,
				new OnHttpListener() {
					@Override
					public void onSuccessListener(String result) {
						// A loaded page is not written to the cache, so the cache holds only the
						// first page.
						loadList(result);
					}
					@Override
					public void onErrorListener(String result) {
						page--;
						if (chapterLv != null) {
							chapterLv.onRefreshComplete();
						}
					}
				}, true).toStart();
	}
	private void initList(String result) {
		try {
			chapterInfos = new Gson().fromJson(result,
					new TypeToken<List<ServiceChapterInfo>>() {
					}.getType());
		} catch (Exception e) {
			// a malformed response falls back to an empty list below
		}
		if (chapterInfos == null) {
			chapterInfos = new ArrayList<ServiceChapterInfo>();
		}
		// An empty result hides the list and shows toastTv in its place.
		if (chapterInfos.size() <= 0) {
			chapterLv.setVisibility(View.GONE);
			toastTv.setVisibility(View.VISIBLE);
		} else {
			chapterLv.setVisibility(View.VISIBLE);
			toastTv.setVisibility(View.GONE);
		}
		// The flag is set only when the count is a positive multiple of ten: 20 rows set it, 15 or
		// 0 do not; nothing here clears it.
		if(chapterInfos.size()>0&&chapterInfos.size()%10==0){
			chapterLv.setIsFloorHaveMore(true);
		}
		chapterLv.onRefreshComplete();
		// A new adapter is built on each refresh; the 1 passed here matches state=1 in url.
		chapterAdapter=new playAndLikeAdapter(LikeActivity.this,1,chapterInfos);
		chapterLv.setAdapter(chapterAdapter);
	}

	/**
	 * Needs initList to have run first, because it adds to chapterInfos and notifies
	 * chapterAdapter.
	 */
	private void loadList(String result) {
		List<ServiceChapterInfo> infos = null;
		try {
			infos = new Gson().fromJson(result,
					new TypeToken<List<ServiceChapterInfo>>() {
					}.getType());
		} catch (Exception e) {
			// a malformed response adds nothing
		}
		if (infos != null) {
			if (infos.size() != 0) {
				for (int index = 0; index < infos.size(); index++) {
					chapterInfos.add(infos.get(index));
				}
			}
		}
		// The check runs on the combined list: 10 old rows plus 10 new make 20 and set the flag,
		// 10 plus 3 make 13 and do not.
		if(chapterInfos.size()>0&&chapterInfos.size()%10==0){
			chapterLv.setIsFloorHaveMore(true);
		}
		chapterAdapter.notifyDataSetChanged();
	}
	private void initTitle() {
		// The title bar is built in code and added to title_rly, with a back icon that closes the
		// activity.
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);
		TitleView titleView = new TitleView(this);
		titleView.setTitleName(R.string.title_activity_like);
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
		// Returns true without inflating a menu, so no items are added.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}

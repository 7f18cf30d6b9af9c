/*
 * Searches users by a typed keyword and lists the results with pull-to-refresh and paging. The
 * search button and the list's refresh gesture both call refresh, which asks for the first page
 * and rebuilds the adapter through initList. The load-more gesture calls loadMore, which asks for
 * the next page and appends through loadList. These paths share so, page, userInfos and
 * soUserAdapter, so a load-more only works after a refresh has filled userInfos and soUserAdapter.
 */
package cn.edu.valnonex.cloud.course.activity.soUserActivity;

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
import cn.edu.valnonex.cloud.course.activity.soUserActivity.adapter.SoUserAdapter;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.api.OnListListener;
import cn.edu.valnonex.cloud.course.conf.AppApi;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowLoading;
import cn.edu.valnonex.cloud.course.ui.MyListView;
import cn.edu.valnonex.cloud.course.view.TitleIteamView;
import cn.edu.valnonex.cloud.course.view.TitleView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

import util.MyHttpUtil;

public class SoUserActivity extends Activity {

	private RelativeLayout titleRly;
	private MyListView userLv;

	private String url;
	/**
	 * Number of the last requested page: set to 1 by refresh and raised before each load-more
	 * request.
	 */
	private int page = 1;
	private MyHttpUtil httpUtil;
	private List<ServiceUserInfo> userInfos;

	private PopupWindowLoading popupWindowLoading;

	/**
	 * Last submitted search text, kept so that a pull refresh or a load-more repeats the same
	 * search.
	 */
	private String so;
	private EditText soEt;
	private Button soBtn;
	private SoUserAdapter soUserAdapter;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_so_user);
		initView();
		init();
		initTitle();
	}

	private void init() {
		url = AppApi.API_SO_USERD;
		popupWindowLoading = new PopupWindowLoading(this);
	}

	private void initView() {
		userLv = (MyListView) findViewById(R.id.so_lv);
		soEt = (EditText) findViewById(R.id.so_et);
		soBtn = (Button) findViewById(R.id.so_btn);
		soBtn.setOnClickListener(onClickListener);
		userLv.setOnListListener(onListListener);
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Appending an empty string turns the Editable into a String.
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

	/**
	 * Starts a first-page search: page is reset to 1, but only the keyword is sent, with no page
	 * parameter. On success the raw response is cached before the list is rebuilt.
	 */
	private void refresh() {
		page = 1;
		httpUtil = new MyHttpUtil(this, url, new OnHttpListener() {

			@Override
			public void onSuccessListener(String response) {
				MySharedPreferences mySharedPreferences = new MySharedPreferences(
						SoUserActivity.this);
				// The key joins the endpoint and the keyword, so each search text keeps its own
				// stored response.
				mySharedPreferences.setString(url + so, response);
				popupWindowLoading.dismiss();
				initList(response);
			}

			@Override
			public void onErrorListener(String code) {
				popupWindowLoading.dismiss();
				userLv.onRefreshComplete();
			}
		}, false);
		httpUtil.addIteam("so", so);

		httpUtil.toStart();
	}

	/**
	 * Example: after a refresh page is 1, so this sends page 2; if that request fails, page drops
	 * back to 1 and the next load-more asks for page 2 again.
	 */
	private void loadMore() {
		page += 1;
		httpUtil = new MyHttpUtil(this, url, new OnHttpListener() {

			@Override
			public void onSuccessListener(String response) {
				loadList(response);
			}

			@Override
			public void onErrorListener(String code) {
				popupWindowLoading.dismiss();
				// The failed page is asked for again by the next load.
				page -= 1;
				userLv.onRefreshComplete();
			}
		}, false);
		httpUtil.addIteam("so", so);
		httpUtil.addIteam("page", page + "");
		httpUtil.toStart();
	}

	/**
	 * A parse exception is ignored and leaves userInfos holding the previous refresh's list. A
	 * null result becomes an empty list, so the adapter never receives null.
	 */
	private void initList(String response) {
		try {
			Gson gson = new Gson();
			userInfos = gson.fromJson(response,
					new TypeToken<List<ServiceUserInfo>>() {
					}.getType());
		} catch (Exception e) {
		}
		if (userInfos == null) {
			userInfos = new ArrayList<ServiceUserInfo>();
		}
		userLv.onRefreshComplete();
		// The adapter keeps this same list object, which is what lets loadList append to it in
		// place.
		soUserAdapter = new SoUserAdapter(this, userInfos);
		userLv.setAdapter(soUserAdapter);
	}

	/**
	 * Appends a later page to the shared userInfos and notifies the adapter. A null or unparsable
	 * page adds nothing. Relies on initList having set userInfos and soUserAdapter.
	 */
	private void loadList(String response) {
		List<ServiceUserInfo> moreInfos = null;
		try {
			Gson gson = new Gson();
			moreInfos = gson.fromJson(response,
					new TypeToken<List<ServiceUserInfo>>() {
					}.getType());
		} catch (Exception e) {
		}
		if (moreInfos == null) {
			moreInfos = new ArrayList<ServiceUserInfo>();
		}
		userInfos.addAll(moreInfos);
		soUserAdapter.notifyDataSetChanged();
	}

	/**
	 * 初始化头部
	 */
	private void initTitle() {
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);
		TitleView titleView = new TitleView(this);
		titleView.setTitleName(R.string.title_activity_so_user);
		TitleIteamView titleIteamView = new TitleIteamView(this);
		titleIteamView.setIc(R.drawable.ic_back);
		titleIteamView.setOnClickListener(new OnClickListener() {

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
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}

/*
 * Shows the logged-in user's notices in a paged list that can be pulled to refresh and scrolled to
 * load more. onCreate needs a cached user and then calls initView, init, initTitle and refresh in
 * that order; init must come before refresh because refresh's request and callbacks use url and
 * popupWindowLoading. refresh asks for page 1 and builds a new list and adapter, while loadMore
 * asks for the next page and appends to that same list, so loadMore depends on a refresh having
 * filled notices and noticeAdapter. A page whose size is a non-zero multiple of 10 tells the list
 * that more may follow.
 */
package cn.edu.valnonex.cloud.course.activity.noticeActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.noticeActivity.adapter.NoticeAdapter;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.api.OnListListener;
import cn.edu.valnonex.cloud.course.entity.ServiceNotice;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowLoading;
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

public class NoticeActivity extends Activity {
	private MyHttpUtil httpUtil;
	private String url;
	private int userId;
	private MyListView messageLv;
	private TextView toastTv;
	private NoticeAdapter noticeAdapter;
	private List<ServiceNotice> notices;
	/**
	 * Number of the last page requested; refresh resets it to 1 and loadMore advances it.
	 */
	private int page = 1;
	private PopupWindowLoading popupWindowLoading;
	private RelativeLayout titleRly;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status bar flag is applied only on KitKat and later, which the
		// InlinedApi suppression covers.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_notice);

		ServiceUserInfo userInfo = new MyCacheUtil(this).getUser();
		// Without a cached user the activity shows a toast and finishes, so no views are bound and
		// no request is sent.
		if (userInfo == null) {
			new ToastUtil(this, "请先登陆！");
			finish();
		} else {
			userId = userInfo.getUserId();
			initView();
			init();
			initTitle();

			refresh();
		}
	}

	private void init() {
		url = "http://mlearning.example//appf/Notice_findList";
		popupWindowLoading = new PopupWindowLoading(this);
	}

	private void initView() {
		messageLv = (MyListView) findViewById(R.id.so_lv);
		messageLv.setOnListListener(onListListener);
		toastTv = (TextView) findViewById(R.id.toast_tv);
	}

	/**
	 * The list view calls these on pull-down and on reaching the bottom.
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
		page = 1;
		httpUtil = new MyHttpUtil(this, url, new OnHttpListener() {

			@Override
			public void onSuccessListener(String response) {
				// The raw response is stored under the url as its key before parsing, so it is
				// saved even if it later fails to parse.
				new MySharedPreferences(NoticeActivity.this).setString(url,
						response);

				popupWindowLoading.dismiss();
				// initList ends the refresh indicator on the success path.
				initList(response);
			}

			@Override
			public void onErrorListener(String response) {
				popupWindowLoading.dismiss();
				messageLv.onRefreshComplete();
			}
		}, false);
		// Both parameters are sent as strings; on this path page is always "1".
		httpUtil.addIteam("userId", userId + "");
		httpUtil.addIteam("page", page + "");
		httpUtil.toStart();
	}

	private void loadMore() {
		// The page is advanced before the request, so the request asks for the next page; a failed
		// request steps it back.
		page++;
		httpUtil = new MyHttpUtil(this, url, new OnHttpListener() {

			@Override
			public void onSuccessListener(String response) {
				// Success appends the page through loadList and leaves the page counter advanced.
				loadList(response);
			}

			@Override
			public void onErrorListener(String response) {
				popupWindowLoading.dismiss();
				// The failed page is asked for again by the next load.
				page--;
				messageLv.onRefreshComplete();
			}
		}, false);
		httpUtil.addIteam("userId", userId + "");
		httpUtil.addIteam("page", page + "");
		httpUtil.toStart();
	}

	private void initList(String response) {
		// A parse error is swallowed and leaves the field holding whatever it held before; a null
		// result becomes an empty list below.
		try {
			notices = new Gson().fromJson(response,
					new TypeToken<List<ServiceNotice>>() {
					}.getType());
		} catch (Exception e) {

		}
		if (notices == null) {
			notices = new ArrayList<ServiceNotice>();
		}
		messageLv.onRefreshComplete();
		// A new adapter wraps the new list; loadList later appends to this same list and notifies
		// this adapter.
		noticeAdapter = new NoticeAdapter(this, notices);
		messageLv.setAdapter(noticeAdapter);
		// A non-zero multiple of 10 enables loading more: 10 or 20 items do, while 7 or 0 do not.
		if (notices.size() != 0 && notices.size() % 10 == 0) {
			messageLv.setIsFloorHaveMore(true);
		} else {
			messageLv.setIsFloorHaveMore(false);
		}
		// An empty result shows the text view in place of the list.
		if (notices.size() < 1) {
			toastTv.setVisibility(View.VISIBLE);
			messageLv.setVisibility(View.GONE);
		} else {
			toastTv.setVisibility(View.GONE);
			messageLv.setVisibility(View.VISIBLE);
		}
	}

	private void loadList(String response) {
		List<ServiceNotice> notices2 = null;
		try {
			notices2 = new Gson().fromJson(response,
					new TypeToken<List<ServiceNotice>>() {
					}.getType());
		} catch (Exception e) {

		}
		if (notices2 == null) {
			notices2 = new ArrayList<ServiceNotice>();
		}
		// The same rule is applied to the new page alone: 10 items keep loading on, 3 items mark
		// the end.
		if (notices2.size() != 0 && notices2.size() % 10 == 0) {
			messageLv.setIsFloorHaveMore(true);
		} else {
			messageLv.setIsFloorHaveMore(false);
		}
		// Appending to the list the adapter already holds and notifying adds rows without
		// rebuilding the adapter.
		notices.addAll(notices2);
		noticeAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu, so the menu has no items.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}

	private void initTitle() {
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);
		// The title bar is built in code and placed into title_rly, and its back item finishes the
		// activity.
		TitleView titleView = new TitleView(this);
		titleView.setTitleName(R.string.title_activity_notice);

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
}

/*
 * Lists the user's messages one page at a time, and lets a title menu switch between two mailbox
 * states or open a compose screen. refresh resets page to 1 and replaces the list through
 * initList. loadMore asks for the next page and appends it through loadList to the same messages
 * list the adapter holds, so initList must have run first. Every request reads the shared url,
 * userId, state and page fields. A page of exactly a multiple of ten items is taken to mean that
 * more pages exist.
 */
package cn.edu.valnonex.cloud.course.activity.messageActivity;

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
import cn.edu.valnonex.cloud.course.activity.SendMessageActivity;
import cn.edu.valnonex.cloud.course.activity.messageActivity.adapter.MessageAdapter;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.api.OnListListener;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.entity.ServiceWebMessage;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowLoading;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowTextMenu;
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

public class MessageActivity extends Activity {

	private List<ServiceWebMessage> messages;
	private RelativeLayout titleRly;
	/**
	 * Kept as an int and sent as text in each request.
	 */
	private int userId;
	private MessageAdapter messageAdapter;
	private MyListView messageLv;
	private String url;
	private PopupWindowTextMenu imgMenu;
	/**
	 * Sent with every request; it is "0" at start and from the second menu entry, and "3" from the
	 * third.
	 */
	private String state;
	private TextView toastTv;
	private MyHttpUtil httpUtil;
	/**
	 * One-based page number: refresh sets it to 1 and loadMore raises it before sending.
	 */
	private int page = 1;
	private PopupWindowLoading popupWindowLoading;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_message);
		ServiceUserInfo userInfo = new MyCacheUtil(this).getUser();
		if (userInfo == null) {
			new ToastUtil(this, "请先登陆！");
			finish();
		} else {
			userId = userInfo.getUserId();
			// state is set before refresh runs, so the first request already carries it.
			state = "0";

			initView();
			init();
			initTitle();

			// Here the first page is fetched directly, without waiting for the list.
			refresh();
		}
	}

	private void init() {
		url = "http://mlearning.example//appf/Message_findList";
		// Created here so that both request callbacks can dismiss it.
		popupWindowLoading = new PopupWindowLoading(this);
	}

	private void initView() {
		messageLv = (MyListView) findViewById(R.id.so_lv);
		messageLv.setOnListListener(onListListener);
		toastTv = (TextView) findViewById(R.id.toast_tv);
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

	private void refresh() {
		page = 1;
		httpUtil = new MyHttpUtil(this, url, new OnHttpListener() {

			@Override
			public void onSuccessListener(String content) {
				MySharedPreferences sharedPreferences = new MySharedPreferences(MessageActivity.this);
				// The key is url alone, with parameters sent separately, so each successful
				// refresh replaces the single stored reply.
				sharedPreferences.setString(url, content);
				popupWindowLoading.dismiss();
				initList(content);
			}

			@Override
			public void onErrorListener(String errorcontent) {
				popupWindowLoading.dismiss();
				messageLv.onRefreshComplete();
			}
		}, false);
		httpUtil.addIteam("userId", userId + "");
		httpUtil.addIteam("state", "" + state);
		httpUtil.addIteam("page", "" + page);
		httpUtil.toStart();
	}

	private void loadMore() {
		// Raised before the request so that it carries the next number; after a refresh, the first
		// loadMore sends page 2.
		page += 1;
		httpUtil = new MyHttpUtil(this, url, new OnHttpListener() {

			@Override
			public void onSuccessListener(String content) {
				loadList(content);
			}

			@Override
			public void onErrorListener(String errorcontent) {
				popupWindowLoading.dismiss();
				// The failed page is asked for again by the next load.
				page -= 1;
				messageLv.onRefreshComplete();
			}
		}, false);
		httpUtil.addIteam("userId", userId + "");
		httpUtil.addIteam("state", "" + state);
		httpUtil.addIteam("page", "" + page);
		httpUtil.toStart();
	}

	private void initList(String content) {
		// A reply that does not parse shows an empty box, not the one shown before.
		messages = null;
		try {
			messages = new Gson().fromJson(content, new TypeToken<List<ServiceWebMessage>>() {
			}.getType());
		} catch (Exception e) {
		}
		if (messages == null) {
			messages = new ArrayList<ServiceWebMessage>();
		}
		messageLv.onRefreshComplete();

		messageAdapter = new MessageAdapter(this, messages);
		messageLv.setAdapter(messageAdapter);

		// For example, 10 messages gives true, while 7 or 0 gives false.
		if (messages.size() > 0 && messages.size() % 10 == 0) {
			messageLv.setIsFloorHaveMore(true);
		} else {
			messageLv.setIsFloorHaveMore(false);
		}
		
		if(messages.size() < 1){
			toastTv.setVisibility(View.VISIBLE);
			messageLv.setVisibility(View.GONE);
		}else{
			toastTv.setVisibility(View.GONE);
			messageLv.setVisibility(View.VISIBLE);
		}
	}

	private void loadList(String content) {
		// A local list, so a reply that does not parse appends nothing.
		List<ServiceWebMessage> messages1 = null;
		try {
			messages1 = new Gson().fromJson(content, new TypeToken<List<ServiceWebMessage>>() {
			}.getType());
		} catch (Exception e) {
		}
		if (messages1 == null) {
			messages1 = new ArrayList<ServiceWebMessage>();
		}

		// Only the size of the new page decides whether more exist; 10 new items keeps loading on.
		if (messages1.size() > 0 && messages1.size() % 10 == 0) {
			messageLv.setIsFloorHaveMore(true);
		} else {
			messageLv.setIsFloorHaveMore(false);
		}

		// The adapter was built on messages, so appending to that list and notifying is enough to
		// show the new rows.
		messages.addAll(messages1);
		messageAdapter.notifyDataSetChanged();
	}

	private void initTitle() {
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);

		TitleView titleView = new TitleView(this);
		titleView.setTitleName(R.string.title_activity_message);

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

		TitleIteamView titleMenu = new TitleIteamView(this);
		titleMenu.setIc(R.drawable.ic_menu);
		titleMenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initMenu(v);
			}
		});

		titleView.setRighttView(titleMenu.getView());

	}

	private void initMenu(View v) {
		// The menu is built once, on the first tap; later taps toggle it between shown and
		// dismissed.
		if (imgMenu != null) {
			if (imgMenu.isShowing()) {
				imgMenu.dismiss();
			} else {
				imgMenu.showDown(v);
			}
		} else {
			imgMenu = new PopupWindowTextMenu(this);
			imgMenu.addMenu("写信", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(MessageActivity.this, SendMessageActivity.class));
				}
			});
			imgMenu.addMenu("收件箱", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Changing state sends nothing by itself; any reload depends on
					// messageLv.setState(2).
					state = "0";
					messageLv.setState(2);
				}
			});
			imgMenu.addMenu("发件箱", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					state = "3";
					messageLv.setState(2);
				}
			});
			imgMenu.showDown(v);
		}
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

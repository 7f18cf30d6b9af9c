/*
 * Shows the logged-in user's comment list, fetched page by page over HTTP, with refresh and
 * load-more driven by MyListView's listener. onCreate needs a cached user, then runs initView,
 * init, initTitle and refresh in that order. That order matters because refresh's callbacks use
 * the list view and the loading popup, and the request needs the url set by init. refresh rebuilds
 * the list and adapter from page 1. loadMore advances the page and appends to that same list, so
 * it depends on an earlier initList.
 */
package cn.edu.valnonex.cloud.course.activity.commentActivity;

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
import cn.edu.valnonex.cloud.course.activity.commentActivity.adapter.CommentAdapter;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.api.OnListListener;
import cn.edu.valnonex.cloud.course.entity.ServiceComment;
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

public class CommentActivity extends Activity {
	private PopupWindowLoading popupWindowLoading;
	private RelativeLayout titleRly;
	private MyListView commentLv;
	private TextView toastTv;
	
	private String url;
	private MyHttpUtil httpUtil;
	private List<ServiceComment> comments;
	private CommentAdapter commentAdapter;
	private int page=1;
	/**
	 * Taken from the cached user in onCreate and sent with every page request.
	 */
	private int userId;
	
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

	@Override
	@SuppressLint("InlinedApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent status flag exists only from API 19, so older devices skip it.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_comment);
		
		ServiceUserInfo user=new MyCacheUtil(this).getUser();
		// Without a cached user, the activity closes at once and no request is made.
		if(user==null){
			new ToastUtil(this, "请先登陆！");
			finish();
		}else{
			userId=user.getUserId();
			
			initView();
			init();
			initTitle();
			refresh();
		}
	}
	
	private void init(){
		url="http://mlearning.example//appf/Comment_aboutMe";
	
		popupWindowLoading=new PopupWindowLoading(CommentActivity.this);
	}
	
	/**
	 * 初始化VIEW
	 */
	private void initView() {
		commentLv = (MyListView) findViewById(R.id.so_lv);
		commentLv.setOnListListener(onListListener);
		toastTv = (TextView) findViewById(R.id.toast_tv);
	}
	
	/**
	 * 刷新列表
	 */
	private void refresh(){
		page=1;
		httpUtil=new MyHttpUtil(this, url, new OnHttpListener() {
			@Override
			public void onSuccessListener(String value) {
				// The raw page-1 response is stored under the request url before it is parsed.
				new MySharedPreferences(CommentActivity.this).setString(url, value);
				popupWindowLoading.dismiss();
				initList(value);
			}
			@Override
			public void onErrorListener(String value) {
				popupWindowLoading.dismiss();
				commentLv.onRefreshComplete();
			}
		},false);
		httpUtil.addIteam("userId", userId+"");
		httpUtil.addIteam("page", page+"");
		httpUtil.toStart();
	}
	
	/**
	 * 加载更多
	 */
	private void loadMore(){
		// The page is advanced before the request is built, so the request asks for the next page.
		page++;
		httpUtil=new MyHttpUtil(this, url, new OnHttpListener() {
			@Override
			public void onSuccessListener(String value) {
				loadList(value);
			}
			@Override
			public void onErrorListener(String value) {
				popupWindowLoading.dismiss();
				// The failed page is asked for again by the next load.
				page--;
				commentLv.onRefreshComplete();
			}
		},false);
		httpUtil.addIteam("userId", userId+"");
		httpUtil.addIteam("page", page+"");
		httpUtil.toStart();
	}
	
	private void initList(String value){
		try{
			// A parse failure leaves comments unchanged. If it is still null, it is then replaced
			// by an empty list so the size checks below have a list to read.
			comments=new Gson().fromJson(value, new TypeToken<List<ServiceComment>>(){}.getType());
		}catch(Exception e){
			
		}
		if(comments==null){
			comments=new ArrayList<ServiceComment>();
		}
		
		commentLv.onRefreshComplete();
		// A new adapter is created on each refresh, replacing the one that loadMore appends
		// through.
		commentAdapter=new CommentAdapter(this,comments,new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				commentLv.setState(2);
			}
		});
		commentLv.setAdapter(commentAdapter);
		
		// A page counts as full only at a multiple of ten. An empty or partial page, such as 7
		// rows, turns load-more off, while 20 rows leaves it on.
		if(comments.size()==0||comments.size()%10!=0)
			commentLv.setIsFloorHaveMore(false);
		else
			commentLv.setIsFloorHaveMore(true);
		
		// With no comments, the empty-state text is shown in place of the list.
		if (comments.size() < 1) {
			toastTv.setVisibility(View.VISIBLE);
			commentLv.setVisibility(View.GONE);
		} else {
			toastTv.setVisibility(View.GONE);
			commentLv.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadList(String value){
		List<ServiceComment> moreComments=null;
		try{
			moreComments=new Gson().fromJson(value, new TypeToken<List<ServiceComment>>(){}.getType());
		}catch(Exception e){
			
		}
		if(moreComments==null){
			moreComments=new ArrayList<ServiceComment>();
		}
		// Same multiple-of-ten rule as initList, applied to the new page only.
		if(moreComments.size()==0||moreComments.size()%10!=0)
			commentLv.setIsFloorHaveMore(false);
		else
			commentLv.setIsFloorHaveMore(true);
		// New rows go into the list the adapter already holds, so notifying the adapter is enough
		// to show them.
		comments.addAll(moreComments);
		commentAdapter.notifyDataSetChanged();
		
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);
		
		TitleView titleView = new TitleView(this);
		titleView.setTitleName(R.string.title_activity_comment);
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
		// Returns true with no items added, so the menu stays empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}

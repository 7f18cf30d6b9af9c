/*
 * Shows the chapter entries kept in the local cache as a list, with a title bar whose back icon
 * closes the screen. onCreate builds the views in a fixed order: first the list and its listener,
 * then the loading popup, then the title. When the list reports a refresh, refresh reads the
 * cached MsgHttp entries through MyCacheUtil and hands them to a new DownAdapter. No network
 * request is made here, and loading more does nothing.
 */
package cn.edu.valnonex.cloud.course.activity.downActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.downActivity.adapter.DownAdapter;
import cn.edu.valnonex.cloud.course.api.OnListListener;
import cn.edu.valnonex.cloud.course.entity.MsgHttp;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowLoading;
import cn.edu.valnonex.cloud.course.ui.MyListView;
import cn.edu.valnonex.cloud.course.view.TitleIteamView;
import cn.edu.valnonex.cloud.course.view.TitleView;

import common.MyCacheUtil;

import java.util.List;

import util.MyHttpUtil;

/**
 * 下载章节列表
 */
public class DownActivity extends Activity {

    private MyListView userLv;
    private RelativeLayout titleRly;
    private List<MsgHttp> msgHttps;
    private PopupWindowLoading popupWindowLoading;
    private MyHttpUtil httpUtil;

    private DownAdapter downAdapter;

    @SuppressLint("InlinedApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on, which is why this check and the
        // InlinedApi suppression go together.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_down);

        initView();
        init();
        initTitle();
    }

    /**
     * 初始化数据
     */
    private void init() {
        popupWindowLoading = new PopupWindowLoading(this);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        userLv = (MyListView) findViewById(R.id.so_lv);
        userLv.setOnListListener(onListListener);

        // The list is put into state 2 only after its listener is attached, so any refresh that
        // the state change sets off already reaches onListListener.
        userLv.setNotLoad();
        userLv.setState(2);
    }

    /**
     * 刷新数据
     */
    private void refresh(){
        initList();
    }

    /**
     * 刷新数据到列表
     */
    private void initList() {
        // 从缓存中获取数据
        msgHttps = new MyCacheUtil(this).getMsgHttps();

        // Each refresh builds a fresh adapter over the list just read from cache rather than
        // updating the old one, then sets the list to state 3.
        userLv.onRefreshComplete();

        downAdapter = new DownAdapter(this, msgHttps);
        userLv.setAdapter(downAdapter);

        userLv.setState(3);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        titleRly = (RelativeLayout) findViewById(R.id.title_rly);

        TitleView titleView = new TitleView(this);
        titleView.setTitleName(R.string.title_activity_down);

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
        // Returning true with no items added leaves the options menu empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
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
}

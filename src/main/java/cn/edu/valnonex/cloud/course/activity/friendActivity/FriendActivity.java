/*
 * Lists the logged-in user's friends fetched from the server. onCreate first requires a cached
 * user. With one, it sets up the list, the request address and loading popup, and the title, and
 * only then puts the list into state 2. A refresh posts the user id to the friend-list address. A
 * successful reply is stored in MySharedPreferences under that address and parsed into
 * ServiceUserInfo objects for a new FriendAdapter, while an error only ends the refresh. An empty
 * result swaps the list for a notice text.
 */
package cn.edu.valnonex.cloud.course.activity.friendActivity;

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
import cn.edu.valnonex.cloud.course.activity.friendActivity.adapter.FriendAdapter;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.api.OnListListener;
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

/**
 * 同学/朋友
 */
public class FriendActivity extends Activity {

    private MyListView userLv;
    private RelativeLayout titleRly;
    private List<ServiceUserInfo> userInfos;
    private ServiceUserInfo userInfo;
    private String url;
    private PopupWindowLoading popupWindowLoading;
    private TextView toastTv;
    private MyHttpUtil httpUtil;

    private FriendAdapter friendAdapter;

    @SuppressLint("InlinedApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_friend);

        userInfo = new MyCacheUtil(this).getUser();
        // Without a cached user the screen closes at once. finish does not return early, but the
        // else branch keeps every view setup from running.
        if(userInfo == null){
            new ToastUtil(FriendActivity.this,"请先登陆");
            finish();
        }else{
            initView();
            init();
            initTitle();
            
            // State 2 is set last, once url, popupWindowLoading and userInfo are all in place,
            // since refresh and its callbacks read them.
            userLv.setState(2);
        }
    }

    /**
     * 初始化数据
     */
    private void init() {
        url = "http://course.campus.example//appf/Friend_findList";
        popupWindowLoading = new PopupWindowLoading(this);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        userLv = (MyListView) findViewById(R.id.so_lv);
        userLv.setOnListListener(onListListener);
        
        toastTv = (TextView) findViewById(R.id.toast_tv);
    }

    /**
     * 刷新数据
     */
    private void refresh(){
        httpUtil = new MyHttpUtil(this, url, new OnHttpListener() {

            @Override
            public void onSuccessListener(String result) {

                // 缓存数据
                new MySharedPreferences(FriendActivity.this).setString(url, result);
                popupWindowLoading.dismiss();
                initList(result);
            }

            @Override
            public void onErrorListener(String result) {
                // On error the adapter is left as it was, so the friends shown before stay
                // visible.
                popupWindowLoading.dismiss();
                userLv.onRefreshComplete();
            }
        }, false);

        // userInfo is non-null here, because the list listener that calls refresh is attached only
        // in the onCreate branch that found a cached user.
        httpUtil.addIteam("userId", "" + userInfo.getUserId());

        httpUtil.toStart();
    }

    /**
     * 刷新数据到列表
     * 
     * @param str
     */
    private void initList(String str) {
        // A reply that does not parse shows an empty list, not the friends shown before.
        userInfos = null;
        try {
            Gson gson = new Gson();
            userInfos = gson.fromJson(str, new TypeToken<List<ServiceUserInfo>>() {}.getType());
        } catch (Exception ex) {
        }

        // A null from Gson, as for an empty or "null" reply, also becomes an empty list, so the
        // adapter and the size check never see null.
        if(userInfos == null)
            userInfos = new ArrayList<ServiceUserInfo>();
        
        userLv.onRefreshComplete();

        friendAdapter = new FriendAdapter(this, userInfos);
        userLv.setAdapter(friendAdapter);

        userLv.setNotLoad();

        // For example, a reply of [] gives size 0, which shows toastTv and hides the list. One
        // entry or more reverses that.
        if (userInfos.size() < 1) {
            toastTv.setVisibility(View.VISIBLE);
            userLv.setVisibility(View.GONE);
        } else {
            toastTv.setVisibility(View.GONE);
            userLv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        titleRly = (RelativeLayout) findViewById(R.id.title_rly);

        TitleView titleView = new TitleView(this);
        titleView.setTitleName(R.string.title_activity_friend);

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

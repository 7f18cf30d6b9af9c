/*
 * Hosts the app's main screen: a three-page ViewPager (home, course, personal) driven by bottom
 * tabs and a custom title bar with search and a popup menu. onCreate builds the title, binds the
 * views, then creates the fragments and adapter, so viewPager exists before the adapter is set.
 * The adapter's finishUpdate keeps the tab highlight in step with the visible page, whether it was
 * reached by tap or by swipe. The menu offers friend search, messaging, sharing, feedback and an
 * update check that asks a server whether a newer version exists and opens the download link. A
 * static flag with a timer makes the back key exit the app only on a second press within two
 * seconds.
 */
package cn.edu.valnonex.cloud.course.activity.homeActivity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.FeelbackActivity;
import cn.edu.valnonex.cloud.course.activity.SendMessageActivity;
import cn.edu.valnonex.cloud.course.activity.homeActivity.fragment.CourseFragment;
import cn.edu.valnonex.cloud.course.activity.homeActivity.fragment.HomeFragment;
import cn.edu.valnonex.cloud.course.activity.homeActivity.fragment.MyFragment;
import cn.edu.valnonex.cloud.course.activity.soActivity.SoActivity;
import cn.edu.valnonex.cloud.course.activity.soUserActivity.SoUserActivity;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.entity.ServiceVersion;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowImgMenu;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowLoading;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowTextView;
import cn.edu.valnonex.cloud.course.view.TitleIteamView;
import cn.edu.valnonex.cloud.course.view.TitleView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.MyCacheUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import util.LogUtil;
import util.MyHttpUtil;
import util.ShareUtil;
import util.ToastUtil;

/**
 * TargetApi only silences lint for KitKat calls; the actual version guard is the SDK_INT check in
 * onCreate.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class HomeActivity extends FragmentActivity {

    /**
     * 屏幕尺寸
     */
    int screenWidth;

    /**
     * 当前选定的Title
     */
    int currenttab = -1;

    ImageView imageviewOvertab;

    CourseFragment courseFragment;
    HomeFragment homeFragment;
    MyFragment myFragment;

    /**
     * 存放Fragment的数组
     */
    private List<Fragment> fragmentList;

    /**
     * 头id
     */
    private RelativeLayout titleRly;

    /**
     * Tab Id
     */
    private RelativeLayout btRly1, btRly2, btRly3;
    private ImageView btIv1, btIv2, btIv3;
    private TextView btTv1, btTv2, btTv3;

    /**
     * Viewpager
     */
    private ViewPager viewPager;

    /**
     * 菜单
     */
    private PopupWindowImgMenu imgMenu;

    /**
     * 判断是否登陆
     */
    private ServiceUserInfo userInfo;

    /**
     * Order matters: setContentView must come before any findViewById, and initView must run
     * before initActivity because initActivity sets the adapter on viewPager.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag only exists from API 19 on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_home);
        // A null user means nobody is logged in; the menu actions check this field before opening
        // login-only screens.
        userInfo = new MyCacheUtil(this).getUser();
        initTitle();
        initView();
        initActivity();
    }

    public void onStart() {
        super.onStart();
        // Re-read on every start so that a login or logout done in another activity is seen when
        // the user returns here.
        userInfo = new MyCacheUtil(this).getUser();
    }

    /**
     * The list order sets the page indexes used everywhere else: 0 home, 1 course, 2 personal,
     * matching the tab ids and the btSwitch cases.
     */
    private void initActivity() {
        fragmentList = new ArrayList<Fragment>();
        homeFragment = new HomeFragment();
        courseFragment = new CourseFragment();
        myFragment = new MyFragment();
        fragmentList.add(homeFragment);
        fragmentList.add(courseFragment);
        fragmentList.add(myFragment);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // Setting the adapter triggers finishUpdate, which paints the initial tab highlight for
        // page 0.
        viewPager.setAdapter(new MyFrageStatePagerAdapter(
                getSupportFragmentManager()));
    }

    private void initView() {
        btIv1 = (ImageView) findViewById(R.id.bt_iv1);
        btIv2 = (ImageView) findViewById(R.id.bt_iv2);
        btIv3 = (ImageView) findViewById(R.id.bt_iv3);

        btTv1 = (TextView) findViewById(R.id.bt_tv1);
        btTv2 = (TextView) findViewById(R.id.bt_tv2);
        btTv3 = (TextView) findViewById(R.id.bt_tv3);

        btRly1 = (RelativeLayout) findViewById(R.id.bt_rly1);
        btRly2 = (RelativeLayout) findViewById(R.id.bt_rly2);
        btRly3 = (RelativeLayout) findViewById(R.id.bt_rly3);

        viewPager = (ViewPager) findViewById(R.id.vPager);

        btRly1.setOnClickListener(btOnClickListener);
        btRly2.setOnClickListener(btOnClickListener);
        btRly3.setOnClickListener(btOnClickListener);
    }

    private void initTitle() {
        titleRly = (RelativeLayout) findViewById(R.id.title_rly);

        TitleView titleView = new TitleView(this);
        titleView.setTitleName("示例云课堂");
        TitleIteamView titleBack = new TitleIteamView(this);
        titleBack.setIc(R.drawable.ic_logo);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logo jumps to page 2, the same page the third tab opens.
                changeView(2);
            }
        });

        TitleIteamView titleMenu = new TitleIteamView(this);
        titleMenu.setIc(R.drawable.ic_menu);
        titleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initMenu(view);
            }
        });

        TitleIteamView titleSo = new TitleIteamView(this);
        titleSo.setIc(R.drawable.ic_so);
        titleSo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(HomeActivity.this, SoActivity.class));
            }
        });


        // One left item and two right items are added, search first and then menu.
        titleView.setLeftView(titleBack.getView());
        titleView.setRighttView(titleSo.getView());
        titleView.setRighttView(titleMenu.getView());

        titleRly.addView(titleView.getView());
    }

    //popWindow显示

    private void initMenu(View view) {

        // The popup is built once on the first click; later clicks reuse it and toggle between
        // showing and dismissing it.
        if (imgMenu != null) {
            if (imgMenu.isShowing()) {
                imgMenu.dismiss();
            } else {
                imgMenu.showDown(view);
            }
        } else {
            imgMenu = new PopupWindowImgMenu(this);
            imgMenu.addMenu(R.drawable.ic_my_add, "添加朋友", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // userInfo is read at click time, so it reflects the value last refreshed in
                    // onStart.
                    if (userInfo == null) {
                        new ToastUtil(HomeActivity.this,"请先登陆");
                    }else {
                        startActivity(new Intent(HomeActivity.this, SoUserActivity.class));
                    }

                }
            });
            imgMenu.addMenu(R.drawable.ic_my_msg, "发新消息", new View.OnClickListener() {
                public void onClick(View view) {
                    if (userInfo == null) {
                        new ToastUtil(HomeActivity.this,"请先登陆");
                    }else {
                        startActivity(new Intent(HomeActivity.this, SendMessageActivity.class));
                    }
                }
            });
            imgMenu.addMenu(R.drawable.ic_my_share, "分享应用", new View.OnClickListener() {
                public void onClick(View view) {
                    new ShareUtil().share(HomeActivity.this, "示例云课堂", "快来示例云课堂学习吧！", "http://course.example//Share_share");
                }
            });
            imgMenu.addMenu(R.drawable.ic_my_email, "反馈", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(HomeActivity.this, FeelbackActivity.class));
                }
            });
            // Runs the two-step update flow: updata asks whether a newer version exists, and
            // downVersion fetches its link only after the user confirms.
            imgMenu.addMenu(R.drawable.ic_updata, "检查更新", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updata();
                }
            });
            imgMenu.showDown(view);
        }
    }

    /**
     * 监听
     */
    private View.OnClickListener btOnClickListener = new View.OnClickListener() {
        // Dispatches on the clicked view's id so that one listener serves all three tab
        // containers; any other id is ignored.
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.bt_rly1) {
                changeView(0);
            } else if (i == R.id.bt_rly2) {
                changeView(1);
            } else if (i == R.id.bt_rly3) {
                changeView(2);
            }
        }
    };

    /**
     * 设置选中效果以及title效果
     *
     * @param page
     */

    private void btSwitch(int page) {
        btIv1.setImageResource(R.drawable.ic_home_false);
        btIv2.setImageResource(R.drawable.ic_book_false);
        btIv3.setImageResource(R.drawable.ic_user_false);
        btTv1.setTextColor(0xff666666);
        btTv2.setTextColor(0xff666666);
        btTv3.setTextColor(0xff666666);
        switch (page) {
            case 0:
                btIv1.setImageResource(R.drawable.ic_home_true);
                btTv1.setTextColor(0xff1cc0c9);
                break;
            case 1:
                btIv2.setImageResource(R.drawable.ic_book_true);
                btTv2.setTextColor(0xff1cc0c9);
                break;
            case 2:
                btIv3.setImageResource(R.drawable.ic_user_true);
                btTv3.setTextColor(0xff1cc0c9);
                break;
            default:
                break;

        }
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    public int getAppVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            new LogUtil("获取版本信息出错");
        }
        return versionCode;
    }

    /**
     * Sends the local version code to the server; the literal response "1" means a newer version
     * exists, and any other string is shown as already up to date. For example, a local code of 5
     * is sent as number=5.
     */
    public void updata() {

        final PopupWindowLoading progress = new PopupWindowLoading(this);

        new MyHttpUtil(HomeActivity.this, "http://course.example//appf/Version_isUpdata?number=" + getAppVersionCode(HomeActivity.this), new OnHttpListener() {
            @Override
            public void onSuccessListener(String response) {
                if (response.equals("1")) {
                    PopupWindowTextView text = new PopupWindowTextView(HomeActivity.this, "版本升级", "检查到当前有更新版本，是否需要升级？");
                    text.setSuccessListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            downVersion();
                        }
                    });
                    // The loading popup is dismissed on every path, including errors, so it never
                    // stays on screen after the reply.
                    text.show();
                    progress.dismiss();
                } else {
                    new ToastUtil(HomeActivity.this, "您已经是最新版本");
                    progress.dismiss();
                }
            }

            @Override
            public void onErrorListener(String error) {
                progress.dismiss();
            }
        }, true).toStart();

        // The loading popup is shown after the request is started, from the calling thread.
        progress.show();
    }

    /**
     * Called only from the confirm button of the upgrade dialog; fetches the newest version record
     * and hands its download link to any app that can view it.
     */
    public void downVersion() {
        final PopupWindowLoading progress = new PopupWindowLoading(this);
        new MyHttpUtil(HomeActivity.this, "http://course.example//appf/Version_getNew", new OnHttpListener() {
            @Override
            public void onSuccessListener(String response) {
                progress.dismiss();
                try {
                    Gson gson = new Gson();
                    // A malformed response, a null link or no app able to open the link all land
                    // in the catch and show a toast.
                    ServiceVersion v = gson.fromJson(response, new TypeToken<ServiceVersion>() {
                    }.getType());
                    // Gson can yield null, for example for an empty body, in which case nothing is
                    // opened.
                    if (v != null) {
                        new LogUtil("新版本下载地址：" + v.getVCloud());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(v.getVCloud()));
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    new ToastUtil(HomeActivity.this, "下载地址有误");
                }

            }

            @Override
            public void onErrorListener(String error) {
                progress.dismiss();
            }
        }, true).toStart();

        progress.show();
    }

    /**
     * Returns the fragment instances built in initActivity rather than new ones, so every page
     * always maps to the same fragment object.
     */
    class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {
        public MyFrageStatePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        /**
         * Runs after every page change, swipes included, so the tab highlight follows the pager
         * without extra listeners.
         */
        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
            int currentItem = viewPager.getCurrentItem();
            if (currentItem != currenttab) {
                btSwitch(currentItem);
            }
        }
    }

    private void changeView(int desTab) {
        // The true argument animates the scroll, and the resulting page change reaches btSwitch
        // through finishUpdate.
        viewPager.setCurrentItem(desTab, true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with no items inflated leaves the options menu empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * 按两次退出应用
     */

    /**
     * 退出标识
     */
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click();      //调用双击退出函数
        }
        return false;
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        final Timer tExit;
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            // Each first press creates a new Timer. Its task cancels the timer after clearing the
            // flag, so its thread does not linger.
            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    tExit.cancel();
                }
            }, 2000); // 2秒内没有再按返回键，则取消退出标识

        } else {
            finish();
            // Ends the whole process rather than only this activity, so any other activities in
            // the app close too.
            System.exit(0);
        }
    }

}

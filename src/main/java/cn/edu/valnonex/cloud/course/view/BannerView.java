/*
 * Builds an auto-rotating image carousel inside a caller-supplied RelativeLayout. Callers set the
 * layout, url and listener before initBanner. initBanner first shows any banner JSON stored under
 * the MD5 of the url, then fetches the url and rebuilds on success. getBanner parses that JSON
 * into ServiceBanner items and stores the raw text. initView builds one page and one indicator dot
 * per banner and hands the pages to an endlessly paging adapter, while the handler and runnable
 * move it one page every five seconds.
 */
package cn.edu.valnonex.cloud.course.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.entity.ServiceBanner;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

import util.ImgAsyncUtil;
import util.LogUtil;
import util.MD5Util;
import util.MyHttpUtil;

/**
 * 主界面顶部轮播
 */
@SuppressLint("InflateParams")
public class BannerView {

    /**
     * Log tag, used when getBanner reports how many banners it parsed.
     */
    protected static final String         TAG          = "BannerView（通用广告栏管理）";

    private Context                       context      = null;
    private String                        url          = null;
    private RelativeLayout                bannerLayout = null;
    private View                          bannerView;
    private ViewGroup                     group;
    private ViewPager                     viewPager;
    private ImageView[]                   tips;
    private View[]                        homeViewPager;
    private List<View>                    views;
    /**
     * Last selected pager position; this is the virtual position in the endless adapter, not a
     * banner index.
     */
    private int                           currIndex     = 0;
    // 添加顶部轮播广告栏图片
    private List<ServiceBanner>           banners;
    /**
     * Message code that moves the pager one page forward and restarts the timer.
     */
    private static int                    WHEEL         = 100;
    /**
     * Message code that only restarts the timer, so the next automatic move waits a full interval.
     */
    private static int                    WHEEL_WAIT    = 101;
    /**
     * Auto-advance interval in milliseconds.
     */
    private static int                    time          = 5000;
    /**
     * Time of the last automatic move; it starts at 0, so the first runnable check always
     * advances.
     */
    private long                          releaseTime;
    /**
     * Stays 0 until initView has built pages, and the handler ignores both messages while it is 0.
     */
    private int                           maxItem       = 0;
    // 点击事件
    private OnBannerListener              onBannerListener;
    /**
     * Stored JSON for this url, or "-1" when nothing has been stored under its key.
     */
    private String                        chcheUrl;
    /**
     * ViewPager的监听事件.当ViwPager页面变化的时候触发的事件
     */
    public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int pageIndex) {
            // Any page change, whether swiped or automatic, pushes the next automatic move a full
            // interval away.
            handler.sendEmptyMessage(WHEEL_WAIT);
            // The modulo below maps this virtual position to a dot; with 3 banners, position 3001
            // lights dot 1.
            currIndex = pageIndex;

            // 指示点数量与当前适配器的页面一致
            setImageBackground(pageIndex % tips.length);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * 广告栏自动轮播
     */
    @SuppressLint("HandlerLeak")
    private final Handler handler          = new Handler() {
                                               @Override
                                               public void handleMessage(Message msg) {
                                                   super.handleMessage(msg);
                                                   // setCurrentItem(currIndex + 1) fires
                                                   // onPageSelected, which updates currIndex and the
                                                   // dot.
                                                   if (msg.what == WHEEL && maxItem != 0) {
                                                       viewPager.setCurrentItem(currIndex + 1);
                                                       releaseTime = System.currentTimeMillis();
                                                       // Removing before posting keeps at most one runnable
                                                       // pending from these paths.
                                                       handler.removeCallbacks(runnable);
                                                       handler.postDelayed(runnable, time);
                                                   } else if (msg.what == WHEEL_WAIT
                                                           && maxItem != 0) {
                                                       handler.removeCallbacks(runnable);
                                                       handler.postDelayed(runnable, time);
                                                   }
                                               }
                                           };

    private final Runnable runnable        = new Runnable() {
                                               @Override
                                               public void run() {
                                                   // A banner whose screen has gone (no longer in a
                                                   // window) stops here and posts nothing more.
                                                   if (bannerView.getWindowToken() == null) {
                                                       return;
                                                   }
                                                   long now = System.currentTimeMillis();
                                                   // The 500 ms slack lets a runnable that fires
                                                   // slightly early still advance; if the last move was
                                                   // under 4500 ms ago, it only reschedules.
                                                   if (now - releaseTime > time - 500) {
                                                       handler.sendEmptyMessage(WHEEL);
                                                   } else {
                                                       handler.sendEmptyMessage(WHEEL_WAIT);
                                                   }
                                               }
                                           };

    public BannerView(Context _context) {
        context = _context;
    }

    public void setUrl(String _url) {
        this.url = _url;
    }

    // 点击事件
    public void setOnBannerListener(OnBannerListener _onBannerListener) {
        this.onBannerListener = _onBannerListener;
    }

    public void setLayout(RelativeLayout rly) {
        bannerLayout = rly;
    }

    /**
     * Does nothing unless layout, context and url have all been set. When a stored copy exists,
     * the carousel appears from it at once and is rebuilt when the request succeeds; a failed
     * request keeps whatever is shown.
     */
    public void initBanner() {
        if (bannerLayout != null && context != null && url != null) {
            // Inflated once per initBanner call; initView looks up the pager and dot group inside
            // this view.
            bannerView = LayoutInflater.from(context).inflate(R.layout.item_home_banner, null);
            chcheUrl = new MySharedPreferences(context).getString(new MD5Util().getMD5(url), "-1");
            if (!chcheUrl.equals("-1")) {
                banners = getBanner(chcheUrl);
                initView();
            }
            new MyHttpUtil(context, url, new OnHttpListener() {

                @Override
                public void onSuccessListener(String result) {
                    // Fresh data replaces the list and fully rebuilds the pages and dots.
                    banners = getBanner(result);
                    initView();
                }

                @Override
                public void onErrorListener(String e) {

                }
            }, true).toStart();
        }
    }

    @SuppressLint("InflateParams")
    private void initView() {
        // A null or empty list leaves the layout untouched, so an existing carousel stays as it
        // was.
        if (banners != null && banners.size() > 0) {
            viewPager = (ViewPager) bannerView.findViewById(R.id.vPager);
            views = new ArrayList<View>();
            group = (ViewGroup) bannerView.findViewById(R.id.viewGroup);
            // Clears dots from an earlier build so a second initView does not add them twice.
            group.removeAllViews();
            // One dot per banner; dot 0 starts focused, matching the first page shown.
            tips = new ImageView[banners.size()];
            for (int i = 0; i < tips.length; i++) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
                tips[i] = imageView;
                if (i == 0) {
                    tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
                } else {
                    tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                group.addView(imageView, layoutParams);
            }
            // Replaces whatever the supplied layout held with the banner view.
            bannerLayout.removeAllViews();
            bannerLayout.addView(bannerView);
            homeViewPager = new View[banners.size()];
            for (int i = 0; i < banners.size(); i++) {
                // Copy of the index for the click listener, since the loop variable cannot be
                // captured.
                final int                   p = i;
                homeViewPager[i] = LayoutInflater.from(context).inflate(
                        R.layout.activity_guide_viewpager, null);
                views.add(homeViewPager[i]);
                ImageView mImageView = (ImageView) homeViewPager[i]
                        .findViewById(R.id.guide_viewpager_bg_iv);
                // The image path is appended to a fixed base URL; an exception here is ignored so
                // the remaining pages are still built.
                try {
                    new ImgAsyncUtil(context, mImageView, "http://mlearning.example/"
                            + banners.get(i).getBannerImg());
                } catch (Exception e) {

                }
                // 点击事件
                mImageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (onBannerListener != null) {
                            onBannerListener.onClick(banners.get(p));
                        }
                    }
                });
            }

            // The adapter shares the views list built above and wraps positions around it.
            viewPager.setAdapter(new MyViewPagerAdapter(views));
            viewPager.setCurrentItem(0);
            viewPager.setCurrentItem(0);
            // The listener is attached before the jump below, so that jump sets currIndex and the
            // dot through onPageSelected.
            viewPager.setOnPageChangeListener(onPageChangeListener);
            // Starts deep in the endless range on banner 0 so the user can also swipe backwards;
            // with 3 banners this is position 3000, and 3000 % 3 = 0.
            viewPager.setCurrentItem(banners.size() * 1000);
            // A nonzero maxItem turns on the handler's auto-advance handling.
            maxItem = banners.size();
            handler.postDelayed(runnable, time);
        }
    }

    /**
     * 设置点
     *
     * @param selectItems
     */
    private void setImageBackground(int selectItems) {
        // Focuses only the dot whose index equals selectItems; callers pass a value already
        // reduced modulo tips.length.
        for (int i = 0; i < tips.length; i++) {
            if (i == selectItems) {
                tips[i].setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                tips[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
        }

    }

    /**
     * 获取banner
     *
     * @param result 字符串
     * @return ServiceBanner
     */
    public List<ServiceBanner> getBanner(String result) {
        // Starts empty so a parse failure still returns a usable list.
        List<ServiceBanner> banners = new ArrayList<ServiceBanner>();
        try {
            // Malformed JSON throws and is caught below, leaving the empty list; Gson can also
            // yield null, which is replaced after the try.
            banners = new Gson().fromJson(result, new TypeToken<List<ServiceBanner>>() {
            }.getType());
            // The raw text is stored only after parsing succeeds, under the same url-derived key
            // initBanner reads.
            new MySharedPreferences(context).setString(new MD5Util().getMD5(url), result);
        } catch (Exception e) {
        }
        if (banners == null) {
            banners = new ArrayList<ServiceBanner>();
        }
        new LogUtil(TAG, "banner长度：" + banners.size());
        return banners;
    }

    /**
     * 主页图片滚动效果
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        /**
         * Views built by initView, one per banner; each is reused for every position that maps to
         * it.
         */
        private List<View> mListViews;

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view object.
            return view == object;
        }

        public MyViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;// 构造方法，参数是页卡
        }

        /**
         * Views are left in place here because instantiateItem detaches and re-adds the shared
         * view whenever its position is requested.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Positions wrap over the list; with 3 views, position 3001 uses view 1. The remove
            // before addView keeps a view from being added while it still has a parent.
            if (mListViews.get(position % mListViews.size()) != null) {
                container.removeView(mListViews.get(position % mListViews.size()));
            }
            container.addView(mListViews.get(position % mListViews.size()), 0);
            return mListViews.get(position % mListViews.size());
        }

        @Override
        public int getCount() {
            // An effectively endless page count so both swipe directions keep cycling.
            return Integer.MAX_VALUE;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager rebuild its pages whenever the data set changes.
            return POSITION_NONE;
        }

        /**
         * Returns the outer currIndex, the virtual pager position.
         */
        public int getCurrentPostion() {
            return currIndex;
        }
    }

    /**
     * Receives the ServiceBanner whose image was tapped.
     */
    public interface OnBannerListener {
        void onClick(ServiceBanner serviceBanner);
    }

}

/*
 * Builds the home screen: four menu buttons open fixed activities, a banner loaded from the server
 * routes each tap by its type, and a hot-course list is drawn from a cached reply and then from a
 * fresh request. Banner taps of course or chapter type first fetch that item by id, then open
 * ChapterActivity or VideoActivity with the raw reply. onCreateView finds every view before
 * initHot and initBanner run, since both write into bannerRly and hotCourseLly.
 */
package cn.edu.valnonex.cloud.course.activity.homeActivity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.HotActivity;
import cn.edu.valnonex.cloud.course.activity.WebActivity;
import cn.edu.valnonex.cloud.course.activity.chapterActivity.ChapterActivity;
import cn.edu.valnonex.cloud.course.activity.commentActivity.CommentActivity;
import cn.edu.valnonex.cloud.course.activity.learningActivity.LearningActivity;
import cn.edu.valnonex.cloud.course.activity.playAndLikeActivity.PlayListActivity;
import cn.edu.valnonex.cloud.course.activity.videoActivity.VideoActivity;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.entity.Course;
import cn.edu.valnonex.cloud.course.entity.ServiceBanner;
import cn.edu.valnonex.cloud.course.entity.ServiceCourseInfo;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.view.BannerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.MySharedPreferences;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.ImgAsyncUtil;
import util.MD5Util;
import util.MyHttpUtil;
import util.ToastUtil;
import util.ViewUtil;

public class HomeFragment extends Fragment{

    private View view;
    private Button memuBtn1, memuBtn2, memuBtn3, memuBtn4;
    private RelativeLayout bannerRly;
    private LinearLayout hotCourseLly;

    /**
     * One listener serves all four menu buttons and picks the target activity by the clicked
     * view's id; any other id does nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.menu_btn1:
                    getActivity().startActivity(new Intent(getActivity(), HotActivity.class));
                    break;
                case R.id.menu_btn2:
                    getActivity().startActivity(new Intent(getActivity(), LearningActivity.class));
                    break;
                case R.id.menu_btn3:
                    getActivity().startActivity(new Intent(getActivity(), PlayListActivity.class));
                    break;
                case R.id.menu_btn4:
                    getActivity().startActivity(new Intent(getActivity(), CommentActivity.class));
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_home_fragment_home, container, false);

        bannerRly = (RelativeLayout) view.findViewById(R.id.banner_rly);
        hotCourseLly = (LinearLayout) view.findViewById(R.id.hot_course_lly);

        memuBtn1 = (Button) view.findViewById(R.id.menu_btn1);
        memuBtn2 = (Button) view.findViewById(R.id.menu_btn2);
        memuBtn3 = (Button) view.findViewById(R.id.menu_btn3);
        memuBtn4 = (Button) view.findViewById(R.id.menu_btn4);

        memuBtn1.setOnClickListener(onClickListener);
        memuBtn2.setOnClickListener(onClickListener);
        memuBtn3.setOnClickListener(onClickListener);
        memuBtn4.setOnClickListener(onClickListener);

        //初始化热门推荐课程
        initHot();

        //初始化广告栏
        initBanner();


        return view;
    }

    /**
     * The banner view is given its URL, tap listener and host layout, and only then is initBanner
     * called; requestLayout afterwards asks the host to measure again.
     */
    private void initBanner() {

        BannerView bannerView = new BannerView(getActivity());
        bannerView.setUrl("http://courses.example//appf/Banner_getList");
        bannerView.setOnBannerListener(new BannerView.OnBannerListener() {
            @Override
            public void onClick(ServiceBanner serviceBanner) {
                // Type 1 treats the banner value as a web address, type 2 as a course id, and
                // every other type as a chapter id; for example, a banner with type 3 and value
                // "42" calls openChapter("42").
                if(serviceBanner.getBannerType() == 1){
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", ""+serviceBanner.getBannerValue());
                    getActivity().startActivity(intent);
                }else if(serviceBanner.getBannerType() == 2){
                    openCourse(serviceBanner.getBannerValue());
                }else{
                    openChapter(serviceBanner.getBannerValue());
                }
            }
        });
        bannerView.setLayout(bannerRly);
        bannerView.initBanner();

        bannerRly.requestLayout();
    }

    private void initHot() {

        // The cache key is the MD5 of this URL in shared preferences, the same key initHotView
        // writes under, with "-1" marking that nothing is cached.
        String url = "http://courses.example//appf/CourseInfo_findHot";
        String course = new MySharedPreferences(getActivity()).getString(new MD5Util().getMD5(url), "-1");
        if(!course.equals("-1")){
            initHotView(course);
        }

        new MyHttpUtil(getActivity(), url, new OnHttpListener() {
            @Override
            public void onSuccessListener(String result) {
                // A reply that comes after the fragment has left its screen is dropped.
                if (getActivity() != null) {
                    initHotView(result);
                }
            }

            @Override
            public void onErrorListener(String errorResult) {

            }
        }, true).toStart();
    }

    private void initHotView(String result) {

        // Clearing first keeps the cached render and the network render from stacking, so each
        // call leaves only the courses of the latest reply.
        hotCourseLly.removeAllViews();

        // A reply that fails to parse leaves course null, so nothing is cached or added, while the
        // rows cleared above stay removed.
        Course course = null;
        try{
            course = new Gson().fromJson(result, new TypeToken<Course>() {}.getType());
        }catch (Exception e){
        }

        if(course != null){

            //设置缓存
            new MySharedPreferences(getActivity()).setString(new MD5Util().getMD5("http://courses.example//appf/CourseInfo_findHot"), result);

            List<ServiceCourseInfo> courseInfos = course.getCourseInfo();
            List<ServiceUserInfo> userInfos = course.getUserInfo();

            // Missing arrays become empty lists, so a reply without courses draws no rows and one
            // without teachers leaves every teacher line blank.
            if (courseInfos == null) {
                courseInfos= new ArrayList<ServiceCourseInfo>();
            }
            if (userInfos == null) {
                userInfos= new ArrayList<ServiceUserInfo>();
            }

            // Courses and teachers are paired by index only; for example, 3 courses with 2
            // teachers give the third row an empty teacher line.
            for (int i = 0; i < courseInfos.size(); i++) {
                final int position = i;
                View hotView = new ViewUtil(getActivity()).getView(R.layout.activity_course_item);
                ImageView imgIv = (ImageView) hotView.findViewById(R.id.img_iv);
                TextView titleTv = (TextView) hotView.findViewById(R.id.title_tv);
                TextView teacherTv = (TextView) hotView.findViewById(R.id.teacher_tv);
                RelativeLayout bgRly  = (RelativeLayout) hotView.findViewById(R.id.bg_rly);
                TextView numTv = (TextView) hotView.findViewById(R.id.num_tv);

                //课程图片加载
                new ImgAsyncUtil(getActivity(), imgIv, "http://courses.example/" + courseInfos.get(position).getCourseImg());
                titleTv.setText("" + courseInfos.get(position).getCourseTitle());
                // 教师信息可能少于课程数
                teacherTv.setText(position < userInfos.size() ? "" + userInfos.get(position).getInfoName() : "");
                // The learner count gets the suffix "人在学", so a count of 120 shows as "120人在学".
                numTv.setText(courseInfos.get(position).getLearnNum() + "人在学");

                // Captured as final so the row's click handler can serialize the course back to
                // JSON for ChapterActivity, unlike openCourse, which forwards the raw reply.
                final ServiceCourseInfo courseInfo = courseInfos.get(i);

                bgRly.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ChapterActivity.class);

                        intent.putExtra("course", new Gson().toJson(courseInfo));
                        intent.putExtra("courseTitle", ""+courseInfo.getCourseTitle());
                        getActivity().startActivity(intent);
                    }
                });

                hotCourseLly.addView(hotView);
            }
        }

    }

    /**
     * Fetches one course by id and hands the raw reply string to ChapterActivity as the course
     * extra; unlike a hot-list tap, no courseTitle extra is sent.
     */
    private void openCourse(String courseId){
        MyHttpUtil myHttpUtil = new MyHttpUtil(getActivity(), "http://courses.example//appf/CourseInfo_findOne", new OnHttpListener() {
            @Override
            public void onSuccessListener(String result) {
                // The reply arrives after the request has started, so if the fragment is no longer
                // attached to an activity the reply is dropped instead of starting an activity.
                if (getActivity() == null) return;
                Intent intent = new Intent(getActivity(), ChapterActivity.class);
                intent.putExtra("course", ""+result);
                getActivity().startActivity(intent);
            }

            @Override
            public void onErrorListener(String errorResult) {
                if (getActivity() == null) return;
                new ToastUtil(getActivity(), "未知错误");
            }
        }, false);
        // The id is sent as a request parameter named courseId; a null id becomes the text "null"
        // through the concatenation.
        myHttpUtil.addIteam("courseId", ""+courseId);
        myHttpUtil.toStart();
    }

    /**
     * Fetches one chapter by id, then opens VideoActivity with the raw reply and the current time
     * in epoch milliseconds, both passed as strings.
     */
    private void openChapter(final String chapterId){

        MyHttpUtil myHttpUtil = new MyHttpUtil(getActivity(), "http://courses.example//appf/Chapter_findOne", new OnHttpListener() {
            @Override
            public void onSuccessListener(String result) {
                if (getActivity() == null) return;
                Intent intent = new Intent(getActivity(), VideoActivity.class);
                intent.putExtra("chapterInfo", ""+result);
                intent.putExtra("openTime", ""+new Date().getTime());
                getActivity().startActivity(intent);
            }

            @Override
            public void onErrorListener(String errorResult) {
                // As in the success path, an error that arrives after the fragment has left its
                // activity shows no toast.
                if (getActivity() == null) return;
                new ToastUtil(getActivity(), "未知错误");
            }
        }, false);
        // The id goes out as a request parameter named chapterId, formed by the same string
        // concatenation as in openCourse.
        myHttpUtil.addIteam("chapterId", ""+chapterId);
        myHttpUtil.toStart();
    }
}

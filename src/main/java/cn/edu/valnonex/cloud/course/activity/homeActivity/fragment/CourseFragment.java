/*
 * Shows the course category grid. onCreateView inflates the layout and finds the bar and grid.
 * init then draws any cached category JSON at once and requests a fresh list from the server. Each
 * successful reply goes through initList, which parses it, stores it in the cache and rebuilds the
 * adapter, so the grid can be drawn twice: first from cache, then from the network.
 */
package cn.edu.valnonex.cloud.course.activity.homeActivity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ProgressBar;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.homeActivity.adapter.ClassifyAdapter;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.entity.ServiceCourseClassify;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.MyCacheUtil;

import java.util.ArrayList;
import java.util.List;

import util.MyHttpUtil;

public class CourseFragment extends Fragment {

    protected static final String TAG = "CourseFragment(主页的全部课程)";
    private View view;

    private ProgressBar reBar;
    private GridView classifyLv;
    private ClassifyAdapter classifyAdapter;

    private List<ServiceCourseClassify> classifies;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.activity_home_fragment_course, container, false);
        initView();
        init();

        return view;
    }

    private void init() {

        // The bar stays visible until initList runs or the request fails.
        reBar.setVisibility(View.VISIBLE);

        // "-1" is both the fallback passed in and the value checked below, marking that no cached
        // list exists yet.
        String classifyJson = new MyCacheUtil(getActivity()).getClassify("-1");

        if (!classifyJson.equals("-1")) {
            initList(classifyJson);
        }

        MyHttpUtil httpUtil = new MyHttpUtil(getActivity(), "http://courses.example//appf/Cly_findList", new OnHttpListener() {
            @Override
            public void onSuccessListener(String result) {
                initList(result);
            }

            @Override
            public void onErrorListener(String errorResult) {
                reBar.setVisibility(View.GONE);
            }
        }, true);
        httpUtil.toStart();

    }

    /**
     * If parsing throws, the cache is left unchanged and classifies keeps its previous contents,
     * or becomes an empty list if it was never set; either way the grid gets an adapter and the
     * bar is hidden.
     */
    private void initList(String result){
        try {
            classifies = new Gson().fromJson(result, new TypeToken<List<ServiceCourseClassify>>() {}.getType());
            new MyCacheUtil(getActivity()).setClassify(result);
        }catch (Exception e){}

        if (classifies == null) {
            classifies = new ArrayList<ServiceCourseClassify>();
        }
        classifyAdapter = new ClassifyAdapter(getActivity(), classifies);
        classifyLv.setAdapter(classifyAdapter);
        reBar.setVisibility(View.GONE);
    }

    /**
     * 初始化各种控件
     */
    private void initView() {
        reBar = (ProgressBar) view.findViewById(R.id.re_bar);
        classifyLv = (GridView) view.findViewById(R.id.classify_lv);
    }

    @Override
    public void onStart() {
        super.onStart();
        //每次刷新数据
        if(classifyAdapter != null){
            classifyAdapter.notifyDataSetChanged();
        }
    }
}

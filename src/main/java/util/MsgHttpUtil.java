/*
 * Opens the screen a MsgHttp message points to. State 1 opens its value as a URL in WebActivity,
 * state 2 fetches the course by id and opens ChapterActivity, and any other state fetches the
 * chapter by id and opens VideoActivity. Both fetches go through MyHttpUtil as non-GET requests,
 * and its success callback hands over the response value as a JSON string extra.
 */
package util;

import android.content.Context;
import android.content.Intent;

import cn.edu.valnonex.cloud.course.activity.WebActivity;
import cn.edu.valnonex.cloud.course.activity.chapterActivity.ChapterActivity;
import cn.edu.valnonex.cloud.course.activity.videoActivity.VideoActivity;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.entity.MsgHttp;

import java.util.Date;

/**
 * 消息跳转
 */
public class MsgHttpUtil {
    private Context context;
    public void to(Context context,MsgHttp msgHttp){
        // Kept in a field so the fetch callbacks, which run later, can start activities and show
        // toasts with it.
        this.context=context;
        if(msgHttp.getState()==1){
            Intent intent=new Intent(context,WebActivity.class);
            intent.putExtra("url",""+msgHttp.getValue());
            context.startActivity(intent);
        }else if(msgHttp.getState()==2) {
            openCourse(msgHttp.getValue());
        }else{
            // Every state other than 1 and 2 lands here, so unknown states are treated as chapter
            // ids.
            openChapter(msgHttp.getValue());
        }
    }

    /**
     * 打开课程
     * @param valuse
     */
    private void openCourse(String valuse) {
        final MyHttpUtil httpCourse = new MyHttpUtil(context,"http://learning-host.example//appf/CourseInfo_findOne", new OnHttpListener() {
            @Override
            public void onSuccessListener(String json) {
                Intent intent = new Intent(context, ChapterActivity.class);
                intent.putExtra("course", ""+json);
                context.startActivity(intent);
            }

            @Override
            public void onErrorListener(String code) {
                new ToastUtil(context, "未知错误");
            }
        },false);
        // Concatenating with the empty string turns a null value into the text "null" rather than
        // failing.
        httpCourse.addIteam("courseId", ""+valuse);
        httpCourse.toStart();
    }

    /**
     * 打开章节
     * @param valuse
     */
    private void openChapter(String valuse) {
        final MyHttpUtil httpCourse = new MyHttpUtil(context, "http://learning-host.example//appf/Chapter_findOne", new OnHttpListener() {
            @Override
            public void onSuccessListener(String json) {
                Intent intent = new Intent(context, VideoActivity.class);
                intent.putExtra("chapterInfo", "" + json);
                // Current time in milliseconds since the epoch, passed as a decimal string.
                intent.putExtra("openTime", "" + new Date().getTime());
                context.startActivity(intent);
            }

            @Override
            public void onErrorListener(String code) {
                new ToastUtil(context, "未知错误");
            }
        },false);
        httpCourse.addIteam("chapterId", ""+valuse);
        httpCourse.toStart();
    }
}

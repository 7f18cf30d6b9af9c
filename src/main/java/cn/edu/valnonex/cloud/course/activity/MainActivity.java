/*
 * Serves as a launch screen that either follows a deep link or, after a short pause, moves on to
 * HomeActivity. For an ACTION_VIEW intent with data it reads the type and value query parameters.
 * "course" fetches one course and opens ChapterActivity with the response. "chapter" fetches one
 * chapter and opens VideoActivity. Any other type falls back to the delayed start. Once the next
 * screen is started or a request fails, each path finishes this activity, so the next screen
 * replaces it.
 */
package cn.edu.valnonex.cloud.course.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.chapterActivity.ChapterActivity;
import cn.edu.valnonex.cloud.course.activity.homeActivity.HomeActivity;
import cn.edu.valnonex.cloud.course.activity.videoActivity.VideoActivity;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;

import java.util.Date;

import util.FristOpenUtil;
import util.LogUtil;
import util.MyHttpUtil;
import util.ToastUtil;

public class MainActivity extends Activity {
	private static final String TAG = "MainActivity(主页面)";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉信息栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The fullscreen flag above is set before the content view is attached, so the layout is
		// built without the status bar.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Intent i_getvalue = getIntent();
		String action = i_getvalue.getAction();
		if (Intent.ACTION_VIEW.equals(action)) {
			Uri uri = i_getvalue.getData();
			if (uri != null) {
				// 参数获取
				String type = uri.getQueryParameter("type");
				// A missing parameter comes back as null; the checks below call equals on the
				// literal, so a null type does not throw and reaches initStart.
				String value = uri.getQueryParameter("value");
				new LogUtil(TAG, "type:" + type);
				new LogUtil(TAG, "value:" + value);

				if ("course".equals(type)) {
					openCourse(value);
				} else if ("chapter".equals(type)) {
					openChapter(value);
				} else {
					initStart();
				}
			}
		} else {
			initStart();
		}

	}

	private void openCourse(String value) {
		MyHttpUtil myHttpUtil = new MyHttpUtil(MainActivity.this,
				"http://course.example//appf/CourseInfo_findOne",
				new OnHttpListener() {

					@Override
					public void onSuccessListener(String response) {
						Intent intent = new Intent(MainActivity.this,
								ChapterActivity.class);
						// The response goes into the course extra unchanged; adding "" turns a
						// null response into the text "null".
						intent.putExtra("course", response + "");
						startActivity(intent);
						finish();
					}

					@Override
					public void onErrorListener(String error) {
						new ToastUtil(MainActivity.this, "未知错误");
						finish();
					}
				}, false);
		// value + "" sends the text "null" when the link has no value parameter.
		myHttpUtil.addIteam("courseId", value + "");
		myHttpUtil.toStart();
	}

	private void openChapter(String value) {
		MyHttpUtil myHttpUtil = new MyHttpUtil(MainActivity.this,
				"http://course.example//appf/Chapter_findOne",
				new OnHttpListener() {

					@Override
					public void onSuccessListener(String response) {
						Intent intent = new Intent(MainActivity.this,
								VideoActivity.class);
						intent.putExtra("chapterInfo", response + "");
						// openTime carries the current time in epoch milliseconds as a string,
						// taken when the chapter response arrives.
						intent.putExtra("openTime", new Date().getTime()+"");
						startActivity(intent);
						finish();
					}

					@Override
					public void onErrorListener(String error) {
						new ToastUtil(MainActivity.this, "未知错误");
						finish();
					}
				}, false);
		myHttpUtil.addIteam("chapterId", value + "");
		myHttpUtil.toStart();
	}

	private void initStart() {
		// Created on the main thread in onCreate, so the delayed runnable runs on the UI thread,
		// where startActivity and finish are allowed.
		Handler handler = new Handler(); // 实例化Handler
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				Intent intent = new Intent();
				if (new FristOpenUtil().isFirstOpenApp(MainActivity.this)) {
					intent.setClass(MainActivity.this, HomeActivity.class);
				} else {
					/** 已开启就进入主页 */
					intent.setClass(MainActivity.this, HomeActivity.class);// 转入主界面
				}

				startActivity(intent);
				finish();// 结束启动界面
			}
		};
		// The launch screen stays up for 1200 ms before the runnable starts HomeActivity and
		// finishes this activity.
		handler.postDelayed(runnable, 1200);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Defers to the default handling, since no menu items are created.
		return super.onOptionsItemSelected(item);
	}
}

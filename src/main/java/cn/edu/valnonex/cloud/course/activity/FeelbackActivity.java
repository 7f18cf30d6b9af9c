/*
 * Collects feedback from two input fields and posts it together with the app's version name,
 * showing a loading popup while the request runs. onCreate binds the views, then creates the popup
 * in init, then builds the title bar. All of this finishes before the user can tap submit, so the
 * click listener always finds its popup ready. On success the activity shows a toast and finishes.
 * On error it only hides the popup and stays open so the user can try again.
 */
package cn.edu.valnonex.cloud.course.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowLoading;
import cn.edu.valnonex.cloud.course.view.TitleIteamView;
import cn.edu.valnonex.cloud.course.view.TitleView;

import util.LogUtil;
import util.MyHttpUtil;
import util.ToastUtil;

public class FeelbackActivity extends Activity {
	
	//View
	private RelativeLayout titleRly;
	private Button putBtn;
	private EditText contentEt,conttEt;
	//Data
	private PopupWindowLoading popupWindowLoading;
	
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_feelback);
		initView();
		init();
		initTitle();
	}
	private void init(){
		popupWindowLoading = new PopupWindowLoading(this);
	}
	private void initView(){
		putBtn = (Button) findViewById(R.id.putin_btn);
		contentEt = (EditText) findViewById(R.id.content_et);
		conttEt = (EditText) findViewById(R.id.contt_et);
		putBtn.setOnClickListener(onClickListener);
	}
	
	/**
	 * Only the first field is checked. Fewer than five characters gives a toast and sends nothing.
	 * The second field is sent as typed, even when it is empty.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Appending "" turns the Editable into a String, and length counts UTF-16 chars, so
			// "abcd" (4) is refused and "abcde" (5) is sent.
			String content = contentEt.getText()+"";
			if(content.length()<5){
				new ToastUtil(FeelbackActivity.this,"反馈的内容最少5个字哦！");
			}else{
				MyHttpUtil httpUtil = new MyHttpUtil(FeelbackActivity.this, "http://courses.example//appf/Feelback_feelback", new OnHttpListener() {
					@Override
					public void onSuccessListener(String result) {
						// The screen is closed only in the success callback.
						popupWindowLoading.dismiss();
						new ToastUtil(FeelbackActivity.this,"反馈成功！");
						finish();
					}
					@Override
					public void onErrorListener(String url) {
						popupWindowLoading.dismiss();
					}
				}, false);
				// The version is sent as "android:" followed by the version name, for example
				// "android:1.2". If the lookup fails, it is just "android:".
				httpUtil.addIteam("version", "android:"+getAppVersionName(FeelbackActivity.this));
				httpUtil.addIteam("content", content);
				httpUtil.addIteam("contt", conttEt.getText()+"");
				httpUtil.toStart();
				// Both callbacks dismiss this popup, so it stays up until the request ends either
				// way.
				popupWindowLoading.show();
			}
		}
	};

	/**
	 * Reads versionName from this package's PackageInfo. It returns "" when the name is null or
	 * empty, and also when the lookup throws, because the variable still holds its initial "" and
	 * the failure is only logged.
	 */
	public static String getAppVersionName(Context context) {  
	    String versionName = "";  
	    try {  
	        // ---get the package info---  
	        PackageManager pm = context.getPackageManager();  
	        PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);  
	        versionName = pi.versionName;  
	        if (versionName == null || versionName.length() <= 0) {  
	            return "";  
	        }  
	    } catch (Exception e) {  
	        new LogUtil("获取版本信息出错");  
	    }  
	        return versionName;  
	}
	/**
	 * Builds the title bar in code and adds it to the title_rly container. It shows the feedback
	 * title with a back icon on the left that finishes the activity.
	 */
	private void initTitle(){
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);
		TitleView titleView = new TitleView(this);
		titleView.setTitleName(R.string.title_activity_feelback);
		TitleIteamView titleBack = new TitleIteamView(this);
		titleBack.setIc(R.drawable.ic_back);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleView.setLeftView(titleBack.getView());
		titleRly.addView(titleView.getView());
	}

	/**
	 * Returning true without inflating anything leaves the options menu empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
}

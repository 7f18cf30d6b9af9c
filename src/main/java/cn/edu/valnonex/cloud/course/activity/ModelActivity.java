/*
 * Shows a screen with the activity_model layout and a title bar whose back item finishes the
 * activity. The loading popup is created and dismissed in init without being shown.
 */
package cn.edu.valnonex.cloud.course.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowLoading;
import cn.edu.valnonex.cloud.course.view.TitleIteamView;
import cn.edu.valnonex.cloud.course.view.TitleView;

public class ModelActivity extends Activity {

	private RelativeLayout titleRly;

	private PopupWindowLoading popupWindowLoading;

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Translucent status needs API 19, hence the check and the InlinedApi suppression.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_model);

		initView();
		init();
		initTitle();
	}

	private void init() {
		popupWindowLoading = new PopupWindowLoading(ModelActivity.this);

		// Dismiss runs straight after construction, before anything has shown the popup.
		popupWindowLoading.dismiss();
	}

	private void initView() {

	}

	// 初始化标题
	private void initTitle() {
		// findViewById only works after setContentView, which is why onCreate calls initTitle
		// last.
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);
		TitleView titleView = new TitleView(ModelActivity.this);
		titleView.setTitleName(R.string.title_activity_model);

		TitleIteamView titleBack = new TitleIteamView(ModelActivity.this);
		titleBack.setIc(R.drawable.ic_back);
		titleBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftView(titleBack.getView());
		// The TitleView's own view goes into the title_rly container from the layout, with the
		// back item on its left.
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
}

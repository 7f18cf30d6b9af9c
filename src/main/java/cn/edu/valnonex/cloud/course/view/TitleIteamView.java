/*
 * Inflates a small title-bar item made of an icon over a clickable background and exposes setters
 * for both; the constructor binds the views, so the setters can be used immediately.
 */
package cn.edu.valnonex.cloud.course.view;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.edu.valnonex.cloud.course.R;

import util.ViewUtil;

/**
 * 标题栏自定义控件
 */
public class TitleIteamView {

	private View view;

	private Context context;

	private View icView;
	private RelativeLayout bgLayout;

	public TitleIteamView(Context context) {
		this.context = context;
		initTitleView();
	}

	/**
	 * 初始化自定义控件
	 */
	private void initTitleView() {
		view = new ViewUtil(context).getView(R.layout.title_iteam_view);
		icView = view.findViewById(R.id.ic_view);
		bgLayout = (RelativeLayout) view.findViewById(R.id.bg_rly);
	}

	public void setIc(int icID) {
		icView.setBackgroundResource(icID);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		// A null argument is ignored, so a listener already set on the background is kept.
		if (onClickListener != null) {
			bgLayout.setOnClickListener(onClickListener);
		}
	}

	public View getView() {
		return view;
	}

}

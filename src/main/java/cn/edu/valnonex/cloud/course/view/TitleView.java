/*
 * Builds a title bar from an inflated layout with a centred title and left and right slots that
 * callers fill with their own views. The title stays hidden until a setter supplies text. On SDK
 * levels below 19 the top background strip is hidden.
 */
package cn.edu.valnonex.cloud.course.view;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;

import util.ViewUtil;

/**
 * 标题栏自定义控件
 */
public class TitleView {

	private View view;

	private Context context;

	private TextView contentTv;

	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	private RelativeLayout bgRly;
	private RelativeLayout bgTopRly;

	public TitleView(Context context) {
		this.context = context;
		initTitleView();
	}

	/**
	 * 初始化自定义控件
	 */
	private void initTitleView() {
		view = new ViewUtil(context).getView(R.layout.title_view);
		contentTv = (TextView) view.findViewById(R.id.content_tv);
		contentTv.setVisibility(View.GONE);
		leftLayout = (LinearLayout) view.findViewById(R.id.left_lly);
		rightLayout = (LinearLayout) view.findViewById(R.id.right_lly);
		bgRly = (RelativeLayout) view.findViewById(R.id.bg_rly);
		bgTopRly = (RelativeLayout) view.findViewById(R.id.bg_top_rly);
		// The strip is shown only on SDK 19 and above.
		if (Build.VERSION.SDK_INT < 19) {
			bgTopRly.setVisibility(View.GONE);
		} else {
			bgTopRly.setVisibility(View.VISIBLE);
		}
	}

	public void setTitleName(String title) {
		// A null title is ignored and leaves the text hidden; any other value is shown, and "" +
		// title turns it into a string.
		if (title != null) {
			contentTv.setText("" + title);
			contentTv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Takes a string resource id, which TextView.setText(int) resolves.
	 */
	public void setTitleName(int title) {
		contentTv.setText(title);
		contentTv.setVisibility(View.VISIBLE);
	}

	public void setTitleNameColor(int color) {
		contentTv.setTextColor(color);
	}

	public void setTitleBackfround(int color) {
		bgRly.setBackgroundColor(color);
	}

	public void setLeftView(View leftView) {
		// Appends rather than replaces, so each call adds another child to the left slot.
		leftLayout.addView(leftView);
	}

	public void setRighttView(View rightView) {
		rightLayout.addView(rightView);
	}

	public View getView() {
		return view;
	}

}

/*
 * Builds an emoji picker inside a given RelativeLayout: it collects the face0 to face9 drawables
 * that exist, shows them in a seven-column GridView of square cells, and reports the tapped face's
 * resource name to the listener. faceNames and faceIds stay index-aligned, and both the adapter
 * and the click handler index them by grid position.
 */
package cn.edu.valnonex.cloud.course.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.edu.valnonex.cloud.course.api.OnMyClickListener;

import java.util.ArrayList;
import java.util.List;

import util.FaceUtil;

/**
 * 表情选择：在给定的布局里铺一个表情表格，点一个表情回调它的图片资源名（face0…face9）
 */
public class FaceView {

	/** 每行表情数 */
	private static final int COLUMNS = 7;

	private RelativeLayout layout;
	private Activity activity;
	private Context context;
	private OnMyClickListener onMyClickListener;

	/** 表情的图片资源名 */
	private List<String> faceNames = new ArrayList<String>();
	/** 表情的图片资源id */
	private List<Integer> faceIds = new ArrayList<Integer>();

	public FaceView(RelativeLayout layout, Activity activity, Context context, OnMyClickListener onMyClickListener) {
		this.layout = layout;
		this.activity = activity;
		this.context = context;
		this.onMyClickListener = onMyClickListener;
		initFaceView();
	}

	private void initFaceView() {
		// 表情资源名都是5个字符（FaceUtil按 <img src='xxxxx'/> 共18个字符处理）
		FaceUtil faceUtil = new FaceUtil(context);
		// Names without a drawable (id 0) are skipped in both lists, so positions stay aligned
		// even when there are gaps.
		for (int i = 0; i < 10; i++) {
			int id = faceUtil.getResourceId("face" + i);
			if (id != 0) {
				faceNames.add("face" + i);
				faceIds.add(id);
			}
		}

		// Cell side is the screen width divided by seven: 1080 px gives 154 px cells with 25 px
		// padding.
		final int size = activity.getResources().getDisplayMetrics().widthPixels / COLUMNS;
		GridView gridView = new GridView(context);
		gridView.setNumColumns(COLUMNS);
		gridView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return faceIds.size();
			}

			@Override
			public Object getItem(int position) {
				return faceNames.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused as it is; only its image is reset.
				ImageView imageView = (ImageView) convertView;
				if (imageView == null) {
					imageView = new ImageView(context);
					imageView.setLayoutParams(new GridView.LayoutParams(size, size));
					imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageView.setPadding(size / 6, size / 6, size / 6, size / 6);
				}
				imageView.setImageResource(faceIds.get(position));
				return imageView;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps are ignored when no listener was given.
				if (onMyClickListener != null) {
					onMyClickListener.onClick(faceNames.get(position));
				}
			}
		});

		// Any earlier content of the layout is removed, so building again replaces the grid.
		layout.removeAllViews();
		layout.addView(gridView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
	}
}

/*
 * Inflates layouts from the stored context, either without a parent or with a parent's layout
 * params but not attached to it.
 */
package util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 布局加载
 */
public class ViewUtil {

	private Context context;

	public ViewUtil(Context context) {
		this.context = context;
	}

	/**
	 * 加载布局，没有父容器
	 */
	public View getView(int layoutId) {
		return LayoutInflater.from(context).inflate(layoutId, null);
	}

	/**
	 * 按父容器的布局参数加载，但不添加进父容器（适配器的单元格用）
	 */
	public View getAllView(int layoutId, ViewGroup parent) {
		return LayoutInflater.from(context).inflate(layoutId, parent, false);
	}
}

/*
 * Expandable list with pull-to-refresh and load-more at the bottom; each constructor creates a
 * PullRefresh helper that adds the header and scroll listener, and every public method forwards to
 * that helper.
 */
package cn.edu.valnonex.cloud.course.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListView;

import cn.edu.valnonex.cloud.course.api.OnListListener;

/**
 * 下拉刷新、到底加载更多的可展开列表
 * 状态：0 下拉刷新，1 松开刷新，2 正在刷新，3 完成（头部收起）
 */
public class MyExpandableListView extends ExpandableListView {

	private PullRefresh pullRefresh;

	public MyExpandableListView(Context context) {
		super(context);
		pullRefresh = new PullRefresh(this);
	}

	public MyExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pullRefresh = new PullRefresh(this);
	}

	public void setOnListListener(OnListListener onListListener) {
		pullRefresh.setOnListListener(onListListener);
	}

	/**
	 * 设置状态：2 进入刷新并回调onRefreshListener，3 完成
	 */
	public void setState(int state) {
		pullRefresh.setState(state);
	}

	/**
	 * 刷新或加载更多结束
	 */
	public void onRefreshComplete() {
		pullRefresh.onRefreshComplete();
	}

	/**
	 * 底部是否还有更多数据
	 */
	public void setIsFloorHaveMore(boolean isFloorHaveMore) {
		pullRefresh.setIsFloorHaveMore(isFloorHaveMore);
	}

	/**
	 * 关闭加载更多
	 */
	public void setNotLoad() {
		pullRefresh.setNotLoad();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Each touch goes to the pull-to-refresh tracker first and then to normal list handling,
		// whose result is returned unchanged so scrolling and clicks keep working.
		pullRefresh.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}

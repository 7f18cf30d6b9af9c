/*
 * Pull-to-refresh header and load-more trigger shared by MyListView and MyExpandableListView. The
 * constructor adds a header holding one TextView whose height opens and closes it, and registers
 * itself as the list's scroll listener. The owning list feeds touches into onTouchEvent, which
 * moves state through PULL, RELEASE and REFRESHING, and onScroll fires onLoadMoreListener when the
 * last row shows. Callers end a refresh or load with onRefreshComplete or setIsFloorHaveMore;
 * otherwise the header stays open, and a pending load clears only when the item count changes.
 */
package cn.edu.valnonex.cloud.course.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.api.OnListListener;

/**
 * 下拉刷新、到底加载更多：MyListView与MyExpandableListView共用的头部和状态
 * 状态：0 下拉刷新，1 松开刷新，2 正在刷新，3 完成（头部收起）
 */
class PullRefresh implements AbsListView.OnScrollListener {

	private ListView list;

	private static final int PULL = 0;
	private static final int RELEASE = 1;
	private static final int REFRESHING = 2;
	private static final int DONE = 3;

	/** 拉动距离与头部展开高度的比例 */
	private static final int RATIO = 2;

	/**
	 * Starts as DONE, so the header begins collapsed and load-more is allowed.
	 */
	private int state = DONE;
	private TextView headTv;
	private int headHeight;

	private OnListListener onListListener;

	/** 底部是否还有更多：默认可以加载更多，直到setIsFloorHaveMore(false)或setNotLoad */
	private boolean isFloorHaveMore = true;
	/** 是否正在加载更多：onRefreshComplete、setIsFloorHaveMore或列表项数改变（新数据到来）时结束 */
	private boolean isLoading = false;
	/** 开始加载更多时列表的项数 */
	private int loadingCount;
	/** 是否允许加载更多，setNotLoad后永久关闭 */
	private boolean canLoad = true;

	private boolean isRecord = false;
	private float startY;

	PullRefresh(ListView list) {
		this.list = list;
		Context context = list.getContext();
		// 50 dp in pixels; at density 2.0 this is 100 px, which is both the open header height and
		// the drag needed to reach RELEASE.
		headHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
		// 头部的文字放在一个容器里，改变文字的高度来展开/收起
		LinearLayout headLly = new LinearLayout(context);
		headTv = new TextView(context);
		headTv.setGravity(Gravity.CENTER);
		headLly.addView(headTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// Added as non-selectable; it counts in getHeaderViewsCount, which onScroll uses.
		list.addHeaderView(headLly, null, false);
		// Replaces any scroll listener that was set on the list before.
		list.setOnScrollListener(this);
		showState();
	}

	void setOnListListener(OnListListener onListListener) {
		this.onListListener = onListListener;
	}

	/**
	 * 设置状态：2 进入刷新并回调onRefreshListener，3 完成
	 */
	void setState(int state) {
		this.state = state;
		showState();
		if (state == REFRESHING) {
			// Jumps to the top so the opened header is visible while refreshing.
			list.setSelection(0);
			if (onListListener != null) {
				onListListener.onRefreshListener();
			}
		}
	}

	/**
	 * 刷新或加载更多结束
	 */
	void onRefreshComplete() {
		isLoading = false;
		if (state != DONE) {
			state = DONE;
			showState();
		}
	}

	/**
	 * 底部是否还有更多数据
	 */
	void setIsFloorHaveMore(boolean isFloorHaveMore) {
		this.isFloorHaveMore = isFloorHaveMore;
		isLoading = false;
	}

	/**
	 * 关闭加载更多
	 */
	void setNotLoad() {
		canLoad = false;
	}

	private void showState() {
		switch (state) {
		case PULL:
			headTv.setText("下拉刷新");
			break;
		case RELEASE:
			headTv.setText("松开刷新");
			break;
		case REFRESHING:
			headTv.setText("正在刷新...");
			setHeadHeight(headHeight);
			break;
		default:
			headTv.setText("刷新完成");
			setHeadHeight(0);
			break;
		}
	}

	private void setHeadHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headTv.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			headTv.setLayoutParams(lp);
		}
	}

	void onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (list.getFirstVisiblePosition() == 0) {
				isRecord = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower in the list starts recording once the list has scrolled to
			// the top.
			if (!isRecord && list.getFirstVisiblePosition() == 0) {
				isRecord = true;
				startY = ev.getY();
			}
			if (isRecord && state != REFRESHING) {
				// Finger travel is halved: a 240 px drag gives dy 120, which with a 100 px header
				// means RELEASE.
				int dy = (int) (ev.getY() - startY) / RATIO;
				if (dy > 0 && list.getFirstVisiblePosition() == 0) {
					state = dy >= headHeight ? RELEASE : PULL;
					showState();
					setHeadHeight(dy);
				} else if (state != DONE) {
					// Dragging back up, or away from the top, collapses the header.
					state = DONE;
					showState();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isRecord = false;
			if (state == RELEASE) {
				setState(REFRESHING);
			} else if (state == PULL) {
				// Released before reaching RELEASE, the header collapses without a refresh.
				state = DONE;
				showState();
			}
			break;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A changed item count means new rows arrived, so the pending load counts as finished.
		if (isLoading && totalItemCount != loadingCount) {
			isLoading = false;
		}
		// 看到最后一项时加载更多，一次只回调一次
		if (canLoad && isFloorHaveMore && !isLoading && state == DONE
				&& totalItemCount > list.getHeaderViewsCount() + list.getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// The count at trigger time is kept so a later onScroll can detect new rows; the
			// header-and-footer check stops an empty list from loading.
			isLoading = true;
			loadingCount = totalItemCount;
			if (onListListener != null) {
				onListListener.onLoadMoreListener();
			}
		}
	}
}

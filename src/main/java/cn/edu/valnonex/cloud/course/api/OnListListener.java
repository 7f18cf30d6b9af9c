/*
 * Callbacks for a list's pull-to-refresh and load-more gestures.
 */
package cn.edu.valnonex.cloud.course.api;

public interface OnListListener {

	void onRefreshListener();

	void onLoadMoreListener();
}

/*
 * Callbacks for a video screen's like, share and download actions.
 */
package cn.edu.valnonex.cloud.course.api;

public interface OnVideoFragmentListener {
	/**
	 * 点赞
	 */
	void onLike();
	/**
	 * 分享
	 */
	void onShare();
	/**
	 * 下载
	 */
	void onDown();
}

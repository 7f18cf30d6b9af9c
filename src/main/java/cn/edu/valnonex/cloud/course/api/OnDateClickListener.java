/*
 * Callback that receives the Date the user clicked.
 */
package cn.edu.valnonex.cloud.course.api;

import java.util.Date;

public interface OnDateClickListener {
	/**
	 * 点击事件
	 * @param date
	 */
	void onClick(Date date);
}

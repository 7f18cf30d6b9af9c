package cn.edu.valnonex.cloud.course.api;

public interface OnMyClickListener {
	/**
	 * 点击事件
	 * 
	 * @param o
	 */
	void onClick(Object o);
}

package cn.edu.valnonex.cloud.course.api;

public interface OnHttpListener {

	/**
	 * 请求成功
	 * @param response 返回结果
	 */
	void onSuccessListener(String response);
	
	/**
	 * 请求失败
	 * @param code 错误代码
	 */
	void onErrorListener(String code);
}

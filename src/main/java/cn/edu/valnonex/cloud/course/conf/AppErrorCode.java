/*
 * Result codes: 1 means success and 0 means error; neither field is final.
 */
package cn.edu.valnonex.cloud.course.conf;

public class AppErrorCode {
	/** 成功 */
	public static int SUCCESS = 1;
	/** 错误 */
	public static int ERROR = 0;
}

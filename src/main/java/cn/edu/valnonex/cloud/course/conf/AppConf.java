/*
 * App-wide settings for the log switch and the version that shows the guide pages; neither field
 * is final.
 */
package cn.edu.valnonex.cloud.course.conf;

public class AppConf {

	/**是否打印日志*/
	public static boolean IS_LOG = true;

	/**需要展示引导页面的版本*/
	public static int SHOW_GUIDE_VERSION = 1;


}

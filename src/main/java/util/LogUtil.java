/*
 * Writes an error-level log line only when AppConf.IS_LOG is on, and the one-argument form uses
 * the fixed tag TAG.
 */
package util;

import android.util.Log;

import cn.edu.valnonex.cloud.course.conf.AppConf;

/**
 * 打印信息
 */
public class LogUtil {

    private static String TAG="打印信息：";

    public LogUtil(String value) {
        log(TAG, value);
    }

    public LogUtil(String key,String value) {
        log(key, value);
    }

    private void log(String key,String value){
        if(AppConf.IS_LOG) {
            Log.e(key, value);
        }
    }
}

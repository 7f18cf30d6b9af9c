/*
 * Reports whether the app is being opened for the first time, counting each value of
 * AppConf.SHOW_GUIDE_VERSION separately.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.edu.valnonex.cloud.course.conf.AppConf;

/**
 * APP是否第一次打开和判断工具类
 */
public class FristOpenUtil {

	private static final String TAG = "AppFristOpenUtil(是否第一次打开)";
	private static final String FIRST_OPEN_APP = "first_open_app";
	/**
	 * 是否第一次打开
	 * */
	public boolean isFirstOpenApp(Context context){
		
		// The version is part of the preferences file name, so a new value starts a fresh file
		// whose FIRST flag defaults to true.
		SharedPreferences setting = context.getSharedPreferences(FIRST_OPEN_APP+AppConf.SHOW_GUIDE_VERSION, 0);    
		   Boolean user_first =setting.getBoolean("FIRST", true);  
		    if(user_first){//第一次  
		    	// commit writes at once, so only the first call for each file returns true.
		    	setting.edit().putBoolean("FIRST", false).commit();  
				new LogUtil(TAG, "第一次运行!");
		        return true;  
		    }else{  
		    	new LogUtil(TAG, "不是第一次运行!");
		        return false;  
		    }  

	}
}

/*
 * Wraps MySharedPreferences to keep cached server responses and settings as strings: the category
 * list, the logged-in user's JSON, a Wi-Fi flag, a download list of MsgHttp and the comment JSON
 * for each course. Gson turns the user and download-list text back into objects on every read, and
 * each read also overwrites the matching field with its result.
 */
package common;

import android.content.Context;

import cn.edu.valnonex.cloud.course.entity.MsgHttp;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的缓存工具类
 */
public class MyCacheUtil {
	private MySharedPreferences mySharedPreferences;
	private List<MsgHttp> msgHttps;
	private ServiceUserInfo userInfo;
	private static final String SETTING_IS_WIFI = "setting_is_wifi";
	public MyCacheUtil(Context activity){
		mySharedPreferences = new MySharedPreferences(activity);
	}
	
	/**
	 * 保存分类列表
	 * @param str
	 */
	public void setClassify(String str){
		mySharedPreferences.setString("http://mlearning.valnonex.edu.cn//appf/Cly_findList", str);
	}
	/**
	 * 获取分类列表
	 * @param str 默认值
	 */
	public String getClassify(String str){
		return mySharedPreferences.getString("http://mlearning.valnonex.edu.cn//appf/Cly_findList", str);
	}
	
	/**
	 * 设置用户信息
	 * @param json
	 */
	public void setUser(String json){
		mySharedPreferences.setString("http://mlearning.valnonex.edu.cn//appf/User_login", json);
	}
	/**
	 * 读取用户信息，未保存时返回null
	 */
	public ServiceUserInfo getUser(){
		// A missing entry yields the default -1, which this method maps to null.
		String json = mySharedPreferences.getString("http://mlearning.valnonex.edu.cn//appf/User_login", "-1");
		if(json == null || json.equals("-1")){
			return null;
		}else{
			Gson gson=new Gson();
			userInfo=gson.fromJson(json, new TypeToken<ServiceUserInfo>(){}.getType());
		} 
		return userInfo;
	}
	
	public void setWifi(boolean on){
		mySharedPreferences.setString(SETTING_IS_WIFI, on+"");
	}
	public boolean getWifi(){
		String aString = mySharedPreferences.getString(SETTING_IS_WIFI, "false");
		// Only the exact text true counts, and a missing entry defaults to false.
		if(aString.equals("true")){
			return true;
		}
		return false;
	}
	
	/**
	 * 要下载的视频的列表
	 */
	public List<MsgHttp> getMsgHttps(){
 		String json = mySharedPreferences.getString("MY_CACHE_CHAPTER_FOR_DOWN", "-1");
		if(json.equals("-1")){
			msgHttps = new ArrayList<MsgHttp>();
		}else{
			// Malformed JSON is swallowed here, and msgHttps then keeps whatever list an earlier
			// call on this instance left in it.
			try {
				Gson gson=new Gson();
				msgHttps=gson.fromJson(json, new TypeToken<List<MsgHttp>>(){}.getType());
			} catch (Exception e) {
			}
			// Gson also yields null for the text null, which is what setMsgHttps stores for a null
			// list; both cases become an empty list.
			if(msgHttps == null){
				msgHttps = new ArrayList<MsgHttp>();
			}
		}
		return msgHttps;
	}
	public void setMsgHttps(List<MsgHttp> msgHttps) {
		 Gson gson =new Gson();
		 
		 // The whole stored list is replaced on each call, and this JSON form is what getMsgHttps
		 // parses.
		 mySharedPreferences.setString("MY_CACHE_CHAPTER_FOR_DOWN", gson.toJson(msgHttps));
	}
	
	
	/**
	 * 课程评论缓存
	 * @param courseId
	 * @param json
	 */
	public void setComment(String courseId,String json){
		// Each course gets its own key, built from its id; getComment returns null when none is
		// stored.
		mySharedPreferences.setString("MY_CACHE_COMMENT_"+courseId, json);
	}
	public String getComment(String courseId){
		return mySharedPreferences.getString("MY_CACHE_COMMENT_"+courseId, null);
	}

	
}

/*
 * Thin string key-value store over one private SharedPreferences file, where writing null removes
 * the key.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的键值缓存，全部缓存都存在同一个SharedPreferences文件里
 */
public class MySharedPreferences {

	private static final String FILE_NAME = "course_cache";

	private SharedPreferences sharedPreferences;

	public MySharedPreferences(Context context) {
		sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 读取
	 * @param key 键
	 * @param def 没有保存时返回的默认值
	 */
	public String getString(String key, String def) {
		// Returns def only when the key is absent.
		return sharedPreferences.getString(key, def);
	}

	/**
	 * 保存，value为null时删除该键
	 */
	public void setString(String key, String value) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value);
		}
		// commit writes synchronously on the calling thread before the method returns.
		editor.commit();
	}
}

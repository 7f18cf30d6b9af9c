/*
 * Extends HttpUtil so that each request first honours the user's WIFI-only setting and each
 * response is unwrapped as a MsgHttp envelope before it reaches the listener. When the setting is
 * on and the active network is not WIFI, the request is skipped with a toast. On success the body
 * is parsed with Gson. An ERROR state toasts and forwards the remarks to onErrorListener, and a
 * SUCCESS state forwards the value string to onSuccessListener. Transport errors are logged,
 * toasted and forwarded as codes.
 */
package util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.conf.AppErrorCode;
import cn.edu.valnonex.cloud.course.entity.MsgHttp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.MyCacheUtil;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 扩展的网络请求工具
 */
public class MyHttpUtil extends HttpUtil {

    protected static final String TAG = "MyHttpUtil(网络请求出错)";

    private Context context;

    /**
     * 构造函数
     * @param multipartEntity
     * @param url
     * @param onHttpListener
     */
    public MyHttpUtil(Context context,MultipartEntity multipartEntity, String url, OnHttpListener onHttpListener) {
        super(multipartEntity, url, onHttpListener);
        this.context=context;
    }

    /**
     * 构造函数
     * @param url
     * @param onHttpListener
     * @param isGet 是否是GET请求
     */
    public MyHttpUtil(Context context,String url, OnHttpListener onHttpListener,boolean isGet) {
        super(url, onHttpListener,isGet);
        this.context=context;
    }

    @Override
    public void toStart() {
        if(new MyCacheUtil(context).getWifi()){
            if(!isWifi(context)) {
                new ToastUtil(context, "您设置了只在WIFI下联网，非WIFI状态下网络不可用");
                // Returning here skips super.toStart(), so neither listener callback runs for this
                // call.
                return;
            }
        }
        super.toStart();
    }

    @Override
    public void error(String value) {
        new LogUtil(TAG, value + "");
        new ToastUtil(context,"网络错误");
        getOnHttpListener().onErrorListener(value+"");
    }

    @Override
    public void success(String value) {
        new LogUtil(value);
        MsgHttp msgHttp = null;
        try {
            msgHttp = new Gson().fromJson(value, new TypeToken<MsgHttp>() {}.getType());
        } catch (Exception e) {}
        if (msgHttp != null) {
            if (msgHttp.getState()==AppErrorCode.ERROR) {
                new ToastUtil(context, msgHttp.getRemarks());
                getOnHttpListener().onErrorListener(msgHttp.getRemarks()+"");
            } else if (msgHttp.getState()==AppErrorCode.SUCCESS) {
                getOnHttpListener().onSuccessListener(msgHttp.getValue());
            }
        }
    }

    /**
     * 是否是WIFI网络
     * @param mContext
     * @return
     */
    private boolean isWifi(Context mContext) {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when no network is active, which counts as not WIFI.
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

}

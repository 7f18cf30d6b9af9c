/*
 * Runs one HTTP request on a background thread and hands the result to an OnHttpListener on the
 * thread that built the object. A GET or form POST is set up by the first constructor, filled with
 * addIteam and started by toStart, while the multipart constructor starts its upload at once. Each
 * worker thread ends in onSuccess or onError, which send a Message to mHandler, and mHandler calls
 * the listener through success or error. The three Thread fields are created with the object and a
 * Thread can be started only once, so each instance serves a single request.
 */
package util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import cn.edu.valnonex.cloud.course.api.OnHttpListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;

/**
 * 网络工具类
 * 
 * post请求
 * get请求
 */
public class HttpUtil { 
	private static final String TAG="HttpUtil（网络工具类）";
	private boolean isLog=true;
	
	/** 请求的url */  
    private String url="";  
    /** 返回字符串  */
    private String str="";  
    /**
     * Created only for POST and left null for GET, which is why addIteam skips it then.
     */
    private List<NameValuePair> params;
    private MultipartEntity entity;
    /** 回调接口 */  
    private  OnHttpListener onHttpListener=null; 
    /** 判断是否使用get请求，否则使用post请求  */
    private boolean isGet;  
    
    /**
     * 构造函数
     * @param url请求的地址
     * @param onHttpListener回调接口
     * @param isGet判断是否使用get请求，否则使用post请求
     */
    public HttpUtil(String url,OnHttpListener onHttpListener,boolean isGet){ 
        this.url=url;
        this.isGet=isGet;
        this.onHttpListener=onHttpListener;
        if(!isGet){
        	params = new ArrayList<NameValuePair>();  
        }
    } 
    public HttpUtil(MultipartEntity entity,String url,OnHttpListener onHttpListener){ 
        this.url=url;
        this.onHttpListener=onHttpListener;
        this.entity=entity;
        // Field initializers run before this body, so threadImgPost already exists; the upload
        // starts before the constructor returns, and isGet stays false.
        threadImgPost.start();
    } 
    /**
     * 功能：添加项目
     * @param key
     * @param value
     */
    public void addIteam(String key,String value){
    	// Ignored for GET, so query values must already be part of the url.
    	if(!isGet)params.add(new BasicNameValuePair(key, value));
    }
    /**
     * 功能：开始请求
     */
    public void toStart(){
    	if(isGet){
    		if(isLog)new LogUtil(TAG, "get请求地址："+url);
    		threadGet.start();
    	}else{
    		if(isLog){
    			new LogUtil(TAG, "post请求地址："+url); 
    			new LogUtil(TAG, "post请求参数："+params); 
    		}
    		// A second toStart throws IllegalThreadStateException, since the same Thread object
    		// cannot be started again.
    		threadPost.start();
    	}  	
    }
    
    /** 请求post网络 子线程   */
	private Thread threadPost = new Thread() {  
		@Override  
		public void run() { 
	        HttpPost httpRequest = new HttpPost(url);  
	        try {  
	            // Parameters go out as a UTF-8 url-encoded form body.
	            httpRequest.setEntity(new UrlEncodedFormEntity(params,"UTF-8"));  
	            HttpClient httpclient = new DefaultHttpClient();  
	            // Connect and read timeouts are both 20000 ms (20 s); a timeout lands in the catch
	            // below as an exception.
	            httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);  
	            httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,20000); 
	            HttpResponse httpResponse = httpclient.execute(httpRequest);  
	            // Only status 200 counts as success; any other code, for example 404, is passed on
	            // as the text 404.
	            if (httpResponse.getStatusLine().getStatusCode() == 200) {  
	                // str is written on this worker thread and can be read later through getStr.
	                str = EntityUtils.toString(httpResponse.getEntity());
	                onSuccess(str);  
	            } else {  
	            	onError(httpResponse.getStatusLine().getStatusCode()+""); 
	            }  
	        } catch (Exception e) {  
	            onError("未知错误:"+e);  
	        }  
			} 
	};
	
	/** 请求post网络（上传实体） 子线程   */
	private Thread threadImgPost = new Thread() {  
		@Override  
		public void run() { 
	        HttpPost httpRequest = new HttpPost(url);  
	        try {  
	            // The multipart entity given to the constructor is sent as it is, with the same
	            // timeouts and status handling as threadPost.
	            httpRequest.setEntity(entity);  
	            HttpClient httpclient = new DefaultHttpClient();  
	            httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);  
	            httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,20000); 
	            HttpResponse httpResponse = httpclient.execute(httpRequest);  
	            if (httpResponse.getStatusLine().getStatusCode() == 200) {  
	                str = EntityUtils.toString(httpResponse.getEntity());
	                onSuccess(str);  
	            } else {  
	            	onError(httpResponse.getStatusLine().getStatusCode()+""); 
	            }  
	        } catch (Exception e) {  
	            onError("未知错误:"+e);  
	        }  
			} 
	};
	/** 请求get网络 子线程   */
	private Thread threadGet = new Thread() {  
		@Override  
		public void run() { 
			HttpURLConnection conn = null;
			InputStream inputStream = null;
			try {  
			    URL url2 = new URL(url);
			    conn = (HttpURLConnection) url2.openConnection();
			    // Connecting may take up to 10 s, and each read may wait up to 8 s.
			    conn.setConnectTimeout(10000);
			    conn.setReadTimeout(8000);
			    conn.setDoInput(true);

			    conn.setRequestMethod("GET");
			    conn.setRequestProperty("Content-Type", "text/html");
			    conn.setRequestProperty("Accept-Charset", "utf-8");
			    conn.setRequestProperty("contentType", "utf-8");
			    // For an error status getInputStream throws, so such responses reach the catch
			    // block rather than the else branch.
			    inputStream = conn.getInputStream();


			    if (conn.getResponseCode() == 200) {
			        byte[] buffer = new byte[1024];
			        ByteArrayOutputStream out = new ByteArrayOutputStream();
			        int len = 0;
			        while ((len = inputStream.read(buffer)) != -1) {
			            out.write(buffer, 0, len);
			        }
			        buffer = out.toByteArray();
			        // The bytes are decoded with the platform default charset, which is UTF-8 on
			        // Android.
			        String reStr = new String(buffer);
			        onSuccess(reStr);
			    } else {
			        onError("请求失败");

			    }
			} catch (Exception e) {
			    // Every exception, not only a timeout, is reported with this prefix.
			    onError("超时:"+e);
			} finally {
			    // The stream is closed and the connection dropped on success and on failure alike.
			    if (null != inputStream) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			    }
			    if (null != conn) {
			        conn.disconnect();

			    }
			}
			} 
	};
    
	/** 失败   */
    private void onError(String arg0) {  
        Message msg = new Message();  
        // what 0 marks failure and 1 success; mHandler switches on this value.
        msg.what = 0;  
        msg.obj =arg0+"";  
        mHandler.sendMessage(msg);
    }  
    /** 成功  */
    private void onSuccess(String arg0) {
        Message msg = new Message();  
        msg.what = 1;  
        msg.obj =arg0;  
        mHandler.sendMessage(msg);
    }  
  
    @SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {  
        @Override
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);  
            
            // With no listener the result is dropped; a listener set through setOnHttpListener
            // before the message is handled still receives it.
            if(onHttpListener!=null){
	            switch (msg.what) {  
	                case 0:  
	                    error(msg.obj+"");
	                    break;  
	                case 1:  
	                    success(msg.obj+""); 
	                    break;
	            }  
            }
        }  
    };  
  
    /** 失败 */  
    public void error(String str){
    	// Called directly, error and success need a non-null listener.
    	onHttpListener.onErrorListener(str);
    }
    /** 成功 */  
    public void success(String str) {  
       onHttpListener.onSuccessListener(str);
    }
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getStr() {
		return str;
	}
	public void setStr(String str) {
		this.str = str;
	}
	public OnHttpListener getOnHttpListener() {
		return onHttpListener;
	}
	public void setOnHttpListener(OnHttpListener onHttpListener) {
		this.onHttpListener = onHttpListener;
	}
	public boolean isGet() {
		return isGet;
	}
	public void setGet(boolean isGet) {
		this.isGet = isGet;
	}
	public Thread getThreadPost() {
		return threadPost;
	}
	public void setThreadPost(Thread threadPost) {
		// A replacement thread takes effect only if set before toStart starts it; threadImgPost is
		// already running before any setter can be called.
		this.threadPost = threadPost;
	}
	public Thread getThreadImgPost() {
		return threadImgPost;
	}
	public void setThreadImgPost(Thread threadImgPost) {
		this.threadImgPost = threadImgPost;
	}
	public Thread getThreadGet() {
		return threadGet;
	}
	public void setThreadGet(Thread threadGet) {
		this.threadGet = threadGet;
	}  
	
	
	
	
}

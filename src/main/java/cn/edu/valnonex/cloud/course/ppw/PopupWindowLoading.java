/*
 * Shows a full-screen loading layout with no buttons wired here, so the caller is expected to
 * close it with dismiss. The dismiss listener, if set, runs before the window closes. It receives
 * null as its view argument, because this class never assigns the view field.
 */
package cn.edu.valnonex.cloud.course.ppw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;

import cn.edu.valnonex.cloud.course.R;

/*
 * 加载中的弹框
 */
@SuppressLint("InflateParams")
public class PopupWindowLoading {

	private MyPopupWindow myPopupWindow;
	private Context context;
	private View view;
	private OnClickListener onDismissListener;

	public PopupWindowLoading(Context context) {
		this.context=context;
		initPopupWindow();
	}
	
	public void initPopupWindow(){
		myPopupWindow=new MyPopupWindow(context,R.layout.popup_window_loading);
	}
	
	
	
	public void dismiss(){
		if(myPopupWindow!=null){
			if(onDismissListener!=null){
				onDismissListener.onClick(view);
			}
			myPopupWindow.dismiss();
		}
	}
	
	public void show(){
		myPopupWindow.show();
	}


	public void setDismissListener(OnClickListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}
}

/*
 * Wraps an Android PopupWindow that covers its whole parent and shows one inflated layout. The
 * other popups in this package are built on it. Both constructors call startPopWin, so the view
 * and the window exist as soon as construction returns. The show variants place the window either
 * by gravity and offset or as a drop-down below an anchor view.
 */
package cn.edu.valnonex.cloud.course.ppw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

/*
 * 基础弹框
 */
public class MyPopupWindow {

	private PopupWindow pop;
	private View view;
	private int layoutId;
	private Context context;
	/**
	 * Only startPopWin reads this. The two-argument constructor leaves it true, so popups built
	 * that way always get a background drawable.
	 */
	private boolean isBorder=true;
	
	
	public MyPopupWindow(Context context, int layoutId) {
		this.layoutId=layoutId;
		this.context=context;
		startPopWin();
	}
	
	public MyPopupWindow(Context context, int layoutId,boolean isBorder) {
		this.layoutId=layoutId;
		this.context=context;
		this.isBorder=isBorder;
		startPopWin();
	}

	@SuppressLint("InlinedApi")
	public void startPopWin(){
		LayoutInflater inflater = LayoutInflater.from(context);
		view = inflater.inflate(layoutId,null);
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT, false);
		if(isBorder){
			pop.setBackgroundDrawable(new BitmapDrawable());// 设置背景
		}
		pop.setOutsideTouchable(true);// 设置点击窗口外边窗口消失
		pop.setFocusable(true);
	}
	
	public void show(){
		if(pop!=null){
			pop.showAtLocation(view, Gravity.FILL, 0, 0);
		}
	}
	
	public void show(int parent, int x, int y){
		// The parent argument is passed as the gravity value, not as a view.
		pop.showAtLocation(view, parent, x, y);
	}
	
	public void show(View v,int parent, int x, int y){
		pop.showAtLocation(v, parent, x, y);
	}
	
	public void showDown(View view){
		pop.showAsDropDown(view);
	}
	
	public void dismiss(){
		if(pop!=null){
			pop.dismiss();
		}
	}
	
	public boolean isShowing(){
		if(pop!=null){
			return pop.isShowing();
		}else {
			return false;
		}
	}

	
	public PopupWindow getPopupWindow() {
		return pop;
	}

	public View getView() {
		return view;
	}
}

/*
 * Shows a list of menu rows, each an icon with a title, inside the popup_window_top_menu layout.
 * initMenu empties the list and addMenu appends one row, so callers rebuild the menu by calling
 * initMenu before their addMenu calls. A row click runs the caller's listener and then closes the
 * popup. The background button closes it without running any row listener. Every close through
 * dismiss first notifies the optional dismiss listener, passing the popup's root view.
 */
package cn.edu.valnonex.cloud.course.ppw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;

/*
 * 自定义的带图片选择框
 */
@SuppressLint("InflateParams")
public class PopupWindowImgMenu {

	private MyPopupWindow myPopupWindow;
	private Context context;
	private View view;
	private LinearLayout bgLly;
	private Button bgBtn;
	private OnClickListener onDismissListener;

	public PopupWindowImgMenu(Context context) {
		this.context=context;
		initPopupWindow();
	}
	
	public void initPopupWindow(){
		myPopupWindow=new MyPopupWindow(context,R.layout.popup_window_top_menu);
		view=myPopupWindow.getView();
		bgLly=(LinearLayout)view.findViewById(R.id.bg_lly);
		bgBtn=(Button)view.findViewById(R.id.bg_btn);
		bgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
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
	
	public void showDown(View view){
		myPopupWindow.showDown(view);
	}
	
	public boolean isShowing() {
		return myPopupWindow.isShowing();
   }
	
	/**
	 * Inflates one row, and the row's listener receives the bg_rly view that was tapped. When
	 * onClickListener is null the row gets no click handler, so tapping it neither acts nor closes
	 * the popup.
	 */
	private View getView(int imgDr,String title,final OnClickListener onClickListener){
		LayoutInflater inflater=LayoutInflater.from(context);
		View iteamView=inflater.inflate(R.layout.popup_window_top_img_menu_iteam, null);
		TextView tv=(TextView)iteamView.findViewById(R.id.tv);
		ImageView imgIv=(ImageView)iteamView.findViewById(R.id.img_iv);
		imgIv.setImageResource(imgDr);
		RelativeLayout bgRly=(RelativeLayout)iteamView.findViewById(R.id.bg_rly);
		// Appending an empty string makes a null title show as the text null.
		tv.setText(title+"");
		if(onClickListener!=null){
			bgRly.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickListener.onClick(v);
					dismiss();
				}
			});
		}
		return iteamView;
	}

	public void setDismissListener(OnClickListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}
	
	public void initMenu(){
		bgLly.removeAllViews();
	}
	
	public void addMenu(int imgDr,String title,OnClickListener onClickListener){
		bgLly.addView(getView(imgDr, title, onClickListener));
	}
}

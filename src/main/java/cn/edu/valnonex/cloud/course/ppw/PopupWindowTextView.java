/*
 * Shows a confirm box with a title, a message and two buttons, with both texts fixed at
 * construction. The true button closes the box and then calls the success listener. The false
 * button closes it and then calls the error listener. The background button only closes it.
 * Listeners are read when a button is tapped, so they can be set after construction.
 */
package cn.edu.valnonex.cloud.course.ppw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;

/*
 * 带确认和取消按钮的文字弹框
 */
@SuppressLint({ "InlinedApi", "InflateParams" })
public class PopupWindowTextView {

	private MyPopupWindow myPopupWindow;
	private Context context;
	private View view;
	private Button trueBtn,falseBtn;
	private Button bgBtn;
	private String title,content;
	private TextView titleTv,contentTv;
	private OnClickListener onSuccessListener,onErrorListener;
	
	public PopupWindowTextView(Context context,String title,String content) {
		this.context=context;
		this.title=title;
		this.content=content;
		initPopupWindow();
		// setListener must follow initPopupWindow, which finds the buttons that setListener wires.
		setListener();
	}
	
	public void initPopupWindow(){
		myPopupWindow=new MyPopupWindow(context,R.layout.popup_window_text_view);
		view=myPopupWindow.getView();
		trueBtn=(Button)view.findViewById(R.id.true_btn);
		falseBtn=(Button)view.findViewById(R.id.false_btn);
		bgBtn=(Button)view.findViewById(R.id.bg_btn);
		titleTv=(TextView)view.findViewById(R.id.title_tv);
		contentTv=(TextView)view.findViewById(R.id.content_tv);
		titleTv.setText(title);
		contentTv.setText(content);
		
	}
	
	public void setListener(){
		bgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes without calling either listener, so a background tap counts as neither
				// confirm nor cancel.
				myPopupWindow.dismiss();
			}
		});
		trueBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box is closed before the callback, so the listener runs with it already
				// dismissed.
				myPopupWindow.dismiss();
				if(onSuccessListener!=null){
					onSuccessListener.onClick(v);
				}
			}
		});
		falseBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				myPopupWindow.dismiss();
				if(onErrorListener!=null){
					onErrorListener.onClick(v);
				}
			}
		});
	}
	
	
	public void dismiss(){
		if(myPopupWindow!=null){
			myPopupWindow.dismiss();
		}
	}
	
	
	public void show(){
		if(myPopupWindow!=null){
			myPopupWindow.show();
		}
	}
	
	public void setSuccessListener(OnClickListener onSuccessListener) {
		this.onSuccessListener = onSuccessListener;
	}
	
	public void setErrorListener(OnClickListener onErrorListener) {
		this.onErrorListener = onErrorListener;
	}
}

/*
 * Shows a full-screen date picker. A DateView is added into the layout's bg_lly container and
 * starts at the current date. setDate moves it to a date given as text. The listener passed to
 * setOnClickListener receives the picked date after the popup has closed. Tapping the background
 * button closes it, and every close through dismiss notifies the optional dismiss listener first.
 */
package cn.edu.valnonex.cloud.course.ppw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.api.OnDateClickListener;
import cn.edu.valnonex.cloud.course.view.DateView;

import java.util.Date;

import util.DateUtil;

/*
 * 选择时间弹框
 */
@SuppressLint("InflateParams")
public class PopupWindowDate {

	private MyPopupWindow myPopupWindow;
	private DateView dateView;
	private Context context;
	private View view;
	private LinearLayout bgLly;
	private Button bgBtn;
	private OnClickListener onDismissListener;

	public PopupWindowDate(Context context) {
		this.context=context;
		initPopupWindow();
		// initDate adds to bgLly, so it must run after initPopupWindow has found that container.
		initDate();
	}
	
	public void initPopupWindow(){
		myPopupWindow=new MyPopupWindow(context,R.layout.popup_window_date);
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
	

	private void initDate(){
		dateView=new DateView(context);
		dateView.setDate(new Date());
		bgLly.addView(dateView.getView());
	}
	
	public void setDate(String dateStr){
		if(dateStr!=null){
			// The string must follow the yyyy年MM月dd日 pattern. A null string leaves the picker
			// unchanged.
			Date date=new DateUtil().string2Date(dateStr,"yyyy年MM月dd日");
			dateView.setDate(date);
		}
	}
	
	public void setOnClickListener(final OnDateClickListener onDateClickListener) {
		dateView.setOnClick(new OnDateClickListener() {
			
			@Override
			public void onClick(Date date) {
				// The popup closes first and the date is forwarded after. onDateClickListener must
				// not be null, since it is called without a check.
				dismiss();
				onDateClickListener.onClick(date);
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
	
	public void setDismissListener(OnClickListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}
}

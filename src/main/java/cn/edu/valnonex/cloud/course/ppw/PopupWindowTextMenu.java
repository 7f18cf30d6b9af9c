/*
 * Shows a list of text buttons inside the popup_window_top_menu layout, with each row inflated
 * from popup_window_top_menu_iteam. addMenu keeps each entry as a MenuModel and adds its button to
 * bg_lly. initMenu replaces the list and removes every button, so it should be called before the
 * menu is rebuilt. Clicking a button calls its listener and then dismiss. The background button
 * calls dismiss alone, which notifies the optional dismiss listener before the window closes.
 */
package cn.edu.valnonex.cloud.course.ppw;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.edu.valnonex.cloud.course.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 自定义的文字弹框
 */
@SuppressLint("InflateParams")
public class PopupWindowTextMenu {

	private MyPopupWindow myPopupWindow;
	private Context context;
	private View view;
	private List<MenuModel> menuModels;
	private LinearLayout bgLly;
	private Button bgBtn;
	private OnClickListener onDismissListener;
	
	/**
	 * Inner class, not static, so it can only be created through an instance of this menu, as
	 * addMenu does.
	 */
	public class MenuModel{

		private String ButtonName;
		private OnClickListener onClickListener;
		

		public String getButtonName() {
			return ButtonName;
		}

		public void setButtonName(String buttonName) {
			ButtonName = buttonName;
		}

		public OnClickListener getOnClickListener() {
			return onClickListener;
		}

		public void setOnClickListener(OnClickListener onClickListener) {
			this.onClickListener = onClickListener;
		}
	}

	public PopupWindowTextMenu(Context context) {
		this.context=context;
		menuModels=new ArrayList<MenuModel>();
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
	
	
	/**
	 * Builds one button row. The label is set only for a non-null model, and the click handler
	 * only when that model also has a listener. An entry added with a null listener therefore does
	 * nothing and leaves the popup open.
	 */
	private View getView(final MenuModel menuModel){
		LayoutInflater inflater=LayoutInflater.from(context);
		View iteamView=inflater.inflate(R.layout.popup_window_top_menu_iteam, null);
		Button btn=(Button)iteamView.findViewById(R.id.menu_btn);
		if(menuModel!=null){
			btn.setText(menuModel.getButtonName()+"");
			if(menuModel.getOnClickListener()!=null){
				btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						menuModel.getOnClickListener().onClick(v);
						dismiss();
					}
				});
			}
		}
		return iteamView;
	}
	
	public boolean isShowing() {
		// Returns false instead of failing when no window exists.
		return myPopupWindow!=null?myPopupWindow.isShowing():false;
   }

	public void setDismissListener(OnClickListener onDismissListener) {
		this.onDismissListener = onDismissListener;
	}
	
	public void initMenu(){
		menuModels=new ArrayList<PopupWindowTextMenu.MenuModel>();
		bgLly.removeAllViews();
	}
	
	public void addMenu(String name,OnClickListener onClickListener){
		MenuModel menuModel=new MenuModel();
		menuModel.setButtonName(name);
		menuModel.setOnClickListener(onClickListener);
		menuModels.add(menuModel);
		bgLly.addView(getView(menuModel));
	}
}

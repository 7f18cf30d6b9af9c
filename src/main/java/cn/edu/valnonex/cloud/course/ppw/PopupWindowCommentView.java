/*
 * Shows a full-screen comment box with a text field, a send button and an emoji panel that can be
 * toggled. Send hands the current text to the listener set by setOnMyClickListener but does not
 * close the box. The text is kept as a draft in MyCacheUtil under key. It is restored when the box
 * is built, saved on every dismiss and cleared by setSuccess. Emoji picked in FaceView are
 * inserted into the text field through FaceUtil.
 */
package cn.edu.valnonex.cloud.course.ppw;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.api.OnMyClickListener;
import cn.edu.valnonex.cloud.course.view.FaceView;

import common.MyCacheUtil;

import util.FaceUtil;
import util.LogUtil;

/*
 * 评论弹框
 */
@SuppressLint({ "InlinedApi", "InflateParams" })
public class PopupWindowCommentView {

	private MyPopupWindow myPopupWindow;
	private Context context;
	private View view;
	private ImageView faceIv;
	private RelativeLayout faceRlyLayout;
	private EditText contentEt;
	private Button sendBtn;
	private OnMyClickListener onMyClickListener;
	private FaceUtil faceUtil;
	// Cache key for the draft, so boxes created with the same key share one saved text.
	private String key;

	public PopupWindowCommentView(String key,Context context) {
		this.context=context;
		this.key=key;
		initPopupWindow();
	}
	
	public void initPopupWindow(){
		myPopupWindow=new MyPopupWindow(context,R.layout.popup_window_comment);
		view=myPopupWindow.getView();
		faceIv=(ImageView)view.findViewById(R.id.comment_brow_iv);
		contentEt=(EditText)view.findViewById(R.id.comment_content_et);
		sendBtn=(Button)view.findViewById(R.id.comment_send_btn);
		Button bgBtn=(Button)view.findViewById(R.id.bg_btn);
		bgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sendBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(onMyClickListener!=null){
					// Appending an empty string turns the Editable into a String.
					onMyClickListener.onClick(contentEt.getText()+"");
				}
			}
		});
		faceIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// faceRlyLayout is assigned further down. This still works because the handler
				// only runs on a click, after initPopupWindow has finished.
				if(faceRlyLayout.getVisibility()==View.GONE){
					faceRlyLayout.setVisibility(View.VISIBLE);
				}else {
					faceRlyLayout.setVisibility(View.GONE);
				}
			}
		});
		
		//初始化表情
		faceRlyLayout=(RelativeLayout)view.findViewById(R.id.trip_made_face_rly);
		faceUtil=new FaceUtil(context);
		// The context is cast to Activity here, so this class must be built with an Activity.
		new FaceView(faceRlyLayout, (Activity)context, context,
				new OnMyClickListener() {
					
					@Override
					public void onClick(Object obj) {
						faceUtil.insertFace(contentEt, obj+"");
					}
				});
		
		String value=new MyCacheUtil(context).getComment(key);
		// With no saved draft the field stays empty. A saved draft goes through
		// FaceUtil.getCharSequence before it is shown.
		if(value!=null&&contentEt!=null){
			contentEt.setText(new FaceUtil(context).getCharSequence(value+""));
		}
		
	}
	
	
	public void dismiss(){
		new LogUtil("关闭评论弹框");
		// The text is saved even when it is empty, so closing a cleared box replaces any older
		// draft with an empty string.
		if(contentEt.getText()!=null){
			new MyCacheUtil(context).setComment(key, contentEt.getText().toString());
		}
		if(myPopupWindow!=null){
			myPopupWindow.dismiss();
		}
	}
	
	public void setSuccess(){
		// Closes, then clears the cached draft for key (dismiss saves the text first).
		dismiss();
		new MyCacheUtil(context).setComment(key, null);
	}

	
	public void show(){
		if(myPopupWindow!=null){
			myPopupWindow.show();
		}
	}
	
	public void setHint(String hint){
		contentEt.setHint(hint);
	}
	
	public void setOnMyClickListener(OnMyClickListener onMyClickListener) {
		this.onMyClickListener = onMyClickListener;
	}
}

/*
 * Shows a list of chapters, each row with an image, title, content text and play count, and lets
 * the user open a chapter or delete entries on the server. Tapping a row's button starts
 * VideoActivity with the chapter as JSON. A long press opens a two-item menu whose actions post to
 * the server and, only on success, change chapterInfos and refresh the list. The adapter keeps the
 * list object the caller passed in and changes it in place. The state value from the constructor
 * is sent unchanged with each delete request.
 */
package cn.edu.valnonex.cloud.course.activity.playAndLikeActivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.videoActivity.VideoActivity;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.entity.ServiceChapterInfo;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowMenu;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowTextView;

import com.google.gson.Gson;

import common.MyCacheUtil;

import java.util.Date;
import java.util.List;

import util.ImgAsyncUtil;
import util.MyHttpUtil;

public class playAndLikeAdapter extends BaseAdapter {
	private Context context;
	private List<ServiceChapterInfo> chapterInfos;
	private LayoutInflater inflater;
	/**
	 * Passed on as the "state" parameter of both delete requests; the adapter does not read it
	 * otherwise.
	 */
	private int state;
	public playAndLikeAdapter(Context context,final int state, List<ServiceChapterInfo> chapterInfos) {
		super();
		this.context = context;
		this.state = state;
		this.chapterInfos = chapterInfos;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return chapterInfos.size();
	}

	@Override
	public Object getItem(final int position) {
		// Returns the position itself, not the chapter, so callers of getItem get an Integer.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row already carries its Holder as tag; a new row is inflated once and its
		// child views are looked up and stored, so later binds skip findViewById.
		Holder holder = null;
		if(convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.activity_chapter_item, parent,false);
			holder.imgIv = (ImageView) convertView.findViewById(R.id.img_iv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.teacherTv = (TextView) convertView.findViewById(R.id.teacher_tv);
			holder.bgBtn = (Button) convertView.findViewById(R.id.bg_btn);
			holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
			convertView.setTag(holder);
		}
		
		// The image is requested for this row's ImageView, with the chapter's image path appended
		// to the server base address.
		new ImgAsyncUtil(context, 
				holder.imgIv, 
				"http://learning.example/" + chapterInfos.get(position).getChapterImg()); 
		
		// Concatenating with an empty string makes a String even from a null value, which then
		// shows as the text null.
		holder.titleTv.setText("" +chapterInfos.get(position).getChapterTitle());
		holder.teacherTv.setText("" + chapterInfos.get(position).getChapterContent());
		holder.numTv.setText(chapterInfos.get(position).getPlayNumber() + "次播放");
		// Listeners are set again on every bind because a recycled button would otherwise still
		// hold the position of the row it showed before.
		holder.bgBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, VideoActivity.class);
				intent.putExtra("chapterInfo", new Gson().toJson(chapterInfos.get(position)));
				// Time of the tap in milliseconds since the epoch, sent as a decimal string.
				intent.putExtra("openTime", new Date().getTime() + "");
				context.startActivity(intent);
				
			}
		});
		holder.bgBtn.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View view) {
				PopupWindowMenu popupWindowMenu = new PopupWindowMenu(context);

				popupWindowMenu.addMenu("移除本条", new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The chapter object is taken before the request, so the success callback
						// removes that object even if positions shift meanwhile.
						final ServiceChapterInfo chapterInfo = chapterInfos.get(position);
						MyHttpUtil httpUtil = new MyHttpUtil(context, "http://learning.example//appf/Chapter_deleteOperationOne", new OnHttpListener() {
							
							@Override
							public void onSuccessListener(String response) {
								
								// remove(Object) drops the first element equal to the chapter,
								// then the list redraws.
								chapterInfos.remove(chapterInfo);
								notifyDataSetChanged();
							}
							
							@Override
							public void onErrorListener(String response) {
								
								
							}
						}, false);
						// Any exception while adding the parameters is caught, and the request is
						// still started with the parameters added so far.
						try {
							httpUtil.addIteam("chapterId", chapterInfos.get(position).getChapterId() + "");
							httpUtil.addIteam("userId", new MyCacheUtil(context).getUser().getUserId() + "");
							httpUtil.addIteam("state", "" + state);
						} catch (Exception e) {
							
						}
						httpUtil.toStart();
					}
				});

	
				popupWindowMenu.addMenu("清空列表", new OnClickListener() {
					

					@Override
					public void onClick(View arg0) {
						PopupWindowTextView popupWindowTextView = new PopupWindowTextView(context, "清空列表", "列表清空不可回复，是否确认清空？");
						popupWindowTextView.setSuccessListener(new OnClickListener() {
							
							@Override
							public void onClick(View arg0) {
								MyHttpUtil httpUtil = new MyHttpUtil(context, "http://learning.example//appf/Chapter_deleteOperationList", new OnHttpListener() {
									
									@Override
									public void onSuccessListener(String response) {
										// Removing all of the list's own elements from itself
										// leaves it empty.
										chapterInfos.removeAll(chapterInfos);
										notifyDataSetChanged();
									}
									
									@Override
									public void onErrorListener(String response) {
										
										
									}
								}, false);
								try {
									httpUtil.addIteam("userId", new MyCacheUtil(context).getUser().getUserId() + "");
									httpUtil.addIteam("state", "" + state);
								} catch (Exception e) {
									
								}
								httpUtil.toStart();
							}
						});
						popupWindowTextView.show();
					}
				});

				popupWindowMenu.show();
				// Returning true consumes the long press so the click listener does not also start
				// the video.
				return true;
			}
		});
		return convertView;
	}
	
	/**
	 * Caches the row's child views; an instance lives in the row view's tag.
	 */
	class Holder {
		public ImageView imgIv;
		private TextView titleTv;
		private TextView teacherTv;
		private Button bgBtn;
		private TextView numTv;
	}

	

}

/*
 * Binds each entry of a Course into a list row and handles row actions. The course list and the
 * user list are read in parallel: row i shows course i with the name from user i, and every
 * removal drops the same index from both so they stay aligned. Tapping a row opens ChapterActivity
 * with the course as JSON. A long press opens a menu that can ask the server to delete one entry
 * or, after a confirmation dialog, all entries. The local lists change only in the success
 * callbacks.
 */
package cn.edu.valnonex.cloud.course.activity.learningActivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.chapterActivity.ChapterActivity;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.entity.Course;
import cn.edu.valnonex.cloud.course.entity.ServiceCourseInfo;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowMenu;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowTextView;

import com.google.gson.Gson;

import common.MyCacheUtil;

import java.util.List;

import util.ImgAsyncUtil;
import util.MyHttpUtil;

public class LearningAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * getCount uses only this list, so userInfos must have at least as many entries for getView
	 * not to fail.
	 */
	private List<ServiceCourseInfo> courseInfos;
	private List<ServiceUserInfo> userInfos;

	public LearningAdapter(Context context, Course course) {
		this.context = context;
		this.courseInfos = course.getCourseInfo();
		this.userInfos = course.getUserInfo();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return courseInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the course at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Recycled rows reuse the Holder stored in their tag; new rows are inflated and their
		// child views are looked up once and cached.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();

		} else {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.activity_learning_item, parent, false);
			holder.imgIv = (ImageView) convertView.findViewById(R.id.img_iv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.teacherTv = (TextView) convertView.findViewById(R.id.teacher_tv);
			holder.bgRly = (RelativeLayout) convertView.findViewById(R.id.bg_rly);
			holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
			holder.bgBtn = (Button) convertView.findViewById(R.id.bg_btn);

			convertView.setTag(holder);
		}
		// The stored image path is appended to a fixed host prefix, and a new loader is started on
		// every bind.
		new ImgAsyncUtil(context, holder.imgIv, "http://mlearning.example/" + courseInfos.get(position).getCourseImg());
		// Concatenating with "" turns a null title into the text "null" instead of throwing.
		holder.titleTv.setText("" + courseInfos.get(position).getCourseTitle());
		holder.teacherTv.setText("" + userInfos.get(position).getInfoName());
		holder.numTv.setText(courseInfos.get(position).getLearnNum() + "人在学");
		// Listeners are set again on each bind so that a recycled row's button uses the new
		// position.
		holder.bgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ChapterActivity.class);
				intent.putExtra("course", new Gson().toJson(courseInfos.get(position)));
				intent.putExtra("courseTitle", "" + courseInfos.get(position).getCourseTitle());
				context.startActivity(intent);
			}
		});
		holder.bgBtn.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				PopupWindowMenu popupWindowMenu = new PopupWindowMenu(context);
				popupWindowMenu.addMenu("移除本条", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						final ServiceCourseInfo courseInfo = courseInfos.get(position);
						MyHttpUtil myHttpUtil = new MyHttpUtil(context, "http://mlearning.example//appf/CourseInfo_delLearning", new OnHttpListener() {

							@Override
							public void onSuccessListener(String content) {
								// The row is found again: an earlier removal may have moved it.
								int index = courseInfos.indexOf(courseInfo);
								courseInfos.remove(index);
								userInfos.remove(index);
								notifyDataSetChanged();
							}

							@Override
							public void onErrorListener(String errorcontent) {

							}
						}, false);
						// If there is no cached user, getUser() returns null and this line throws;
						// the catch skips the rest and the request is still sent.
						try {
							myHttpUtil.addIteam("courseId", "" + courseInfos.get(position).getCourseId());
							myHttpUtil.addIteam("userId", "" + new MyCacheUtil(context).getUser().getUserId());
						} catch (Exception e) {
						}
						myHttpUtil.toStart();

					}
				});
				popupWindowMenu.addMenu("清空列表", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clearing needs confirmation; only the dialog's confirm button sends the
						// request.
						PopupWindowTextView popupWindowTextView = new PopupWindowTextView(context, "清空列表",
								"列表清空不可回复，是否确认清空？");
						popupWindowTextView.setSuccessListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								MyHttpUtil myHttpUtil = new MyHttpUtil(context, "http://mlearning.example//appf/CourseInfo_deleteLearningAll",
										new OnHttpListener() {

											@Override
											public void onSuccessListener(String content) {
												// Both lists are emptied in place, so getCount drops
												// to 0 after the notify.
												courseInfos.removeAll(courseInfos);
												userInfos.removeAll(userInfos);
												notifyDataSetChanged();
											}

											@Override
											public void onErrorListener(String errorcontent) {

											}
										}, false);
								try {
									myHttpUtil.addIteam("userId",
											"" + new MyCacheUtil(context).getUser().getUserId());
									myHttpUtil.addIteam("state", "1");
								} catch (Exception e) {
								}
								myHttpUtil.toStart();

							}
						});
						popupWindowTextView.show();
					}
				});
				popupWindowMenu.show();
				// Returning true consumes the long press, so the click listener does not also
				// fire.
				return true;
			}
		});

		return convertView;
	}

	class Holder {
		public ImageView imgIv;
		private TextView titleTv;
		private TextView teacherTv;
		private RelativeLayout bgRly;
		private TextView numTv;
		private Button bgBtn;
	}
}

/*
 * Shows one row per course with its image, title, teacher name and learner count, and opens
 * ChapterActivity when a row is tapped. It takes the course info list and the user info list out
 * of a Course and reads both at the same position, so the user at index i is shown as the teacher
 * of course i.
 */
package cn.edu.valnonex.cloud.course.activity.courseActiviity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.chapterActivity.ChapterActivity;
import cn.edu.valnonex.cloud.course.entity.Course;
import cn.edu.valnonex.cloud.course.entity.ServiceCourseInfo;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;

import com.google.gson.Gson;

import java.util.List;

import util.ImgAsyncUtil;

public class CourseAdapter extends BaseAdapter {
	private Context context;
	private List<ServiceCourseInfo> courseInfos;
	private List<ServiceUserInfo> userInfos;
	private LayoutInflater inflater;

	/**
	 * The row count comes from the course info list alone, so the user info list must be at least
	 * as long or getView fails on the extra positions.
	 */
	public CourseAdapter(Context context, Course course) {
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// Recycled rows reuse the Holder stored in their tag; only new rows are inflated and
		// looked up.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.activity_course_item,
					parent, false);
			holder.imgIv = (ImageView) convertView.findViewById(R.id.img_iv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.teacherTv = (TextView) convertView
					.findViewById(R.id.teacher_tv);
			holder.bgRly = (RelativeLayout) convertView
					.findViewById(R.id.bg_rly);
			holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
			convertView.setTag(holder);
		}
		// Course image paths are relative and are appended to the server base URL before loading.
		new ImgAsyncUtil(context, holder.imgIv, "http://course-server.example/"
				+ courseInfos.get(position).getCourseImg());
		holder.titleTv.setText("" + courseInfos.get(position).getCourseTitle());
		// Reads the teacher from userInfos by the same index as the course, relying on the two
		// lists staying aligned.
		holder.teacherTv.setText("" + userInfos.get(position).getInfoName());
		holder.numTv.setText(courseInfos.get(position).getLearnNum() + "人在学");
		// 监听
		holder.bgRly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The whole course info object travels to ChapterActivity as a JSON string under
				// "course", with its title sent separately as "courseTitle".
				Intent intent = new Intent(context, ChapterActivity.class);
				intent.putExtra("course",
						new Gson().toJson(courseInfos.get(position)));
				intent.putExtra("courseTitle", ""
						+ courseInfos.get(position).getCourseTitle());
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds a row's child views so rebinding a recycled row needs no further lookups.
	 */
	class Holder {
		public ImageView imgIv;
		private TextView titleTv, teacherTv, numTv;
		private RelativeLayout bgRly;
	}
}

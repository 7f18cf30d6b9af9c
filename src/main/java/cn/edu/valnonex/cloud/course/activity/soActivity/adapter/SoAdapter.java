/*
 * Shows courses as rows built from a Course that holds two lists read by index. getCourseInfo
 * supplies the course details, and getUserInfo supplies the user whose name is shown as the
 * teacher. Each row displays the course image, title, that name and learner count. Tapping a row
 * opens ChapterActivity with the course serialized to JSON under "course".
 */
package cn.edu.valnonex.cloud.course.activity.soActivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

public class SoAdapter extends BaseAdapter {
	private Context context;
	private List<ServiceCourseInfo> courseInfos;
	private List<ServiceUserInfo> userInfos;
	private LayoutInflater inflater;

	public SoAdapter(Context context, Course course) {
		super();
		this.context = context;
		// Both lists are read with the same index, so userInfos must have at least as many entries
		// as courseInfos, whose size sets the row count.
		this.courseInfos = course.getCourseInfo();
		this.userInfos = course.getUserInfo();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return courseInfos.size();
	}

	@Override
	public Object getItem(final int position) {
		// Returns the position, not a course.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse the Holder stored as their tag; new rows are inflated and their
		// views looked up once.
		Holder holder = null;
		if(convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.activity_course_item, parent,false);
			holder.imgIv = (ImageView) convertView.findViewById(R.id.img_iv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.teacherTv = (TextView) convertView.findViewById(R.id.teacher_tv);
			holder.bgRly = (RelativeLayout) convertView.findViewById(R.id.bg_rly);
			holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
			convertView.setTag(holder);
		}
		
		new ImgAsyncUtil(context, 
				holder.imgIv, 
				"http://learning.example/" + courseInfos.get(position).getCourseImg()); 
		
		holder.titleTv.setText("" +courseInfos.get(position).getCourseTitle());
		holder.teacherTv.setText("" + userInfos.get(position).getInfoName());
		holder.numTv.setText(courseInfos.get(position).getLearnNum() + "人在学");
		// The click listener is reset on each bind so a recycled row opens the course it currently
		// shows.
		holder.bgRly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, ChapterActivity.class);
				intent.putExtra("course", new Gson().toJson(courseInfos.get(position)));
				context.startActivity(intent);
				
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
	}

}

/*
 * Binds notices to list rows that show the content, a course or broadcast label, and the creation
 * time. Tapping the top area of a course notice passes the course id to MsgHttpUtil with state 2,
 * and a notice whose remarks equal the broadcast label does nothing when tapped. Rows are recycled
 * through a Holder kept in the view's tag.
 */
package cn.edu.valnonex.cloud.course.activity.noticeActivity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.entity.MsgHttp;
import cn.edu.valnonex.cloud.course.entity.ServiceNotice;

import java.util.List;

import util.DateUtil;
import util.MsgHttpUtil;

public class NoticeAdapter extends BaseAdapter {
	private Context context;
	private List<ServiceNotice> notices;
	private LayoutInflater inflater;

	public NoticeAdapter(Context context, List<ServiceNotice> notices) {
		this.context = context;
		this.notices = notices;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {

		// The list is shared with NoticeActivity, which appends pages to it and then notifies this
		// adapter.
		return notices.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A recycled row already holds its Holder, so its child views are not looked up again.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.activity_notice_item,
					parent, false);
			holder.courseNameTv = (TextView) convertView
					.findViewById(R.id.course_name_tv);
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.content_tv);
			holder.topRly = (RelativeLayout) convertView
					.findViewById(R.id.top_rly);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			convertView.setTag(holder);
		}
		final ServiceNotice notice = notices.get(position);
		holder.contentTv.setText("通知：" + notice.getContent());
		// equals is called on the remarks, so they must not be null; a match shows the remarks
		// alone, and any other value gets the course prefix.
		if (notice.getRemarks().equals("全员通知")) {
			holder.courseNameTv.setText(notice.getRemarks() + "");
		} else {
			holder.courseNameTv.setText("课程：" + notice.getRemarks());
		}
		// The creation time is narrowed to int before showDate formats it.
		holder.timeTv
				.setText("通知时间："
						+ new DateUtil().showDate(notice.getCreateTime()
								.intValue()));
		// The listener is set on every bind, so a recycled row acts on the notice it currently
		// shows.
		holder.topRly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// For a course notice the course id is sent as a string, for example courseId 15
				// becomes "15", with state 2.
				if (!notice.getRemarks().equals("全员通知")) {
					MsgHttp msgHttp = new MsgHttp();
					msgHttp.setState(2);
					msgHttp.setValue(notice.getCourseId() + "");
					new MsgHttpUtil().to(context, msgHttp);
				}

			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views for reuse when the row is recycled.
	 */
	class Holder {

		private TextView courseNameTv;
		private TextView contentTv;
		private RelativeLayout topRly;

		private TextView timeTv;

	}

}

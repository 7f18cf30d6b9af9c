/*
 * Binds a list of messages to list rows that show the other party, title, content and send time,
 * plus a reply button that opens SendMessageActivity. The current user is read from the cache once
 * in the constructor, and every row compares that user's id with the message's toId to decide
 * which side of the message the user is on. Rows are recycled through a Holder stored in each
 * view's tag. The text fields and the reply listener are set only when a cached user exists.
 */
package cn.edu.valnonex.cloud.course.activity.messageActivity.adapter;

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
import cn.edu.valnonex.cloud.course.activity.SendMessageActivity;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.entity.ServiceWebMessage;

import common.MyCacheUtil;

import java.util.List;

import util.DateUtil;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	private List<ServiceWebMessage> messages;
	private LayoutInflater inflater;
	private ServiceUserInfo userInfo;

	public MessageAdapter(Context context, List<ServiceWebMessage> messages) {
		this.context = context;
		this.messages = messages;
		// The cached user is read once here and kept for every later row and click.
		userInfo = new MyCacheUtil(context).getUser();
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list is held by reference, so items the caller adds show up after
		// notifyDataSetChanged.
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the message; getView reads the list directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		// A recycled row already carries its Holder in the tag set below, so findViewById runs
		// only once per inflated row.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			// Passing the parent with attachToRoot false gives the row the parent's layout params
			// while leaving it to the list view to add the row.
			convertView = inflater.inflate(R.layout.activity_message_item,
					parent, false);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.toNameTv = (TextView) convertView
					.findViewById(R.id.to_name_tv);
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.content_tv);
			holder.bgRly = (RelativeLayout) convertView
					.findViewById(R.id.bg_rly);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.returnBtn = (Button) convertView
					.findViewById(R.id.return_btn);
			convertView.setTag(holder);
		}
		// The message is final so the click listener created below reads the message of this
		// binding.
		final ServiceWebMessage message = messages.get(position);
		if (userInfo != null) {
			// The current user is the recipient when his id equals toId. The remarks hold the
			// other party's name: the sender on a received message, the recipient on a sent one.
			if (userInfo.getUserId() == message.getToId()) {
				holder.toNameTv.setText("发件人：" + message.getRemarks());
				holder.nameTv.setText("收件人：" + userInfo.getInfoName());
			} else {
				holder.toNameTv.setText("发件人：" + userInfo.getInfoName());
				holder.nameTv.setText("收件人：" + message.getRemarks());
			}
			holder.contentTv.setText("站内信内容：" + message.getMsgContent());
			holder.titleTv.setText("主题：" + message.getMsgTitle());
			// The send time is narrowed to int before it is formatted by showDate.
			holder.timeTv
					.setText("发送时间："
							+ new DateUtil().showDate(message.getSendTime()
									.intValue()));
			// The listener is replaced on every bind, so a recycled row's button always targets
			// the message it currently shows.
			holder.returnBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							SendMessageActivity.class);
					// Both extras are strings: titleStr always gets the remarks, and userName gets
					// the other party's id, which is sendId on a received message and toId on a
					// sent one.
					if (userInfo.getUserId() == message.getToId()) {
						intent.putExtra("titleStr", message.getRemarks() + "");
						intent.putExtra("userName", message.getSendId() + "");
					} else {
						intent.putExtra("titleStr", message.getRemarks() + "");
						intent.putExtra("userName", message.getToId() + "");
					}
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so a recycled row can be filled without searching its layout
	 * again.
	 */
	class Holder {
		private TextView nameTv;
		private TextView contentTv;
		private RelativeLayout bgRly;
		private TextView toNameTv;
		private TextView titleTv;
		private TextView timeTv;
		private Button returnBtn;

		public ImageView imgIv;
	}
}

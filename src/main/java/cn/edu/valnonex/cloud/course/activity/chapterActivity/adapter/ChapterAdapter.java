/*
 * Shows one row per chapter from a list handed in by the caller, binding each row's image, title,
 * content text and play count, and opens VideoActivity when the row's button is pressed. Rows are
 * recycled through a Holder kept in the view tag. The caller's list is read by position on every
 * bind and click, so the adapter shares that list rather than copying it.
 */
package cn.edu.valnonex.cloud.course.activity.chapterActivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.videoActivity.VideoActivity;
import cn.edu.valnonex.cloud.course.entity.ServiceChapterInfo;

import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

import util.ImgAsyncUtil;

public class ChapterAdapter extends BaseAdapter {
	private List<ServiceChapterInfo> chapterInfos;
	private Context context;
	private LayoutInflater inflater;

	public ChapterAdapter(Context context,List<ServiceChapterInfo> chapterInfos) {
		this.context = context;
		this.chapterInfos=chapterInfos;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return chapterInfos.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the chapter; a caller that needs the chapter must index
		// the list it passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView != null) {
			// A recycled row already carries its Holder in its tag, so the child view lookups are
			// skipped.
			holder = (Holder) convertView.getTag();
		} else {
			holder=new Holder();
			convertView = inflater.inflate(R.layout.activity_chapter_item, parent,false);
			holder.imgIv = (ImageView) convertView.findViewById(R.id.img_iv);
			holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
			holder.teacherTv = (TextView) convertView.findViewById(R.id.teacher_tv);
			holder.bgBtn = (Button) convertView.findViewById(R.id.bg_btn);
			holder.numTv=(TextView)convertView.findViewById(R.id.num_tv);
			convertView.setTag(holder);
		}
		// The chapter's image path is appended to a fixed base address and loaded asynchronously
		// into the row's image view.
		new ImgAsyncUtil(context, holder.imgIv, "http://mlearning.example/"+chapterInfos.get(position).getChapterImg());
		holder.titleTv.setText(chapterInfos.get(position).getChapterTitle()+"");
		holder.teacherTv.setText(chapterInfos.get(position).getChapterContent()+"");
		holder.numTv.setText(chapterInfos.get(position).getPlayNumber()+"次播放");
		// The listener is set again on every bind because a recycled row keeps its old listener,
		// which would otherwise open the chapter of an earlier position.
		holder.bgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,VideoActivity.class);
				// The chapter is passed as a Gson JSON string, and the open time as epoch
				// milliseconds in text form.
				intent.putExtra("chapterInfo", new Gson().toJson(chapterInfos.get(position)));
				intent.putExtra("openTime", new Date().getTime()+"");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder {
		public ImageView imgIv;
		private TextView titleTv;
		private TextView teacherTv;
		private Button bgBtn;
		private TextView numTv;
	}

}

/*
 * Groups a flat chapter list into an expandable list, where each run of adjacent chapters with the
 * same type number becomes one group. Each group header shows the type name of its first chapter
 * and, when collapsed, its chapter count. Child rows are bound the same way as ChapterAdapter's
 * rows and open VideoActivity when their button is pressed. The grouping is built once in the
 * constructor, and every count and view call reads that grouped list.
 */
package cn.edu.valnonex.cloud.course.activity.chapterActivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.videoActivity.VideoActivity;
import cn.edu.valnonex.cloud.course.entity.ServiceChapterInfo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.ImgAsyncUtil;

public class TwoChapterAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * The outer list holds the groups in input order, and each inner list keeps its chapters in
	 * input order.
	 */
	private List<List<ServiceChapterInfo>> list;
	
	public TwoChapterAdapter(Context context,List<ServiceChapterInfo> chapterInfos) {
		this.context=context;
		list=new ArrayList<List<ServiceChapterInfo>>();
		List<ServiceChapterInfo> listInfos=new ArrayList<ServiceChapterInfo>();
		
		// type starts at -1, so a first chapter that has a type number opens a new group. A null
		// type number keeps the chapter in the current group. With type numbers null, 1, 1, 2 the
		// groups come out as [null], [1, 1], [2]. With 1, 1, 2 the first push is an empty list,
		// which the cleanup loop removes. Equal type numbers that are not adjacent form separate
		// groups.
		int i,type=-1;
		for(i=0;i<chapterInfos.size();i++){
			int thistype=type;
			if(chapterInfos.get(i).getTypeNumber()!=null){
				thistype=chapterInfos.get(i).getTypeNumber();
			}
			if(type!=thistype){
				type=chapterInfos.get(i).getTypeNumber();
				list.add(listInfos);
				listInfos=new ArrayList<ServiceChapterInfo>();
			}
			listInfos.add(chapterInfos.get(i));
		}
		// The last open group is added only here, after the loop ends.
		list.add(listInfos);
		// Walks backward so that removing an empty group does not shift the indices still to be
		// checked.
		for(i=list.size()-1;i>=0;i--){
			if(list.get(i).size()<=0){
				list.remove(i);
			}
		}
		inflater = LayoutInflater.from(context);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView != null) {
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
		// Same binding as a flat chapter row, indexed first by group and then by child.
		new ImgAsyncUtil(context, holder.imgIv, "http://mlearning.example/"+list.get(groupPosition).get(childPosition).getChapterImg());
		holder.titleTv.setText(list.get(groupPosition).get(childPosition).getChapterTitle()+"");
		holder.teacherTv.setText(list.get(groupPosition).get(childPosition).getChapterContent()+"");
		holder.numTv.setText(list.get(groupPosition).get(childPosition).getPlayNumber()+"次播放");
		holder.bgBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,VideoActivity.class);
				intent.putExtra("chapterInfo", new Gson().toJson(list.get(groupPosition).get(childPosition)));
				intent.putExtra("openTime", new Date().getTime()+"");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class Holder{
		public ImageView imgIv;
		private TextView titleTv;
		private TextView teacherTv;
		private Button bgBtn;
		private TextView numTv;
	}
	
	
	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int position, boolean isExpanded, View convertView,
			ViewGroup parent) {
		convertView = inflater.inflate(R.layout.activity_chapter_item_group, parent,false);
		
	    TextView idTvName = (TextView) convertView.findViewById(R.id.name_tv);
		TextView tv_date = (TextView) convertView
				.findViewById(R.id.id_tv_date);
		ImageView iv_title = (ImageView) convertView
				.findViewById(R.id.id_iv_title);
		ImageView iv_title1 = (ImageView) convertView
				.findViewById(R.id.id_iv_title1);
		
		// The header takes the type name of the group's first chapter. A null name or the text
		// "null" falls back to the default chapter-list label.
		String groupName="";
		if(list != null && list.get(position) != null
				&& list.get(position).size() != 0&&list.get(position).get(0) != null){
			String name=list.get(position).get(0).getTypeName();
			if(name==null||name.equals("null")){
				name="章节列表";
			}
			groupName=name;
		}
		idTvName.setText(groupName + " ");
		
		if (isExpanded) {// 展开隐藏节数和箭头
			tv_date.setVisibility(View.GONE);
			iv_title.setVisibility(View.GONE);
			iv_title1.setVisibility(View.VISIBLE);
		} else {
			tv_date.setVisibility(View.VISIBLE);
			iv_title.setVisibility(View.VISIBLE);
			iv_title1.setVisibility(View.GONE);
			// 显示该组的节数
			tv_date.setText("共" + list.get(position).size() + "节");
		}
		
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children are not selectable by the list; a chapter opens only through the row button's
		// listener.
		return false;
	}

	/**
	 * @return the list
	 */
	public List<List<ServiceChapterInfo>> getList() {
		// Returns the adapter's own grouped list, so changes made through it are seen by every
		// later count and view call.
		return list;
	}

	
}

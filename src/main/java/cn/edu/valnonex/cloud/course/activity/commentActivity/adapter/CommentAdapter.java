/*
 * Renders a list of comments as rows and lets the user reply to any of them from a popup. getView
 * binds each comment and shows or hides the quoted block depending on whether the comment carries
 * a nested one. It also wires the row background to comment(), which opens a
 * PopupWindowCommentView whose confirm callback feeds addComment(). addComment() posts the reply
 * and, on success, calls the listener given to the constructor with a null view so the owner can
 * reload. The popup is kept in a field because addComment's callbacks act on the one most recently
 * opened.
 */
package cn.edu.valnonex.cloud.course.activity.commentActivity.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.api.OnMyClickListener;
import cn.edu.valnonex.cloud.course.entity.ServiceComment;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowCommentView;

import common.MyCacheUtil;

import java.util.List;

import util.DateUtil;
import util.FaceUtil;
import util.ImgAsyncUtil;
import util.MyHttpUtil;
import util.ToastUtil;

public class CommentAdapter extends BaseAdapter {
	private Context context;
	private List<ServiceComment> comments;
	private LayoutInflater inflater;
	/**
	 * Called with a null view after a reply posts successfully; when null, no one is notified.
	 */
	private View.OnClickListener onClickListener;
	/**
	 * Read once from the cache at construction and never re-read, so a login after the adapter is
	 * built is not reflected here; addComment refuses to post while it is null.
	 */
	private ServiceUserInfo userInfo;
	/**
	 * Replaced by each call to comment(); the HTTP callbacks in addComment read this field rather
	 * than a captured popup, so they act on whichever popup was opened last.
	 */
	private PopupWindowCommentView popupWindowCommentView;

	public CommentAdapter(Context context, List<ServiceComment> comments,
			View.OnClickListener onClickListener) {
		this.context = context;
		this.onClickListener = onClickListener;
		this.comments = comments;
		this.userInfo = new MyCacheUtil(context).getUser();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	/**
	 * Returns the position itself, not the comment; callers needing the data must index the list
	 * they passed in.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new row is inflated and its child views cached in a Holder tag only
		// when convertView is null; otherwise the stored Holder is reused and every view below is
		// rebound.
		Holder holder = null;
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.activity_video_comment,
					parent, false);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.toNameTv = (TextView) convertView
					.findViewById(R.id.to_name_tv);
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.content_tv);
			holder.toContentTv = (TextView) convertView
					.findViewById(R.id.to_content_tv);
			holder.bgRly = (RelativeLayout) convertView
					.findViewById(R.id.bg_rly);
			holder.toRly = (RelativeLayout) convertView.findViewById(R.id.to_rly);
			holder.headIv = (ImageView) convertView.findViewById(R.id.head_iv);
			convertView.setTag(holder);
		}
		final ServiceComment comment = comments.get(position);
		holder.timeTv.setText(""
				+ new DateUtil().showDate(comment.getSendTime().intValue()));
		holder.nameTv.setText("" + comment.getSendUserName());
		// Avatar loading errors are swallowed so a bad image path never stops the row from
		// rendering.
		try {
			new ImgAsyncUtil(context, holder.headIv, "http://course-server.example/"
					+ comment.getHeadImg(), true);
		} catch (Exception e) {
		}
		holder.contentTv.setText(new FaceUtil(context).getCharSequence(comment
				.getContent()));

		// The quoted block must be hidden explicitly when there is no nested comment, because a
		// recycled row may still show one from an earlier position.
		if (comment.getComment() == null) {
			holder.toRly.setVisibility(View.GONE);
		} else {
			holder.toRly.setVisibility(View.VISIBLE);
			holder.toNameTv.setText("" + comment.getComment().getSendUserName());
			holder.toContentTv
					.setText(new FaceUtil(context)
							.getCharSequence(comment.getComment().getContent()));
		}
		// 点击回复
		holder.bgRly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is reset on every bind so a recycled row replies to its current
				// comment; the chapter id and this comment's id become the reply's chapterId and
				// toId, and the hint names the author being answered.
				comment("" + comment.getChapterId(), "回复 "
						+ comment.getSendUserName(), comment.getChapterId(),
						comment.getId());
			}
		});
		return convertView;
	}

	// 评论
	private void comment(String userName, String hint, final int chapterId,
			final int toId) {
		// A fresh popup is built for every reply; its callback converts whatever object it hands
		// back to text before posting.
		popupWindowCommentView = new PopupWindowCommentView(userName, context);
		popupWindowCommentView
				.setOnMyClickListener(new OnMyClickListener() {

					@Override
					public void onClick(Object o) {
						addComment("" + o, chapterId, toId);
					}
				});
		// With a null hint the popup keeps its own default hint.
		if (hint != null) {
			popupWindowCommentView.setHint(hint);
		}
		popupWindowCommentView.show();
	}

	private void addComment(String content, int chapterId, int toId) {
		MyHttpUtil myHttpUtil = new MyHttpUtil(context,
				"http://course-server.example//appf/Comment_add", new OnHttpListener() {

			@Override
			public void onSuccessListener(String data) {
				new ToastUtil(context, "评论成功");
				popupWindowCommentView.setSuccess();
				if (onClickListener != null) {
					onClickListener.onClick(null);
				}
			}

			@Override
			public void onErrorListener(String toast) {
				popupWindowCommentView.dismiss();
			}
		}, false);
		// Nothing is sent without a cached user; toId is added only when positive, so a zero or
		// negative id posts without a toId field.
		if (userInfo != null) {
			myHttpUtil.addIteam("sendUser", "" + userInfo.getUserId());
			myHttpUtil.addIteam("chapterId", chapterId + "");
			myHttpUtil.addIteam("content", content + "");
			if (toId > 0) {
				myHttpUtil.addIteam("toId", toId + "");
			}
			myHttpUtil.toStart();
		} else {
			new ToastUtil(context, "未登录，评论失败！");
		}
	}

	/**
	 * Caches a row's child views in its tag so getView skips repeated findViewById calls on
	 * recycled rows.
	 */
	class Holder {
		private TextView timeTv;
		private TextView nameTv;
		private TextView toNameTv;
		private TextView contentTv;
		private TextView toContentTv;
		private RelativeLayout bgRly, toRly;
		private ImageView headIv;
	}
}

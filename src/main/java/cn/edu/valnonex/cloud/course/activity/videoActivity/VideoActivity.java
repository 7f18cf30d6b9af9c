/*
 * Shows one course chapter's video with its comments and practice questions in portrait, or only
 * the video, full screen, in landscape. onCreate picks the layout from the current orientation. In
 * portrait it parses the chapter from the intent, then either fetches the video address, like
 * state, first comments and practices over HTTP, or rebuilds the views from static fields filled
 * by an earlier instance. Those static fields hold the chapter, video address, play position, like
 * flag and lists, so an instance created after an orientation request can reuse them and resume
 * playback. A separate paged comment list (refresh and load more) feeds a CommentAdapter.
 */
package cn.edu.valnonex.cloud.course.activity.videoActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.LoginActivity;
import cn.edu.valnonex.cloud.course.activity.commentActivity.adapter.CommentAdapter;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.api.OnListListener;
import cn.edu.valnonex.cloud.course.api.OnMyClickListener;
import cn.edu.valnonex.cloud.course.api.OnVideoFragmentListener;
import cn.edu.valnonex.cloud.course.entity.ServiceChapterInfo;
import cn.edu.valnonex.cloud.course.entity.ServiceComment;
import cn.edu.valnonex.cloud.course.entity.ServicePractice;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowCommentView;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowLoading;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowTextView;
import cn.edu.valnonex.cloud.course.ui.MyListView;
import cn.edu.valnonex.cloud.course.view.MyVideoView;
import cn.edu.valnonex.cloud.course.view.TitleIteamView;
import cn.edu.valnonex.cloud.course.view.TitleView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.MyCacheUtil;
import common.MySharedPreferences;

import java.util.ArrayList;
import java.util.List;

import util.DateUtil;
import util.FaceUtil;
import util.ImgAsyncUtil;
import util.LogUtil;
import util.MyHttpUtil;
import util.ShareUtil;
import util.ToastUtil;
import util.ViewUtil;

/*
 * 用来显示视频，并且把评论，习题作业整合到一起
 */
public class VideoActivity extends Activity {
	private final static String TAG = "VideoActivity(章节页面)";

	/**
	 * First page of comments drawn inline by initCommentListView; static so a later instance can
	 * redraw without a request.
	 */
	private static List<ServiceComment> comments;
	/**
	 * Full video address resolved from the Chapter_getVideo reply; read by the landscape instance
	 * and by onDown.
	 */
	private static String videoUrl = null;
	private static List<ServicePractice> practices;

	/**
	 * Static, so the landscape path, which never parses the intent, uses the chapter left by the
	 * portrait path.
	 */
	private static ServiceChapterInfo chapterInfo;// 用来接收章节实体类型

	/**
	 * Position handed to setPath; saved when the full-screen button is tapped and reset to 0 when
	 * the chapter is newly opened.
	 */
	private static int playTime = 0;// 播放时长

	private static boolean isLike = false;// 是否收藏
	/**
	 * Compared with the intent's openTime extra: a different value means a fresh opening, the same
	 * value means the data in the static fields can be reused.
	 */
	private static String openTime = "";// 判断过久是否需要更新的标识

	private RelativeLayout videoRly;// 视频容器
	private RelativeLayout openAllCommentRly;// 打开所有评论
	private Button allBgBtn;// 评论背景按钮
	private Button commentBtn;// 评论 按钮
	private ImageView allCloseBtn;// 关闭整个评论页面的按钮

	private LinearLayout allCommentLly;// 整个评论页面的集合框
	private LinearLayout commentLly;// 评论集合容器
	private LinearLayout practiceLly;// 习题集合容器
	private MyListView commentLv;

	private TextView notCommentTv;// 没有评论的提示栏
	private TextView notPracticeTv;// 没有课后习题的提示栏
	private RelativeLayout titleRly;

	private PopupWindowCommentView popupWindowCommentView;// 发表评论窗口
	private MyVideoView myVideoView;// 视频视图

	/**
	 * Id of the comment being replied to; 0 for a top-level comment, and sent as toId only when
	 * greater than 0.
	 */
	private int commentId;// 关联的评论id

	private CommentAdapter commentAdapter;// 适配器
	private PopupWindowLoading popupWindowLoading;// 加载提示

	/**
	 * One-based page of the paged comment list; loadMore increments it before the request and
	 * steps it back on failure.
	 */
	private int page = 1;
	/**
	 * Backing list of commentAdapter; loadList appends to this same list so the adapter sees the
	 * new rows.
	 */
	private List<ServiceComment> listComments;
	/**
	 * Endpoint for the paged comment list, also used by refresh as the cache key for the raw
	 * reply.
	 */
	private String url;
	private MyHttpUtil httpUtil;// 网络请求
	private ServiceUserInfo userInfo;// 用户信息

	/**
	 * initView must run before init, because init calls commentLv.setState and its data paths draw
	 * into the found views. If init could not parse the chapter it has already finished the
	 * activity and left chapterInfo null, so the title setup is skipped.
	 */
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
			setContentView(R.layout.activity_video);
			initView();
			init();
			if (chapterInfo == null) {// 章节信息有误，已关闭
				return;
			}
			initTitle();
		} else {// 横屏
			// Landscape builds only the video, relying on videoUrl, chapterInfo and playTime left
			// in the static fields.
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏显示
			setContentView(R.layout.activity_video_full);
			initFullView();
			initFull();
		}
	}

	/**
	 * Rereads the cached user each time the activity starts, so userInfo follows the cache after a
	 * return from another screen such as the login page.
	 */
	@Override
	public void onStart() {
		super.onStart();
		MyCacheUtil myCacheUtil = new MyCacheUtil(this);
		userInfo = myCacheUtil.getUser();// 用户信息
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		popupWindowLoading = new PopupWindowLoading(this);
		MyCacheUtil myCacheUtil = new MyCacheUtil(this);
		userInfo = myCacheUtil.getUser();// 用户信息
		url = "http://course.example//appf/Comment_getList";
		Intent intent = getIntent();
		String chapterStr = intent.getStringExtra("chapterInfo");// 接收章节信息
		String openTimeString = intent.getStringExtra("openTime");// 接收打开时间信息，以便判断是否需要更新信息
		// Cleared before parsing so a bad or missing extra leaves null instead of the previous
		// chapter.
		chapterInfo = null;
		if (chapterStr != null) {
			// A parse failure is swallowed; chapterInfo stays null and the check below closes the
			// page.
			try {
				Gson gson = new Gson();
				chapterInfo = gson.fromJson(chapterStr, new TypeToken<ServiceChapterInfo>() {
				}.getType());
			} catch (Exception e) {
			}
		} else {
			new ToastUtil(this, "章节信息有误");
		}

		if (this.chapterInfo == null) {
			new ToastUtil(this, "章节信息有误");
			finish();
			return;
		}

		// Example: the cached value is "" and the intent carries "t1", so they differ: playTime
		// goes to 0 and everything is fetched. A later instance with the same intent sees "t1"
		// equal "t1" and redraws from the static fields.
		if (!openTime.equals(openTimeString)) {// 新打开：从头播放
			openTime = openTimeString;
			playTime = 0;
			initDataForHttp();
		} else {
			initData();
		}
		commentLv.setState(2);
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		videoRly = (RelativeLayout) findViewById(R.id.video_rly);
		openAllCommentRly = (RelativeLayout) findViewById(R.id.comment_rly);

		allCommentLly = (LinearLayout) findViewById(R.id.all_comment_lly);
		allBgBtn = (Button) findViewById(R.id.all_bg_btn);
		allCloseBtn = (ImageView) findViewById(R.id.close_btn);

		notCommentTv = (TextView) findViewById(R.id.net_comment_tv);
		notPracticeTv = (TextView) findViewById(R.id.not_practice_tv);
		commentLly = (LinearLayout) findViewById(R.id.comment_lly);
		practiceLly = (LinearLayout) findViewById(R.id.practice_lly);

		commentLv = (MyListView) findViewById(R.id.all_comment_lv);
		commentLv.setOnListListener(onListListener);

		commentBtn = (Button) findViewById(R.id.comment_btn);
		// Resets commentId so a new top-level comment carries no toId left over from an earlier
		// reply.
		commentBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (userInfo == null) {
					new ToastUtil(VideoActivity.this, "请先登陆！");
				} else {
					commentId = 0;
					comment("", "请输入评论内容");
				}
			}
		});

		// Shows the full comment overlay; the background button and the close icon both hide it
		// again.
		openAllCommentRly.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				allCommentLly.setVisibility(View.VISIBLE);
			}
		});

		allBgBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				allCommentLly.setVisibility(View.GONE);
			}
		});

		allCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				allCommentLly.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * 初始化数据,网络获取 -> 需要时
	 */
	private void initDataForHttp() {
		// Asks for the video address with chapterId and, when logged in, userId. The reply is the
		// address itself; one starting with "upload" is relative and gets the host prefixed.
		// Comments and practices are requested right after, without waiting for this reply.
		MyHttpUtil httpUtil = new MyHttpUtil(this, "http://course.example//appf/Chapter_getVideo", new OnHttpListener() {

			@SuppressLint("NewApi")
			@Override
			public void onSuccessListener(String result) {
				String url = result;
				// 相对路径补全为完整地址
				if (result.startsWith("upload")) {
					url = "http://course.example/" + result;
				}

				// The like-state request is started only here, so it runs only after the video
				// address was received.
				setLikeState();// 设置喜欢
				videoUrl = url;
				initVideoFragment(VideoActivity.videoUrl);
			}

			@Override
			public void onErrorListener(String errorString) {

			}
		}, false);
		httpUtil.addIteam("chapterId", "" + chapterInfo.getChapterId());
		if (this.userInfo != null) {
			httpUtil.addIteam("userId", "" + userInfo.getUserId());
		}
		httpUtil.toStart();

		initComment();
		initPractice();
	}

	/**
	 * 初始化评论，网络获取
	 */
	private void initComment() {
		// Fetches five comments of page 1 for the inline list; also called again after a comment
		// is posted. If parsing fails, comments keeps its prior value, or becomes an empty list
		// when there was none.
		MyHttpUtil commentHttpUtil = new MyHttpUtil(this, "http://course.example//appf/Comment_getList?row=5&page=1&chapterId=" + chapterInfo.getChapterId(), new OnHttpListener() {

			@Override
			public void onSuccessListener(String result) {
				try {
					Gson gson = new Gson();
					comments = gson.fromJson(result, new TypeToken<List<ServiceComment>>() {
					}.getType());
				} catch (Exception e) {
				}

				if (comments == null) {
					comments = new ArrayList<ServiceComment>();
				}
				initCommentListView();
			}

			@Override
			public void onErrorListener(String errorString) {
			}
		}, true);
		commentHttpUtil.toStart();
	}

	/**
	 * 初始化习题,网络获取
	 */
	private void initPractice() {
		// Fetches every practice of the chapter; a failed parse leaves the prior list, or an empty
		// one when there was none.
		MyHttpUtil practiceHttpUtil = new MyHttpUtil(this, "http://course.example//appf/Practice_getList?chapterId=" + chapterInfo.getChapterId(), new OnHttpListener() {

			@Override
			public void onSuccessListener(String result) {
				try {
					Gson gson = new Gson();
					practices = gson.fromJson(result, new TypeToken<List<ServicePractice>>() {
					}.getType());
				} catch (Exception e) {
				}

				if (practices == null) {
					practices = new ArrayList<ServicePractice>();

				}

				initPracticeListView();
			}

			@Override
			public void onErrorListener(String errorString) {
			}
		}, true);
		practiceHttpUtil.toStart();
	}

	/**
	 * 初始化数据，本地
	 */
	private void initData() {
		// Rebuilds from the static fields without requests. Comments are drawn only if an earlier
		// fetch stored them; practices are drawn unconditionally since initPracticeListView
		// handles null.
		initVideoFragment(videoUrl);
		if (myVideoView != null) {
			myVideoView.setLikt(isLike);// 设置喜欢
		}
		if (comments != null) {
			initCommentListView();
		}
		initPracticeListView();
	}

	/**
	 * 加载全屏幕数据
	 */
	private void initFull() {
		initVideoFragment(videoUrl);
	}

	/**
	 * 设置为喜欢，网络判断
	 */
	private void setLikeState() {
		// Only for a logged-in user; a reply of "1" marks the chapter as liked, anything else as
		// not liked.
		if (this.userInfo != null) {
			MyHttpUtil likeStateHttpUtil = new MyHttpUtil(this, "http://course.example//appf/Chapter_getLike", new OnHttpListener() {

				@Override
				public void onSuccessListener(String result) {
					isLike = result.equals("1");

					if (myVideoView != null) {
						myVideoView.setLikt(isLike);
					}
				}

				@Override
				public void onErrorListener(String errorString) {
				}
			}, false);

			likeStateHttpUtil.addIteam("chapterId", "" + chapterInfo.getChapterId());
			likeStateHttpUtil.addIteam("userId", "" + this.userInfo.getUserId());
			likeStateHttpUtil.toStart();
		}

	}

	/**
	 * 评论,回复
	 */
	private void comment(String id, String hindString) {
		// id is the replied comment's chapter id, or "" for a new comment. Submitting passes the
		// text to addComment with 0, so a reply target reaches the request only through commentId.
		popupWindowCommentView = new PopupWindowCommentView(id, this);
		popupWindowCommentView.setOnMyClickListener(new OnMyClickListener() {
			@Override
			public void onClick(Object s) {
				addComment(s + "", 0);
			}
		});

		if (hindString != null) {
			popupWindowCommentView.setHint(hindString);
		}
		popupWindowCommentView.show();
	}

	/**
	 * 添加评论
	 * 
	 * @param str
	 * @param toChapterId
	 */
	private void addComment(String str, int toChapterId) {
		new LogUtil(TAG, "评论内容：" + str + "\n评论Id:" + toChapterId);
		// Posts sendUser, chapterId and content. On success the popup is told of success, dropped,
		// and the inline list reloaded; on error the popup is dismissed. Without a user no request
		// is made and a toast is shown.
		MyHttpUtil addCommentHttpUtil = new MyHttpUtil(this, "http://course.example//appf/Comment_add", new OnHttpListener() {

			@Override
			public void onSuccessListener(String result) {
				new ToastUtil(VideoActivity.this, "评论成功");
				popupWindowCommentView.setSuccess();
				popupWindowCommentView = null;
				initComment();
			}

			@Override
			public void onErrorListener(String errorString) {
				popupWindowCommentView.dismiss();
			}
		}, false);

		if (this.userInfo != null) {
			addCommentHttpUtil.addIteam("sendUser", "" + this.userInfo.getUserId());
			addCommentHttpUtil.addIteam("chapterId", "" + chapterInfo.getChapterId());
			addCommentHttpUtil.addIteam("content", str + "");
			if (toChapterId > 0) {
				addCommentHttpUtil.addIteam("toId", toChapterId + "");
			}

			// Set by tapping a comment row in initCommentListView, so the new comment is sent as a
			// reply to it.
			if (commentId > 0) {
				addCommentHttpUtil.addIteam("toId", commentId + "");
			}

			addCommentHttpUtil.toStart();
		} else {
			new ToastUtil(this, "未登录，评论失败！");
		}

	}

	/**
	 * 初始化全屏控件
	 */
	private void initFullView() {
		videoRly = (RelativeLayout) findViewById(R.id.video_rly);
	}

	/**
	 * 初始化视频播放
	 * 
	 * @param path
	 */

	private void initVideoFragment(String path) {// 初始化碎片

		// Creates a new MyVideoView on each call, with its full-screen flag set from the current
		// orientation, resumes at playTime and adds its view to videoRly.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
			myVideoView = new MyVideoView(this, false);
		} else {
			myVideoView = new MyVideoView(this, true);
		}
		myVideoView.setPath(path, playTime);
		myVideoView.setListener(onVideoFragmentListener);// 播放监听器
		myVideoView.setPlayNum("" + chapterInfo.getPlayNumber());// 播放数量

		myVideoView.setMaxTime(chapterInfo.getChapterVideoTime());
		videoRly.addView(myVideoView.getView());

		if (chapterInfo != null) {
			myVideoView.setTitle("" + chapterInfo.getChapterTitle());
		}

		// Stores the current position in the static playTime before requesting the other
		// orientation, so the instance shown afterwards resumes from the same point.
		myVideoView.setOnFullListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				playTime = myVideoView.getTime();
				new LogUtil("dayin", "playTime:" + playTime);
				int orientation = VideoActivity.this.getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
					VideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					VideoActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			}
		});
	}

	/**
	 * Handles the share, like and download actions raised by the video view.
	 */
	private OnVideoFragmentListener onVideoFragmentListener = new OnVideoFragmentListener() {

		@Override
		public void onShare() {
			ShareUtil shareUtil = new ShareUtil();
			shareUtil.share(VideoActivity.this, "桂电云课堂", chapterInfo.getChapterTitle(), "http://course.example//Share_share?type=chapter&value=" + chapterInfo.getChapterId());
		}

		@Override
		public void onLike() {
			if (VideoActivity.this.userInfo != null) {
				MyHttpUtil likeHttpUtil = new MyHttpUtil(VideoActivity.this, "http://course.example//appf/Chapter_setLike", new OnHttpListener() {

					@Override
					public void onSuccessListener(String result) {
						isLike = false;
						if (result.equals("1")) {
							isLike = true;
						}
						if (myVideoView != null) {
							myVideoView.setLikt(isLike);
						}
					}

					@Override
					public void onErrorListener(String errorString) {
					}
				}, false);
				likeHttpUtil.addIteam("chapterId", "" + chapterInfo.getChapterId());
				likeHttpUtil.addIteam("userId", "" + userInfo.getUserId());
				// Sends the opposite of the current like state: liked sends "0", not liked sends
				// "1". The reply "1" then marks it liked, anything else not liked.
				if (VideoActivity.this.myVideoView.getLike()) {
					likeHttpUtil.addIteam("state", "0");
				} else {
					likeHttpUtil.addIteam("state", "1");
				}
				likeHttpUtil.toStart();
			} else {
				// Without a user, a dialog offers to open the login screen instead.
				PopupWindowTextView popupWindowTextView = new PopupWindowTextView(VideoActivity.this, "功能不可用", "收藏功能需要登录后才可以使用，是否跳转到登陆页面？");
				popupWindowTextView.setSuccessListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(VideoActivity.this, LoginActivity.class));
					}
				});
				popupWindowTextView.show();
			}
		}

		@SuppressLint("NewApi")
		@Override
		public void onDown() {
			if (chapterInfo != null) {
				// Hands videoUrl to the system with ACTION_VIEW so another app can open or
				// download the video.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(videoUrl));
				startActivity(intent);
			} else {
				new ToastUtil(VideoActivity.this, "下载失败！");
			}
		}
	};

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		// Builds a title bar showing the chapter title, whose back icon finishes the activity.
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);

		TitleView titleView = new TitleView(this);
		titleView.setTitleName(chapterInfo.getChapterTitle());// 设置标题内容
		/*
		 * 设置返回键
		 */
		TitleIteamView titleBack = new TitleIteamView(this);
		titleBack.setIc(R.drawable.ic_back);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoActivity.this.finish();
			}
		});
		titleView.setLeftView(titleBack.getView());
		titleRly.addView(titleView.getView());
	}

	/**
	 * 初始化评论列表
	 */
	private void initCommentListView() {

		// Clears the container, then inflates one row per comment: the send time is formatted from
		// sendTime's int value by DateUtil, the avatar loads asynchronously, and content passes
		// through FaceUtil. The quoted section is shown only when the comment carries a replied-to
		// comment.
		commentLly.removeAllViews();
		for (int i = 0; i < comments.size(); i++) {

			final int p = i;
			ViewUtil viewUtil = new ViewUtil(this);
			View view = viewUtil.getView(R.layout.activity_video_comment);
			TextView timeTv = (TextView) view.findViewById(R.id.time_tv);
			TextView nameTv = (TextView) view.findViewById(R.id.name_tv);
			TextView toNameTv = (TextView) view.findViewById(R.id.to_name_tv);
			TextView contentTv = (TextView) view.findViewById(R.id.content_tv);
			TextView toContentTv = (TextView) view.findViewById(R.id.to_content_tv);
			RelativeLayout bgRly = (RelativeLayout) view.findViewById(R.id.bg_rly);
			RelativeLayout toRly = (RelativeLayout) view.findViewById(R.id.to_rly);
			ImageView headIv = (ImageView) view.findViewById(R.id.head_iv);

			ServiceComment serviceComment = comments.get(i);
			DateUtil dateUtil = new DateUtil();
			timeTv.setText(dateUtil.showDate(serviceComment.getSendTime().intValue()) + "");
			nameTv.setText(serviceComment.getSendUserName() + "");

			try {
				new ImgAsyncUtil(this, headIv, "http://course.example/" + serviceComment.getHeadImg(), true);
			} catch (Exception e) {
			}

			FaceUtil faceUtil = new FaceUtil(this);

			contentTv.setText(faceUtil.getCharSequence(serviceComment.getContent()));

			if (serviceComment.getComment() == null) {
				toRly.setVisibility(View.GONE);
			} else {
				toRly.setVisibility(View.VISIBLE);
				toNameTv.setText(serviceComment.getComment().getSendUserName() + "");
				toContentTv.setText(faceUtil.getCharSequence(serviceComment.getComment().getContent()));
			}

			// Tapping a row records that comment's id as the reply target and opens the input
			// hinted with its sender's name.
			bgRly.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					commentId = comments.get(p).getId();
					comment(comments.get(p).getChapterId() + "", "回复 " + comments.get(p).getSendUserName());
				}
			});

			if (comments != null && comments.size() <= 0) {
				notCommentTv.setVisibility(View.VISIBLE);
			} else {
				notCommentTv.setVisibility(View.GONE);
			}

			commentLly.addView(view);

		}

	}

	/**
	 * 初始化习题列表
	 */
	private void initPracticeListView() {
		// Clears the container and inflates one row per practice. Answer and teacher review stay
		// hidden until the row's button is tapped; the button then hides itself.
		practiceLly.removeAllViews();
		if (practices != null) {
			for (int i = 0; i < practices.size(); i++) {
				ViewUtil viewUtil = new ViewUtil(this);
				View view = viewUtil.getView(R.layout.activity_video_practice);
				final TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
				final TextView answerTv = (TextView) view.findViewById(R.id.answer_tv);
				final TextView yesAnswerTv = (TextView) view.findViewById(R.id.yes_answer_tv);
				final TextView answerCommentTv = (TextView) view.findViewById(R.id.answer_comment_tv);
				final Button seeAnswerBtn = (Button) view.findViewById(R.id.see_answer_btn);
				ServicePractice servicePractice = practices.get(i);

				// Numbering starts at 1: the practice at index 0 is shown as "1." followed by its
				// title.
				titleTv.setText((i + 1) + "." + servicePractice.getPracticeTitle());// 题目

				// Type 1 lists the four choices A to D; any other type hides the choice text.
				if (servicePractice.getPracticeType() == 1) {
					answerTv.setText("A." + servicePractice.getPracticeA() + "\n" + "B." + servicePractice.getPracticeB() + "\n" + "C." + servicePractice.getPracticeC() + "\n" + "D." + servicePractice.getPracticeD());
					answerTv.setVisibility(View.VISIBLE);
				} else {
					answerTv.setVisibility(View.GONE);
				}
				yesAnswerTv.setVisibility(View.GONE);
				answerCommentTv.setVisibility(View.GONE);
				yesAnswerTv.setText("正确答案：" + servicePractice.getPracticeAnswer());
				if (servicePractice.getPracticeReview() != null) {
					answerCommentTv.setText("教师点评:" + servicePractice.getPracticeReview());
				} else {
					answerCommentTv.setText("");
				}
				seeAnswerBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						v.setVisibility(View.GONE);
						yesAnswerTv.setVisibility(View.VISIBLE);
						answerCommentTv.setVisibility(View.VISIBLE);
					}
				});

				if (practices != null && practices.size() <= 0) {
					notPracticeTv.setVisibility(View.VISIBLE);
				} else {
					notPracticeTv.setVisibility(View.GONE);
				}
				practiceLly.addView(view);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in portrait closes the page; in landscape it only requests portrait, and the key is
		// consumed in both cases.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				finish();
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
			return true;
		}
		// Other keys, volume among them, go on to the system.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 刷新和加载更多评论
	 */
	private OnListListener onListListener = new OnListListener() {

		@Override
		public void onRefreshListener() {
			refresh();
		}

		@Override
		public void onLoadMoreListener() {
			loadMore();
		}
	};

	/**
	 * Restarts at page 1 and sends chapterId and page; the raw reply is stored in shared
	 * preferences under url before the list is rebuilt. Without a chapter no request is made.
	 */
	private void refresh() {
		page = 1;
		httpUtil = new MyHttpUtil(this, url, new OnHttpListener() {

			@Override
			public void onSuccessListener(String result) {
				MySharedPreferences mySharedPreferences = new MySharedPreferences(VideoActivity.this);
				mySharedPreferences.setString(url, result);// 缓存
				popupWindowLoading.dismiss();
				initList(result);
			}

			@Override
			public void onErrorListener(String errorString) {
				popupWindowLoading.dismiss();
				commentLv.onRefreshComplete();
			}
		}, false);
		if (chapterInfo != null) {
			httpUtil.addIteam("chapterId", "" + chapterInfo.getChapterId());
			httpUtil.addIteam("page", "" + page);
			httpUtil.toStart();
		}
	}

	private void loadMore() {
		// Requests the next page; on error the counter is stepped back and the list's loading
		// state ended.
		page = page + 1;
		httpUtil = new MyHttpUtil(this, url, new OnHttpListener() {

			@Override
			public void onSuccessListener(String result) {
				loadList(result);
			}

			@Override
			public void onErrorListener(String errorString) {
				popupWindowLoading.dismiss();
				// The failed page is asked for again by the next load.
				page = page - 1;
				commentLv.onRefreshComplete();
			}
		}, false);
		if (chapterInfo != null) {
			httpUtil.addIteam("chapterId", "" + chapterInfo.getChapterId());
			httpUtil.addIteam("page", "" + page);
			httpUtil.toStart();
		}
	}

	/**
	 * 刷新页面
	 * 
	 * @param result
	 */
	private void initList(String result) {
		// Replaces the adapter on each refresh. More pages are assumed when the count is a nonzero
		// multiple of 10: 10 or 20 rows enable loading more, 7 or 0 rows disable it.
		try {
			Gson gson = new Gson();
			listComments = gson.fromJson(result, new TypeToken<List<ServiceComment>>() {
			}.getType());
		} catch (Exception e) {

		}

		if (listComments == null) {
			listComments = new ArrayList<ServiceComment>();
		}

		/*
		 * 停止刷新
		 */
		commentLv.onRefreshComplete();
		commentAdapter = new CommentAdapter(this, listComments, new android.view.View.OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {// 改变即使还能加载的状态
				commentLv.setState(2);
			}

		});
		commentLv.setAdapter(commentAdapter);
		if (listComments.size() == 0) {
			commentLv.setIsFloorHaveMore(false);
		} else if (listComments.size() % 10 == 0) {
			commentLv.setIsFloorHaveMore(true);
		} else {
			commentLv.setIsFloorHaveMore(false);
		}
	}

	/**
	 * 加载资料
	 * 
	 * @param result
	 */
	private void loadList(String result) {
		// Applies the same multiple-of-10 rule to the new page only, then appends it to
		// listComments. It uses the adapter created by initList, so a refresh must have succeeded
		// first.
		List<ServiceComment> moreComments = null;
		try {
			Gson gson = new Gson();
			moreComments = gson.fromJson(result, new TypeToken<List<ServiceComment>>() {
			}.getType());
		} catch (Exception e) {

		}

		if (moreComments == null) {
			moreComments = new ArrayList<ServiceComment>();
		}

		if (moreComments.size() == 0) {
			commentLv.setIsFloorHaveMore(false);
		} else if (moreComments.size() % 10 == 0) {
			commentLv.setIsFloorHaveMore(true);// 可以加载
		} else {
			commentLv.setIsFloorHaveMore(false);// 评论已经加载完毕，不能再加载
		}
		listComments.addAll(moreComments);
		commentAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items, so the menu has no entries.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}

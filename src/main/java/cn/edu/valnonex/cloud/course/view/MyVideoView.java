/*
 * Wraps an inflated video layout and drives playback plus an overlay of controls around it. The
 * constructor inflates the layout and binds the views once. The isFull flag picks which of two
 * VideoViews is used and which bar is shown. setPath loads a URI, and the prepared listener then
 * seeks to the saved start time, starts playback and begins pushing buffering updates into the
 * time label and the seek bar. Taps on the video area show the control bars and schedule a delayed
 * handler message that hides them again unless a newer tap has refreshed lastTime.
 */
package cn.edu.valnonex.cloud.course.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.api.OnVideoFragmentListener;

import java.util.Date;

import util.LogUtil;
import util.ViewUtil;

/**
 * 自定义播放控件
 */
public class MyVideoView {

	private View view;

	private Context context;

	// 视频路径
	private String videoPath;

	// 控件初始化
	private VideoView videoView;

	/**
	 * Receives share, like and download events; while it is null, onClick ignores every tap,
	 * including play and pause.
	 */
	private OnVideoFragmentListener onVideoFragmentListener;

	private TextView playNumTv;
	private TextView playTimeTv;
	private TextView maxTimeTv;

	private LinearLayout likeLly;
	private LinearLayout shareLly;
	private LinearLayout downLly;

	private SeekBar videoSb;
	private RelativeLayout videoRly;
	private ImageView playIv;

	private ImageView pauseIv;
	private ImageView fullScreenIv;
	private RelativeLayout sbRly;

	private RelativeLayout topRly;
	private TextView titleTv;
	private ImageView closeIv;
	private ImageView likeIv;
	private boolean isLike;

	// 是否全屏
	private boolean isFull;

	// 点击全屏，小屏 监听
	private View.OnClickListener onFullListener;

	private RelativeLayout handleRly;

	/**
	 * Compared in milliseconds against the current time when the hide message arrives.
	 */
	private long lastTime;// 最后确认Touch时间

	/**
	 * Start position in milliseconds, handed to MediaPlayer.seekTo once the video is prepared.
	 */
	private int startTime;

	/**
	 * The full-screen choice is fixed at construction for view binding: it decides which VideoView
	 * is used, and later setFull calls only change bar visibility.
	 */
	public MyVideoView(Context context, boolean isFull) {
		this.context = context;
		this.isFull = isFull;
		init();
	}

	/**
	 * 初始化工作
	 */
	private void init() {
		// 创建视频对象
		view = new ViewUtil(context).getView(R.layout.fragment_video);
		// Must run before the visibility changes below, because handleRly and topRly are only
		// assigned inside initView.
		initView();
		// 底部按钮布局
		if (isFull) {
			handleRly.setVisibility(View.GONE);
		} else {
			handleRly.setVisibility(View.VISIBLE);
			topRly.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置视频路径和开始播放的位置
	 * 
	 * @param videopPath
	 * @param startTime
	 */
	public void setPath(String videopPath, int startTime) {
		// Stored in fields so the prepared listener, which runs later, can read startTime.
		this.videoPath = videopPath;
		this.startTime = startTime;
		// 创建Uri对象
		Uri uri = Uri.parse(videoPath);
		// 初始化控制器对象
		MediaController mc = new MediaController(context);
		// 为视频播放控件设置控制器
		videoView.setMediaController(mc);
		// 为视频播放控件设置视频路径
		videoView.setVideoURI(uri);
		// 为视频播放控件设置监听
		videoView.setOnPreparedListener(onPreparedListener);
	}

	public View getView() {
		return view;
	}

	/**
	 * 设置标题
	 * 
	 * @param title
	 */
	public void setTitle(String title) {
		if (titleTv != null) {
			titleTv.setText("" + title);
		}
	}

	/**
	 * Reapplies the same bar rule as init, but keeps the VideoView that was bound at construction.
	 */
	public void setFull(boolean isFull) {
		this.isFull = isFull;
		// 底部按钮布局
		if (isFull) {
			handleRly.setVisibility(View.GONE);
		} else {
			handleRly.setVisibility(View.VISIBLE);
			topRly.setVisibility(View.GONE);
		}

	}

	/**
	 * Every view field is bound here, and later methods dereference them without null checks, so a
	 * null inflated view leaves them all unset.
	 */
	private void initView() {
		if (view != null) {
			if (isFull) {
				// Full mode plays in video_vv2 and hides video_vv1; the other mode does the
				// reverse, so only one VideoView is ever visible.
				videoView = (VideoView) view.findViewById(R.id.video_vv2);
				VideoView v = (VideoView) view.findViewById(R.id.video_vv1);
				v.setVisibility(View.GONE);
			} else {
				videoView = (VideoView) view.findViewById(R.id.video_vv1);
				VideoView v = (VideoView) view.findViewById(R.id.video_vv2);
				v.setVisibility(View.GONE);
			}
			videoView.setVisibility(View.VISIBLE);
			likeLly = (LinearLayout) view.findViewById(R.id.like_lly);
			shareLly = (LinearLayout) view.findViewById(R.id.share_lly);
			downLly = (LinearLayout) view.findViewById(R.id.down_lly);
			videoSb = (SeekBar) view.findViewById(R.id.video_sb);
			videoRly = (RelativeLayout) view.findViewById(R.id.video_rly);
			playIv = (ImageView) view.findViewById(R.id.play_iv);
			pauseIv = (ImageView) view.findViewById(R.id.pause_iv);

			fullScreenIv = (ImageView) view.findViewById(R.id.full_screen_iv);
			sbRly = (RelativeLayout) view.findViewById(R.id.sb_rly);
			topRly = (RelativeLayout) view.findViewById(R.id.top_rly);
			titleTv = (TextView) view.findViewById(R.id.title_tv);
			closeIv = (ImageView) view.findViewById(R.id.close_iv);
			playNumTv = (TextView) view.findViewById(R.id.play_num_tv);
			playTimeTv = (TextView) view.findViewById(R.id.play_time_tv);
			maxTimeTv = (TextView) view.findViewById(R.id.max_time_tv);
			likeIv = (ImageView) view.findViewById(R.id.like_iv);

			handleRly = (RelativeLayout) view.findViewById(R.id.handle_rly);

			// 初始化控制器对象
			MediaController mediaController = new MediaController(context);
			// 设置控制器的锚点视图
			mediaController.setAnchorView(videoView);
			// 为视频播放控件设置控制器
			videoView.setMediaController(mediaController);
			// 设置监听
			videoSb.setOnSeekBarChangeListener(onSeekBarChangeListener);
			videoRly.setOnClickListener(onClickListener);
			playIv.setOnClickListener(onClickListener);
			pauseIv.setOnClickListener(onClickListener);
			fullScreenIv.setOnClickListener(onClickListener);
			likeLly.setOnClickListener(onClickListener);
			shareLly.setOnClickListener(onClickListener);
			downLly.setOnClickListener(onClickListener);
			closeIv.setOnClickListener(onClickListener);
		}
	}

	public void setListener(OnVideoFragmentListener onVideoFragmentListener) {
		this.onVideoFragmentListener = onVideoFragmentListener;
	}

	/**
	 * 设置播放数量
	 * 
	 * @param num
	 */
	public void setPlayNum(String num) {
		// Wraps the count in the fixed label text, so "12" is shown as 播放：12次.
		playNumTv.setText("播放：" + num + "次");
	}

	/**
	 * 设置最长时间
	 * 
	 * @param duration
	 */
	public void setMaxTime(int duration) {
		// Takes seconds, not milliseconds: 125 gives m = 2 and s = 5, shown as "2:05".
		int m = duration / 60;
		int s = duration % 60;
		maxTimeTv.setText("" + m + ":" + getS(s));
	}

	/**
	 * 设置喜欢
	 */
	public void setLikt(boolean isLike) {
		this.isLike = isLike;
		if (isLike) {
			likeIv.setImageResource(R.drawable.ic_like_true);
		} else {
			likeIv.setImageResource(R.drawable.ic_like);
		}
	}

	/**
	 * 获取喜欢的值
	 * 
	 * @return
	 */
	public boolean getLike() {
		return isLike;
	}

	/**
	 * 点击全屏 ,小屏
	 * 
	 * @param onFullListener
	 */
	public void setOnFullListener(View.OnClickListener onFullListener) {
		this.onFullListener = onFullListener;
	}

	/**
	 * Full-screen and close taps both route here, and the outside listener decides what toggling
	 * means.
	 */
	private void setFull(View v) {
		if (onFullListener != null) {
			onFullListener.onClick(v);
		}
	}

	/**
	 * 播放控件点击事件
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (onVideoFragmentListener == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.video_rly:
				// Tapping the video toggles the control bars; the top bar is only shown in full
				// mode.
				if (sbRly.getVisibility() == View.GONE) {
					lastTime = (int) (new Date().getTime() / 1000);
					sbRly.setVisibility(View.VISIBLE);
					if (isFull) {
						topRly.setVisibility(View.VISIBLE);
					}
					mHandler.postAtTime(runnable, 3500);
					// This millisecond timestamp is what the handler compares against, replacing
					// the seconds value stored a few lines above.
					lastTime = new Date().getTime();
				} else {
					sbRly.setVisibility(View.GONE);
					topRly.setVisibility(View.GONE);
				}
				break;
			case R.id.play_iv:
				play();
				break;
			case R.id.pause_iv:
				pause();
				lastTime = (int) (new Date().getTime() / 1000);
				sbRly.setVisibility(View.VISIBLE);
				if (isFull) {
					topRly.setVisibility(View.VISIBLE);
				}
				mHandler.postAtTime(runnable, 3500);
				lastTime = new Date().getTime();
				break;
			case R.id.full_screen_iv:
				setFull(v);
				break;
			case R.id.share_lly:
				onVideoFragmentListener.onShare();
				break;
			case R.id.like_lly:
				// Playback is paused before the like callback runs; the like icon only changes
				// when the caller later invokes setLikt.
				pause();
				onVideoFragmentListener.onLike();
				break;
			case R.id.down_lly:
				onVideoFragmentListener.onDown();
				break;
			case R.id.close_iv:
				setFull(v);
				break;
			}

		}
	};

	/**
	 * seekBar进度条监听 用于控制视频的指定位置开始播放
	 */
	private SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// 停止拖动时设置播放时间
			int palyTimeThis = seekBar.getProgress() * duration / seekBar.getMax();
			if (videoSb != null) {
				videoView.seekTo(palyTimeThis);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}

	};

	/**
	 * 视频发生时间
	 */
	private int time;

	private int duration;

	/**
	 * 消息栈
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			new LogUtil("启动线程了", "启动线程了");
			// Hides the bars only if more than 3000 ms have passed since the last tap, so a tap
			// made shortly before the message arrives keeps them visible.
			if (1 == msg.what) {
				if ((new Date().getTime() - lastTime) > 3000) {
					sbRly.setVisibility(View.GONE);
					topRly.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * 消息线程:用于控制view的隐藏显示
	 */
	private Runnable runnable = new Thread() {
		@Override
		public void run() {
			// Delays the hide check by 5100 ms, which is longer than the 3000 ms threshold, so an
			// untouched overlay is hidden when the message arrives.
			mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 5100);
		}
	};

	/**
	 * 视频播放事件
	 */
	private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mediaPlayer) {
			// 设置播放位置
			mediaPlayer.seekTo(startTime);
			// 视频开始播放
			mediaPlayer.start();
			// 设置监听，监听缓冲进度
			mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
				private int currentPosition = 0;

				@Override
				public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
					// 缓冲进度改变会执行
					currentPosition = videoView.getCurrentPosition();
					// 播放位置
					duration = videoView.getDuration();// 获取视频的播放总时长
					// Percent played, for example 30000 of 120000 ms gives 25, which feeds the
					// seek bar as its primary progress.
					time = (currentPosition * 100) / duration;// 当前进度（百分比）

					// 将现在的进度转换为分 秒的方式显示
					int m = currentPosition / 60000;
					// Converts milliseconds to minutes and seconds: 125000 gives m = 2 and s = 5,
					// shown as "2:05".
					int s = currentPosition / 1000 % 60;

					playTimeTv.setText("" + m + ":" + getS(s));

					videoSb.setProgress(time);
					// The buffered percentage reported by MediaPlayer is shown as the secondary
					// progress behind the play position.
					videoSb.setSecondaryProgress(percent);
				}

			});
		}
	};

	/**
	 * 播放视频
	 */
	public void play() {
		if (videoView != null) {
			videoView.start();
			// Starting playback also hides the play button and both control bars.
			playIv.setVisibility(View.GONE);
			sbRly.setVisibility(View.GONE);
			topRly.setVisibility(View.GONE);
		}
	}

	/**
	 * 暂停视频
	 */
	public void pause() {
		// Does nothing if the video is not playing, so the play button is only shown when a pause
		// actually happened.
		if (videoView.isPlaying()) {
			videoView.pause();
			playIv.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 获取播放的时间
	 * 
	 * @return
	 */
	public int getTime() {
		return videoView.getCurrentPosition();
	}

	/**
	 * 重置播放的时间
	 * 
	 * @param position
	 */
	public void setSeekTo(int position) {
		videoView.seekTo(position);
	}

	/**
	 * 转换为两位数的形式
	 * 
	 * @param s
	 * @return
	 */
	private String getS(int s) {
		// Pads a seconds value to two digits: 5 becomes "05" and 12 stays "12".
		return s > 9 ? "" + s : "0" + s;
	}

}

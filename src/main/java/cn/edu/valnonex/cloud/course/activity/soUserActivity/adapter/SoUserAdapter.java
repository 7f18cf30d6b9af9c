/*
 * Binds each found user to a row showing a head image, a name and an add button, and sends friend
 * requests. getView reuses rows through the Holder kept in each view's tag and sets both click
 * listeners again on every call, so a recycled row acts on the user at its current position. A row
 * tap opens UserActivity with the user passed as JSON. The button calls addFriend, which posts the
 * logged-in user's id and the target id. The list is the caller's own object, so items the caller
 * appends show up after notifyDataSetChanged.
 */
package cn.edu.valnonex.cloud.course.activity.soUserActivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.UserActivity;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.conf.AppApi;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowLoading;

import com.google.gson.Gson;

import common.MyCacheUtil;

import java.util.List;

import util.ImgAsyncUtil;
import util.MyHttpUtil;
import util.ToastUtil;

public class SoUserAdapter extends BaseAdapter {

	private Context context;
	private List<ServiceUserInfo> userInfos;
	private LayoutInflater inflater;

	public SoUserAdapter(Context context, List<ServiceUserInfo> userInfos) {
		this.context = context;
		this.userInfos = userInfos;

		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return userInfos.size();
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
		Holder holder;
		// A non-null convertView was inflated here earlier, so its tag already holds its Holder.
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.activity_so_user_item,
					parent, false);
			holder.imgIv = (ImageView) convertView.findViewById(R.id.head_iv);
			holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.bgRly = (RelativeLayout) convertView.findViewById(R.id.bg_rly);
			holder.addBtn = (Button) convertView.findViewById(R.id.add_btn);
			convertView.setTag(holder);
		}
		final ServiceUserInfo userInfo = userInfos.get(position);
		// Failures while loading the image or setting the name are ignored, so the row still gets
		// its listeners.
		try {
			new ImgAsyncUtil(context, holder.imgIv, AppApi.WEB_URL
					+ userInfo.getInfoHeadImg(), true);
			holder.nameTv.setText(userInfo.getInfoName() + "");
		} catch (Exception e) {
		}
		holder.bgRly.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, UserActivity.class);
				// The user is passed as a JSON string under the key userInfo.
				intent.putExtra("userInfo", new Gson().toJson(userInfo));
				context.startActivity(intent);
			}
		});
		holder.addBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addFriend(context, userInfo.getUserId() + "");
			}
		});
		return convertView;
	}

	class Holder {
		public ImageView imgIv;
		private TextView nameTv;
		private RelativeLayout bgRly;
		private Button addBtn;
	}

	/**
	 * Does nothing when no logged-in user is cached: no request is sent and no message is shown.
	 * Otherwise the loading popup stays up until one of the callbacks dismisses it.
	 */
	private void addFriend(final Context context, String toId) {
		MyCacheUtil myCacheUtil = new MyCacheUtil(context);
		ServiceUserInfo userInfo = myCacheUtil.getUser();
		if (userInfo != null) {
			final PopupWindowLoading popupWindowLoading = new PopupWindowLoading(
					context);
			popupWindowLoading.show();
			MyHttpUtil myHttpUtil = new MyHttpUtil(context,
					AppApi.API_ADD_FRIEND, new OnHttpListener() {

						@Override
						public void onSuccessListener(String response) {
							new ToastUtil(context, "添加成功");
							popupWindowLoading.dismiss();
						}

						@Override
						public void onErrorListener(String code) {
							popupWindowLoading.dismiss();
						}
					}, false);
			myHttpUtil.addIteam("toId", toId + "");
			myHttpUtil.addIteam("userId", userInfo.getUserId() + "");
			myHttpUtil.toStart();
		}
	}
}

/*
 * Adapts a list of ServiceUserInfo to friend rows that show a head image and a name. Tapping a row
 * opens UserActivity with the user as JSON, and the add button opens SendMessageActivity addressed
 * by the friend's user id. A long press offers a popup menu item that asks the server to delete
 * the friendship. The list object is the one the caller passed in, so a successful deletion
 * removes the entry from that same list before the view is told to redraw.
 */
package cn.edu.valnonex.cloud.course.activity.friendActivity.adapter;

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
import cn.edu.valnonex.cloud.course.activity.SendMessageActivity;
import cn.edu.valnonex.cloud.course.activity.UserActivity;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowMenu;

import com.google.gson.Gson;

import common.MyCacheUtil;

import java.util.List;

import util.ImgAsyncUtil;
import util.MyHttpUtil;
import util.ToastUtil;

/**
 * 朋友的列表的Adapter
 */
public class FriendAdapter extends BaseAdapter {

    private List<ServiceUserInfo> userInfos;
    private LayoutInflater inflater;
    private Context context;

    public FriendAdapter(Context context, List<ServiceUserInfo> userInfos) {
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
        Holder holder = null;
        if (convertView != null) {
            // Only a freshly inflated row looks up its child views; a recycled one takes them from
            // the Holder in its tag.
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.activity_friend_item, parent, false);
            holder.imgIv = (ImageView) convertView.findViewById(R.id.head_iv);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.bgBtn = (Button) convertView.findViewById(R.id.bg_btn);
            holder.addBtn = (Button) convertView.findViewById(R.id.add_btn);
            convertView.setTag(holder);
        }

        // The entry is captured as final so the listeners created below act on this row's user.
        // Each call replaces all three listeners, so a recycled row never keeps an earlier user.
        final ServiceUserInfo userInfo = userInfos.get(position);
        try {
            // Only the image load and the name are guarded; if either throws, the listeners below
            // are still bound.
            new ImgAsyncUtil(context, holder.imgIv, "http://course.campus.example/" + userInfo.getInfoHeadImg(), true);
            holder.nameTv.setText("" + userInfo.getInfoName());
        } catch (Exception ex) {
        }

        holder.bgBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, UserActivity.class);
                intent.putExtra("userInfo", new Gson().toJson(userInfo));
                context.startActivity(intent);
            }
        });

        holder.bgBtn.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View arg0) {
                PopupWindowMenu popupWindowMenu = new PopupWindowMenu(context);
                popupWindowMenu.addMenu("删除好友", new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        MyHttpUtil myHttpUtil = new MyHttpUtil(context, "http://course.campus.example//appf/Friend_del", new OnHttpListener() {

                            @Override
                            public void onSuccessListener(String result) {
                                new ToastUtil(context, "删除成功");
                                // List.remove(Object) matches by equals. Since userInfo is the
                                // instance taken from this list, it is found, and
                                // notifyDataSetChanged then redraws with one row fewer.
                                userInfos.remove(userInfo);
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onErrorListener(String result) {

                            }
                        }, false);
                        try {
                            // When no user is cached, getUser returns null and the resulting
                            // exception skips both parameters, yet toStart below still sends the
                            // request.
                            myHttpUtil.addIteam("userId", "" + new MyCacheUtil(context).getUser().getUserId());
                            myHttpUtil.addIteam("toId", "" + userInfo.getUserId());
                        } catch (Exception ex) {
                        }
                        myHttpUtil.toStart();
                    }
                });
                popupWindowMenu.show();
                // Returning true consumes the long press, so the row's click does not also open
                // UserActivity.
                return true;
            }
        });
        
        holder.addBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, SendMessageActivity.class);
                intent.putExtra("titleStr", "" + userInfo.getInfoName());
                // The extra named userName carries the friend's user id as a string, while
                // titleStr carries the display name.
                intent.putExtra("userName", "" + userInfo.getUserId());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    class Holder {
        public ImageView imgIv;
        private TextView nameTv;
        private Button bgBtn;
        private Button addBtn;
    }
}

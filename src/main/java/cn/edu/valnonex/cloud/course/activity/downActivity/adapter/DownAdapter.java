/*
 * Adapts the cached MsgHttp entries to chapter rows. For each row, getView reuses the Holder
 * stored in the view's tag and parses the entry's value as a ServiceChapterInfo JSON object. It
 * then fills the image, title, content and play count. Tapping a row opens VideoActivity with the
 * chapter serialised back to JSON, while a long press only shows a toast.
 */
package cn.edu.valnonex.cloud.course.activity.downActivity.adapter;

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
import cn.edu.valnonex.cloud.course.entity.MsgHttp;
import cn.edu.valnonex.cloud.course.entity.ServiceChapterInfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

import util.ImgAsyncUtil;
import util.ToastUtil;

/**
 * 下载列表adapter
 */
public class DownAdapter extends BaseAdapter {

    private List<MsgHttp> msgHttps;
    private LayoutInflater inflater;
    private Context context;

    public DownAdapter(Context context, List<MsgHttp> msgHttps) {
        this.context = context;
        this.msgHttps = msgHttps;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return msgHttps.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the position itself, not the MsgHttp entry, so callers get an Integer
        // back.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A recycled row already carries its Holder in the tag, so only a new row is inflated and
        // has its child views looked up.
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.activity_chapter_item, parent, false);
            holder.imgIv = (ImageView) convertView.findViewById(R.id.img_iv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            holder.teacherTv = (TextView) convertView.findViewById(R.id.teacher_tv);
            holder.bgBtn = (Button) convertView.findViewById(R.id.bg_btn);
            holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
            convertView.setTag(holder);
        }

        try {
            Gson gson = new Gson();
            // Gson returns null for a null value, and the first getter call on that null
            // chapterInfo then throws. Invalid JSON throws inside fromJson itself. Both cases land
            // in the catch below.
            final ServiceChapterInfo chapterInfo = gson.fromJson(msgHttps.get(position).getValue(), new TypeToken<ServiceChapterInfo>() {
            }.getType());

            // The image address is the fixed host followed by the relative path stored in the
            // chapter.
            new ImgAsyncUtil(context, holder.imgIv, "http://course.campus.example/" + chapterInfo.getChapterImg());

            // Concatenating with an empty string turns a null field into the text "null" instead
            // of throwing.
            holder.titleTv.setText("" + chapterInfo.getChapterTitle());
            holder.teacherTv.setText("" + chapterInfo.getChapterContent());
            // A play number of 12, for example, is shown as 12次播放.
            holder.numTv.setText(chapterInfo.getPlayNumber()+"次播放");
            holder.bgBtn.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("chapterInfo", new Gson().toJson(chapterInfo));
                    // openTime is the current time in milliseconds since the epoch, passed as a
                    // string.
                    intent.putExtra("openTime", "" + new Date().getTime());
                    context.startActivity(intent);
                }
            });
            holder.bgBtn.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v) {
                    new ToastUtil(context, "长按删除");
                    // Returning true consumes the long press, so the click listener does not also
                    // start the video screen.
                    return true;
                }
            });
        } catch (Exception ex) {
            // A recycled row keeps nothing of the entry it showed before.
            holder.titleTv.setText("");
            holder.teacherTv.setText("");
            holder.numTv.setText("");
            holder.bgBtn.setOnClickListener(null);
        }

        return convertView;
    }

    class Holder {
        public ImageView imgIv;
        private TextView titleTv;
        private TextView teacherTv;
        private TextView numTv;

        private Button bgBtn;
    }
}

/*
 * Binds course categories to grid cells that each show a remotely loaded image and a title;
 * tapping the title opens CourseActivity with that category's id and title.
 */
package cn.edu.valnonex.cloud.course.activity.homeActivity.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.courseActiviity.CourseActivity;
import cn.edu.valnonex.cloud.course.entity.ServiceCourseClassify;

import java.util.List;

import util.ImgAsyncUtil;

public class ClassifyAdapter extends BaseAdapter {

    private Context context;
    private List<ServiceCourseClassify> list;
    private LayoutInflater inflater;

    /**
     * Created once per inflated cell and stored as its tag, so a recycled cell gets its views back
     * from getTag without calling findViewById again.
     */
    class Holder {
        public ImageView imgIv;
        private TextView titleTv;
    }

    public ClassifyAdapter(Context context, List<ServiceCourseClassify> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Calling list.size() means the list must not be null; CourseFragment passes an empty list
        // instead of null.
        return list.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Holder holder;
        if (convertView != null) {
            holder = (Holder) convertView.getTag();
        } else {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.activity_home_fragment_course_item, parent, false);
            holder.imgIv = (ImageView) convertView.findViewById(R.id.img_iv);
            holder.titleTv = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(holder);
        }

        //分类图片加载
        new ImgAsyncUtil(context, holder.imgIv, "http://courses.example/" + list.get(position).getClassifyImg());
        // The empty-string prefix makes a null title show as the text "null" rather than passing
        // null to setText.
        holder.titleTv.setText("" + list.get(position).getClassifyTitle());

        // Setting a new listener on every bind replaces the one left from the cell's previous
        // position, so a recycled cell opens the category it now shows.
        holder.titleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CourseActivity.class);
                intent.putExtra("classifyId","" + list.get(position).getClassifyId());
                intent.putExtra("classifyTitle", ""+list.get(position).getClassifyTitle());
                context.startActivity(intent);
            }
        });

        return convertView;
    }
}

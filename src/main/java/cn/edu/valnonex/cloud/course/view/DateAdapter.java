/*
 * Fills a calendar grid: the first seven cells are weekday headers starting on Sunday, and each
 * later cell shows one DateModel. Days of the shown month are white, other days are dimmed, and
 * the day equal to today gets a round background. A dot appears when isHave is set, and tapping a
 * day cell passes its Date to the given listener.
 */
package cn.edu.valnonex.cloud.course.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.api.OnDateClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.ViewUtil;

/**
 * 定制DateView
 */
class DateAdapter extends BaseAdapter {

    private Context              context          = null;

    private List<DateModel>      dateModels       = null;

    /**
     * Compared with each cell date by exact compareTo, so it must carry the same time of day as
     * the cell dates to be highlighted.
     */
    private Date                 today            = null;

    private List<String>         weeks            = null;

    private OnDateClickListener  onDateClickListener = null;

    public DateAdapter(Context _context, List<DateModel> dateModels, Date today, OnDateClickListener onDateClickListener) {
        this.context = _context;
        this.dateModels = dateModels;
        this.today = today;
        this.onDateClickListener = onDateClickListener;

        // A null today becomes the current instant, which matches a cell only if a cell date
        // carries the same time.
        if (this.today == null) {
            this.today = new Date();
        }
        if (this.dateModels == null) {
            this.dateModels = new ArrayList<DateModel>();
        }

        // Index 0 is Sunday, matching Date.getDay numbering used to start each grid row.
        weeks = new ArrayList<String>();
        weeks.add("日");
        weeks.add("一");
        weeks.add("二");
        weeks.add("三");
        weeks.add("四");
        weeks.add("五");
        weeks.add("六");
    }

    @Override
    public int getCount() {
        // Seven header cells plus one per date; 35 dates give 42 cells.
        return dateModels.size() + 7;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than a DateModel.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Index into dateModels; grid position 7 is model 0.
        int mPosition = position - 7;
        if (convertView == null) {
            holder = new Holder();
            // Views are reused; the Holder in the tag avoids repeating the lookups.
            convertView = new ViewUtil(context).getAllView(R.layout.date_view_iteam, parent);
            holder.bgRly = (RelativeLayout) convertView.findViewById(R.id.bg_rly);
            holder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
            holder.dotView = (View) convertView.findViewById(R.id.dot_view);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // A reused cell drops the today highlight of the day it showed before.
        holder.contentTv.setBackgroundResource(0);
        if (position < 7) {
            holder.contentTv.setTextColor(Color.WHITE);
            holder.contentTv.setText(weeks.get(position) + "");
        } else {
            final DateModel dateModel = dateModels.get(mPosition);
            if (dateModel.isThisMonth()) {
                holder.contentTv.setTextColor(Color.WHITE);
                // compareTo is 0 only for the exact same instant, not merely the same calendar
                // day.
                if (dateModel.getDate().compareTo(today) == 0) {
                    holder.contentTv.setBackgroundResource(R.drawable.background_round);
                    holder.contentTv.setTextColor(0xff576e80);
                }
            } else {
                // Days from the neighbouring months are drawn in the dimmed color.
                holder.contentTv.setTextColor(0xff576e80);
            }
            if (dateModel.isHave()) {
                holder.dotView.setVisibility(View.VISIBLE);
            } else {
                holder.dotView.setVisibility(View.GONE);
            }
            // Date.getDate() is the day of the month, so the cell shows only the day number.
            holder.contentTv.setText(dateModel.getDate().getDate() + "");
            holder.bgRly.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (onDateClickListener != null) {
                        // Passes the Date of this cell, not its grid position.
                        onDateClickListener.onClick(dateModel.getDate());
                    }
                }
            });
        }

        return convertView;
    }

    class Holder {
        public RelativeLayout bgRly;
        public TextView contentTv;
        public View dotView;
    }
}

/*
 * Builds a month calendar widget: it inflates a layout holding a grid, a title and left/right
 * arrows, and fills the grid through DateAdapter. setMonth builds the cells for one month, from
 * the Sunday on or before the 1st until a full week past the month's end, and replaces the
 * adapter. setDate picks a day and shows its month. Tapping a day of the shown month selects it
 * and passes it to the outside listener, and tapping a day from the next or previous month flips
 * the page instead. setMonth or setDate must run before the arrows or taps, since thisMonth starts
 * as null.
 */
package cn.edu.valnonex.cloud.course.view;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.api.OnDateClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import util.DateUtil;
import util.ViewUtil;

public class DateView {
    private Context              context       = null;

    private View                 view          = null;

    private GridView             dateGridView  = null;

    private DateAdapter          dateAdapter   = null;

    private DateUtil             dateUtil      = new DateUtil();

    private TextView             dateTv        = null;

    private RelativeLayout       monthLeftRly  = null;

    private RelativeLayout       monthRightRly = null;

    /**
     * Null until setDate runs; until then DateAdapter substitutes the current instant.
     */
    private Date                 today         = null;

    private Date                 thisMonth     = null;       // 标记日历当前页的月份

    private OnDateClickListener  onDateClickListener = null;

    /**
     * Routes every cell tap from DateAdapter; it reads the outside listener at tap time, so
     * setOnClick takes effect for grids built earlier.
     */
    private OnDateClickListener  onMyDateClickListener = new OnDateClickListener() {

        @Override
        public void onClick(Date date) {
            // Only the month field is compared; the grid holds at most the adjacent months, so any
            // other day lies before or after thisMonth.
            if (date.getMonth() == thisMonth.getMonth()) {
                // setDate rebuilds the grid with the tapped day highlighted.
                setDate(date);
                if (onDateClickListener != null) {
                    onDateClickListener.onClick(date);
                }
            } else if (date.getTime() > thisMonth.getTime()) {
                setNextMonth();
            } else if (date.getTime() < thisMonth.getTime()) {
                setLastMonth();
            }
        }
    };

    private List<DateModel>      dateModels    = new ArrayList<DateModel>();

    public DateView(Context context) {
        this.context = context;
        initDateView();
    }

    public void initDateView() {
        view = new ViewUtil(context).getView(R.layout.date_view);
        dateGridView = (GridView) view.findViewById(R.id.date_gv);
        // At construction today is null and the model list is empty, so the grid shows only the
        // weekday headers.
        dateAdapter = new DateAdapter(context, dateModels, today, onMyDateClickListener);
        dateGridView.setAdapter(dateAdapter);
        monthLeftRly = (RelativeLayout) view.findViewById(R.id.month_left_rly);
        monthRightRly = (RelativeLayout) view.findViewById(R.id.month_right_rly);
        dateTv = (TextView) view.findViewById(R.id.date_content_tv);
        monthLeftRly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLastMonth();
            }
        });
        monthRightRly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNextMonth();
            }
        });

    }

    public View getView() {
        return view;
    }

    /**
     * 向上翻月
     */
    public void setLastMonth() {
        // thisMonth must already be set by setMonth or setDate.
        thisMonth = dateUtil.addMonth(thisMonth, -1);
        setMonth(thisMonth);
    }

    /**
     * 向下翻月
     */
    public void setNextMonth() {
        thisMonth = dateUtil.addMonth(thisMonth, 1);
        setMonth(thisMonth);
    }

    /**
     * 加载月份
     * @param nowMonth
     */
    public void setMonth(Date nowMonth) {
        // Formatting to year and month and parsing back drops the day and time, so the 17th at
        // 15:20 becomes the 1st at 00:00.
        thisMonth = dateUtil.string2Date(dateUtil.date2String(new Date(nowMonth.getTime()),
                "yyyy-MM"), "yyyy-MM");
        dateTv.setText("" + dateUtil.date2String(thisMonth, "yyyy年MM月"));
        // getDay gives the weekday with 0 for Sunday; stepping back that many days reaches the
        // Sunday starting the first row, so a 1st falling on Wednesday starts 3 days earlier.
        Date startDate = dateUtil.addDay(new Date(thisMonth.getTime()), thisMonth.getDay() * -1);
        dateModels = new ArrayList<DateModel>();
        // 100 is only a cap. The loop stops at the first out-of-month day that opens a new row.
        // With a 31-day month whose 1st is a Wednesday, indices 3 to 33 are in the month, index 34
        // is kept, and index 35 breaks, giving 35 cells. The i > 8 guard keeps the leading days of
        // the previous month (index 0) from stopping it.
        for (int i = 0; i < 100; i++) {
            DateModel dateModel = new DateModel();
            dateModel.setDate(new Date(startDate.getTime()));
            dateModel.setHave(false);
            if (startDate.getMonth() == thisMonth.getMonth()) {
                dateModel.setThisMonth(true);
            } else {
                dateModel.setThisMonth(false);
                if (i > 8 && i % 7 == 0) {
                    break;
                }
            }
            dateModels.add(dateModel);
            startDate = dateUtil.addDay(startDate, 1);
        }
        // A new adapter receives the new list and the current today.
        dateAdapter = new DateAdapter(context, dateModels, today, onMyDateClickListener);
        dateGridView.setAdapter(dateAdapter);
    }

    /**
     * 设置当前日期
     * @param today
     */
    public void setDate(Date today) {
        // Truncated to midnight so the adapter's exact compareTo can match the cell built for that
        // day.
        this.today = dateUtil.string2Date(
                dateUtil.date2String(new Date(today.getTime()), "yyyy-MM-dd"), "yyyy-MM-dd");
        // Also moves the grid to the month containing that day.
        setMonth(this.today);
    }

    /**
     * 日期设置点击事件，点谁一下，就重新刷新视图
     * @param onDateClickListener
     */
    public void setOnClick(OnDateClickListener onDateClickListener) {
        this.onDateClickListener = onDateClickListener;
        dateAdapter.notifyDataSetChanged();
    }
}

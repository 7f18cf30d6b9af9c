/*
 * Posts a notification under the fixed id 1, whose tap opens DownActivity once. Two stored
 * preference strings decide whether it can be swiped away and whether it stays. Posting again
 * under the same id replaces the earlier notice.
 */
package util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.downActivity.DownActivity;

import common.MySharedPreferences;

/**
 * 通知提示
 */
public class NoticeUtil {

    public void addNotificaction(Context context,String noticeTitle,
                                 String noticeContent,boolean isTask) {
        NotificationManager notificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification mNotification = new Notification();

        // 设置属性值
        mNotification.icon = R.drawable.ic_launcher;

        //禁止滑动删除
        if(new MySharedPreferences(context).getString("STATE_NOTICE_IS_CLOSE", "true").equals("true")) {
            // A missing STATE_NOTICE_IS_CLOSE defaults to "true", so notices can't be swiped away
            // unless the preference holds another value.
            mNotification.flags |= Notification.FLAG_NO_CLEAR;
        }

        // 点击该通知后要跳转的Activity
        Intent notificationIntent = new Intent(context,
                DownActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        mNotification.setLatestEventInfo(context, noticeTitle,
                noticeContent, contentIntent);

        notificationManager.notify(1, mNotification);

        // If STATE_NOTICE is anything but "true", the notice just posted is cancelled at once. A
        // missing key counts as "true".
        if(!new MySharedPreferences(context).getString("STATE_NOTICE", "true").equals("true")){
            notificationManager.cancel(1);
        }
    }
}

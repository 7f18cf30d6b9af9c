/*
 * Constructing it shows a short toast with the given message immediately.
 */
package util;

import android.content.Context;
import android.widget.Toast;

/**
 * 简单提示语
 */
public class ToastUtil {

    public ToastUtil(Context context,String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

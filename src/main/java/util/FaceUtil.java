/*
 * Turns emoticon names into pictures in text, by looking each name up through reflection as a
 * field of the generated R.drawable class to get its resource id. insertFace puts an img tag at
 * the cursor with an ImageSpan over it, so the box shows the picture while its text keeps the tag.
 * getCharSequence turns such tag text back into displayable text, resolving each img src the same
 * way.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.EditText;

import cn.edu.valnonex.cloud.course.R;

public class FaceUtil {
    private Context context;

    public FaceUtil(Context context) {
        this.context = context;
    }

  /**
     * 根据接收到的字符串，得到 对应表情的id
     *
     * @param str 表情资源名
     * @return 表情的id
     */
    public int string2Id(String str) {
        // 0 stays the result when the name has no matching field or its value does not parse as an
        // int.
        int id = 0;
        try {
            // getDeclaredField finds a field whatever its access, while getResourceId below uses
            // getField, which finds only public ones.
            id = Integer.parseInt(R.drawable.class.getDeclaredField(str)
                    .get(null).toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * 把Xml中的对应表情符 转换成 此时SpannableString的格式
     *
     * @param str 表情资源名
     * @return SpannableString格式的内容
     */
    private SpannableString getFace(String str) {
        int id = string2Id(str);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        ImageSpan imageSpan = new ImageSpan(context, bitmap);
        // The spanned text is the img tag itself, the form getCharSequence later parses.
        SpannableString spannableString = new SpannableString("<img src='"+str+"'/>");
        // The span covers characters 0 to 18; the tag is 10 + name length + 3 characters long, so
        // this is the whole tag for a five-character name.
        spannableString.setSpan(imageSpan, 0, 18,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 插入表情符
     *
     * @param editText            接收到该表情符的输入框
     * @param face                表情资源名
     */
    public void insertFace(EditText editText, String face) {
        // The face goes in at the selection start, so with text selected it lands before the
        // selection rather than replacing it.
        int start = editText.getSelectionStart(); // 获取光标所在的位置
        Editable editable = editText.getText();
        editable.insert(start, getFace(face)); // 在光标所在的位置插入字符
    }

    public CharSequence getCharSequence(String htmlXmlStr){
        CharSequence charSequence;
        charSequence = Html.fromHtml(htmlXmlStr,new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                // source is the img src value, read as a drawable field name by getResourceId. A
                // name with no drawable gets null, which Html shows as its unknown-image picture.
                int id = getResourceId(source);
                if (id == 0) {
                    return null;
                }
                Drawable drawable = context.getResources().getDrawable(id);
                // Html needs bounds set to draw the picture at all; here it keeps its intrinsic
                // size.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight());
                return drawable;
            }
        }, null);
        return charSequence;
    }

    public int getResourceId(String icon) {
        int id = 0;

        try {
            id = Integer.parseInt(R.drawable.class.getField(icon).get(null)
                    .toString());
        } catch (Exception e) {

        }
        // 0 on any failure, which getDrawable above treats as no image.
        return id;
    }
}

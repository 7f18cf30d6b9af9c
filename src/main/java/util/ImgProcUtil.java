/*
 * Image helpers: a round size-by-size avatar cut from the centre of a bitmap, and saving a bitmap
 * as JPEG into a folder.
 */
package util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理
 */
public class ImgProcUtil {

	/**
	 * 把图片居中裁成正方形，缩放到size×size，再切成圆形
	 */
	public Bitmap createCircleImage(Bitmap source, int size) {
		Bitmap target = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// The circle is drawn first; SRC_IN then keeps the picture only where the circle is
		// opaque, which gives the round edge.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// 取原图中间的正方形
		int w = source.getWidth();
		int h = source.getHeight();
		int side = Math.min(w, h);
		// A 400 by 300 source gives side 300 and source rect (50, 0, 350, 300).
		Rect src = new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
		canvas.drawBitmap(source, src, new Rect(0, 0, size, size), paint);
		return target;
	}

	/**
	 * 把图片以JPEG保存到 dir/fileName
	 */
	public void bitmap2File(Bitmap bitmap, String dir, String fileName) throws IOException {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		FileOutputStream out = new FileOutputStream(new File(folder, fileName));
		try {
			// Quality 100; JPEG stores no alpha channel.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}

/*
 * Shows a placeholder in the ImageView at once, then replaces it with the bitmap for the URL,
 * taken from the loader's memory cache when present and otherwise downloaded with file caching
 * into the image cache directory. With isRound set, a head placeholder is used and every loaded
 * bitmap goes through createCircleImage with 250. All of this runs from the constructor, so there
 * is no separate start call.
 */
package util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.edu.valnonex.cloud.course.R;

/**
 * 图片异步加载管理器
 */
public class ImgAsyncUtil {
    private Context context;
    private ImageView imageView;// 显示图片对象
    private String url;
    /**
     * Defaults to false, so the three-argument constructor gives a plain, non-circular image.
     */
    private boolean isRound=false;

    public ImgAsyncUtil(Context context, ImageView imageView, String url) {
        this.url = url;
        this.context = context;
        this.imageView = imageView;
        init();
    }

    public ImgAsyncUtil(Context context, ImageView imageView, String url,boolean isRound) {
        this.url = url;
        this.context = context;
        this.imageView = imageView;
        // Must be assigned before init(), which reads isRound for both the placeholder and the
        // download callback.
        this.isRound=isRound;
        init();
    }

    private void init() {

        if(isRound){
            imageView.setImageResource(R.drawable.ic_head);
        }else{
            imageView.setImageResource(R.drawable.img_loading);
        }

        ImgAsyncLoaderUtil imgAsyncLoaderUtil = new ImgAsyncLoaderUtil(context);
        imgAsyncLoaderUtil.setCache2File(true);
        imgAsyncLoaderUtil.setCachedDir(new PathUtil().getImgCachePath());
        Bitmap bitmap = imgAsyncLoaderUtil.getBitmapFromMemory(url);
        if (bitmap != null) {
            if(isRound){
                imageView.setImageBitmap(new ImgProcUtil().createCircleImage(bitmap,250));
            }else{
                imageView.setImageBitmap(bitmap);
            }
        } else {
            imgAsyncLoaderUtil.downloadImage(url,true, new ImgAsyncLoaderUtil.ImageCallback() {
                @Override
                public void onImageLoaded(Bitmap b, String imageUrl) {
                    // A null bitmap leaves the placeholder showing.
                    if (b != null) {
                        if(isRound){
                            imageView.setImageBitmap(new ImgProcUtil().createCircleImage(b,250));
                        }else{
                            imageView.setImageBitmap(b);
                        }
                    }
                }
            });
        }
    }
}

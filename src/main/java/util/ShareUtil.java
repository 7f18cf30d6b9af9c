/*
 * Opens the ShareSDK one-key share dialog for a title, text and link, and appends the link to the
 * title, text, comment and site name. Before that it writes the launcher icon as logo.jpg into the
 * image cache directory and attaches it.
 */
package util;

import android.content.Context;
import android.graphics.BitmapFactory;

import cn.edu.valnonex.cloud.course.R;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 分享管理器
 */
public class ShareUtil {

    public void share(Context context, String title, String content, String url) {
        ShareSDK.initSDK(context);
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(title + url);
        // titleUrl跳转链接
        oks.setTitleUrl(url + "");
        // 分享文本
        oks.setText(content + url);
        // imagePath是图片的本地路径
        try{
            // Any failure while writing the logo is swallowed, so sharing goes on without an
            // image.
            String imgPath=new PathUtil().getImgCachePath();
            new ImgProcUtil().bitmap2File(BitmapFactory.decodeResource(
                    context.getResources(), R.drawable.ic_launcher),imgPath,"logo.jpg");
            oks.setImagePath(imgPath+"/logo.jpg");
        }catch(Exception e){

        }

        // 分享链接
        oks.setUrl(url+"");
        // comment是对这条分享的评论
        oks.setComment(content + url);
        // site是分享此内容的网站名称
        oks.setSite(title + url);
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(url + "");

        // 启动分享GUI
        oks.show(context);
    }
}

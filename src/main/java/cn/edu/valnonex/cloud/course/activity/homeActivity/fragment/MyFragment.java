package cn.edu.valnonex.cloud.course.activity.homeActivity.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.activity.InfoActivity;
import cn.edu.valnonex.cloud.course.activity.LoginActivity;
import cn.edu.valnonex.cloud.course.activity.PassActivity;
import cn.edu.valnonex.cloud.course.activity.RegisterActivity;
import cn.edu.valnonex.cloud.course.activity.commentActivity.CommentActivity;
import cn.edu.valnonex.cloud.course.activity.friendActivity.FriendActivity;
import cn.edu.valnonex.cloud.course.activity.learningActivity.LearningActivity;
import cn.edu.valnonex.cloud.course.activity.messageActivity.MessageActivity;
import cn.edu.valnonex.cloud.course.activity.noticeActivity.NoticeActivity;
import cn.edu.valnonex.cloud.course.activity.playAndLikeActivity.LikeActivity;
import cn.edu.valnonex.cloud.course.activity.playAndLikeActivity.PlayListActivity;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.entity.ServiceUnread;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowLoading;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowTextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.MyCacheUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import util.ImgAsyncUtil;
import util.LogUtil;
import util.MyHttpUtil;
import util.PathUtil;
import util.ToastUtil;

/**
 * 首页个人界面 Fragment
 */
public class MyFragment extends Fragment {
    //界面控件
    private View view;
    private RelativeLayout notLoginRly,yesLoginRly,menuRly1,menuRly2,menuRly3,menuRly4,menuRly5,menuRly51,menuRly6,menuRly7,menuRly71,menuRly8,menuRly9;
    private Button loginBtn,registerBtn,exitBtn;
    private ImageView headIv;
    private CheckBox wifiCb;
    private TextView nameTv,cacheTv,notReadAboutTv,notReadMsgTv,notReadNoticeTv;
    private ServiceUserInfo userInfo;

    private PopupWindowLoading popupWindowLoading;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.activity_home_fragment_my, container, false);
        userInfo = new MyCacheUtil(getActivity()).getUser();

        initView();
        initNotRead();
        return view;
    }

    private void initView(){
        popupWindowLoading = new PopupWindowLoading(getActivity());
        loginBtn = (Button)view.findViewById(R.id.login_btn);
        registerBtn = (Button)view.findViewById(R.id.register_btn);

        notLoginRly = (RelativeLayout)view.findViewById(R.id.not_login_rly);
        yesLoginRly = (RelativeLayout)view.findViewById(R.id.yes_login_rly);

        exitBtn = (Button)view.findViewById(R.id.exit_btn);

        menuRly1 = (RelativeLayout)view.findViewById(R.id.my_bg_rly1);
        menuRly2 = (RelativeLayout)view.findViewById(R.id.my_bg_rly2);
        menuRly3 = (RelativeLayout)view.findViewById(R.id.my_bg_rly3);
        menuRly4 = (RelativeLayout)view.findViewById(R.id.my_bg_rly4);
        menuRly5 = (RelativeLayout)view.findViewById(R.id.my_bg_rly5);
        menuRly51= (RelativeLayout)view.findViewById(R.id.my_bg_rly51);
        menuRly6 = (RelativeLayout)view.findViewById(R.id.my_bg_rly6);
        menuRly7 = (RelativeLayout)view.findViewById(R.id.my_bg_rly7);
        menuRly8 = (RelativeLayout)view.findViewById(R.id.my_bg_rly8);
        menuRly9 = (RelativeLayout)view.findViewById(R.id.my_bg_rly9);
        menuRly71=(RelativeLayout)view.findViewById(R.id.my_bg_rly71);

        wifiCb = (CheckBox)view.findViewById(R.id.my_cb8);
        cacheTv = (TextView)view.findViewById(R.id.my_tv9);

        headIv = (ImageView)view.findViewById(R.id.head_iv);
        nameTv = (TextView)view.findViewById(R.id.name_tv);

        notReadAboutTv = (TextView)view.findViewById(R.id.not_read_about_tv);
        notReadMsgTv = (TextView)view.findViewById(R.id.not_read_msg_tv);
        notReadNoticeTv = (TextView)view.findViewById(R.id.not_read_notice_tv);

        headIv.setOnClickListener(onClickListener);

        loginBtn.setOnClickListener(onClickListener);
        registerBtn.setOnClickListener(onClickListener);
        exitBtn.setOnClickListener(onClickListener);

        yesLoginRly.setOnClickListener(onClickListener);
        wifiCb.setOnClickListener(onClickListener);

        menuRly1.setOnClickListener(onClickListener);
        menuRly2.setOnClickListener(onClickListener);
        menuRly3.setOnClickListener(onClickListener);
        menuRly4.setOnClickListener(onClickListener);
        menuRly5.setOnClickListener(onClickListener);
        menuRly51.setOnClickListener(onClickListener);
        menuRly6.setOnClickListener(onClickListener);
        menuRly7.setOnClickListener(onClickListener);
        menuRly8.setOnClickListener(onClickListener);
        menuRly9.setOnClickListener(onClickListener);
        menuRly71.setOnClickListener(onClickListener);


    }

    //获取未读信息数
    private void initNotRead() {
        MyHttpUtil unreadHttpUtil = new MyHttpUtil(getActivity(), "http://course-host.example//appf/Friend_getUnread", new OnHttpListener() {
            @Override
            public void onSuccessListener(String result) {
                ServiceUnread unread=null;
                try {
                     unread = new Gson().fromJson(result, new TypeToken<ServiceUnread>() {
                    }.getType());
                }catch (Exception e){}

                if (unread != null) {
                    if (unread.getAboutMeNumber() == null || unread.getAboutMeNumber() == 0) {
                        notReadAboutTv.setVisibility(View.GONE);
                    } else {
                        notReadAboutTv.setText(unread.getAboutMeNumber() + "");
                        notReadAboutTv.setVisibility(View.VISIBLE);
                    }

                    if (unread.getWebMsgNumber()==null||unread.getWebMsgNumber() == 0) {
                        notReadMsgTv.setVisibility(View.GONE);
                    } else {
                        notReadMsgTv.setText(unread.getWebMsgNumber() + "");
                        notReadMsgTv.setVisibility(View.VISIBLE);
                    }

                    if (unread.getNoticeNumber() == null || unread.getNoticeNumber() == 0) {
                        notReadNoticeTv.setVisibility(View.GONE);
                    } else {
                        notReadNoticeTv.setText(unread.getNoticeNumber() + "");
                        notReadNoticeTv.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onErrorListener(String error) {

            }
        },false);

        if(userInfo!=null) {
            unreadHttpUtil.addIteam("userId", userInfo.getUserId() + "");
            unreadHttpUtil.toStart();
        }
    }

    //点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.head_iv:
                    //修改头像
                    changeHead();
                    break;
                case R.id.login_btn:
                    //打开登陆按钮
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    break;
                case R.id.register_btn:
                    //打开注册按钮
                    Intent intent2 = new Intent(getActivity(), RegisterActivity.class);
                    getActivity().startActivity(intent2);
                    break;
                case R.id.yes_login_rly:
                    //打开信息管理
                    Intent intent3 = new Intent(getActivity(),InfoActivity.class);
                    startActivity(intent3);
                    break;
                case R.id.my_bg_rly1:
                    //打开记录页面
                    Intent intent4 = new Intent(getActivity(),LearningActivity.class);
                    getActivity().startActivity(intent4);
                    break;
                case R.id.my_bg_rly2:
                    //打开喜欢页面
                    if(userInfo==null){
                        new ToastUtil(getActivity(), "请登陆后使用本功能");
                        break;
                    }
                    Intent intent5 = new Intent(getActivity(),LikeActivity.class);
                    getActivity().startActivity(intent5);
                    break;
                case R.id.my_bg_rly4:
                    //打开播放列表
                    if(userInfo==null){
                        new ToastUtil(getActivity(), "请登陆后使用本功能");
                        break;
                    }
                    Intent intent7 = new Intent(getActivity(),PlayListActivity.class);
                    getActivity().startActivity(intent7);
                    break;
                case R.id.my_bg_rly5:
                    //打开网校通知
                    if(userInfo==null){
                        new ToastUtil(getActivity(), "请登陆后使用本功能");
                        break;
                    }
                    Intent intent8 = new Intent(getActivity(), MessageActivity.class);
                    getActivity().startActivity(intent8);
                    break;
                case R.id.my_bg_rly51:
                    if(userInfo==null){
                        new ToastUtil(getActivity(),"请登陆后使用本功能");
                        break;
                    }
                    Intent intent9=new Intent(getActivity(),CommentActivity.class);
                    getActivity().startActivity(intent9);
                    break;
                case R.id.my_bg_rly6:
                    //打开通知列表
                    Intent intent0 = new Intent(getActivity(),NoticeActivity.class);
                    getActivity().startActivity(intent0);
                    break;
                case R.id.my_bg_rly7:
                    //打开校友录页面
                    if(userInfo == null){
                        new ToastUtil(getActivity(),"请先登陆");
                        break;
                    }
                    Intent intent11 = new Intent(getActivity(),FriendActivity.class);
                    getActivity().startActivity(intent11);
                    break;
                case R.id.my_bg_rly71:
                    Intent intent12=new Intent(getActivity(),PassActivity.class);
                    getActivity().startActivity(intent12);
                    break;
                case R.id.my_cb8:
                    //保存wifi设置
                    new MyCacheUtil(getActivity()).setWifi(wifiCb.isChecked());
                    break;
                case R.id.my_bg_rly9:
                    //清理缓存的点击
                    final PopupWindowTextView ppwTv = new PopupWindowTextView(getActivity(),"清理缓存","清理缓存会清空已下载的视频以及缓存的图片，清理后不可恢复，是否确认继续清理？");
                    ppwTv.setSuccessListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clear();
                        }
                    });
                    ppwTv.show();
                    break;
                case R.id.exit_btn:
                    //退出登陆
                    new MyCacheUtil(getActivity()).setUser("-1");
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                    break;
            }
        }
    };

    private File tempFile;
    private String fileName = "";
    private static final int OPEN_CAMERA_CODE = 21;
    private static final int OPEN_GALLERY_CODE = 22;
    private static final int CROP_PHOTO_CODE = 23;
    private int crop = 300;

    private void changeHead(){
        initFile();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, OPEN_GALLERY_CODE);
    }

    //清理图片缓存的执行
    private void clear(){
        try {
            PathUtil pathUtil = new PathUtil();
            pathUtil.deleteFolderFile(pathUtil.getPath(),true);
            new ToastUtil(getActivity(),"缓存清理成功");
            showCache();
        }catch (Exception e){
            new ToastUtil(getActivity(),"缓存清理失败");
        }
    }

    //展示缓存的大小
    private void showCache(){
        PathUtil pathUtil = new PathUtil();
        File file = new File(pathUtil.getPath());
        double size = pathUtil.getFolderSize(file)/1024L/1024.0;
        DecimalFormat df = new DecimalFormat("#.##");
        cacheTv.setText(df.format(size) + " M");
    }

    @Override
    public void onStart() {
        super.onStart();
        userInfo = new MyCacheUtil(getActivity()).getUser();
        if (userInfo == null||userInfo.getUserId() == null) {
            notLoginRly.setVisibility(View.VISIBLE);
            yesLoginRly.setVisibility(View.GONE);
            exitBtn.setVisibility(View.GONE);
            menuRly71.setVisibility(View.GONE);
        } else {
            notLoginRly.setVisibility(View.GONE);
            yesLoginRly.setVisibility(View.VISIBLE);
            exitBtn.setVisibility(View.VISIBLE);
            menuRly71.setVisibility(View.VISIBLE);
            nameTv.setText(userInfo.getInfoName() + "");
            try {
                new ImgAsyncUtil(getActivity(),headIv,"http://course-host.example/" + userInfo.getInfoHeadImg(),true);
            }catch (Exception e){}
            initNotRead();
        }

        wifiCb.setChecked(new MyCacheUtil(getActivity()).getWifi());//设置wifi
        showCache();
    }

    /**拍照和本地图片共用路径
     *
     */
    public void initFile(){
        if(fileName.equals("")) {
            String path = new PathUtil().getImgCachePath();
            fileName = path + "user_head_photo.jpg";
            tempFile = new File(fileName);
        }
    }

    /**调用系统裁剪图片
     * @param uri
     */
    public void cropPhoto(Uri uri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        intent.putExtra("crop", true);
        // 宽高比
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", crop);
        intent.putExtra("outputY", crop);
        startActivityForResult(intent, CROP_PHOTO_CODE);
    }

    //获取返回值
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        new LogUtil("resultCode:"+resultCode);
        new LogUtil("requestCode:"+requestCode);
        if (resultCode != Activity.RESULT_OK || data==null) {
            return;
        } else {
            switch (requestCode) {
                case OPEN_CAMERA_CODE://处理打开照相机的结果
                    try {
                        Uri uri = Uri.fromFile(new File(fileName));
                        cropPhoto(uri); // 裁剪图片
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case OPEN_GALLERY_CODE://打开本地相册
                    cropPhoto(data.getData()); // 裁剪图片
                    break;
                case CROP_PHOTO_CODE:
                    try {
                        upHead();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    //上传头像
    private void upHead(){
        popupWindowLoading.show();
        MultipartEntity entity = new MultipartEntity();// 文件传输
        new LogUtil(fileName+"(fileName)");
        FileBody file = new FileBody(new File(fileName));
        entity.addPart("img", file);
        try {
            StringBody userId = new StringBody("");
            entity.addPart("userId", userId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        new MyHttpUtil(getActivity(),entity,"http://course-host.example//appf/Img_upimg",new OnHttpListener() {
            @Override
            public void onSuccessListener(String result) {
                if(result.equals("-1")){
                    popupWindowLoading.dismiss();
                    new ToastUtil(getActivity(),"头像修改失败");
                }else {
                    //修改成功，并且进行修改用户数据
                    MyHttpUtil myHttpUtil = new MyHttpUtil(getActivity(), "http://course-host.example//appf/User_changeInfo", new OnHttpListener() {
                        @Override
                        public void onSuccessListener(String result) {
                            //设置用户信息
                            new MyCacheUtil(getActivity()).setUser(result);
                            //设置头像
                            new ImgAsyncUtil(getActivity(),headIv,"http://course-host.example/"+userInfo.getInfoHeadImg(),true);
                            popupWindowLoading.dismiss();
                        }

                        @Override
                        public void onErrorListener(String error) {
                            popupWindowLoading.dismiss();
                            new ToastUtil(getActivity(),"头像修改失败");
                        }
                    },false);

                    userInfo.setInfoHeadImg(result);

                    myHttpUtil.addIteam("change", new Gson().toJson(userInfo));
                    myHttpUtil.toStart();
                }
            }

            @Override
            public void onErrorListener(String error) {
                popupWindowLoading.dismiss();
            }
        });
    }
}

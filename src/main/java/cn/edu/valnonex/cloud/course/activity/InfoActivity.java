/*
 * Shows and edits a user profile and uploads a new head image. The profile comes either from a
 * JSON "userInfo" extra or from the cached login user. In the cached case the save button is made
 * visible, and a missing user closes the screen. Saving copies every field back into userInfo,
 * posts it as JSON, and replaces the cached user with the server's reply. Tapping the avatar runs
 * a chain through onActivityResult: gallery pick, then a square crop written to tempFile, then a
 * multipart upload whose returned path is stored in userInfo and sent through the same change
 * request.
 */
package cn.edu.valnonex.cloud.course.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.valnonex.cloud.course.R;
import cn.edu.valnonex.cloud.course.api.OnHttpListener;
import cn.edu.valnonex.cloud.course.entity.ServiceUserInfo;
import cn.edu.valnonex.cloud.course.ppw.PopupWindowLoading;
import cn.edu.valnonex.cloud.course.view.TitleIteamView;
import cn.edu.valnonex.cloud.course.view.TitleView;

import com.google.gson.Gson;

import common.MyCacheUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import util.ImgAsyncUtil;
import util.LogUtil;
import util.MyHttpUtil;
import util.PathUtil;
import util.ToastUtil;

public class InfoActivity extends Activity {

	//View
	private RelativeLayout titleRly;
	/**
	 * As filled in init and read in change: infoEt1 is name, 2 phone, 3 email, 4 address, 6 age
	 * and 7 school.
	 */
	private EditText infoEt1,infoEt2,infoEt3,infoEt4,infoEt6,infoEt7;
	private CheckBox sexCb;
	private Button okBtn;
	private ImageView headIv;
	private TextView nameTv;
	//Data
	private ServiceUserInfo userInfo;
	/**
	 * Fixed cache file that the crop writes into and upHead reads from. initFile sets it once.
	 */
	private File tempFile;
	private PopupWindowLoading popupWindowLoading;
	/**
	 * Request codes that onActivityResult uses to tell the pick, crop and camera results apart.
	 */
	private static final int OPEN_CAMERA_CODE = 21;
	private static final int OPEN_GALLERY_CODE = 22;
	private static final int CROP_PHOTO_CODE = 23;
	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		setContentView(R.layout.activity_info);
		initView();
		init();
		initTitle();
	}
	private void init(){
		popupWindowLoading = new PopupWindowLoading(this);
		// A non-null extra supplies the profile directly as JSON. Otherwise the cached login user
		// is used.
		String userString = getIntent().getStringExtra("userInfo");
		if(userString==null){
			okBtn.setVisibility(View.VISIBLE);
			userInfo = new MyCacheUtil(this).getUser();
			if(userInfo == null){
				new ToastUtil(this,"请先登陆！");
				finish();
				// The return stops init, so the field filling below never runs with a null
				// userInfo.
				return;
			}
		}else{
			userInfo = new Gson().fromJson(userString, ServiceUserInfo.class);
		}
		if(userInfo.getInfoName()!=null){
			infoEt1.setText(userInfo.getInfoName()+"");
		}
		if(userInfo.getInfoPhone()!=null){
			infoEt2.setText(userInfo.getInfoPhone()+"");
		}
		if(userInfo.getInfoEmail()!=null){
			infoEt3.setText(userInfo.getInfoEmail()+"");
		}
		if(userInfo.getInfoAddress()!=null){
			infoEt4.setText(userInfo.getInfoAddress()+"");
		}
		if(userInfo.getInfoAge()!=null){
			infoEt6.setText(userInfo.getInfoAge()+"");
		}
		if(userInfo.getInfoSchool()!=null){
			infoEt7.setText(userInfo.getInfoSchool()+"");
		}
		// A missing sex defaults to female, so a checked box means female. change maps checked
		// back to female and unchecked to male.
		if(userInfo.getInfoSex()==null){
			userInfo.setInfoSex("女");
		}
		if(userInfo.getInfoSex().equals("女")){
			sexCb.setChecked(true);
		}else{
			sexCb.setChecked(false);
		}
		nameTv.setText(userInfo.getInfoName()+"");
		// Exceptions thrown while starting the avatar load are ignored, so the rest of the screen
		// still works.
		try{
			new ImgAsyncUtil(this,headIv,"http://courses.example/"+userInfo.getInfoHeadImg(),true);
		}catch(Exception e){}
	}

	private void initView(){
		infoEt1 = (EditText) findViewById(R.id.info_et1);
		infoEt2 = (EditText) findViewById(R.id.info_et2);
		infoEt3 = (EditText) findViewById(R.id.info_et3);
		infoEt4 = (EditText) findViewById(R.id.info_et4);
		infoEt6 = (EditText) findViewById(R.id.info_et6);
		infoEt7 = (EditText) findViewById(R.id.info_et7);
		sexCb = (CheckBox) findViewById(R.id.sex_cb);
		okBtn = (Button) findViewById(R.id.ok_btn);
		headIv = (ImageView) findViewById(R.id.head_iv);
		nameTv = (TextView) findViewById(R.id.name_tv);
		
		headIv.setOnClickListener(onClickListener);
		okBtn.setOnClickListener(onClickListener);
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.head_iv:
				changeHead();
				break;
			case R.id.ok_btn:
				change();
				break;
			}
		}
	};
	/**
	 * Overwrites userInfo in place before the request. A failed save keeps the edited values in
	 * memory, but the cache is written only on success.
	 */
	private void change(){
		userInfo.setInfoName(infoEt1.getText()+"");
		userInfo.setInfoPhone(infoEt2.getText()+"");
		userInfo.setInfoEmail(infoEt3.getText()+"");
		userInfo.setInfoAddress(infoEt4.getText()+"");
		userInfo.setInfoAge(infoEt6.getText()+"");
		userInfo.setInfoSchool(infoEt7.getText()+"");
		if(sexCb.isChecked()){
			userInfo.setInfoSex("女");
		}else{
			userInfo.setInfoSex("男");
		}
		popupWindowLoading.show();
		MyHttpUtil myHttpUtil = new MyHttpUtil(this, "http://courses.example//appf/User_changeInfo", new OnHttpListener() {
			@Override
			public void onSuccessListener(String result) {
				popupWindowLoading.dismiss();
				new ToastUtil(InfoActivity.this,"修改成功");
				// The server's reply becomes the new cached user.
				new MyCacheUtil(InfoActivity.this).setUser(result);
				finish();
			}
			@Override
			public void onErrorListener(String url) {
				popupWindowLoading.dismiss();
			}
		}, false);
		// The whole profile goes as one JSON field named "change".
		myHttpUtil.addIteam("change", new Gson().toJson(userInfo));
		myHttpUtil.toStart();
	}
	private void initTitle(){
		titleRly = (RelativeLayout) findViewById(R.id.title_rly);
		TitleView titleView = new TitleView(this);
		titleView.setTitleName(R.string.title_activity_user);
		TitleIteamView titleBack = new TitleIteamView(this);
		titleBack.setIc(R.drawable.ic_back);
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		titleView.setLeftView(titleBack.getView());
		titleRly.addView(titleView.getView());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	/** 用户头像部分 */

	//获取图片路径
	private String fileName ="";
	/**
	 * Crop output size in pixels, used for both width and height with a 1:1 aspect, giving a
	 * 300x300 image.
	 */
	private int crop = 300;
	/**
	 * Opens the gallery picker. The picked image comes back through data.getData() in
	 * onActivityResult and is passed to cropPhoto.
	 */
	private void changeHead(){
		initFile();
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
		"image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		startActivityForResult(intent, OPEN_GALLERY_CODE);
		
	}
	/**
	 * Builds the path only once. Later calls see a non-empty fileName and keep the same File, so
	 * every upload reuses user_head_photo.jpg in the image cache path.
	 */
	public void initFile(){
		if(fileName.equals("")){
			String path = new PathUtil().getImgCachePath();
			fileName = path+"user_head_photo.jpg";
			tempFile = new File(fileName);
		}
	}
	
	
	/**
	 * 裁剪
	 * 
	 * @param uri
	 */
	public void cropPhoto(Uri uri) {
		new LogUtil("到这里了！");
		// Sends the crop action with a square aspect and crop-sized output, asking the cropper to
		// write to tempFile, which upHead then uploads from fileName.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		intent.putExtra("crop", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", crop);
		intent.putExtra("outputY", crop);
		startActivityForResult(intent, CROP_PHOTO_CODE);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		new LogUtil("resultCode:"+resultCode);
		new LogUtil("requestCode:"+requestCode);
		// Only RESULT_OK with data goes on; a cancelled pick or crop is skipped. In those cases
		// super is not called either.
		if (resultCode == RESULT_OK) {
			if(data!=null){
				// Chain of steps: a gallery result goes to cropPhoto with the picked uri, a crop
				// result goes to upHead, and the camera code crops the file at fileName.
				switch (requestCode) {
				case OPEN_CAMERA_CODE:
					try {
						cropPhoto(Uri.fromFile(new File(fileName)));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;
				case OPEN_GALLERY_CODE:
					cropPhoto(data.getData());
					break;
				case CROP_PHOTO_CODE:
					try {
						upHead();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					break;
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	/**
	 * Uploads the cropped file as the multipart part "img" with an empty "userId" part. A reply of
	 * "-1" counts as failure, and any other reply is taken as the new image path.
	 */
	private void upHead(){
		popupWindowLoading.show();
		MultipartEntity entity = new MultipartEntity();
		new LogUtil(fileName+"(fileName)");
		FileBody fileBodyImg = new FileBody(new File(fileName));
		entity.addPart("img", fileBodyImg);
		try {
			entity.addPart("userId", new StringBody(""));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new MyHttpUtil(InfoActivity.this,entity,"http://courses.example//appf/Img_upimg",new OnHttpListener() {
			@Override
			public void onSuccessListener(String filPathUrl) {
				if(filPathUrl.equals("-1")){
					popupWindowLoading.dismiss();
					new ToastUtil(InfoActivity.this,"头像修改失败");
				}else{
					// The loading popup stays up across both requests and is dismissed in each
					// final branch. On success the avatar is reloaded from the host plus the new
					// path.
					MyHttpUtil myHttpUtil2 = new MyHttpUtil(InfoActivity.this, "http://courses.example//appf/User_changeInfo", new OnHttpListener() {
						@Override
						public void onSuccessListener(String result) {
							new MyCacheUtil(InfoActivity.this).setUser(result);
							new ImgAsyncUtil(InfoActivity.this,headIv,"http://courses.example/"+userInfo.getInfoHeadImg(),true);
							popupWindowLoading.dismiss();
						}
						@Override
						public void onErrorListener(String url) {
							popupWindowLoading.dismiss();
							new ToastUtil(InfoActivity.this,"头像修改失败");
						}
					}, false);
					// Set before toStart so the serialized JSON sent in "change" carries the new
					// image path.
					userInfo.setInfoHeadImg(filPathUrl);
					myHttpUtil2.addIteam("change", new Gson().toJson(userInfo));
					myHttpUtil2.toStart();
				}
			}
			@Override
			public void onErrorListener(String result) {
				popupWindowLoading.dismiss();
			}
		});
	}
}

package com.solvino.component;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvino.koudailicai.R;
import com.solvino.module.auxiliary.event.NamedEvent;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.galvovo.codec.PermissionUtil;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.sdk.component.click.DebouncedClickListener;
import com.galvovo.widget.dialog.AlertDialog2;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class TakePhotoActivity extends Activity {
	/**
	 * Result code the caller gets after a photo from either source is saved, with the URI under
	 * IMAGE_URI_KEY.
	 */
	public static final int RESULT_OK_CODE=1000;
	public static final int RESULT_ALBUM_OK_CODE=1001;
	public static final String IMAGE_URI_KEY="imageUri";
	private String imageUri="";
	public static final int REQUEST_CAMERA=2;
	public static final int REQUEST_ALBUM=3;
	private ImageView gapImageView;
	/**
	 * Ends in a slash, so it is joined to photoFileName by plain concatenation.
	 */
	private String photoDir;
	private String photoFileName;
	private Handler handler=new Handler();
	/**
	 * Posted 2 seconds after the camera starts; onPause removes it, so it only shows if the camera
	 * screen never covered this one.
	 */
	private Runnable permissionDeniedRunnable=new Runnable() {
		@Override
		public void run() {
			new AlertDialog2(TakePhotoActivity.this).builder().setCancelable(false).setMsg("启动相机失败,如果是您关闭了权限,请设置相机权限。").setPositiveBold().setPositiveButton("设置", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri packageURI = Uri.parse("package:" + getPackageName());  
		            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);  
		            startActivity(intent);
				}
			}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			}).show();
		}
	};
	
	/**
	 * 系统相机拍照后图片文件不一定立即生成，所以轮询等待文件出现后再处理图片。
	 */
	private void waitAndSaveImage(){
		// Runs off the UI thread because the loop may sleep up to six times 500 ms, about 3
		// seconds in all, before giving up.
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean photoFound=false;
				for(int i=0;i<6;i++){
					if(new File(photoDir).exists()){
						if(new File(photoDir+photoFileName).exists()){
							photoFound=true;
							break;
						}
					}
					try {
						Thread.sleep(500);
					} catch (Exception e) {}
				}
				// The caller gets no RESULT_OK_CODE here, only the toast and finish.
				if(!photoFound){
					runOnUiThread(new Runnable() {
						public void run() {
							ScreenUtil.dismissLoading();
							Toast.makeText(TakePhotoActivity.this, "图片保存失败", Toast.LENGTH_SHORT).show();
							TakePhotoActivity.this.finish();
						}
					});
				}else{
					// The image is read, rotated by the stored degree when that is above zero, and
					// saved back to the same path, so the returned URI points to the upright
					// image.
					int degree=JsonUtil.readPictureDegree(photoDir+photoFileName);
					Bitmap bitmap=JsonUtil.loadBitmap(photoDir+photoFileName);
					if(degree>0){
						bitmap= JsonUtil.rotateBitmap(bitmap, degree);
					}
					JsonUtil.saveBitmap(photoDir+photoFileName,bitmap);
					if(bitmap!=null){
						bitmap.recycle();
					}
					Logger.warn("=====图片被释放了");
					runOnUiThread(new Runnable() {
						public void run() {
							Intent i=new Intent();
							i.putExtra(IMAGE_URI_KEY, imageUri);
							TakePhotoActivity.this.setResult(RESULT_OK_CODE,i);
							ScreenUtil.dismissLoading();
							TakePhotoActivity.this.finish();
						}
					});
				}
			}
		}).start();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		// Without these keys, a recreated activity would make a new timestamp name and never find
		// the file the camera wrote.
		outState.putString("path", photoDir);
		outState.putString("fileName", photoFileName);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_take_photo);
		if(savedInstanceState!=null){
			Logger.info("===保存变量重启获取=");
			photoDir=savedInstanceState.getString("path");
			photoFileName=savedInstanceState.getString("fileName");
		}else{
			// A fresh name from the current time in milliseconds, for example 1700000000000.jpg,
			// under a folder named after the package.
			photoDir=ScreenUtil.getSdCardPath()+"/"+getApplicationInfo().packageName+"/";
			photoFileName=System.currentTimeMillis()+".jpg";
		}
		File file=new File(photoDir);
		if(!file.exists()){
			file.mkdirs();
		}
		imageUri="file://"+photoDir+photoFileName;
		// When the device model string contains "hm" or "HM", the target path is posted on the
		// default EventBus.
		if(ScreenUtil.getDeviceModel().contains("hm")||ScreenUtil.getDeviceModel().contains("HM")){
			EventBus.getDefault().post(new NamedEvent(photoDir+photoFileName));
		}
		gapImageView=(ImageView)findViewById(R.id.iv_gap);
		// Tapping the gap image closes the screen with the pop animation.
		gapImageView.setOnClickListener(new DebouncedClickListener() {
			
			@Override
			public void onNoDoubleClick(View view) {
				closeWithAnimation();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results and the album path dismiss the loading view below; the camera path
		// dismisses it from waitAndSaveImage's UI-thread callbacks.
		ScreenUtil.showLoading(this, "");
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CAMERA:
				waitAndSaveImage();
				break;
			case REQUEST_ALBUM:
				if(checkSdCard()){
					// The picked URI is turned into a file path and the image re-encoded into the
					// target file, so the caller always gets the same URI whatever the source.
					String selectPath=JsonUtil.getPathFromUri(this,data.getData());
					Logger.debug("==selectPath="+selectPath+"===exists="+new File(selectPath).exists());
					File file=new File(selectPath);
					// If the file is missing, no result is set and the activity just finishes.
					if(file.exists()){
						try{
							Thread.sleep(500);
						}catch(Exception e){}
						Bitmap bitmap=JsonUtil.loadBitmap(selectPath);
						JsonUtil.saveBitmap(photoDir+photoFileName,bitmap);
						if(bitmap!=null){
							bitmap.recycle();
						}
						Intent i=new Intent();
						i.putExtra(IMAGE_URI_KEY, imageUri);
						setResult(RESULT_OK_CODE,i);
						Logger.warn("===相册照片回调==");
					}
				}
				// Also when the card is missing or the picked file is gone, so the spinner closes.
				ScreenUtil.dismissLoading();
				this.finish();
				break;
			default:
				break;
			}
		}else{
			ScreenUtil.dismissLoading();
			this.finish();
		}
	}
	
	/**
	 * 照相方法
	 */
	public void camera(View v){
		// Without camera permission, a dialog offers to open this app's system settings page
		// instead.
		if(PermissionUtil.hasCameraPermission(TakePhotoActivity.this)){
				if(checkSdCard()){
				try{
					Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// EXTRA_OUTPUT makes the camera write the full image straight to the target
					// file that waitAndSaveImage later polls for.
					i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse(imageUri));
					if (i.resolveActivity(getPackageManager()) == null) {
						Toast.makeText(TakePhotoActivity.this, "无法打开系统相机", Toast.LENGTH_SHORT).show();
					} else {
						startActivityForResult(i,REQUEST_CAMERA);
						// Starts the 2-second check described at permissionDeniedRunnable.
						handler.postDelayed(permissionDeniedRunnable, 2000);
					}
				}catch(ActivityNotFoundException e){
					Toast.makeText(TakePhotoActivity.this, "无法打开系统相机", Toast.LENGTH_SHORT).show();
				}
			}
		}else{
			new AlertDialog2(this).builder().setCancelable(false).setMsg("请设置相机权限").setPositiveBold().setPositiveButton("设置", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri packageURI = Uri.parse("package:" + getPackageName());  
		            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);  
		            startActivity(intent);
				}
			}).setNegativeButton("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {}
			}).show();
		}
	}
	@Override
	protected void onPause(){
		super.onPause();
		handler.removeCallbacks(permissionDeniedRunnable);
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) { 
		// Any press that reaches the activity itself, not handled by a child view, closes it.
		if (event.getAction() == MotionEvent.ACTION_DOWN) { 
			finish();   
			}   
			return super.onTouchEvent(event); 
	}
	/**
	 * 检查是否安装有sd卡
	 */
	private boolean checkSdCard(){
		boolean isExit=true;
		// True only when external storage is MEDIA_MOUNTED; every other state shows a toast and
		// returns false.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			isExit=true;
		} else{
			isExit=false;
			Toast.makeText(this, "SD卡不存在！", Toast.LENGTH_SHORT).show();
		}
		return isExit;
	}
	
	/**
	 * 进入相册找图片
	 */
	public void selectPhoto(View v){
		try{
			Intent i = new Intent();
			i.setType("image/*");
			i.addCategory(Intent.CATEGORY_OPENABLE);
			if(i.resolveActivity(this.getPackageManager())==null){
				Toast.makeText(this, "无法打开系统相册", Toast.LENGTH_SHORT).show();
			}else{
				// ACTION_GET_CONTENT below KitKat, ACTION_OPEN_DOCUMENT from KitKat on; both
				// results arrive under REQUEST_ALBUM.
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
					i.setAction(Intent.ACTION_GET_CONTENT);
				} else {
					i.setAction(Intent.ACTION_OPEN_DOCUMENT);
				}
				startActivityForResult(i,REQUEST_ALBUM);
			}
		}catch(ActivityNotFoundException e){
			Toast.makeText(this, "无法打开系统相册", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void cancel(View v){
		closeWithAnimation();
	}
	
	private void closeWithAnimation(){
		this.finish();
		// Called right after finish so the pop animations apply to this exit instead of the
		// default transition.
		overridePendingTransition(R.anim.fund_pop_in, R.anim.fund_pop_out);
	}
	
	/**
	 * 按屏幕尺寸计算采样率后加载图片
	 */
	public Bitmap decodeSampledBitmap(ContentResolver resolver,Uri uri) throws IOException { 
		InputStream in = null;
        in = resolver.openInputStream(uri);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the image size, without allocating pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		int i=0;
		Bitmap bitmap=null;
		while(true){
			// Finds the smallest i at which both halved sizes fit the screen, e.g. a 4000x3000
			// image on a 1080x1920 screen: i=0 and i=1 fail on width, i=2 gives 1000x750, so
			// inSampleSize is 4.
			if((options.outWidth>>i<=ScreenUtil.getScreenWidth(this))&&(options.outHeight>>i<=ScreenUtil.getScreenHeight(this))){
				in=resolver.openInputStream(uri);
				options.inSampleSize=(int)Math.pow(2.0D, i);
				options.inJustDecodeBounds=false;
				bitmap= BitmapFactory.decodeStream(in,null,options);
				break;
			}
			i+=1;
		}
		return bitmap;
	}
	
	/**
	 * 保存到本地sd卡
	 * @param folderName
	 * @param fileName
	 * @param bmp
	 */
	public void saveBitmap(String folderName,String fileName,Bitmap bmp){
		try {
			File pathFileDir = new File(Environment.getExternalStorageDirectory().getPath() + "/"+folderName+"/");
			if (!pathFileDir.exists()) {
				pathFileDir.mkdirs();
			}
			File file = new File(pathFileDir, fileName);
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			int width = bmp.getWidth();
			int height = bmp.getHeight();
			// Wider images are scaled to the screen width, keeping the ratio, e.g. 2000x1500 at
			// width 1080 gives 1080x810; narrower ones keep their size.
			if (width > ScreenUtil.getScreenWidth(this)) {
				height = height * ScreenUtil.getScreenWidth(this)/ width;
				width = ScreenUtil.getScreenWidth(this);
				bmp = Bitmap.createScaledBitmap(bmp, width, height, false);
			}
			// Written as JPEG at quality 80; IO failures are only printed.
			bmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

/*
 * Lists the image buckets from AlbumDataManager in a grid and opens a bucket's picture grid when
 * one is tapped. It also decodes the placeholder bitmap that AlbumBitmapCache falls back to when a
 * picture cannot be read. When the picture grid returns RESULT_CODE_DONE, this screen passes
 * RESULT_CODE_PICKED to its own caller and closes, so both screens go away once the user finishes.
 */
package com.solvino.koudailicai.localalbum;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.localalbum.adapter.ImageBucketAdapter;
import com.solvino.koudailicai.localalbum.bean.ImageBucket;
import com.solvino.koudailicai.localalbum.AlbumDataManager;
import com.solvino.koudailicai.view.BaseActivity;

import java.io.Serializable;
import java.util.List;

public class AlbumPicActivity extends BaseActivity {
	private static final int REQUEST_CODE_BUCKET = 1004;
	public static final int RESULT_CODE_PICKED = 2003;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	/**
	 * Shared through a static field with AlbumBitmapCache, which uses it when decoding fails. It
	 * stays null until loadBuckets has run.
	 */
	public static Bitmap defaultBitmap;
	List<ImageBucket> buckets;
	GridView gridView;
	ImageBucketAdapter adapter;
	AlbumDataManager dataManager;
	private TitleView titleView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_activity_image_bucket);
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);//设置系统状态栏颜色
		setupTitleBar();
		dataManager = AlbumDataManager.getInstance();
		dataManager.init(getContext());
		
		// Buckets must be loaded before setupGridView, which hands the list to the adapter.
		loadBuckets();
		setupGridView();
	}

	private void setupTitleBar() {
		titleView = (TitleView) findViewById(R.id.loantitle);
		titleView.setTitle("选择相册");
		titleView.showLeftButton(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}

	private void loadBuckets() {
		buckets = dataManager.getImageBuckets(false);
		defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.loan_addpic_unfocused);
	}
	
	private void setupGridView() {
		gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageBucketAdapter(this, buckets);
		gridView.setAdapter(adapter);
		//定义Grid项点击响应事件
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AlbumPicActivity.this, AlbumImageGridActivity.class);
				// Passes the bucket's picture list and name under the keys AlbumImageGridActivity
				// reads. The cast means the list must be Serializable at run time.
				intent.putExtra(AlbumPicActivity.EXTRA_IMAGE_LIST, (Serializable) buckets.get(position).imageList);
				intent.putExtra("bucketName", (Serializable) buckets.get(position).bucketName);
				startActivityForResult(intent, REQUEST_CODE_BUCKET);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any child returning RESULT_CODE_DONE closes this
		// screen, whatever request started it.
		switch (resultCode) {
			//判断如果结果是操作完成则关闭Activity
			case AlbumImageGridActivity.RESULT_CODE_DONE:
				setResult(RESULT_CODE_PICKED); 
				finish();
				break;
			default:
				break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

/*
 * Shows every picture of one album in a grid and lets the user tick some, then appends the ticked
 * paths and their decoded bitmaps to the shared AlbumSelection lists. The image list and album
 * name arrive in the intent from the album list screen. The grid adapter keeps the ticked paths
 * and is given the handler that shows the limit message. Pressing the finish button returns
 * RESULT_CODE_DONE, which the album list screen takes as its signal to close as well.
 */
package com.solvino.koudailicai.localalbum;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.localalbum.adapter.ImageGridAdapter;
import com.solvino.koudailicai.localalbum.bean.ImageItem;
import com.solvino.koudailicai.localalbum.AlbumDataManager;
import com.solvino.koudailicai.localalbum.AlbumSelection;
import com.solvino.koudailicai.view.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AlbumImageGridActivity extends BaseActivity{
	public static final int RESULT_CODE_DONE = 2004;
	public static final String EXTRA_IMAGE_LIST = "imagelist";
	
	
	List<ImageItem> imageItems;
	GridView gridView;
	ImageGridAdapter adapter;
	AlbumDataManager selectionManager;
	TextView finishButton;
	private TitleView titleView;
	private String bucketName;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_activity_image_grid);
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);//设置系统状态栏颜色
		selectionManager = AlbumDataManager.getInstance();
		selectionManager.init(getContext());
		imageItems = (List<ImageItem>) getIntent().getSerializableExtra(
				EXTRA_IMAGE_LIST);
		
		 bucketName = getIntent().getStringExtra("bucketName");
		setupTitleBar(bucketName);
		setupGridView();
		finishButton = (TextView) findViewById(R.id.bt);
		finishButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copies the adapter's ticked paths into a list so they can be walked by index
				// below.
				List<String> list = new ArrayList<String>();
				Collection<String> c = adapter.selectedPaths.values();
				Iterator<String> it = c.iterator();
				for (; it.hasNext();) {
					String path = it.next();
					list.add(path);
				}
				
				for(int i = 0; i < list.size(); i++) {
					// Stops adding once the shared selection reaches maxCount. With 7 already
					// chosen, a limit of 9 and 4 ticked here, only the first 2 that decode are
					// added and the rest are dropped.
					if(AlbumSelection.paths.size() < AlbumSelection.maxCount){
						try {
							Bitmap fbitmap = AlbumSelection.decodeBitmap(list.get(i));
							AlbumSelection.bitmaps.add(fbitmap);
							AlbumSelection.paths.add(list.get(i));
							AlbumSelection.selectedCount ++;
						} catch (IOException e) {
							e.printStackTrace(); 
						}
					}		
				}
				setResult(RESULT_CODE_DONE);
				finish();
			}
		});
	}
	
	private void setupTitleBar(String title) {
		titleView = (TitleView) findViewById(R.id.loantitle);
		titleView.setTitle(title);
		titleView.showLeftButton(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleView.setLeftImageButton(R.drawable.back);
		titleView.setLeftTextButton("返回");
	}
	private void setupGridView() {
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(this, imageItems, handler);
		
		gridView.setAdapter(adapter);
		//为adapter定义选中监听
		adapter.setOnSelectionChangedListener(new ImageGridAdapter.OnSelectionChangedListener() {
			@Override
			public void onSelectionChanged(int position) {
				finishButton.setText("完成");
			}
		});
		//定义Grid项点击响应事件
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks only redraw the grid; ticking itself is handled inside the adapter.
				adapter.notifyDataSetChanged();
			}
		});
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//已达到最多可选图片数
			case 0:
				Toast.makeText(AlbumImageGridActivity.this, "最多选择" + AlbumSelection.maxCount + "张图片", 400)
				.show();
				break;

			default:
				break;
			}
		}
	};

}

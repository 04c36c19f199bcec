/*
 * Previews the pictures already chosen in AlbumSelection in a swipeable pager and lets the user
 * delete some before confirming. It works on local copies of the shared lists, so leaving through
 * the exit button discards any deletions. The confirm button, or deleting the last picture, writes
 * the copies back and deletes each removed picture's ".JPEG" file through FileManager. bitmaps,
 * paths and pageViews are built in the same order and shrink together, so the single index
 * currentPosition names the same picture in all three.
 */
package com.solvino.koudailicai.localalbum;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.localalbum.AlbumSelection;
import com.solvino.koudailicai.util.FileManager;
import com.solvino.koudailicai.view.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class AlbumPhotoActivity extends BaseActivity {

	private ViewPager viewPager;
	private PhotoPagerAdapter pagerAdapter;
	private int currentPosition;
	private ArrayList<View> pageViews = null;
	RelativeLayout rootLayout;
	public int selectedCount; //记录被选中的图片张数
	public List<Bitmap> bitmaps = new ArrayList<Bitmap>(); 
	public List<String> paths = new ArrayList<String>();
	/**
	 * Bare names, without folder or extension, of the pictures deleted on this screen, kept until
	 * the changes are written back.
	 */
	public List<String> deletedNames = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.album_activity_photo);
		rootLayout = (RelativeLayout) findViewById(R.id.photo_relativeLayout);
		rootLayout.setBackgroundColor(0x70000000);
		//实例化图片列表
		for(int i = 0; i < AlbumSelection.bitmaps.size(); i++) {
			bitmaps.add(AlbumSelection.bitmaps.get(i));
		}
		for(int i = 0; i < AlbumSelection.paths.size(); i++) {
			paths.add(AlbumSelection.paths.get(i));
		}
		selectedCount = AlbumSelection.selectedCount;
		Button bt_exit = (Button) findViewById(R.id.photo_bt_exit);
		bt_exit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		Button bt_del = (Button) findViewById(R.id.photo_bt_del);
		bt_del.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//删除单张图片
				String name = paths.get(currentPosition).substring(paths.get(currentPosition).lastIndexOf("/") + 1, paths.get(currentPosition).lastIndexOf("."));
				bitmaps.remove(currentPosition);
				paths.remove(currentPosition);
				deletedNames.add(name);
				selectedCount --;
				//删除滑动视图
				viewPager.removeAllViews();
				pageViews.remove(currentPosition);
				// Deleting the last picture acts like confirm: the now empty lists are written
				// back and the screen closes with RESULT_OK.
				if (pageViews.size() == 0) {
					//将PhotoActivity中的列表更新到AlbumSelection中
					AlbumSelection.bitmaps = bitmaps;
					AlbumSelection.paths = paths;
					AlbumSelection.selectedCount = selectedCount;
					//清除文件夹多余文件
					for(int i=0;i<deletedNames.size();i++){
						FileManager.getInstance().deleteFile(deletedNames.get(i)+".JPEG");
					}
					setResult(RESULT_OK); 
					finish();
				} else {
					pagerAdapter.setViews(pageViews);
					pagerAdapter.notifyDataSetChanged();
				}
			}
		});
		
		Button bt_enter = (Button) findViewById(R.id.photo_bt_enter);
		bt_enter.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				//将PhotoActivity中的列表更新到AlbumSelection中
				AlbumSelection.bitmaps = bitmaps;
				AlbumSelection.paths = paths;
				AlbumSelection.selectedCount = selectedCount;
				//清除文件夹多余文件
				for(int i=0;i<deletedNames.size();i++){
					FileManager.getInstance().deleteFile(deletedNames.get(i)+".JPEG");
				}
				setResult(RESULT_OK); 
				finish();
			}
		});
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPager.setOnPageChangeListener(pageChangeListener);
		// pageViews stays null when nothing is selected, and the adapter treats null as zero
		// pages.
		for (int i = 0; i < bitmaps.size(); i++) {
		   	 addPageView(bitmaps.get(i));
		}
		pagerAdapter = new PhotoPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		// Opens at the page index passed as "ID", or page 0 if it is absent.
		int id = getIntent().getIntExtra("ID",0);
		viewPager.setCurrentItem(id);
	}

	private void addPageView(Bitmap bitmap) {
    	if (pageViews == null) {
			pageViews = new ArrayList<View>();
		}
		ImageView v = new ImageView(this);
        v.setBackgroundColor(0xFF000000);
		v.setImageBitmap(bitmap);
        v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		pageViews.add(v);
	}

	private OnPageChangeListener pageChangeListener = new OnPageChangeListener() {

		public void onPageSelected(int position) {
			// Only this callback updates currentPosition, which the delete button relies on; it
			// starts at 0.
			currentPosition = position;
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		public void onPageScrollStateChanged(int state) {}
	};

	class PhotoPagerAdapter extends PagerAdapter {
		
		private int viewCount;
		private ArrayList<View> views;

		public PhotoPagerAdapter(ArrayList<View> pageViews) {
			this.views = pageViews;
			viewCount = pageViews == null ? 0 : pageViews.size();
		}

		public void setViews(ArrayList<View> pageViews) {
			this.views = pageViews;
			viewCount = pageViews == null ? 0 : pageViews.size();
		}

		@Override
		public int getCount() {
			return viewCount;
		}

		@Override
		public int getItemPosition(Object object) {
			// Reporting every page as gone makes notifyDataSetChanged rebuild all pages, which the
			// delete button needs after the list shrinks.
			return PagerAdapter.POSITION_NONE;
		}

		/**
		 * Positions are mapped modulo viewCount. Because the count equals the list size, this is
		 * the position itself.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position % viewCount));
		}

		@Override
		public void finishUpdate(View container) {}

		@Override
		public Object instantiateItem(View container, int position) {
			// addView throws if the view already has a parent. The exception is ignored, and the
			// same view is still returned as the page's key.
			try {
				((ViewPager) container).addView(views.get(position % viewCount), 0);
			} catch (Exception e) {
			}
			return views.get(position % viewCount);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's key object is its own view, so pages are matched by identity.
			return view == object;
		}
	}
}

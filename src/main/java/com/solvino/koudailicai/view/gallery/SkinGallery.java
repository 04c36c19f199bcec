/*
 * Horizontal strip of skin images that marks one item as selected and scrolls it toward the screen
 * centre. setAdapter measures one item to learn the item size, then populate builds every item
 * view, maps each view to its index and records its ImageView. The selected index comes from the
 * stored preference; highlightItem draws a check mark over that item and clears the others.
 * scrollHandler animates scrolling in steps of itemWidth / stepDivisor every scrollInterval ms,
 * and until the first touch or click each measure pass re-centres the stored item.
 */
package com.solvino.koudailicai.view.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkinGallery extends HorizontalScrollView implements View.OnClickListener {
    private int itemWidth;
    private LinearLayout container;
    private int itemCount;
    private int itemHeight;
    private int scrollPosition;
    private int scrollStep;
    private int scrollTarget;
    private int stepDivisor = 10;
    private OnItemClickListener itemClickListener;
    private OnImageChangeListener imageChangeListener;
    private SkinImageAdapter adapter;
    private int scrollInterval = 50;
    /**
     * Message 0 scrolls right and 1 left, each by scrollStep, re-posting itself every
     * scrollInterval ms until scrollPosition reaches scrollTarget; itemWidth 200 with divisor 10
     * gives 20 px steps, so one item takes ten steps or 500 ms.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 右移
                    if (scrollPosition < scrollTarget) {
                        scrollBy(scrollStep, 0);
                        scrollPosition += scrollStep;
                        scrollHandler.sendEmptyMessageDelayed(0, scrollInterval);
                    }
                    break;
                case 1:
                    // 左移
                    if (scrollPosition > scrollTarget) {
                        scrollBy(-scrollStep, 0);
                        scrollPosition -= scrollStep;
                        scrollHandler.sendEmptyMessageDelayed(1, scrollInterval);
                    }
                    break;
            }
        }
    };
    /**
     * Maps each item view to its index for clicks; rebuilt together with imageViews in populate,
     * whose list order matches the same index.
     */
    private Map<View, Integer> positionMap = new HashMap<View, Integer>();
    private List<ImageView> imageViews = new ArrayList<ImageView>();
    /**
     * Cleared by the first touch or click, so later layout passes no longer snap back to the
     * stored item.
     */
    private boolean centerOnMeasure = true;
    private int screenWidth;

    public SkinGallery(Context context, AttributeSet attrs) {
        super(context, attrs);

        // 获取屏幕信息
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);  
        DisplayMetrics metric = new DisplayMetrics();  
        wm.getDefaultDisplay().getMetrics(metric);    
        screenWidth = metric.widthPixels; // 屏幕宽度（像素）
    }

    private final void stopCentering() {
        centerOnMeasure = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        container = (LinearLayout) this.getChildAt(0);

        // 在界面生成后，将默认的item居中
        if (centerOnMeasure) {
            int defaultPosition = KDLCApplication.instance.getPreferences()
                    .getInt("changeSkinCustomPosition", 0);

            int[] location = new int[2];
            imageViews.get(defaultPosition).getLocationOnScreen(location);
            this.scrollTo(location[0] + getScrollX() - screenWidth / 2 + itemWidth / 2, 0);
        }
    }
    
    /**
     * Marks the stored item and reports it to imageChangeListener, which must already be set;
     * populate calls this only when it is.
     */
    public void refreshSelection() {
        int defaultPosition = KDLCApplication.instance.getPreferences()
                .getInt("changeSkinCustomPosition", 0);
        
        highlightItem(null, defaultPosition);
        this.imageChangeListener.onImageChanged(defaultPosition, this.container.getChildAt(defaultPosition));
	}

    public void setAdapter(SkinImageAdapter adapter) {
        this.adapter = adapter;
        container = ((LinearLayout) getChildAt(0));  // container:自定义的LinearLayout

        // One item is inflated only to measure its natural size; populate then removes it along
        // with every other view.
        View item = adapter.getView(0, null, container);  // 使用adapter获取第一项
        container.addView(item);  // 将获得的imageview加入容器

        // 获取每一项的尺寸
        if (itemWidth == 0 && itemHeight == 0) {
            item.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = item.getMeasuredHeight();  // 项高度
            itemWidth = item.getMeasuredWidth();  // 项宽度
        }
        itemCount = adapter.getCount();

        populate(itemCount);
    }

    /**
     * Rebuilds all items from the adapter, which must be set before this is called.
     */
    public void populate(int count) {
        container = (LinearLayout) this.getChildAt(0);
        container.removeAllViews();  // 删除LinearLayout中所有的View对象
        positionMap.clear();
        imageViews.clear();

        for (int i = 0; i < count; i++) {
            View viewItem = adapter.getView(i, null, container);
            viewItem.setOnClickListener(this);

            ImageView imgView = (ImageView) viewItem.findViewById(R.id.img_list_item); 
            
            imageViews.add(imgView);
            // 最后一项的宽度设为图片的宽度
            if (i == count - 1) {
            	ViewGroup.LayoutParams params = viewItem.getLayoutParams();
            	params.width = imgView.getLayoutParams().width;
            	viewItem.setLayoutParams(params);
            }

            container.addView(viewItem);  // 将viewItem添加到容器
            positionMap.put(viewItem, i);  // 对应的View[i]存入map
        }
        
        if (imageChangeListener != null) {
        	refreshSelection();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        stopCentering();
        return super.onTouchEvent(ev);
    }
    
    /**
     * The selected image gets a new bitmap the size of its layout with the check mark drawn
     * centred; every other image's foreground bitmap is cleared, leaving the adapter's background
     * resource visible.
     */
    private void highlightItem(View item, int position) {
    	for (int i = 0; i < positionMap.size(); i++) {
            if (i == position) {  // 选中项
                // 画自定义的标志
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.change_skin_image_check_on);
            	ImageView iView = imageViews.get(i);
            	ViewGroup.LayoutParams layParam = iView.getLayoutParams();

                // 新建与ImageView相同大小的空Bitmap
                android.graphics.Bitmap resultBitmap = Bitmap.createBitmap(layParam.width, layParam.height, Bitmap.Config.ARGB_8888);
                
                // 把resultBitmap作为画布创建新的画布  
                android.graphics.Canvas canvas = new android.graphics.Canvas(resultBitmap);  
                
                Paint paint = new Paint();
                paint.setStrokeWidth(3);
                // 在空bitmap上画入图片
                // 原始图片需要在压缩
                if (bitmap.getHeight() > layParam.height / 2 - 10) {
                    android.graphics.Matrix matrix = new android.graphics.Matrix();  
                    float scaleSize = (float)(layParam.height / 2 - 10) / bitmap.getHeight();
                    matrix.postScale(scaleSize, scaleSize);  
                    android.graphics.Bitmap resizeBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),  
                            bitmap.getHeight(), matrix, true);  
                    // 在画布上绘制图片
                    canvas.drawBitmap(resizeBitmap, (layParam.width / 2 - resizeBitmap.getWidth() / 2),
                    		layParam.height / 2 - resizeBitmap.getHeight() / 2, paint);  
                } else {
                    android.graphics.Bitmap resizeBitmap =  Bitmap.createBitmap(bitmap);  
                    // 在画布上绘制图片
                    canvas.drawBitmap(resizeBitmap, (layParam.width / 2 - resizeBitmap.getWidth() / 2),
                    		layParam.height / 2 - resizeBitmap.getHeight() / 2, paint);
                }
                
                // 设置图片为画了自定义标志的图片
                imageViews.get(i).setImageBitmap(resultBitmap);
            } else {
            	// 设置图片为默认图片
            	imageViews.get(i).setImageBitmap(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        stopCentering();

        // Highlighting and scrolling happen only while an item click listener is set.
        if (itemClickListener != null) {
        	// 画自定义的标志
        	highlightItem(v, positionMap.get(v));  // 选择v对应期的position值
            
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            // Direction comes from the item's centre against the screen centre; e.g. screen 1080,
            // item left 100, width 200: centre 200 < 540, so scrolling goes left from 540 toward
            // 200 in 20 px steps, 17 steps of 340 px that bring the item's centre to the middle.
            if (location[0] + itemWidth / 2 < screenWidth / 2) {
                scrollPosition = screenWidth / 2;  // 屏幕宽度/2
                scrollStep = itemWidth / stepDivisor;
                scrollTarget = location[0] + itemWidth / 2;
                scrollHandler.sendEmptyMessage(1);
            } else {
                scrollPosition = screenWidth / 2;
                scrollStep = itemWidth / stepDivisor;
                scrollTarget = location[0] + itemWidth / 2;
                scrollHandler.sendEmptyMessage(0);
            }
            itemClickListener.onItemClick(v, positionMap.get(v));
        }
    }

    /**
     * Moves exactly one item width: the position starts at 0 and the target is minus or plus
     * itemWidth, so with stepDivisor 10 it takes ten steps; a null direction does nothing.
     */
    public void scrollByArrow(final Direction arrowDir) {
        if (arrowDir == Direction.ARROW_LEFT) {
            scrollPosition = 0;
            scrollStep = itemWidth / stepDivisor;
            scrollTarget = 0 - itemWidth; // 一次移动一项
            scrollHandler.sendEmptyMessage(1);
        } else if (arrowDir == Direction.ARROW_RIGHT) {
            scrollPosition = 0;
            scrollStep = itemWidth / stepDivisor;
            scrollTarget = itemWidth;
            scrollHandler.sendEmptyMessage(0);
        }
    }

    /**
     * 箭头方向，目前只有左右两个方向
     * 
     */
    public enum Direction {
        ARROW_LEFT,
        ARROW_RIGHT;
    }

    /**
     * 定义一个ListItem单击的监听事件
     * 
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int pos);
    }

    /**
     * Receives the selected index and its item view from refreshSelection.
     */
    public interface OnImageChangeListener {
        public void onImageChanged(int pos, View img);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    public void setCurrentImageChangeListener(OnImageChangeListener imageChangeListener) {
        this.imageChangeListener = imageChangeListener;
    }
}

/*
 * Lays out nine dot views as a three-by-three grid scaled to the screen width, paired with a
 * PathView that draws the connecting line. The constructor derives a scale from a 720-pixel
 * reference width, centres the grid, creates the dots and records their bounds in a DotNode list
 * handed to the PathView. setParentView must then be called to add both views to the parent at the
 * same size, the PathView first so the grid is drawn above it. updatePath passes a state through
 * to the PathView.
 */
package com.solvino.koudailicai.view.selfcenter.Gesture;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galvovo.codec.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 解锁界面的9宫格
 *
 */
public class NinePointLayout extends ViewGroup {

	private Context context;
	private List<DotNode> dots;  // 管理9个圆的布局属性
	private boolean showLine;
	/**
	 * Half a dot's side in 720-wide reference pixels; each dot spans cellSize*2, so gridSize 6
	 * covers three dots.
	 */
	public static int cellSize = 45;
	private int gridSize = 6;
	
	private int horizontalGap = 70;  // 每个圆之间的水平距离
	private int verticalGap = 70;   // 每个圆之间的垂直距离
    private int paddingLeft = 50;
    private int paddingRight = 50;
    private int paddingTop = 30;
    private int paddingBottom = 30;
    
    private int baseX = 0;
    private int baseY = paddingTop;
    
	private int totalWidth = paddingLeft + paddingRight + cellSize*gridSize + horizontalGap*2;
	/**
	 * At reference scale this is 30+30+270+140 = 470 pixels; setParentView multiplies it by scale.
	 */
	private int totalHeight = paddingTop + paddingBottom + cellSize*gridSize + verticalGap*2;
	private PathView pathView;
	private int[] screenSize;
	private float scale;
	public NinePointLayout(Context context, boolean showLine,String lastCenterStr,PathView.PathListener callback) {
		super(context);
		screenSize = ScreenSizes.getScreenSize(context);
		// A 1080-pixel-wide screen gives 1.5.
		scale = (float) ((1.0*screenSize[0])/720);
		Logger.info(scale+"===widthScale");
		// Centres the grid: at scale 1.5, (1080 - 405 - 210) / 2 = 232.
		baseX = (int) (screenSize[0]-cellSize*scale*6-horizontalGap*2*scale)/2;
		baseY = (int) (baseY*scale);
		Logger.debug("ss", "baseX"+ baseX);
		dots = new ArrayList<DotNode>();
		this.context = context;
		this.showLine = showLine;
		
		createDots();  // 创建9宫格各个圆板属性
		pathView = new PathView(context,dots,showLine,lastCenterStr,callback);  // 管理9宫格中的连接线部分
		
	}
	
	/**
	 * 创建9宫格各个圆板属性
	 */
	private void createDots() {
		for (int i = 0; i < 9; i++) {
			DotView dotView = new DotView(context);
			dotView.setColor(Color.rgb(225, 225, 225));
			dotView.setRadius(19);
			dotView.setBigColor(Color.rgb(155, 155, 155));
			dotView.setBigRadius(0);
			
			addView(dotView);
			invalidate();
			
			int row = i/3;
			int col = i%3;
			// Each column step is one dot plus one gap, so at scale 1.5 dots are 135 wide and
			// column 2 starts at 232 + 480 = 712.
			int left = (int) (baseX + col * (cellSize*scale*2+horizontalGap*scale));
			int right = (int) (left + cellSize*scale*2);
			int top = (int) (baseY + row * (cellSize*scale*2+verticalGap*scale));
			int bottom = (int) (top + cellSize*scale*2);
			
			// Dots are numbered 1 to 9 row by row.
			DotNode dot = new DotNode(left, right, top, bottom, dotView, i+1);
			Logger.debug("ss", dot.toString());
			dots.add(dot);
			
		}
	}
	
	/**
	 * 设置onTouch时的坐标层 PathView是画连接线的地方
	 */
	public void setParentView(ViewGroup parent) {
		
		int width = screenSize[0];
		
		Logger.info("width="+width+"height="+totalHeight);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, (int)(totalHeight*scale));
		setLayoutParams(params);
		pathView.setLayoutParams(params);
		parent.addView(pathView);
		parent.addView(this);
		
	}
	/**
	 * 讲各个圆定位
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Repeats the createDots arithmetic so each child sits exactly on the bounds stored in its
		// DotNode.
		for (int i = 0; i < this.getChildCount(); i++) {
			int row = i / 3;
  			int col = i % 3;

  			View view = getChildAt(i);
			int left = (int) (baseX + col * (cellSize * scale * 2 + horizontalGap
					* scale));
			int right = (int) (left + cellSize * scale * 2);
			int top = (int) (baseY + row * (cellSize * scale * 2 + verticalGap
					* scale));
			int bottom = (int) (top + cellSize*scale*2);
			view.layout(left, top, right, bottom);
		}
	}
	
	/**
	 * 讲各个圆定大小
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < this.getChildCount(); i++) {
			View view = getChildAt(i);
			view.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public void updatePath(long state){
		pathView.updatePath(state);
	}
}

/*
 * Supplies the cells of a grid of member levels, one per MemberPriviledge, each showing a level
 * icon, its integral value and a left and right stripe. The first two and last two positions are
 * kept invisible as padding cells. A visible cell's colour comes from how its level compares with
 * currentLevel and level_divider. Its icon size and stripe margins come from whether it is the
 * current level, the focused level, or neither. The setters only store the two levels, so cells
 * change only when getView runs again for them.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.MemberPriviledge;
import com.solvino.koudailicai.util.PrivilegeIconMapper;

import java.util.List;

public class MemberPriviledgeGridAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater = null;

	/**
	 * The caller's list is held by reference, so items added or removed later show up in getCount
	 * and getView.
	 */
	private List<MemberPriviledge> myPriviledges;
	/**
	 * Cell width in pixels; every size in getView derives from it.
	 */
	private int viewWidth;
	public static final int level_divider = 6;// 分级，小于6为红色，大于等于6为黄色

	/**    默认值为当前等级                                                                                                                                             */
	private int currentFocusLevel;
	
	/**   当前等级                                                                                                                                             */
	private int currentLevel;

	/**
	 * Both levels start equal, so until setCurrentFocusLevel is called the current level is drawn
	 * as the focused one.
	 */
	public MemberPriviledgeGridAdapter(Context context, List mypriviledges, int viewWidth, int currentLevel) {
		super();
		this.layoutInflater = LayoutInflater.from(context);
		this.myPriviledges = mypriviledges;
		this.viewWidth = viewWidth;
		this.currentLevel= currentLevel;
		this.currentFocusLevel = currentLevel;
	}

	@Override
	public int getCount() {
		return myPriviledges.size();
	}

	@Override
	public Object getItem(int position) {
		return myPriviledges.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The level serves as the row id, so two entries with the same level share an id.
		return myPriviledges.get(position).getLevel();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 获取position所指定的数据
		MemberPriviledge data = myPriviledges.get(position);
		int listViewItemType = getItemViewType(position);
		ViewHolder viewHolder = null;
		// Only a newly inflated cell gets a holder; a recycled one brings its holder back through
		// the tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.activity_my_priviledge_top_gi, null);
			viewHolder = new ViewHolder();
			viewHolder.ivMytgiLevel = (ImageView) convertView.findViewById(R.id.ivMytgiLevel);
			viewHolder.tvMytgiIntegral = (TextView) convertView.findViewById(R.id.tvMytgiIntegral);
			viewHolder.viewMytgiBgStripeLeft = convertView.findViewById(R.id.viewMytgiBgStripeLeft);
			viewHolder.viewMytgiBgStripeRight = convertView.findViewById(R.id.viewMytgiBgStripeRight);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Set on every call, recycled or not, so each cell is viewWidth wide and 1.1 times as
		// tall; viewWidth 100 gives 100 x 110 pixels.
		convertView.setLayoutParams(new AbsListView.LayoutParams(viewWidth, (int) (viewWidth * 1.1f)));
		// Positions 0 and 1 and the last two are blank padding: with 6 items only positions 2 and
		// 3 are drawn, and with 4 or fewer none is. Their content is left as it was, since the
		// cell cannot be seen.
		if (position < 2 || position > getCount() - 3) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			// Every property set from here on is set in each branch, so a recycled cell keeps
			// nothing from the level it showed before.
			viewHolder.tvMytgiIntegral.setText(data.getIntegral_value() + "");
			// 高于当前等级的为白色，其余小于6的为红色，大于等于6的为黄色
			if (data.getLevel() > currentLevel) {
				viewHolder.ivMytgiLevel.setImageResource(PrivilegeIconMapper.getTopLevelDimmedIcon(data.getLevel()));
				viewHolder.viewMytgiBgStripeLeft.setBackgroundColor(0xffffffff);
				viewHolder.viewMytgiBgStripeRight.setBackgroundColor(0xffffffff);
				viewHolder.tvMytgiIntegral.setTextColor(0xffffffff);
			} else if (data.getLevel() < level_divider) {
				viewHolder.ivMytgiLevel.setImageResource(PrivilegeIconMapper.getTopNormalIcon(data.getLevel()));
				viewHolder.viewMytgiBgStripeLeft.setBackgroundColor(red_color);
				viewHolder.viewMytgiBgStripeRight.setBackgroundColor(red_color);
				viewHolder.tvMytgiIntegral.setTextColor(red_color);
			} else {
				viewHolder.ivMytgiLevel.setImageResource(PrivilegeIconMapper.getTopNormalIcon(data.getLevel()));
				viewHolder.viewMytgiBgStripeLeft.setBackgroundColor(yello_color);
				viewHolder.viewMytgiBgStripeRight.setBackgroundColor(yello_color);
				viewHolder.tvMytgiIntegral.setTextColor(yello_color);
			}
			// The current level's icon replaces the one chosen above, while the stripe colours set
			// above stay.
			if (data.getLevel() == currentLevel) {
				viewHolder.ivMytgiLevel.setImageResource(PrivilegeIconMapper.getTopLevelIcon(data.getLevel()));
				int width;
				// Negative inner margins pull both stripes in under the icon. With viewWidth 100
				// the margin is -5 pixels when the current level is also focused (100 x 0.254 x
				// -0.2 = -5.08, truncated) and -2 otherwise.
				if (currentLevel == currentFocusLevel) {
					width = (int) (viewWidth * smallSize * (-0.2f));
				} else {
					width = (int) (viewWidth * smallSize * (-0.1f));
				}

				RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) viewHolder.viewMytgiBgStripeLeft.getLayoutParams();
				leftParams.rightMargin = width;
				viewHolder.viewMytgiBgStripeLeft.setLayoutParams(leftParams);
				RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) viewHolder.viewMytgiBgStripeRight.getLayoutParams();
				rightParams.leftMargin = width;
				viewHolder.viewMytgiBgStripeRight.setLayoutParams(rightParams);
			} else {
				// Margins go back to 0 because a recycled cell may have shown the current level
				// before.
				RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) viewHolder.viewMytgiBgStripeLeft.getLayoutParams();
				leftParams.rightMargin = 0;
				viewHolder.viewMytgiBgStripeLeft.setLayoutParams(leftParams);
				RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) viewHolder.viewMytgiBgStripeRight.getLayoutParams();
				rightParams.leftMargin = 0;
				viewHolder.viewMytgiBgStripeRight.setLayoutParams(rightParams);
			}
			// Focus outranks current. For viewWidth 100 the focused icon is twice smallSize, 50 x
			// 50 pixels, with 14 sp text; the current level, when not focused, gets 30 pixels; all
			// others get 25 pixels with 10 sp text.
			if (data.getLevel() == currentFocusLevel) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.ivMytgiLevel.getLayoutParams();
				params.height = (int) (viewWidth * 0.254f * 2.0f);
				params.width = (int) (viewWidth * 0.254f * 2.0f);
				viewHolder.ivMytgiLevel.setLayoutParams(params);
				viewHolder.tvMytgiIntegral.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
			}else if (data.getLevel() == currentLevel) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.ivMytgiLevel.getLayoutParams();
				params.height = (int) (viewWidth * 0.3f);
				params.width = (int) (viewWidth * 0.3f);
				viewHolder.ivMytgiLevel.setLayoutParams(params);
				viewHolder.tvMytgiIntegral.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.ivMytgiLevel.getLayoutParams();
				params.height = (int) (viewWidth * smallSize);
				params.width = (int) (viewWidth * smallSize);
				viewHolder.ivMytgiLevel.setLayoutParams(params);
				viewHolder.tvMytgiIntegral.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f);
			}
			// The first and last visible cells hide their outer stripe, so the line stops at the
			// end levels. With exactly 5 items position 2 is both, and this first test wins, so
			// only its left stripe is hidden.
			if (position == 2) {
				viewHolder.viewMytgiBgStripeLeft.setVisibility(View.INVISIBLE);
				viewHolder.viewMytgiBgStripeRight.setVisibility(View.VISIBLE);
			} else if (position == getCount() - 3) {
				viewHolder.viewMytgiBgStripeLeft.setVisibility(View.VISIBLE);
				viewHolder.viewMytgiBgStripeRight.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.viewMytgiBgStripeLeft.setVisibility(View.VISIBLE);
				viewHolder.viewMytgiBgStripeRight.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

	// 文件内部类,ListView中每项对应的内容
	private class ViewHolder {
 
		private ImageView ivMytgiLevel;
		private TextView tvMytgiIntegral;
		private View viewMytgiBgStripeLeft;
		private View viewMytgiBgStripeRight;
	}

	/**
	 * Fraction of viewWidth used for an ordinary level icon, and the base of the focused icon and
	 * the stripe overlap.
	 */
	private static final float smallSize = 0.254f;
	private static final float middleSize = 0.3f;
	
	/**
	 * Opaque red, for levels below level_divider that are not above the current level.
	 */
	private static final int red_color = 0xfff03232;

	/**
	 * Opaque yellow, for levels of level_divider or more that are not above the current level.
	 */
	private static final int yello_color = 0xffffb400; 

	public int getCurrentLevel() {
		return currentLevel;
	}

	/**
	 * Only stores the value; the grid shows it after its cells are rebuilt, for example after
	 * notifyDataSetChanged.
	 */
	public void setCurrentLevel(int currentLevel) {
		this.currentLevel = currentLevel;
	}

	public int getCurrentFocusLevel() {
		return currentFocusLevel;
	}

	/**
	 * When focus differs from the current level, the focused cell gets the large icon and the
	 * current one gets the middle size and the smaller stripe overlap.
	 */
	public void setCurrentFocusLevel(int currentFocusLevel) {
		this.currentFocusLevel = currentFocusLevel;
	}
	
	
}

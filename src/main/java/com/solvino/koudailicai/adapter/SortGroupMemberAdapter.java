/*
 * Binds a contact list in which each item is either a letter section header (type 1) or a contact
 * (type 0). Header types are pinned by PinnedSectionListView. Contact rows show a name and invite
 * status, and a checkbox whose selected state comes from a caller-supplied judger.
 * getPositionForSection maps a letter to the first row whose sort letters start with it, for
 * jumping through the list. updateListView swaps the whole list and redraws.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.GroupMemberBean;
import com.solvino.koudailicai.lib.ui.PinnedSectionListView;

import java.util.List;

/**
 * 描述：获取联系人的列表
 */
public class SortGroupMemberAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{
	private List<GroupMemberBean> list = null;
	private Context mContext;

	/**
	 * 判断当前位置的选择状态
	 */
	public interface PositionSelectedJudger {
		/**
		 * Receives the member's own stored position from getPosition, not the list index being
		 * bound.
		 */
		boolean isPositionSelected(int position);
	}

	private PositionSelectedJudger mJudger;

	public SortGroupMemberAdapter(Context mContext, List<GroupMemberBean> list,PositionSelectedJudger judger) {
		this.mContext = mContext;
		this.list = list;
		mJudger = judger;
	}

	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * 
	 * @param list
	 */
	public void updateListView(List<GroupMemberBean> list) {
		// Keeps the given list reference and asks the ListView to rebind every visible row.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is replaced.
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
		final GroupMemberBean mContent = list.get(position);
		
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.contact_group_member_item, null);
			viewHolder.llContactTitle = (LinearLayout) view.findViewById(R.id.llContactTitle);
			viewHolder.dividerView = view.findViewById(R.id.dividerView);
			viewHolder.ivCheakBox = (ImageView) view.findViewById(R.id.ivCheakBox);
			viewHolder.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.tvLetter);
			viewHolder.tvStatus = (TextView) view.findViewById(R.id.tvStatus);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		/*
		 * 根据条目的Type区分联系人(0)和分组标题(1)
		 */
		if(mContent.getType() == 0) {
			/*
			 * 如果position对应的type是0。说明不是SectionHeader。
			 */
			viewHolder.tvLetter.setVisibility(View.GONE);
			viewHolder.llContactTitle.setVisibility(View.VISIBLE);
			viewHolder.tvTitle.setText(mContent.getName());
			// Statuses -1 and 1 both show "可邀请" with dark text and a selectable checkbox. Statuses
			// 0, 2 and 3 use grey text and a disabled checkbox. Any other status keeps the status
			// text from the recycled view.
			if(-1 == mContent.getStatus()
					|| 1 == mContent.getStatus()) { // 1:可以邀请；-1：不存在
				if (-1 == mContent.getStatus()) {  // -1：不存在
					viewHolder.tvStatus.setText("可邀请");
				}else {
					viewHolder.tvStatus.setText("可邀请");
				}
				
				viewHolder.tvTitle.setTextColor(0xFF333333);
				viewHolder.tvStatus.setTextColor(0xFF333333);
				
				// Queried on every bind, so a change in selection shows after the list is redrawn.
				if (mJudger.isPositionSelected(mContent.getPosition())) {
					viewHolder.ivCheakBox.setBackgroundResource(R.drawable.contact_check_true);
				} else {
					viewHolder.ivCheakBox.setBackgroundResource(R.drawable.contact_check_false);
				}
			} else {
				viewHolder.tvTitle.setTextColor(0xFFDCDCDC);
				viewHolder.tvStatus.setTextColor(0xFFDCDCDC);
				
				if (0 == mContent.getStatus()) { // 0:不可邀请
					viewHolder.tvStatus.setText("不可邀请");
				} else if (2 == mContent.getStatus()) { // 2:已邀请
					viewHolder.tvStatus.setText("已邀请");
				} else if (3 == mContent.getStatus()) { // 3:已注册
					viewHolder.tvStatus.setText("已注册");
				}
				viewHolder.ivCheakBox.setBackgroundResource(R.drawable.contact_check_disable);
			}
			
			// A divider appears only when a next row exists and is not a header. For example, with
			// contacts at 3 and 4 and a header at 5, row 3 gets a divider and row 4 does not.
			if(position != (list.size() - 1) && 1 != list.get(position + 1).getType()) {
				viewHolder.dividerView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.dividerView.setVisibility(View.GONE);
			}
		} else {
			/*
			 * 如果是SectionHeader,隐藏分割线和联系人内容，并显示首字母
			 */
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.dividerView.setVisibility(View.GONE);
			viewHolder.llContactTitle.setVisibility(View.GONE);
			viewHolder.tvLetter.setText(mContent.getSortLetters());
		}

		return view;
	}
	
	/**
	 * 根据分类首字母的Char ascii值获取其第一次出现的位置
	 */
	public int getPositionForSection(int section) {
		// A linear scan that uppercases the first sort letter and compares its char code to
		// section, e.g. section 66 ('B') matches "b". It returns -1 when no row matches, and an
		// empty sort string throws at charAt(0).
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}
	
	/**
	 * getItemViewType returns the bean type unchanged, so bean types must be 0 or 1.
	 */
	@Override
		public int getViewTypeCount() {
			//返回2表示数据被分为两类
			return 2;
		}

	@Override
		public int getItemViewType(int position) {

			/*
			 * 根据position去集合中取item.若type为SectionHeader那么返回1.否则返回0.
			 */
			return list.get(position).getType();
	}
	
	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section headers (type 1) stay pinned at the top while scrolling.
		return viewType == 1;
	}

	/**
	 * Holds one row's views in the view tag so recycled rows skip findViewById.
	 */
	static final class ViewHolder {
		LinearLayout llContactTitle;
		View dividerView;
		ImageView ivCheakBox;
		TextView tvTitle;
		TextView tvLetter;
		TextView tvStatus;
	}
}

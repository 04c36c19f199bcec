/*
 * Adapter that turns a list of InviteUser rows into views for a PinnedSectionListView, choosing a
 * layout from each row's type. Types 1 and 2 are invitee rows that share one layout and cache
 * their TextViews in a ViewHolder stored in the view tag. Types 3 and 4 are header rows whose
 * "all" area opens NewInvitationsFriendListActivity with type extra 2 or 1. Type 5 is a no-data
 * placeholder. The list given to the constructor is the one read by getCount, getItem and getView,
 * so changes the caller makes to it appear on the next redraw.
 */
package com.solvino.module.userhall.myinvite.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.PinnedSectionListView;
import com.solvino.koudailicai.util.EventTracker;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.selfcenter.NewInvitationsFriendListActivity;
import com.solvino.module.userhall.myinvite.bean.InviteUser;
import com.solvino.module.userhall.myinvite.bean.MyInviteData;

import java.util.List;

public class MyInviteAdapter extends ArrayAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

	private LayoutInflater inflater = null;
	private MyInviteData inviteData;
	private List<InviteUser> inviteUsers;
	/**
	 * Read once at construction; a preference value that is not a decimal integer makes
	 * Integer.parseInt throw, so the adapter cannot be built.
	 */
	private int screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenHeight"));
	private Context context;

	public MyInviteAdapter(Context context, int resource,
			List<InviteUser> inviteUsers) {
		super(context, resource, inviteUsers);
		inflater = LayoutInflater.from(context);
		this.context=context;
		this.inviteUsers = inviteUsers;
	}

	@Override
	public int getCount() {
		// Count, item and view lookups all read inviteUsers directly.
		return inviteUsers.size();
	}

	@Override
	public Object getItem(int location) {
		return inviteUsers.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int iPosition, View view, ViewGroup parent) {
		// A row whose type is not 1 to 5 takes the default branch and gets the recycled view back
		// unchanged.
		final InviteUser inviteUser = inviteUsers.get(iPosition);

		switch (inviteUser.getType()) {
		case 1:
			ViewHolder holder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.item_my_invite, null);
				holder = new ViewHolder();
				holder.moneyView = (TextView) view.findViewById(R.id.money);
				holder.nameView = (TextView) view.findViewById(R.id.name);
				holder.statusView = (TextView) view.findViewById(R.id.status);
				holder.timeView = (TextView) view.findViewById(R.id.time);
				view.setTag(holder);
			} else {
				// Header and placeholder views set no tag, so a recycled view without a ViewHolder
				// tag is replaced by a freshly inflated item view rather than cast.
				if (view.getTag() instanceof ViewHolder) {
					holder = (ViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.item_my_invite, null);
					holder = new ViewHolder();
					holder.moneyView = (TextView) view.findViewById(R.id.money);
					holder.nameView = (TextView) view.findViewById(R.id.name);
					holder.statusView = (TextView) view
							.findViewById(R.id.status);
					holder.timeView = (TextView) view.findViewById(R.id.time);
					view.setTag(holder);
				}
			}
			holder.nameView.setText(inviteUser.getUsername());
			// Concatenating with "" turns the formatted amount into a String for setText.
			holder.moneyView.setText(StringUtil.formatMoney(inviteUser.getEarn_money())+"");
			holder.timeView.setText(inviteUser.getDate());
			holder.statusView.setText(inviteUser.getDesc());
			break;
		// Type 2 puts the description in parentheses after the name, e.g. username "A" and desc
		// "B" show "A(B)", and shows the failure text in the status field.
		case 2:
			ViewHolder holder2 = null;
			if (view == null) {
				view = inflater.inflate(R.layout.item_my_invite, null);
				holder2 = new ViewHolder();
				holder2.moneyView = (TextView) view.findViewById(R.id.money);
				holder2.nameView = (TextView) view.findViewById(R.id.name);
				holder2.statusView = (TextView) view.findViewById(R.id.status);
				holder2.timeView = (TextView) view.findViewById(R.id.time);
				view.setTag(holder2);
			} else {
				if (view.getTag() instanceof ViewHolder) {
					holder2 = (ViewHolder) view.getTag();
				} else {
					view = inflater.inflate(R.layout.item_my_invite, null);
					holder2 = new ViewHolder();
					holder2.moneyView = (TextView) view.findViewById(R.id.money);
					holder2.nameView = (TextView) view.findViewById(R.id.name);
					holder2.statusView = (TextView) view.findViewById(R.id.status);
					holder2.timeView = (TextView) view.findViewById(R.id.time);
					view.setTag(holder2);
				}
			}
			holder2.nameView.setText(inviteUser.getUsername()+"("+inviteUser.getDesc()+")");
			holder2.moneyView.setText(StringUtil.formatMoney(inviteUser.getEarn_money())+"");
			holder2.timeView.setText(inviteUser.getDate());
			holder2.statusView.setText(inviteUser.getFailure_text());
			break;
		case 3:
			// Header rows always inflate a new view and ignore the recycled one, so each bind gets
			// a fresh click listener.
			view = inflater.inflate(R.layout.view_myinvite_top, null);
			TextView topItem = (TextView) view.findViewById(R.id.topItem);
			LinearLayout allLayout = (LinearLayout) view.findViewById(R.id.all);
			topItem.setText("");
			allLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							NewInvitationsFriendListActivity.class);
					intent.putExtra("type", 2);
					// NEW_TASK lets startActivity work even when the context is not an Activity;
					// EXCLUDE_FROM_RECENTS keeps the opened screen out of the recent-tasks list.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(intent);
					EventTracker.onEvent(context, "my_pocket_invitelist_to_all_returns");
				}
			});
			break;
		case 4:
			view = inflater.inflate(R.layout.view_myinvite_top, null);
			TextView topItem2 = (TextView) view.findViewById(R.id.topItem);
			LinearLayout allLayout2 = (LinearLayout) view.findViewById(R.id.all);
			topItem2.setText("");
			allLayout2.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, NewInvitationsFriendListActivity.class);
					// Mirrors the type-3 header but passes type 1 and logs a different event name.
					intent.putExtra("type", 1);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					context.startActivity(intent);
					EventTracker.onEvent(context, "my_pocket_invitelist_to_all_friends");
				}
			});
			break;
		case 5:
			view = inflater.inflate(R.layout.view_my_invite_nodata, null);
			break;
		default:
			break;
		}
		return view;
	}

	/**
	 * 每个ITEM类型的对应值
	 */
	@Override
	public int getItemViewType(int iPosition) {
		// The row's own type is the view type, so every type must stay below getViewTypeCount.
		return inviteUsers.get(iPosition).getType();
	}

	/**
	 * 一般来讲就是去重，2个Type如果是一样的就是1个
	 */
	@Override
	public int getViewTypeCount() {
		// Six slots cover view types 0 to 5, which includes the types 1 to 5 handled in getView.
		return 6;
	}

	/**
	 * Holds the four TextViews of item_my_invite so a recycled row skips the findViewById lookups.
	 */
	private static class ViewHolder {
		private TextView nameView;
		private TextView moneyView;
		private TextView timeView;
		private TextView statusView;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Header and placeholder types 3, 4 and 5 are reported as pinned sections; invitee rows 1
		// and 2 are not.
		if (viewType == 3
				|| viewType == 4
				|| viewType == 5) {
			return true;
		} else {
			return false;
		}
	}
}

/*
 * Binds a list of UserLoginRecord objects to RecyclerView cells. Each record's type, 1 to 7, picks
 * the background, date visibility and text colours. A record's msg shows only while its clickflag
 * is true. The adapter tracks one selection in selectedPosition and mirrors it into the records as
 * clickflag. Both selectPosition and a cell click move the selection by clearing the old record's
 * flag and setting the new one's. selectedPosition starts at 0, whatever flags the records arrive
 * with.
 */
package com.solvino.module.userhall.member.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.userhall.member.bean.UserLoginRecord;

import java.util.List;

public class SignRecordAdapter extends RecyclerView.Adapter {

	private Context context;

	private List<UserLoginRecord> records;

	private OnItemClickListener onItemClickListener;

	/**
	 * Index into records of the cell whose clickflag was last set. previousPosition keeps the
	 * index from before the last change.
	 */
	private int selectedPosition = 0;

	private int previousPosition = 0;

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * 选中改变
	 */
	public void selectPosition(int selectedPosition) {
		// Example: with the selection at 2, selectPosition(5) stores 2 as previous, clears record
		// 2's flag and sets record 5's. Passing the current index clears and then sets the same
		// record, so it stays selected. An index outside records makes get throw after the fields
		// are already updated.
		this.previousPosition = this.selectedPosition;
		this.selectedPosition = selectedPosition;
		records.get(previousPosition).setClickflag(false);
		records.get(selectedPosition).setClickflag(true);

		// Rebinds every cell, because two cells' button text changes.
		notifyDataSetChanged();
	}

	private LayoutInflater inflater;

	private int screenWidth;

	private int screenHeight;

	public static final double WIDTH_RATIO = 0.1025;

	public static final double HEIGHT_RATIO = 0.316;

	public SignRecordAdapter(Context context, List<UserLoginRecord> records) {
		this.records = records;
		this.context = context;
		this.inflater = LayoutInflater.from(context);

		this.screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences()
				.getPreference("screenWidth"));
		this.screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences()
				.getPreference("screenHeight"));
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		// Passing the parent with attachToRoot false gives the cell RecyclerView layout params
		// from the XML without adding it yet. The view type i is ignored, since every cell uses
		// one layout.
		View v = inflater.inflate(R.layout.adapter_credits_recycle_item, viewGroup, false);
		RecordViewHolder vh = new RecordViewHolder(v);
		vh.dateView = (TextView) v.findViewById(R.id.tv_date);
		vh.itemLayout = (RelativeLayout) v.findViewById(R.id.rl_item);
		vh.buttonTextView = (TextView) v.findViewById(R.id.tv_btext);

		return vh;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

		// Types 1 to 4 make the date visible again, because a recycled holder may come from types
		// 5 to 7, which set it GONE. Any other type keeps the holder's previous look.
		switch (records.get(position).getType()) {
		case 1:// 没签
			((RecordViewHolder) viewHolder).itemLayout.setBackgroundResource(R.drawable.icon_sign_cansign);
			((RecordViewHolder) viewHolder).dateView.setText(records.get(position).getDate());
			((RecordViewHolder) viewHolder).dateView.setVisibility(View.VISIBLE);
			((RecordViewHolder) viewHolder).dateView.setTextColor(context.getResources().getColor(
					R.color.global_red_color));
			((RecordViewHolder) viewHolder).buttonTextView.setTextColor(context.getResources().getColor(
					R.color.global_red_color));
			break;

		case 2:// 没有但是签不了
			((RecordViewHolder) viewHolder).itemLayout.setBackgroundResource(R.drawable.icon_sign_cansignout);
			((RecordViewHolder) viewHolder).dateView.setText(records.get(position).getDate());
			((RecordViewHolder) viewHolder).dateView.setVisibility(View.VISIBLE);
			((RecordViewHolder) viewHolder).dateView.setTextColor(context.getResources().getColor(
					R.color.global_label_color));
			((RecordViewHolder) viewHolder).buttonTextView.setTextColor(context.getResources().getColor(
					R.color.global_label_color));
			break;

		case 3:// 过去 没有签
			((RecordViewHolder) viewHolder).itemLayout.setBackgroundResource(R.drawable.icon_sign_signout);
			((RecordViewHolder) viewHolder).dateView.setText(records.get(position).getDate());
			((RecordViewHolder) viewHolder).dateView.setVisibility(View.VISIBLE);
			((RecordViewHolder) viewHolder).dateView.setTextColor(context.getResources().getColor(
					R.color.global_label_color));
			((RecordViewHolder) viewHolder).buttonTextView.setTextColor(context.getResources().getColor(
					R.color.global_label_color));
			break;

		case 4:// 以及签了
			((RecordViewHolder) viewHolder).itemLayout.setBackgroundResource(R.drawable.icon_sign_signed);
			((RecordViewHolder) viewHolder).dateView.setText(records.get(position).getDate());
			((RecordViewHolder) viewHolder).dateView.setVisibility(View.VISIBLE);
			((RecordViewHolder) viewHolder).dateView.setTextColor(context.getResources().getColor(
					R.color.global_red_color));
			((RecordViewHolder) viewHolder).buttonTextView.setTextColor(context.getResources().getColor(
					R.color.global_red_color));
			break;

		case 5:// 没奖励可领
			((RecordViewHolder) viewHolder).itemLayout.setBackgroundResource(R.drawable.icon_sign_signaward);
			((RecordViewHolder) viewHolder).dateView.setVisibility(View.GONE);
			((RecordViewHolder) viewHolder).buttonTextView.setTextColor(0xfffcbc27);
			break;
		case 6:// 不能领奖
			((RecordViewHolder) viewHolder).itemLayout.setBackgroundResource(R.drawable.icon_sign_signwardout);
			((RecordViewHolder) viewHolder).dateView.setVisibility(View.GONE);
			((RecordViewHolder) viewHolder).buttonTextView.setTextColor(context.getResources().getColor(
					R.color.global_label_color));
			break;
		case 7:// 领奖了
			((RecordViewHolder) viewHolder).itemLayout.setBackgroundResource(R.drawable.icon_sign_signgetward);
			((RecordViewHolder) viewHolder).dateView.setVisibility(View.GONE);
			((RecordViewHolder) viewHolder).buttonTextView.setTextColor(context.getResources().getColor(
					R.color.global_red_color));
			break;
		}

		// Unselected cells keep the button text INVISIBLE rather than GONE, so the cell layout
		// does not shift when the selection moves.
		if (records != null && !records.get(position).getClickflag()) {
			((RecordViewHolder) viewHolder).buttonTextView.setText(" ");
			((RecordViewHolder) viewHolder).buttonTextView.setVisibility(View.INVISIBLE);
		} else {
			((RecordViewHolder) viewHolder).buttonTextView.setText(records.get(position).getMsg());
			((RecordViewHolder) viewHolder).buttonTextView.setVisibility(View.VISIBLE);
		}
		// The handler is attached only if a listener was set before this bind. Cells bound earlier
		// get no handler until they are rebound.
		if (onItemClickListener != null) {
			((RecordViewHolder) viewHolder).itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clicks on the selected cell do nothing. The flags change before the listener
					// runs, but the position fields change after it, so getSelectedPosition still
					// returns the old index inside onItemClick. Unlike selectPosition, no rebind
					// is requested here.
					if (selectedPosition != position) {
						// If selectedPosition no longer indexes records, for example after the
						// list shrank, the click is dropped and nothing changes.
						if (selectedPosition < 0 || selectedPosition > records.size() - 1) {
							return;
						}
						records.get(selectedPosition).setClickflag(false);
						records.get(position).setClickflag(true);
						onItemClickListener.onItemClick(((RecordViewHolder) viewHolder), position);
						previousPosition = selectedPosition;
						selectedPosition = position;
					}
				}
			});
		}
	}

	@Override
	public int getItemCount() {
		return records.size();
	}

	public static interface OnItemClickListener {

		public void onItemClick(RecordViewHolder holder, int position);
	}

	/**
	 * Its view fields are filled by onCreateViewHolder, not by this constructor.
	 */
	public static class RecordViewHolder extends RecyclerView.ViewHolder {

		public TextView dateView;

		public TextView buttonTextView;

		public RelativeLayout itemLayout;

		public RecordViewHolder(View v) {
			super(v);
		}
	}

}

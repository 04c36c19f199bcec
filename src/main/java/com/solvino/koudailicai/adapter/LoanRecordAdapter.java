/*
 * Binds LoanMyEntity records to a loan history list with two kinds of row: a header showing a
 * total amount, and loan rows. An entity with an empty loan_record_id becomes the header and every
 * other entity becomes a loan row. Each kind inflates its own layout and keeps its own holder
 * class in the view tag. A loan row picks one of four displays from the record's remark, btn_type
 * and status, and sets the visibility of every optional view each time, so a recycled row never
 * keeps the previous record's state. Rows with an action button open either a loan data screen or
 * a web page when tapped.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.LoanMyEntity;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.loan.LoanPreliminaryDataActivity;

import java.text.DecimalFormat;
import java.util.List;

public class LoanRecordAdapter extends ArrayAdapter {
	private LayoutInflater layoutInflater;
	private List<LoanMyEntity> loanRecords;
	/**
	 * Used both to inflate rows and to start activities from the action button.
	 */
	private Context mContext;
	/**
	 * The ### pattern gives no fraction digits and no grouping, so 12000.0 prints as 12000 and
	 * 5000.6 rounds to 5001.
	 */
	private DecimalFormat integerDf;
	private int sizeDp10;
	private int sizeDp3;

	/**
	 * The same list goes to ArrayAdapter and into loanRecords, and the overrides below read only
	 * loanRecords.
	 */
	public LoanRecordAdapter(Context context, int resource, List loanEntities) {
		super(context, resource, loanEntities);
		mContext = context;
		layoutInflater = LayoutInflater.from(mContext);
		loanRecords = loanEntities;
		integerDf = new DecimalFormat("###");
		sizeDp10 = StringUtil.dip2px(context, 10.0F);
		sizeDp3 = StringUtil.dip2px(context, 3.0F);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested; getItem and getView assume the
		// list is non-null.
		return loanRecords == null ? 0 : loanRecords.size();
	}

	@Override
	public LoanMyEntity getItem(int position) {
		return loanRecords.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The row kind is chosen from the record at each position rather than from a view type, so
		// the recycled convertView may belong to the other kind.
		final LoanMyEntity loanRecord = loanRecords.get(position);
		// 没有借款记录id的条目是头部汇总
		if (StringUtil.isEmpty(loanRecord.getLoan_record_id())) {
			LoanHeadHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.activity_loan_my_main_item_head, null);
				holder = new LoanHeadHolder();
				holder.allCount = (TextView) convertView
						.findViewById(R.id.remaindermoney);
				convertView.setTag(holder);
			} else {//防止convertView类型不对
				Object tag = convertView.getTag();
				// A recycled loan row carries a ViewHolder tag, so it is dropped and a header
				// layout is inflated instead; the loan-row branch below does the reverse.
				if (tag instanceof LoanHeadHolder) {
					holder = (LoanHeadHolder) convertView.getTag();
				} else {
					convertView = layoutInflater.inflate(
							R.layout.activity_loan_my_main_item_head, null);
					holder = new LoanHeadHolder();
					holder.allCount = (TextView) convertView
							.findViewById(R.id.remaindermoney);
					convertView.setTag(holder);
				}
			}
			holder.allCount.setText(StringUtil.formatMoney(loanRecord.getAmount()));
		} else {
			ViewHolder holder;
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.activity_loan_my_main_item, null);
				holder = new ViewHolder();
				holder.loan_item_title = (TextView) convertView
						.findViewById(R.id.loan_item_title);
				holder.loan_item_title2 = (TextView) convertView
						.findViewById(R.id.loan_item_title2);
				holder.tv_loanmoney = (TextView) convertView
						.findViewById(R.id.tv_loanmoney);
				holder.tv_period_money = (TextView) convertView
						.findViewById(R.id.tv_period_money);
				holder.tv_remain_period = (TextView) convertView
						.findViewById(R.id.tv_remain_period);
				holder.tv_status = (TextView) convertView
						.findViewById(R.id.tv_status);
				holder.tv_loan_status = (TextView) convertView
						.findViewById(R.id.tv_loan_status);
				holder.tv_loan_btn = (TextView) convertView
						.findViewById(R.id.tv_loan_btn);
				holder.iv_item_right = (ImageView) convertView
						.findViewById(R.id.iv_item_right);
				convertView.setTag(holder);
			} else {
				Object tag = convertView.getTag();
				if (tag instanceof ViewHolder) {
					holder = (ViewHolder) convertView.getTag();
				} else {
					convertView = layoutInflater.inflate(
							R.layout.activity_loan_my_main_item, null);
					holder = new ViewHolder();
					holder.loan_item_title = (TextView) convertView
							.findViewById(R.id.loan_item_title);
					holder.loan_item_title2 = (TextView) convertView
							.findViewById(R.id.loan_item_title2);
					holder.tv_loanmoney = (TextView) convertView
							.findViewById(R.id.tv_loanmoney);
					holder.tv_period_money = (TextView) convertView
							.findViewById(R.id.tv_period_money);
					holder.tv_remain_period = (TextView) convertView
							.findViewById(R.id.tv_remain_period);
					holder.iv_item_right = (ImageView) convertView
							.findViewById(R.id.iv_item_right);
					holder.tv_loan_btn = (TextView) convertView
							.findViewById(R.id.tv_loan_btn);
					holder.tv_status = (TextView) convertView
							.findViewById(R.id.tv_status);
					holder.tv_loan_status = (TextView) convertView
							.findViewById(R.id.tv_loan_status);
					convertView.setTag(holder);
				}
			}
			// remark 2 is tested first, so it wins over a non-zero btn_type; this display shows
			// apply date, term in months and application status, with no period suffix, button or
			// arrow.
			if (2 == loanRecord.getRemark()) {// 特殊处理
				holder.loan_item_title2.setVisibility(View.GONE);
				holder.tv_status.setVisibility(View.VISIBLE);
				holder.tv_remain_period.setVisibility(View.VISIBLE);
				holder.tv_loan_status.setVisibility(View.VISIBLE);
				holder.tv_period_money.setVisibility(View.GONE);
				holder.iv_item_right.setVisibility(View.GONE);
				holder.tv_loan_btn.setVisibility(View.GONE);
				holder.loan_item_title.setText(loanRecord.getProject_name());
				holder.tv_loanmoney.setText("借款金额："
						+ integerDf.format(loanRecord.getAmount()) + "元");
				holder.tv_status.setText("申请日期：" + loanRecord.getApply_time());
				holder.tv_remain_period.setText("借款期限："
						+ loanRecord.getPeriod() + "个月");
				holder.tv_loan_status.setText("申请状态："
						+ loanRecord.getStatus_msg());
			} else if (0 != loanRecord.getBtn_type()) {
				// Reached when remark is not 2 and btn_type is non-zero: only the title, period
				// suffix, amount and action button show, and the button text comes from btn_msg.
				holder.loan_item_title2.setVisibility(View.VISIBLE);
				holder.tv_status.setVisibility(View.GONE);
				holder.tv_remain_period.setVisibility(View.GONE);
				holder.tv_loan_status.setVisibility(View.GONE);
				holder.tv_period_money.setVisibility(View.GONE);
				holder.iv_item_right.setVisibility(View.GONE);
				holder.tv_loan_btn.setVisibility(View.VISIBLE);

				holder.loan_item_title.setText(loanRecord.getProject_name());
				// The period gets the 期 suffix, so period 12 reads 12期.
				holder.loan_item_title2.setText(loanRecord.getPeriod() + "期");
				holder.tv_loanmoney.setText("借款金额："
						+ integerDf.format(loanRecord.getAmount()) + "元");
				holder.tv_loan_btn.setText(loanRecord.getBtn_msg());
				// The listener is set only in this branch; the other branches hide the button, so
				// a listener left from an earlier bind cannot be tapped.
				holder.tv_loan_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// handle 3 opens sign_url in WebViewActivity; any other handle opens
						// LoanPreliminaryDataActivity with the record id and the handle as extras.
						if (3 != loanRecord.getHandle()) {
							Intent intent = new Intent(mContext,
									LoanPreliminaryDataActivity.class);
							intent.putExtra("loan_record_id",
									loanRecord.getLoan_record_id());
							intent.putExtra("handle", loanRecord.getHandle());
							mContext.startActivity(intent);
						} else {
							Intent intent = new Intent(mContext,
									WebViewActivity.class);
							intent.putExtra("url", loanRecord.getSign_url());
							mContext.startActivity(intent);
						}
					}
				});
			} else {// 借款状态
				// Status 17 gives the fullest display, adding instalment amount, remaining periods
				// and next repayment date; any other status shows only title, period, amount,
				// status message and the arrow.
				if (17 == loanRecord.getStatus()) {
					holder.loan_item_title2.setVisibility(View.VISIBLE);
					holder.tv_status.setVisibility(View.VISIBLE);
					holder.tv_remain_period.setVisibility(View.VISIBLE);
					holder.tv_loan_status.setVisibility(View.VISIBLE);
					holder.tv_period_money.setVisibility(View.VISIBLE);
					holder.iv_item_right.setVisibility(View.VISIBLE);
					holder.tv_loan_btn.setVisibility(View.GONE);

					holder.loan_item_title.setText(loanRecord.getProject_name());
					holder.loan_item_title2.setText(loanRecord.getPeriod()
							+ "期");
					holder.tv_loanmoney.setText("借款金额："
							+ integerDf.format(loanRecord.getAmount()) + "元");
					holder.tv_status.setText("借款状态："
							+ loanRecord.getStatus_msg());
					// Unlike the loan amount, the instalment amount is appended as returned and
					// not passed through integerDf.
					holder.tv_period_money.setText("分期还款金额："
							+ loanRecord.getPeriod_money() + "元");
					holder.tv_remain_period.setText("剩余还款期数："
							+ loanRecord.getRemain_period() + "期");
					holder.tv_loan_status.setText("下一还款日："
							+ loanRecord.getNext_repay_date());
				} else {
					holder.loan_item_title2.setVisibility(View.VISIBLE);
					holder.tv_status.setVisibility(View.VISIBLE);
					holder.tv_remain_period.setVisibility(View.GONE);
					holder.tv_loan_status.setVisibility(View.GONE);
					holder.tv_period_money.setVisibility(View.GONE);
					holder.iv_item_right.setVisibility(View.VISIBLE);
					holder.tv_loan_btn.setVisibility(View.GONE);

					holder.loan_item_title.setText(loanRecord.getProject_name());
					holder.loan_item_title2.setText(loanRecord.getPeriod()
							+ "期");
					holder.tv_loanmoney.setText("借款金额："
							+ integerDf.format(loanRecord.getAmount()) + "元");
					holder.tv_status.setText("借款状态："
							+ loanRecord.getStatus_msg());
				}
			}
		}
		return convertView;
	}

	/**
	 * Holder for the header layout; its type is what the tag checks use to tell header views from
	 * loan rows.
	 */
	private class LoanHeadHolder {
		private TextView allCount;
	}

	/**
	 * Holder for the loan-row layout; both inflate paths fill all nine views, so any branch can
	 * set any of them.
	 */
	private class ViewHolder {
		private TextView loan_item_title;
		private TextView loan_item_title2;
		private TextView tv_loanmoney;
		private ImageView iv_item_right;
		private TextView tv_period_money;
		private TextView tv_remain_period;
		private TextView tv_status;
		private TextView tv_loan_status;
		private TextView tv_loan_btn;
	}
}

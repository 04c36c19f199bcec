/*
 * Feeds a pinned-section list of withdrawal history from one list of WithdrawListWithTimeInfo
 * items, building three kinds of row: a balance header, a time label, and a withdrawal record with
 * a three-step progress track. getView picks the layout from each item's getTypeInfo(), while
 * getItemViewType, isItemViewTypePinned and the record row's divider check use getType(). A
 * recycled row is reused only when its tag holds the holder class the chosen layout needs;
 * otherwise a fresh layout is inflated, its children are looked up once and the holder is stored
 * as the tag. For record rows, the status string picks the step texts, connector colors and icons,
 * and each bind also resets the icon width, panel height, arrow and divider that a recycled row
 * could carry over.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.WithdrawListWithTimeInfo;
import com.solvino.koudailicai.lib.ui.NumChangeTextView;
import com.solvino.koudailicai.lib.ui.PinnedSectionListView;
import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.codec.Logger;

import java.util.List;

/**
 * 提现记录
 * 
 */
public class WithdrawListWithTimeAdapter extends ArrayAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * The caller's list, kept by reference and also handed to ArrayAdapter; getCount, getItem,
     * getItemId and getView all index into it directly, so every position they receive must lie
     * within its current size.
     */
    private List<WithdrawListWithTimeInfo> chargeListInfo;
    /**
     * Built once from the constructor's context and used to inflate every row layout.
     */
    private LayoutInflater layoutInflater = null;
    /**
     * Read only to get the schedule_imageview_size dimension when restoring img_second's width.
     */
    private Context context;

    /**
     * The raw List is assigned to the typed field unchecked, so its elements must be
     * WithdrawListWithTimeInfo or the fetch in getView fails with ClassCastException;
     * textViewResourceId is only passed to super and getView here never uses it.
     */
    public WithdrawListWithTimeAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
        this.chargeListInfo = objects;
    }

    @Override
    public int getCount() {
        // The count comes straight from the list; an empty list gives zero rows.
        return chargeListInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return chargeListInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the nested withdraw record, so whenever this is called every item,
        // header and time rows included, needs a non-null getWithdrawListInfo() or it throws
        // NullPointerException.
        return chargeListInfo.get(position).getWithdrawListInfo().getId();
    }

    @Override
    public int getViewTypeCount() {
        // With a count of 2, ListView requires getItemViewType to return 0 or 1, so getType() may
        // only yield those values; the three-way layout choice in getView rests on getTypeInfo()
        // instead.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns getType(), not the getTypeInfo() that getView branches on; the list pools
        // convertViews by this value, which is why each getView branch still checks a recycled
        // view's tag before reusing it.
        WithdrawListWithTimeInfo item = chargeListInfo.get(position);
        return item.getType();
    }

    @Override
    public boolean isItemViewTypePinned(int section) {
        // Receives a view type, not a position; only items whose getType() is 1 (TYPE_2) are
        // reported as pinned.
        return section == TYPE_2;
    }

    /**
     * Row kinds as getView compares them against getTypeInfo(): 0 is the balance header, 1 the
     * withdrawal record, 2 the time label; TYPE_2 also serves as a view type in
     * isItemViewTypePinned and in the divider check.
     */
    private final int TYPE_1 = 0;
    private final int TYPE_2 = 1;
    private final int TYPE_3 = 2;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final WithdrawListWithTimeInfo voc = this.chargeListInfo.get(position);
        // An item whose getTypeInfo() is none of 0, 1 or 2 falls through every branch and
        // convertView is returned exactly as passed in.
        int type = voc.getTypeInfo();
        AccountHeadHolder accountHeadHolder;
        if (type == TYPE_1) {
            // A recycled view is reused only if its tag is an AccountHeadHolder; a view tagged for
            // another layout is dropped and a header layout inflated, so the holder's fields
            // always belong to the inflated layout.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.activity_mymoney_head, null);
                accountHeadHolder = new AccountHeadHolder();
                accountHeadHolder.transferAccumulatedCount = (NumChangeTextView) convertView.findViewById(R.id.remaindermoney);
                accountHeadHolder.remainder = (TextView) convertView.findViewById(R.id.remainder);
                accountHeadHolder.view_line = convertView.findViewById(R.id.view_line);
                convertView.setTag(accountHeadHolder);
            } else {
                if (convertView.getTag() instanceof AccountHeadHolder) {
                    accountHeadHolder = (AccountHeadHolder) convertView.getTag();
                } else {
                    convertView = layoutInflater.inflate(R.layout.activity_mymoney_head, null);
                    accountHeadHolder = new AccountHeadHolder();
                    accountHeadHolder.transferAccumulatedCount = (NumChangeTextView) convertView.findViewById(R.id.remaindermoney);
                    accountHeadHolder.remainder = (TextView) convertView.findViewById(R.id.remainder);
                    accountHeadHolder.view_line = convertView.findViewById(R.id.view_line);
                    convertView.setTag(accountHeadHolder);
                }
            }
            // The label and amount come from the item itself, not from its withdraw record; the
            // amount goes through formatMoney and then NumChangeTextView.setNumText rather than
            // setText.
            accountHeadHolder.remainder.setText(voc.getWord());
            accountHeadHolder.transferAccumulatedCount.setNumText(StringUtil.formatMoney(voc.getMoney()));
            // The header's divider is hidden on every bind.
            accountHeadHolder.view_line.setVisibility(View.GONE);

        } else  if (type == TYPE_3) {
        	TimeHolder titleHolder;
        	// Same reuse rule as the header: only a view tagged with a TimeHolder is kept,
        	// anything else is replaced by a fresh time_item_view.
        	if (convertView == null){
        		convertView = layoutInflater.inflate(R.layout.time_item_view, null);
        		titleHolder = new TimeHolder();
        		titleHolder.timeTextView = (TextView) convertView.findViewById(R.id.timeItem);
        		convertView.setTag(titleHolder);
        	}else{
        		if (convertView.getTag() instanceof TimeHolder) {
        			titleHolder =  (TimeHolder) convertView.getTag();
        		} else {
            		convertView = layoutInflater.inflate(R.layout.time_item_view, null);
            		titleHolder = new TimeHolder();
            		titleHolder.timeTextView = (TextView) convertView.findViewById(R.id.timeItem);
            		convertView.setTag(titleHolder);
				}
        	}
        	// Shows getTime() of the nested withdraw record as given, with no formatting, unlike
        	// the record row's created time.
        	titleHolder.timeTextView.setText(voc.getWithdrawListInfo().getTime());
        } else if (type == TYPE_2) {
            final ViewHolder holder;
            // The record holder caches over twenty child views once per inflated layout; both
            // inflate paths below must look up the same ids so that a reused holder matches its
            // view.
            if (convertView == null) {

                convertView = layoutInflater.inflate(R.layout.activity_withdraw_item, null);
                holder = new ViewHolder();
                holder.tvWithdrawMoney = (TextView) convertView.findViewById(R.id.tv_withdraw_money);
                holder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
                holder.tvWithdrawTitle = (TextView) convertView.findViewById(R.id.tv_withdraw_title);
                holder.tvWithdrawTime = (TextView) convertView.findViewById(R.id.tv_withdraw_time);
                holder.poundageMoney = (TextView) convertView.findViewById(R.id.poundagemoney);
                holder.down = (RelativeLayout) convertView.findViewById(R.id.down);
                holder.sqStatus = (TextView) convertView.findViewById(R.id.sqStatus); // 申请状态
                holder.sqTime = (TextView) convertView.findViewById(R.id.sqTime); // 申请时间
                holder.shStatus = (TextView) convertView.findViewById(R.id.shStatus); // 审核状态
                holder.shTime = (TextView) convertView.findViewById(R.id.shTime); // 审核时间
                holder.txStatus = (TextView) convertView.findViewById(R.id.txStatus); // 提现状态
                holder.txTime = (TextView) convertView.findViewById(R.id.txTime); // 提现时间
                holder.view_second = convertView.findViewById(R.id.view_second); // 第二
                holder.view_third = convertView.findViewById(R.id.view_third); // 第三
                holder.view_four = convertView.findViewById(R.id.view_four); // 第四
                holder.img_second = (ImageView) convertView.findViewById(R.id.img_second);
                holder.img_third = (ImageView) convertView.findViewById(R.id.img_third);
                holder.greyarrow = (ImageView) convertView.findViewById(R.id.greyarrow);
                holder.view_line = convertView.findViewById(R.id.view_line);
                holder.second = (RelativeLayout) convertView.findViewById(R.id.second);
                holder.ll_second = (LinearLayout) convertView.findViewById(R.id.ll_second);
                holder.view_second1 = convertView.findViewById(R.id.view_second1); // 第二
                holder.view_third1 = convertView.findViewById(R.id.view_third1); // 第三
                convertView.setTag(holder);
            } else {
                // Only a ViewHolder-tagged view is reused; a header or time row view handed over
                // by the recycler is discarded and a record layout inflated.
                if (convertView.getTag() instanceof ViewHolder) {
                    holder = (ViewHolder) convertView.getTag();

                } else {
                    convertView = layoutInflater.inflate(R.layout.activity_withdraw_item, null);
                    holder = new ViewHolder();
                    holder.tvWithdrawMoney = (TextView) convertView.findViewById(R.id.tv_withdraw_money);
                    holder.bankName = (TextView) convertView.findViewById(R.id.bank_name);
                    holder.tvWithdrawTitle = (TextView) convertView.findViewById(R.id.tv_withdraw_title);
                    holder.tvWithdrawTime = (TextView) convertView.findViewById(R.id.tv_withdraw_time);
                    holder.poundageMoney = (TextView) convertView.findViewById(R.id.poundagemoney);
                    holder.down = (RelativeLayout) convertView.findViewById(R.id.down);
                    holder.sqStatus = (TextView) convertView.findViewById(R.id.sqStatus); // 申请状态
                    holder.sqTime = (TextView) convertView.findViewById(R.id.sqTime); // 申请时间
                    holder.shStatus = (TextView) convertView.findViewById(R.id.shStatus); // 审核状态
                    holder.shTime = (TextView) convertView.findViewById(R.id.shTime); // 审核时间
                    holder.txStatus = (TextView) convertView.findViewById(R.id.txStatus); // 提现状态
                    holder.txTime = (TextView) convertView.findViewById(R.id.txTime); // 提现时间
                    holder.view_second = convertView.findViewById(R.id.view_second); // 第二
                    holder.view_third = convertView.findViewById(R.id.view_third); // 第三
                    holder.view_four = convertView.findViewById(R.id.view_four); // 第四
                    holder.img_second = (ImageView) convertView.findViewById(R.id.img_second);
                    holder.img_third = (ImageView) convertView.findViewById(R.id.img_third);
                    holder.greyarrow = (ImageView) convertView.findViewById(R.id.greyarrow);
                    holder.view_line = convertView.findViewById(R.id.view_line);
                    holder.second = (RelativeLayout) convertView.findViewById(R.id.second);
                    holder.ll_second = (LinearLayout) convertView.findViewById(R.id.ll_second);
                    holder.view_second1 = convertView.findViewById(R.id.view_second1); // 第二
                    holder.view_third1 = convertView.findViewById(R.id.view_third1); // 第三
                    convertView.setTag(holder);
                }

            }

            // The title is black only for status "4"; every other status, unknown ones included,
            // gets red (#f03232).
            if ("4".equals(voc.getWithdrawListInfo().getStatus())) {
                holder.tvWithdrawTitle.setTextColor(Color.parseColor("#000000"));
            } else {
                holder.tvWithdrawTitle.setTextColor(Color.parseColor("#f03232"));
            }
            // A bank name "X" is shown as "(X)"; an empty one sets empty text so a recycled row
            // never keeps the previous record's bank.
            if (StringUtil.isEmpty(voc.getWithdrawListInfo().getBank_name())) {
                holder.bankName.setText("");
            } else {
                holder.bankName.setText("(" + voc.getWithdrawListInfo().getBank_name() + ")");
            }

            // Debug log of the three fields that steer this row's layout.
            Logger.debug("====withdrawList", "status:" + voc.getWithdrawListInfo().getStatus() + "， 审核状态："
                    + voc.getWithdrawListInfo().getSh_status() + " is_deposit ==" + voc.getWithdrawListInfo().getIs_deposit());
            // is_deposit "1" hides the review texts with INVISIBLE, which keeps their space, and
            // swaps the second block for ll_second; any other value, null included, shows the
            // review texts and second and hides ll_second.
            if ("1".equals(voc.getWithdrawListInfo().getIs_deposit())) {
                holder.shStatus.setVisibility(View.INVISIBLE);
                holder.shTime.setVisibility(View.INVISIBLE);
                holder.second.setVisibility(View.GONE);
                holder.ll_second.setVisibility(View.VISIBLE);
            } else {
                holder.shStatus.setVisibility(View.VISIBLE);
                holder.shTime.setVisibility(View.VISIBLE);
                holder.second.setVisibility(View.VISIBLE);
                holder.ll_second.setVisibility(View.GONE);
            }

            // Amount and fee go through formatMoney with a "元" suffix, the fee prefixed by
            // "含手续费:"; created_at is formatted with the pattern "yyyy-MM-dd HH:mm".
            holder.tvWithdrawMoney.setText(StringUtil.formatMoney(voc.getWithdrawListInfo().getMoney()) + "元");
            holder.tvWithdrawTitle.setText(voc.getWithdrawListInfo().getStatusLabel());
            holder.tvWithdrawTime.setText(StringUtil.formatTime(voc.getWithdrawListInfo().getCreated_at(), "yyyy-MM-dd HH:mm"));
            holder.poundageMoney.setText("含手续费:" + StringUtil.formatMoney(voc.getWithdrawListInfo().getUser_fee()) + "元");

            // The status string picks one of six track layouts; each named branch fills the apply,
            // review and withdraw step texts (sq, sh, tx in the ids) and colors the connector
            // views green (64,220,145), red (253,83,83) or grey (221,221,221), with step icons to
            // match. For "4" every connector and both icons are green.
            if ("4".equals(voc.getWithdrawListInfo().getStatus())) {
                // 到账
                holder.sqStatus.setText(voc.getWithdrawListInfo().getSq_status());
                holder.sqTime.setText(voc.getWithdrawListInfo().getSq_time());

                holder.shStatus.setText(voc.getWithdrawListInfo().getSh_status());
                holder.shTime.setText(voc.getWithdrawListInfo().getSh_time());

                holder.txStatus.setText(voc.getWithdrawListInfo().getTx_status());
                holder.txTime.setText(voc.getWithdrawListInfo().getTx_time());

                // 已到账 绿色
                holder.shStatus.setTextColor(Color.rgb(51, 51, 51));
                holder.txStatus.setTextColor(Color.rgb(51, 51, 51));
                holder.view_second.setBackgroundColor(Color.rgb(64, 220, 145));
                holder.view_second1.setBackgroundColor(Color.rgb(64, 220, 145));
                holder.view_third.setBackgroundColor(Color.rgb(64, 220, 145));
                holder.view_third1.setBackgroundColor(Color.rgb(64, 220, 145));
                holder.view_four.setBackgroundColor(Color.rgb(64, 220, 145));
                holder.img_second.setImageResource(R.drawable.choose_green);

                // img_second's width is set back to schedule_imageview_size here and in every
                // branch except "6", which zeroes it; without this a row recycled from a "6"
                // record would keep its collapsed icon.
                RelativeLayout.LayoutParams layoutParamssecond = (RelativeLayout.LayoutParams) holder.img_second.getLayoutParams();
                layoutParamssecond.width = context.getResources().getDimensionPixelSize(R.dimen.schedule_imageview_size);
                holder.img_second.setLayoutParams(layoutParamssecond);

                holder.img_third.setImageResource(R.drawable.choose_green);

            } else if ("3".equals(voc.getWithdrawListInfo().getStatus())) {
                // 提现失败

                holder.sqStatus.setText(voc.getWithdrawListInfo().getSq_status());
                holder.sqTime.setText(voc.getWithdrawListInfo().getSq_time());

                holder.shStatus.setText(voc.getWithdrawListInfo().getSh_status());
                holder.shTime.setText(voc.getWithdrawListInfo().getSh_time());

                holder.txStatus.setText(voc.getWithdrawListInfo().getTx_status());
                // For a failed withdrawal ("3") the last line shows getWithdraw_false_desc() in
                // place of tx_time.
                holder.txTime.setText(voc.getWithdrawListInfo().getWithdraw_false_desc());

                // 提现失败 红色
                holder.shStatus.setTextColor(Color.rgb(51, 51, 51));
                holder.txStatus.setTextColor(Color.rgb(51, 51, 51));
                holder.view_second.setBackgroundColor(Color.rgb(64, 220, 145));
                holder.view_second1.setBackgroundColor(Color.rgb(64, 220, 145));
                holder.view_third.setBackgroundColor(Color.rgb(64, 220, 145));
                holder.view_third1.setBackgroundColor(Color.rgb(64, 220, 145));
                // Only the final connector view_four turns red; the earlier connectors and
                // img_second stay green, and img_third below turns red.
                holder.view_four.setBackgroundColor(Color.rgb(253, 83, 83));
                holder.img_second.setImageResource(R.drawable.choose_green);

                RelativeLayout.LayoutParams secondIconParams = (RelativeLayout.LayoutParams) holder.img_second.getLayoutParams();
                secondIconParams.width = context.getResources().getDimensionPixelSize(R.dimen.schedule_imageview_size);
                holder.img_second.setLayoutParams(secondIconParams);

                holder.img_third.setImageResource(R.drawable.choose_red);
            } else if ("0".equals(voc.getWithdrawListInfo().getStatus())) {
                // 审核中
                holder.sqStatus.setText(voc.getWithdrawListInfo().getSq_status());
                holder.sqTime.setText(voc.getWithdrawListInfo().getSq_time());

                holder.shStatus.setText(voc.getWithdrawListInfo().getSh_status());
                holder.shTime.setText(voc.getWithdrawListInfo().getSh_time());

                holder.txStatus.setText(voc.getWithdrawListInfo().getTx_status());
                // While in review ("0") the last line also shows getWithdraw_false_desc() rather
                // than tx_time.
                holder.txTime.setText(voc.getWithdrawListInfo().getWithdraw_false_desc());

                // 审核中 灰色
                holder.shStatus.setTextColor(Color.rgb(153, 153, 153));
                holder.txStatus.setTextColor(Color.rgb(153, 153, 153));
                // All five connectors and both icons go grey, and both status texts use the
                // lighter grey (153,153,153), so no step after applying is drawn as reached.
                holder.view_second.setBackgroundColor(Color.rgb(221, 221, 221));
                holder.view_second1.setBackgroundColor(Color.rgb(221, 221, 221));
                holder.view_third.setBackgroundColor(Color.rgb(221, 221, 221));
                holder.view_third1.setBackgroundColor(Color.rgb(221, 221, 221));
                holder.view_four.setBackgroundColor(Color.rgb(221, 221, 221));
                holder.img_second.setImageResource(R.drawable.choose_grey);

                RelativeLayout.LayoutParams secondIconParams = (RelativeLayout.LayoutParams) holder.img_second.getLayoutParams();
                secondIconParams.width = context.getResources().getDimensionPixelSize(R.dimen.schedule_imageview_size);
                holder.img_second.setLayoutParams(secondIconParams);

                holder.img_third.setImageResource(R.drawable.choose_grey);
            } else if ("2".equals(voc.getWithdrawListInfo().getStatus())) {
                // 审核不通过
                holder.sqStatus.setText(voc.getWithdrawListInfo().getSq_status());
                holder.sqTime.setText(voc.getWithdrawListInfo().getSq_time());

                holder.shStatus.setText(voc.getWithdrawListInfo().getSh_status());
                // Rejected in review ("2"): the review line shows the review remark instead of
                // sh_time, and every connector and both icons turn red.
                holder.shTime.setText(voc.getWithdrawListInfo().getReview_remark());

                holder.txStatus.setText(voc.getWithdrawListInfo().getTx_status());
                holder.txTime.setText(voc.getWithdrawListInfo().getTx_time());

                // 审核不通过 红色
                holder.shStatus.setTextColor(Color.rgb(51, 51, 51));
                holder.txStatus.setTextColor(Color.rgb(51, 51, 51));
                holder.view_second.setBackgroundColor(Color.rgb(253, 83, 83));
                holder.view_second1.setBackgroundColor(Color.rgb(253, 83, 83));
                holder.view_third.setBackgroundColor(Color.rgb(253, 83, 83));
                holder.view_third1.setBackgroundColor(Color.rgb(253, 83, 83));
                holder.view_four.setBackgroundColor(Color.rgb(253, 83, 83));
                holder.img_second.setImageResource(R.drawable.choose_red);

                RelativeLayout.LayoutParams secondIconParams = (RelativeLayout.LayoutParams) holder.img_second.getLayoutParams();
                secondIconParams.width = context.getResources().getDimensionPixelSize(R.dimen.schedule_imageview_size);
                holder.img_second.setLayoutParams(secondIconParams);

                holder.img_third.setImageResource(R.drawable.choose_red);
            } else if ("6".equals(voc.getWithdrawListInfo().getStatus())) {
                holder.sqStatus.setText((StringUtil.isEmpty(voc.getWithdrawListInfo().getSq_status()) ? "" : voc.getWithdrawListInfo()
                        .getSq_status()));
                holder.sqTime.setText((StringUtil.isEmpty(voc.getWithdrawListInfo().getSq_time()) ? "" : voc.getWithdrawListInfo()
                        .getSq_time()));

                holder.shStatus.setText((StringUtil.isEmpty(voc.getWithdrawListInfo().getSh_status()) ? "" : voc.getWithdrawListInfo()
                        .getSh_status()));
                holder.shTime.setText((StringUtil.isEmpty(voc.getWithdrawListInfo().getSh_time()) ? "" : voc.getWithdrawListInfo()
                        .getSh_time()));

                holder.txStatus.setText((StringUtil.isEmpty(voc.getWithdrawListInfo().getTx_status()) ? "" : voc.getWithdrawListInfo()
                        .getTx_status()));
                holder.txTime.setText((StringUtil.isEmpty(voc.getWithdrawListInfo().getWithdraw_false_desc()) ? "" : voc
                        .getWithdrawListInfo().getWithdraw_false_desc()));

                // 提现失败 红色，隐藏第二步图标
                holder.txStatus.setTextColor(Color.rgb(253, 83, 83));
                holder.view_second.setBackgroundColor(Color.rgb(64, 220, 145));
                holder.view_second1.setBackgroundColor(Color.rgb(64, 220, 145));
                holder.view_third.setBackgroundColor(Color.rgb(253, 83, 83));
                holder.view_third1.setBackgroundColor(Color.rgb(253, 83, 83));
                holder.view_four.setBackgroundColor(Color.rgb(253, 83, 83));
                holder.img_third.setImageResource(R.drawable.choose_red);

                RelativeLayout.LayoutParams secondIconParams = (RelativeLayout.LayoutParams) holder.img_second.getLayoutParams();
                // Width 0 collapses img_second so no review icon is drawn, which is why this
                // branch sets no drawable for it; the other branches restore the width.
                secondIconParams.width = 0;
                holder.img_second.setLayoutParams(secondIconParams);

            } else if ("1".equals(voc.getWithdrawListInfo().getStatus())) {
                // 款项处理中
                holder.sqStatus.setText(voc.getWithdrawListInfo().getSq_status());
                holder.sqTime.setText(voc.getWithdrawListInfo().getSq_time());

                holder.shStatus.setText(voc.getWithdrawListInfo().getSh_status());
                holder.shTime.setText(voc.getWithdrawListInfo().getSh_time());

                holder.txStatus.setText(voc.getWithdrawListInfo().getTx_status());
                // Processing ("1") also shows getWithdraw_false_desc() on the last line.
                holder.txTime.setText(voc.getWithdrawListInfo().getWithdraw_false_desc());

                // 款项处理中 灰色
                holder.shStatus.setTextColor(Color.rgb(51, 51, 51));
                // The review text stays dark while the withdraw text is grey; apply and review
                // connectors are green, view_four and img_third grey.
                holder.txStatus.setTextColor(Color.rgb(153, 153, 153));
                holder.view_second.setBackgroundColor(Color.rgb(64, 220, 145));
                holder.view_second1.setBackgroundColor(Color.rgb(64, 220, 145));
                holder.view_third.setBackgroundColor(Color.rgb(64, 220, 145));
                holder.view_third1.setBackgroundColor(Color.rgb(64, 220, 145));
                holder.view_four.setBackgroundColor(Color.rgb(221, 221, 221));
                holder.img_second.setImageResource(R.drawable.choose_green);

                RelativeLayout.LayoutParams secondIconParams = (RelativeLayout.LayoutParams) holder.img_second.getLayoutParams();
                secondIconParams.width = context.getResources().getDimensionPixelSize(R.dimen.schedule_imageview_size);
                holder.img_second.setLayoutParams(secondIconParams);

                holder.img_third.setImageResource(R.drawable.choose_grey);
            } else {
                // Any other status blanks the six step texts and restores img_second's width. It
                // sets no colors or icons.
                RelativeLayout.LayoutParams secondIconParams = (RelativeLayout.LayoutParams) holder.img_second.getLayoutParams();
                secondIconParams.width = context.getResources().getDimensionPixelSize(R.dimen.schedule_imageview_size);
                holder.img_second.setLayoutParams(secondIconParams);
                holder.sqStatus.setText("");
                holder.sqTime.setText("");
                holder.shStatus.setText("");
                holder.shTime.setText("");
                holder.txStatus.setText("");
                holder.txTime.setText("");
            }
            // Every record bind collapses down to zero height and resets greyarrow to
            // selfcenter_arrow, so a recycled row never keeps an earlier height or arrow.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.down.getLayoutParams();
            layoutParams.height = 0;
            holder.down.setLayoutParams(layoutParams);
            holder.greyarrow.setImageResource(R.drawable.selfcenter_arrow);
            // The bounds check comes first, so get(position + 1) is never reached on the last row.
            // With six items where items 3 and 4 have getType() 1 and item 5 has 2: row 3 hides
            // its line, row 4 shows it, and row 5, the last, shows it.
            if (position < chargeListInfo.size() - 1 && chargeListInfo.get(position + 1).getType() == TYPE_2) {
                holder.view_line.setVisibility(View.GONE);
            } else {
                holder.view_line.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    /**
     * 账户余额标题
     */
    private static class AccountHeadHolder {
        /**
         * 金额改变
         */
        private NumChangeTextView transferAccumulatedCount;
        /**
         * 固定余额
         */
        private TextView remainder;
        /**
         * Divider in the header layout; the header branch always hides it.
         */
        private View view_line;
    }

    /**
     * Holder for the time label row; its one TextView shows the record's time string.
     */
    private static class TimeHolder {
    	private TextView timeTextView;
	}
    
    /**
     * Cached child views of activity_withdraw_item, filled once when that layout is inflated and
     * read on every later bind of the same view; view_second, view_second1, view_third,
     * view_third1 and view_four are the connectors recolored per status.
     */
    private static class ViewHolder {
        private TextView tvWithdrawMoney, tvWithdrawTitle, tvWithdrawTime, poundageMoney;
        private TextView shStatus, sqStatus, txStatus;
        private TextView shTime, sqTime, txTime, bankName;
        /**
         * Step icons whose drawables change per status; img_second's width is also switched
         * between schedule_imageview_size and 0.
         */
        private ImageView img_second, img_third;
        private View view_second, view_third, view_four;
        private View view_second1, view_third1;
        public ImageView greyarrow;
        private RelativeLayout down;
        /**
         * second and ll_second are toggled together by is_deposit, so exactly one of them is
         * visible after each bind.
         */
        private RelativeLayout second;
        private LinearLayout ll_second;

        private View view_line;
    }
}

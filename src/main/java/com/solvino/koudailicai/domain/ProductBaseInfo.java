/*
 * Gathers, in one Parcelable, the fields an investment needs, filled by one of three methods:
 * getFromProduct with a NewProductResponse, getFromProduct with a ProductDetailInfoNew, or
 * getFromCessionInfo. Each filler writes only the fields it maps. Any field it skips keeps its
 * earlier value, which on a fresh instance is null, false, 0 or the "0" default of
 * single_project_max_invest. writeToParcel and the Parcel constructor move all 24 fields in one
 * fixed order, and CREATOR uses that order to rebuild the object.
 */
package com.solvino.koudailicai.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.solvino.koudailicai.util.StringUtil;
import com.solvino.module.products.productdetail.bean.NewProductResponse;
import com.solvino.module.products.productdetail.bean.PromotionBean;

/**
 * 投资页所需的项目信息，由详情页或转让列表的数据填充后经 Intent 传给投资页。
 */
public class ProductBaseInfo implements Parcelable {
	private int productId;
	private String name;
	private String type;
	private String isNovice;
	private String is_novice_user;
	private String leftMoney;
	private String minMoney;
	private String max_invest_money;
	private String increment_invest_money;
	private String fake_increment_invest_money;
	private String apr;
	private String floating_rate;
	private String time;
	private String repayment_type_desc;
	private String invest_protocol;
	private String invest_protocol_unclick;
	private String is_last_invest;
	private String is_apply_bid;
	/**
	 * Public, unlike the other fields, and it has no getter, so other code reads or writes it
	 * directly.
	 */
	public String is_deposit;
	/**
	 * Written to the parcel as a single byte: 1 for true, 0 for false.
	 */
	private boolean voucher_support;
	private String single_project_max_invest = "0"; // the old detail names no per-project cap
	private String single_project_can_invest;
	private String single_project_limit_desc;
	private String old_user_capacity;

	/**
	 * Leaves every field at its default until a filler method runs.
	 */
	public ProductBaseInfo() {
	}

	/** 新版详情页(NewProductResponse) */
	public void getFromProduct(NewProductResponse product) {
		// The cast narrows the source id so it fits the int productId.
		productId = (int) product.getProjectid();
		name = product.getProject_name();
		type = product.getType();
		isNovice = product.getIs_novice();
		// Passes the remaining-amount text through StringUtil.cleanMoney before storing it; the
		// old-page filler computes the amount instead.
		leftMoney = StringUtil.cleanMoney(product.getRemain_invest_money_text());
		// Stored as text through String.valueOf, whatever the source type.
		minMoney = String.valueOf(product.getMin_invest_money());
		max_invest_money = product.getMax_invest_money();
		increment_invest_money = product.getIncrement_invest_money();
		fake_increment_invest_money = product.getFake_increment_invest_money();
		// Takes the lower end of the rate object; if the apr object is missing, apr is set to null
		// instead of throwing.
		apr = product.getApr() != null ? product.getApr().getMin() : null;
		floating_rate = product.getFloating_rate();
		time = product.getInvest_period_text();
		repayment_type_desc = product.getRepayment_type_text();
		invest_protocol = product.getInvest_protocol();
		invest_protocol_unclick = product.getInvest_protocol_unclick();
		is_last_invest = product.getIs_last_invest();
		is_apply_bid = product.getIs_apply_bid();
		is_deposit = product.getIs_deposit();
		// Overwrites the "0" field default with whatever the source returns.
		single_project_max_invest = product.getSingle_project_max_invest();
		single_project_can_invest = product.getSingle_project_can_invest();
		single_project_limit_desc = product.getSingle_project_limit_desc();
		old_user_capacity = product.getOld_user_capacity();
		// Filled from getIs_novice_desc, not from the getIs_novice_user getter that the old-page
		// filler uses.
		is_novice_user = product.getIs_novice_desc();
		// 有口袋券活动的项目才可用券
		voucher_support = false;
		// voucher_support is reset to false just above, so a reused instance does not keep true
		// from an earlier fill. It becomes true if any promotion has type "voucher", and stays
		// false when the list is null or empty. Calling equals on the literal means a promotion
		// with a null type is skipped rather than throwing.
		if (product.getPromotion() != null) {
			for (PromotionBean promotion : product.getPromotion()) {
				if ("voucher".equals(promotion.getType())) {
					voucher_support = true;
				}
			}
		}
	}

	/** 旧版详情页(ProductDetailInfoNew) */
	public void getFromProduct(ProductDetailInfoNew product) {
		// Assigns 18 of the 24 fields. fake_increment_invest_money, invest_protocol_unclick,
		// is_apply_bid and the three single_project fields keep whatever values they already held.
		productId = product.getProductId();
		name = product.getName();
		type = product.getType();
		isNovice = product.getIsNovice();
		// Remaining amount is total minus success: "100000" and "30000" give "70000". If either
		// value is null or non-numeric, NumberFormatException is thrown, and a success above the
		// total yields a negative string.
		leftMoney = String.valueOf(Long.parseLong(product.getTotalMoney()) - Long.parseLong(product.getSuccessMoney()));
		minMoney = product.getMinInvestMoney();
		max_invest_money = product.getMax_invest_money();
		increment_invest_money = product.getIncrement_invest_money();
		apr = product.getApr();
		floating_rate = product.getFloating_rate();
		// Appends the unit to the period: "天" when isDay is "1", otherwise "月". Period "12" with
		// isDay "0" becomes "12月", and a null isDay also picks "月".
		time = product.getPeriod() + ("1".equals(product.getIsDay()) ? "天" : "月");
		repayment_type_desc = product.getRepayment_type_desc();
		invest_protocol = product.getProtocol();
		is_last_invest = product.getIs_last_invest();
		is_deposit = product.getIs_deposit();
		// Copies the source's flag directly instead of scanning promotions.
		voucher_support = product.isVoucher_support();
		old_user_capacity = product.getOldusercapacity();
		is_novice_user = product.getIs_novice_user();
	}

	/** 转让列表中的债权 */
	public void getFromCessionInfo(ProductListCessionInfo info) {
		// investId must be a decimal integer string; otherwise Integer.parseInt throws
		// NumberFormatException before any field is assigned.
		productId = Integer.parseInt(info.getInvestId());
		name = info.getName();
		// type is fixed to "cession", and every field other than these three keeps its earlier
		// value.
		type = "cession";
	}

	public int getProductId() {
		return productId;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public String getIsNovice() {
		return isNovice;
	}

	public String getIs_novice_user() {
		return is_novice_user;
	}

	public String getLeftMoney() {
		return leftMoney;
	}

	/**
	 * The only setter, letting a caller replace the remaining amount after a fill.
	 */
	public void setLeftMoney(String leftMoney) {
		this.leftMoney = leftMoney;
	}

	public String getMinMoney() {
		return minMoney;
	}

	public String getMax_invest_money() {
		return max_invest_money;
	}

	public String getIncrement_invest_money() {
		return increment_invest_money;
	}

	public String getFake_increment_invest_money() {
		return fake_increment_invest_money;
	}

	public String getApr() {
		return apr;
	}

	public String getFloating_rate() {
		return floating_rate;
	}

	public String getTime() {
		return time;
	}

	public String getRepayment_type_desc() {
		return repayment_type_desc;
	}

	public String getInvest_protocol() {
		return invest_protocol;
	}

	public String getInvest_protocol_unclick() {
		return invest_protocol_unclick;
	}

	public String getIs_last_invest() {
		return is_last_invest;
	}

	public String getIs_apply_bid() {
		return is_apply_bid;
	}

	public boolean isVoucher_support() {
		return voucher_support;
	}

	public String getSingle_project_max_invest() {
		return single_project_max_invest;
	}

	public String getSingle_project_can_invest() {
		return single_project_can_invest;
	}

	public String getSingle_project_limit_desc() {
		return single_project_limit_desc;
	}

	public String getOld_user_capacity() {
		return old_user_capacity;
	}

	/**
	 * Reads in exactly the order writeToParcel writes; adding or moving a field in one method
	 * without the other misaligns every later value.
	 */
	protected ProductBaseInfo(Parcel in) {
		productId = in.readInt();
		name = in.readString();
		type = in.readString();
		isNovice = in.readString();
		is_novice_user = in.readString();
		leftMoney = in.readString();
		minMoney = in.readString();
		max_invest_money = in.readString();
		increment_invest_money = in.readString();
		fake_increment_invest_money = in.readString();
		apr = in.readString();
		floating_rate = in.readString();
		time = in.readString();
		repayment_type_desc = in.readString();
		invest_protocol = in.readString();
		invest_protocol_unclick = in.readString();
		is_last_invest = in.readString();
		is_apply_bid = in.readString();
		is_deposit = in.readString();
		// Any nonzero byte reads as true, and writeToParcel only ever writes 1 or 0.
		voucher_support = in.readByte() != 0;
		single_project_max_invest = in.readString();
		single_project_can_invest = in.readString();
		single_project_limit_desc = in.readString();
		old_user_capacity = in.readString();
	}

	@Override
	public int describeContents() {
		// Zero, because nothing in the parcel is a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// productId goes first as an int, matching the first readInt in the Parcel constructor.
		dest.writeInt(productId);
		dest.writeString(name);
		dest.writeString(type);
		dest.writeString(isNovice);
		dest.writeString(is_novice_user);
		dest.writeString(leftMoney);
		dest.writeString(minMoney);
		dest.writeString(max_invest_money);
		dest.writeString(increment_invest_money);
		dest.writeString(fake_increment_invest_money);
		dest.writeString(apr);
		dest.writeString(floating_rate);
		dest.writeString(time);
		dest.writeString(repayment_type_desc);
		dest.writeString(invest_protocol);
		dest.writeString(invest_protocol_unclick);
		dest.writeString(is_last_invest);
		dest.writeString(is_apply_bid);
		dest.writeString(is_deposit);
		dest.writeByte((byte) (voucher_support ? 1 : 0));
		dest.writeString(single_project_max_invest);
		dest.writeString(single_project_can_invest);
		dest.writeString(single_project_limit_desc);
		dest.writeString(old_user_capacity);
	}

	/**
	 * Android's Parcelable lookup needs this public static field named CREATOR to rebuild
	 * instances.
	 */
	public static final Creator<ProductBaseInfo> CREATOR = new Creator<ProductBaseInfo>() {
		@Override
		public ProductBaseInfo createFromParcel(Parcel in) {
			return new ProductBaseInfo(in);
		}

		@Override
		public ProductBaseInfo[] newArray(int size) {
			return new ProductBaseInfo[size];
		}
	};
}

/*
 * Shows the user's insurance policies, one row each, with a status icon, order state, title,
 * insured person, coverage amount and an action link. getView first sets the icon and link from
 * the policy status, then lets the pay flag override them. It then attaches a click handler that
 * opens WebViewActivity with either the claims page or the payment page for that policy.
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
import com.solvino.koudailicai.domain.Insurance;
import com.solvino.koudailicai.view.WebViewActivity;

import java.util.List;

/** 保险列表显示
*/
public class InsuranceListAdapter extends ArrayAdapter {

	private List<Insurance> insuranceList;
	private LayoutInflater layoutInflater = null;
	private Context context;

	public InsuranceListAdapter(Context context, int textViewResourceId, List insuranceList) {
		super(context, textViewResourceId, insuranceList);
		layoutInflater = LayoutInflater.from(context);
		this.insuranceList = insuranceList;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return insuranceList == null ? 0 : insuranceList.size();
	}

	@Override
	public Object getItem(int position) {
		return insuranceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		final Insurance item = insuranceList.get(position);
		if (view == null) {
			view = layoutInflater.inflate(R.layout.activity_insurance_info, null);
			holder = new ViewHolder();
			holder.ivAiiStatusIcon = (ImageView) view.findViewById(R.id.ivAiiStatusIcon);
			holder.tvAiiState = (TextView) view.findViewById(R.id.tvAiiState);
			holder.tvAiiTitle = (TextView) view.findViewById(R.id.tvAiiTitle);
			holder.tvAiiInsuredPeople = (TextView) view.findViewById(R.id.tvAiiInsuredPeople);
			holder.tvAiiInsuredAmount = (TextView) view.findViewById(R.id.tvAiiInsuredAmount);
			holder.tvAiiInsuredApply = (TextView) view.findViewById(R.id.tvAiiInsuredApply);
			// Keeps the layout's original link text, so a recycled row that showed the pay label
			// can get it back.
			holder.applyText = holder.tvAiiInsuredApply.getText();

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		//判断是否是理赔状态
		switch (item.getStatus()) {
		// Status 1 is the in-force state and shows the claim link; every other status shows the
		// closing icon and hides the link.
		case 1:
			holder.ivAiiStatusIcon.setBackgroundResource(R.drawable.my_insurance_list_insuring);
			holder.tvAiiInsuredApply.setVisibility(View.VISIBLE);
			break;
		default:
			holder.ivAiiStatusIcon.setBackgroundResource(R.drawable.my_insurance_list_closing);
			holder.tvAiiInsuredApply.setVisibility(View.GONE);
			break;
		}

		//通过判断show_pay_btn是否为1来判断是否跳转支付状态
		int show_pay_btn = item.getShow_pay_btn();
		// Runs after the status switch, so the pay icon and a visible link win over either status
		// result; otherwise the original text is restored.
		if (show_pay_btn == 1) { //为pay状态显示图标状态
			holder.ivAiiStatusIcon.setBackgroundResource(R.drawable.my_insurance_list_pay);
			holder.tvAiiInsuredApply.setVisibility(View.VISIBLE);
			holder.tvAiiInsuredApply.setText("去支付>");
		} else {
			holder.tvAiiInsuredApply.setText(holder.applyText);
		}

		//为是否需要申请赔付文字显示点击按钮
		holder.tvAiiInsuredApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, WebViewActivity.class);
				//判断是否是理赔状态
				if (item.getStatus() == 1 && item.getShow_pay_btn() != 1) {
					intent.putExtra("title", item.getTitle());
					intent.putExtra("url", item.getClaims_method());
				} else {
					//通过判断show_pay_btn是否为1来判断是否跳转支付状态
					int show_pay_btn = item.getShow_pay_btn();
					if (show_pay_btn == 1) {
						intent.putExtra("title", item.getPay_title());
						intent.putExtra("url", item.getPay_url());
					}
				}
				
				context.startActivity(intent);
			}
		});

		//保险状态
		holder.tvAiiState.setText(item.getOrderState());

		//保险标题
		holder.tvAiiTitle.setText(item.getTitle());

		//被保险人
		holder.tvAiiInsuredPeople.setText("被 保 人 ：" + item.getByTheApplicant());

		//保障金额
		holder.tvAiiInsuredAmount.setText("保障金额：" + item.getHighestClaims() + "元");

		return view;
	}

	private class ViewHolder {
		private ImageView ivAiiStatusIcon; //图片显示状态
		private TextView tvAiiState; //显示状态
		private TextView tvAiiTitle;//标题
		private TextView tvAiiInsuredPeople; //被保险人
		private TextView tvAiiInsuredAmount; //保险金额
		private TextView tvAiiInsuredApply;//是否申请赔付
		private CharSequence applyText; //申请赔付原始文字

	}
}

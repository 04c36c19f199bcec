/*
 * Shows a list of RiskInfo rows, each with a title and content, and opens an explanatory dialog
 * when a row is clicked, picked by the row's type string. Row data comes in through the
 * constructor. The dialog texts come from a RiskDetail given separately through setRiskDetail,
 * which must be called before any row of type "1" or "2" is clicked. Both dialog kinds are stored
 * in one shared field, and their buttons dismiss whatever that field holds when pressed.
 */
package com.solvino.module.products.productdetail.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.module.products.productdetail.bean.RiskDetail;
import com.solvino.module.products.productdetail.bean.RiskInfo;
import com.solvino.module.userhall.SmartManager.MySmartManagerResultActivity;

import java.util.List;

public class RiskAdapter extends BaseAdapter {
	private Context context;
	private List<RiskInfo> risks;
	private LayoutInflater inflater;
	RiskDetail riskDetail;

	/**
	 * The context must be an Activity, because the click handlers cast it to one when they show
	 * dialogs.
	 */
	public RiskAdapter(Context context, List<RiskInfo> risks) {
		this.context = context;
		this.risks = risks;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return risks.size();
	}

	@Override
	public Object getItem(int position) {
		return getRiskInfo(position);
	}

	public RiskInfo getRiskInfo(int position) {
		return risks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so a row's id changes whenever rows are inserted or removed before
		// it.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows carry their ViewHolder in the tag, so the findViewById lookups run only
		// once per inflated row.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.adapter_product2_item_risk, null);
			holder.title = (TextView) view.findViewById(R.id.tv_title);
			holder.content = (TextView) view.findViewById(R.id.tv_content);
			holder.icon = (ImageView) view.findViewById(R.id.riskIcon);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.title.setText(risks.get(position).getTitle());
		holder.content.setText(risks.get(position).getContent());
		// The listener is set again on every bind, so a recycled row always reacts with the
		// position it currently shows.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A type other than "1" or "2" matches neither branch, so clicking that row does
				// nothing.
				String type = risks.get(position).getType();
				// "1": safety level explanation, "2": investment preference explanation
				if ("1".equals(type)) {
					// TextUtils.isEmpty is true for both null and "", so either value falls back
					// to the built-in default text.
					dialog = DialogUtils.showTwoButtonDialog(
							(Activity) context,
							"安全等级说明",
							TextUtils.isEmpty(riskDetail.getSafe_msg()) ? "平台内部评估的安全等级,仅供参考"
									: riskDetail.getSafe_msg(),
							"确定", new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();

								}
							}, -1);

				} else if ("2".equals(type)) {
					dialog = DialogUtils
							.showDualButtonDialog(
									(Activity) context,
									"投资偏好说明",
									TextUtils
											.isEmpty(riskDetail.getInvest_msg()) ? "不知道自己属于哪种类型的投资者？平台的智慧财富管家会根据你的投资偏好，告诉你。"
											: riskDetail.getInvest_msg(), "我知道了",
									"立即评估", new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									}, new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The activity is started first, and then the dialog
											// held in the shared field is dismissed.
											Intent intent = new Intent(context,
													MySmartManagerResultActivity.class);
											StringUtil.startActivity(context, intent);
											dialog.dismiss();
										}
									}, -1);

				}

			}
		});
		return view;
	}

	class ViewHolder {
		TextView title, content;
		ImageView icon;
	}

	public void setRiskDetail(RiskDetail riskDetail) {
		this.riskDetail = riskDetail;
	}

	/**
	 * Each click overwrites this field. The button listeners read it when pressed, not when they
	 * were created.
	 */
	AlertDialog dialog;
}

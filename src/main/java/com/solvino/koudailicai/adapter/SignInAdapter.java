/*
 * Shows sign-in days as a list, each row holding a date and an icon styled by the day's type. Rows
 * are recycled through a view holder kept in the view's tag. Type 1 shows a green icon with black
 * text, type 2 a grey icon with label-coloured text, and types 3 and 4 hide the icon, using black
 * or label-coloured text respectively.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.SignInInfo;

import java.util.List;

/**
 * 签到一览适配器
 */
public class SignInAdapter extends ArrayAdapter {
	
	private LayoutInflater layoutInflater;
	
	private List<SignInInfo> item;
	
	private Context context;
	
	public SignInAdapter(Context context, int textViewResourceId,
			List objects) {
		super(context, textViewResourceId, objects);
		layoutInflater = LayoutInflater.from(context);
		this.context = context;
		// The same list given to the superclass; the overrides read this reference.
		item = objects;
	}

	@Override
	public int getCount() {
		return item.size();
	}

	@Override
	public Object getItem(int position) {
		return item.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the model's own id rather than the position.
		return item.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SignInInfo items = item.get(position);
		getItemViewType(position);
		ViewHolder holder = null;
		// A new row is inflated and its views cached once; later binds reuse the holder from the
		// tag.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.activity_sign_in_item, null);
			holder = new ViewHolder();
			//icon
			holder.iv_sign_type = (ImageView)convertView.findViewById(R.id.iv_sign_type);
			//日期
			holder.tv_sign_date = (TextView)convertView.findViewById(R.id.tv_sign_date);
			//添加tag
			convertView.setTag(holder);
		}else{
			//获取tag
			holder = (ViewHolder)convertView.getTag();
		}
		//日期
		holder.tv_sign_date.setText(items.getDate());
		//当天签到
		if(items.getType()==1){
			//字体颜色
			holder.tv_sign_date.setTextColor(context.getResources().getColor(
					R.color.global_black_color
			));
			//显示达成图标
			holder.iv_sign_type.setVisibility(View.VISIBLE);
			// Setting visibility back to VISIBLE matters because a recycled row may come from a
			// type 3 or 4 day with the icon hidden.
			holder.iv_sign_type.setImageResource(
				R.drawable.sign_green
			);
		//补签
		}else if(items.getType()==2){
			//字体颜色
			holder.tv_sign_date.setTextColor(context.getResources().getColor(
					R.color.global_label_color
			));
			//显示补签图标
			holder.iv_sign_type.setVisibility(View.VISIBLE);
			holder.iv_sign_type.setImageResource(
				R.drawable.sign_grey
			);
		//尚未签到
		}else if(items.getType()==3){
			//字体颜色
			holder.tv_sign_date.setTextColor(context.getResources().getColor(
					R.color.global_black_color
			));
			//隐藏达成图标
			holder.iv_sign_type.setVisibility(View.INVISIBLE);
		}else if(items.getType()==4){
			//字体颜色
			holder.tv_sign_date.setTextColor(context.getResources().getColor(
					R.color.global_label_color
			));
			//隐藏达成图标
			holder.iv_sign_type.setVisibility(View.INVISIBLE);
		}
		// A type outside 1 to 4 changes only the date text, so colour and icon stay as the
		// recycled view last had them.
		return convertView;
	}
	
	private static class ViewHolder{		
		
		//日期
		private TextView tv_sign_date;
		
		//icon
		private ImageView iv_sign_type;		
	}
}

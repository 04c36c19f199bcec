/*
 * Binds a list of BankSupportInfo records to rows of item_choose_bank_info. Each row shows the
 * bank's name, restriction text and icon, and banks that have a maintenance time are marked. The
 * list passed to the constructor is kept by reference and read directly by getCount, getItem and
 * getView, so changes to it show on the next redraw. getView reuses recycled rows through a
 * ViewHolder stored as the row's tag.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.BankSupportInfo;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import java.util.List;

public class BankListInfoAdapter extends ArrayAdapter {
	private LayoutInflater layoutInflater = null;
    private List<BankSupportInfo> bankList;
    private Context mContext = null;
    
    /**
     * The same list goes both to ArrayAdapter and to bankList, and the context is kept for the
     * image loader.
     */
    public BankListInfoAdapter(Context context, int textViewResourceId, List object) {
        super(context, textViewResourceId, object);
        layoutInflater = LayoutInflater.from(context);
        bankList = object;
        mContext = context;
    }
    
    public int getCount() {
        return this.bankList.size();
    }
    
    public Object getItem(int position) {
        return this.bankList.get(position);
    }
    
    /**
     * Uses the bank code as the row id, so every code must parse as a long or this throws
     * NumberFormatException.
     */
    public long getItemId(int position) {
        return Long.parseLong(bankList.get(position).getCode());
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	BankSupportInfo mBank = this.bankList.get(position);
    	ViewHolder holder;
    	if(convertView ==null){
    		convertView = layoutInflater.inflate(R.layout.item_choose_bank_info, null);
    		holder = new ViewHolder();
    		holder.bankName = (TextView) convertView.findViewById(R.id.bankName);
    		holder.bankDesc= (TextView) convertView.findViewById(R.id.bankDesc);
    		holder.bankIcon = (KDLCImageView) convertView.findViewById(R.id.bankIcon);
    		holder.bank_weihu = (TextView) convertView.findViewById(R.id.tv_bank_weihu);
    		holder.bankInfoView = (RelativeLayout) convertView.findViewById(R.id.rl_bankadd);
    		convertView.setTag(holder);
    	}else{
    		holder = (ViewHolder) convertView.getTag();
    	}
    	holder.bankName.setText(mBank.getName());
    	holder.bankDesc.setText(mBank.getRestrict_desc());
    	// A bundled icon for the code wins. Only when the code maps to the default logo is the
    	// remote icon URL loaded, and with no URL the default logo is shown.
    	if(StringUtil.getBankIconRes(mBank.getCode()) == R.drawable.logo_default_bank) {
    		if(!StringUtil.isEmpty(mBank.getIcon()) ) {
				KDLCApplication.getImageLoader().loadImage(mContext, new ImageOptions.Builder()
	               .setUrl(mBank.getIcon())
	               .setImageView(holder.bankIcon)
	               .build());
    		} else {
    			holder.bankIcon.setImageSrc(R.drawable.logo_default_bank);
    		}
		} else {
			holder.bankIcon.setImageSrc(StringUtil.getBankIconRes(mBank.getCode()));
		}
    	
		// A non-empty maintenance time shows the tv_bank_weihu label and greys the row. Otherwise
		// the label is hidden but keeps its space, and the row goes white. Both branches set this
		// state, so a recycled row does not keep the previous bank's look.
		if (mBank != null && !StringUtil.isEmpty(mBank.getMaintain_time())) {
			holder.bank_weihu.setVisibility(View.VISIBLE);
			holder.bankInfoView.setBackgroundColor(0xffD5D5D5);
		}else {
			holder.bank_weihu.setVisibility(View.INVISIBLE);
			holder.bankInfoView.setBackgroundColor(0xffffffff);
		}
        return convertView;
    }
    
    
	/**
	 * Cached child views of one row, looked up once at inflation and read back from the row's tag.
	 */
	private static class ViewHolder {
		private TextView bankName;
		private TextView bankDesc;
		private TextView bank_weihu;
		private KDLCImageView bankIcon;
		private RelativeLayout bankInfoView;

	}
}

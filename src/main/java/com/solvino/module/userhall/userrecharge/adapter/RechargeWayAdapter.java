/*
 * Builds the rows of a recharge-option list. Each PopupItemBean in the list becomes one row with
 * an icon, a marker on the right and two lines of HTML-formatted text. The list is kept by
 * reference, not copied, so later changes the caller makes to it are what later calls read.
 * getView inflates the row layout once, caches its child views in a ViewHolder stored as the row's
 * tag, and on every bind picks the marker and the icon from the item's type, selection flag, bank
 * id and icon URL.
 */
package com.solvino.module.userhall.userrecharge.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.module.userhall.userrecharge.bean.PopupItemBean;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import java.util.List;

public class RechargeWayAdapter extends BaseAdapter {
    
	/**
	 * May be null; getCount then reports zero rows.
	 */
	List<PopupItemBean> items;
    private LayoutInflater inflater;
    private Context context;
    
    /**
     * The inflater is taken from the context once here, and the context is kept for the image
     * loading requests made in getView.
     */
    public RechargeWayAdapter(Context context,List<PopupItemBean> items) {
    	this.context=context;
        this.items=items;
        inflater=LayoutInflater.from(context);
    }
    
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }
    
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id follows the slot, not the item, when the list
        // changes order.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        PopupItemBean popupItemBean=items.get(position);
        // Only a fresh row pays for inflation and findViewById; a recycled row reuses the holder
        // from its tag. This is why each branch below sets every view it touches: the marker is
        // made INVISIBLE when an item is not selected, so a recycled row that was selected does
        // not keep its icon.
        if(convertView==null){
            holder=new ViewHolder();
            convertView = inflater.inflate(R.layout.fragment_re_charge_otherway_popup_item, null);
            holder.icon = (KDLCImageView) convertView.findViewById(R.id.kd_bank_icon);
            holder.moreIcon=(ImageView)convertView.findViewById(R.id.iv_more);
            holder.msg1Text=(TextView)convertView.findViewById(R.id.msg_tv1);
            holder.msg2Text=(TextView)convertView.findViewById(R.id.msg_tv2);
            holder.divider=convertView.findViewById(R.id.v_divide1);
            convertView.setTag(holder);
        }
        else{
            holder =(ViewHolder)convertView.getTag();
        }
        // Types 3 and 4 always show the arrow, whatever their selection flag; every other type
        // shows the selection icon only when selectflag is true.
        if(popupItemBean.getType()==4||popupItemBean.getType()==3){
        	holder.moreIcon.setImageResource(R.drawable.sc_arrowright);
        	holder.moreIcon.setVisibility(View.VISIBLE);
        }else{
            if(popupItemBean.getSelectflag()){
            	holder.moreIcon.setImageResource(R.drawable.icon_deposit_pop);
            	holder.moreIcon.setVisibility(View.VISIBLE);
            }else{
            	holder.moreIcon.setVisibility(View.INVISIBLE);
            	
            }
        }
        // Type 5 uses a fixed drawable and skips the bank logo lookup entirely.
        if(popupItemBean.getType()==5){
        	holder.icon.setImageSrc(R.drawable.add_card);
        }
        else{
        	// For types 3 and 4 a per-type failure image id is set before any URL load. All three
        	// branches share one rule: a bank id with its own logo shows that logo; an id that
        	// maps to logo_default_bank loads iconUrl when it is not empty, else shows the default
        	// logo.
        	if(popupItemBean.getType()==3){
        		holder.icon.setFailureImageId(R.drawable.icon_deposit_alipay);
            	// Example: a bank id for which getBankLogoResource returns logo_default_bank, with
            	// iconUrl set, goes to the image loader; the same id with an empty URL gets
            	// logo_default_bank set directly.
            	if(StringUtil.getBankLogoResource(popupItemBean.getBank_id())==R.drawable.logo_default_bank){
            		if(!StringUtil.isUrlEmpty(popupItemBean.getIconUrl())){
                    	KDLCApplication.getDatabase().loadImage(context, new ImageOptions.Builder()
                        .setUrl(popupItemBean.getIconUrl())
                        .setImageView(holder.icon)
                        .build());
            		}else{
            			holder.icon.setImageSrc(R.drawable.logo_default_bank);
            		}
            	}else{
            		holder.icon.setImageSrc(StringUtil.getBankLogoResource(popupItemBean.getBank_id()));
            	}
        	}else if(popupItemBean.getType()==4){
        		holder.icon.setFailureImageId(R.drawable.icon_deposit_bank_pay);
            	if(StringUtil.getBankLogoResource(popupItemBean.getBank_id())==R.drawable.logo_default_bank){
            		if(!StringUtil.isUrlEmpty(popupItemBean.getIconUrl())){
                    	KDLCApplication.getDatabase().loadImage(context, new ImageOptions.Builder()
                        .setUrl(popupItemBean.getIconUrl())
                        .setImageView(holder.icon)
                        .build());
            		}else{
            			holder.icon.setImageSrc(R.drawable.logo_default_bank);
            		}
            	}else{
            		holder.icon.setImageSrc(StringUtil.getBankLogoResource(popupItemBean.getBank_id()));
            	}
        	}else{
        		if(StringUtil.getBankLogoResource(popupItemBean.getBank_id())==R.drawable.logo_default_bank){
            		if(!StringUtil.isUrlEmpty(popupItemBean.getIconUrl())){
                    	KDLCApplication.getDatabase().loadImage(context, new ImageOptions.Builder()
                        .setUrl(popupItemBean.getIconUrl())
                        .setImageView(holder.icon)
                        .build());
            		}else{
            			holder.icon.setImageSrc(R.drawable.logo_default_bank);
            		}
            	}else{
            		holder.icon.setImageSrc(StringUtil.getBankLogoResource(popupItemBean.getBank_id()));
            	}
        	}
        }
        // Both messages go through Html.fromHtml, so markup in them is rendered. msg2 is a
        // CharSequence, and toString drops any spans it already carried before the HTML is parsed.
        holder.msg1Text.setText(Html.fromHtml(popupItemBean.getMsg1().toString()));
        holder.msg2Text.setText(Html.fromHtml(popupItemBean.getMsg2().toString()));
        return convertView;
    }
    
    /**
     * Holds one row's child views so that rebinding a recycled row needs no further lookups.
     */
    class ViewHolder {
        KDLCImageView icon;
        TextView msg1Text;
        TextView msg2Text;
        ImageView moreIcon;
        View divider;
    }
    
    
}

/*
 * Feeds a list of user addresses into a list view and reuses row views through a holder stored as
 * each row's tag. Each row shows the addressee, the phone and a space-joined province, city, area
 * and street line, and marks the default address with a red label and a checked box. The
 * default-address area and the change and delete views carry their row position as a tag and share
 * this adapter as click listener. Every click is forwarded as the raw view to the listener given
 * at construction.
 */
package com.solvino.module.userhall.accountcenter.useraddress.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.module.userhall.accountcenter.useraddress.bean.UserAddressListBean;

import java.util.ArrayList;
import java.util.List;

public class AddressAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater  inflater     = null;
    /**
     * The constructor replaces this with the caller's list by reference, so later changes the
     * caller makes to that list show up once the list view redraws.
     */
    private List<UserAddressListBean> addresses = new ArrayList<UserAddressListBean>();
    private int itemLayoutId;
    private OnAddressActionListener actionListener;
    /**
     * The inflater is taken from the context once here; getView inflates every new row from
     * itemLayoutId, which must contain every id looked up there.
     */
    public AddressAdapter(Context context, int itemLayoutId, List<UserAddressListBean> addresses,OnAddressActionListener actionListener) {
        this.addresses = addresses;
        this.itemLayoutId = itemLayoutId;
        inflater = LayoutInflater.from(context);
        this.actionListener = actionListener;
    }

    // 创建getview的内部类，创建并加入convertview 里面的控件
    private class ViewHolder {
        private TextView tvUserName;
        private TextView tvUserAddress;
        private TextView tvUserNumber;
        private RelativeLayout rlDefaultAddress;
        private CheckBox cbDefaultAddress;
        private TextView tvDefaultLabel;
        private TextView tvChangeAddress;
        private TextView tvDeleteAddress;
    }

    public int getCount() {
        return addresses.size();
    }

    public Object getItem(int position) {
        return addresses.get(position);
    }

    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserAddressListBean bean= addresses.get(position);
        ViewHolder holder = null;
        // 如果convertView为空，说明convertview以下的布局第一次运行，则初始化其控件
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the root layout params from the row XML are not
            // resolved against the list.
            convertView = inflater.inflate(itemLayoutId, null);
            holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tvUserAddress = (TextView) convertView.findViewById(R.id.tv_user_address);
            holder.tvUserNumber = (TextView) convertView.findViewById(R.id.tv_user_number);
            holder.rlDefaultAddress = (RelativeLayout) convertView.findViewById(R.id.rl_isdefault_address);
            holder.tvDefaultLabel = (TextView) convertView.findViewById(R.id.tv_isdefault_address);
            holder.tvChangeAddress = (TextView) convertView.findViewById(R.id.tv_user_address_change);
            holder.tvDeleteAddress = (TextView) convertView.findViewById(R.id.tv_user_address_delete);
            holder.cbDefaultAddress  = (CheckBox) convertView.findViewById(R.id.cb_isdefault_address);
            // 将其内的控件放在tag里面
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 为控件赋予数据
        bindPositionTags(holder,position);  //绑定position

        // Only the exact string "1" counts as default; any other value, including null, shows the
        // plain "设为默认" label and an unchecked box.
        if("1".equals(bean.getIs_default())){
           holder.tvDefaultLabel.setText(Html.fromHtml("<font color=\"#FF0000\">默认地址</font>"));
           holder.cbDefaultAddress.setChecked(true);
        }else{
            holder.tvDefaultLabel.setText("设为默认");
            holder.cbDefaultAddress.setChecked(false);
        }

        holder.tvUserName.setText(bean.getAddressee());
        holder.tvUserNumber.setText(bean.getPhone());
        // String concatenation turns a null part into the text "null" rather than skipping it.
        holder.tvUserAddress.setText(bean.getProvince()+" "+bean.getCity()+" "+bean.getArea()+" "+bean.getStreet());
        return convertView;
    }

    /**
     * 按钮绑定postion
     * @param holder
     * @param position
     */
    private void bindPositionTags(ViewHolder holder,int position){

        holder.rlDefaultAddress.setTag(position);
        holder.rlDefaultAddress.setOnClickListener(this);

        holder.tvChangeAddress.setTag(position);
        holder.tvChangeAddress.setOnClickListener(this);

        holder.tvDeleteAddress.setTag(position);
        holder.tvDeleteAddress.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The listener gets the row position from the clicked view's tag, set in bindPositionTags.
        actionListener.onAddressAction(v);
    }

    public interface OnAddressActionListener{
        public void onAddressAction(View v);
    }
}

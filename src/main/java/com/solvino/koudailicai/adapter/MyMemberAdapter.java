/*
 * Shows the user's privileges as square tiles, each with a name and an icon. Every tile is a
 * quarter of the stored screen width on each side. The icon mapped from the privilege name serves
 * as both the default and the error image, while NetworkImageView loads the privilege's URL
 * through the shared Volley ImageLoader.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.MyMemberInfo;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.util.PrivilegeIconMapper;
import com.solvino.koudailicai.view.KDLCApplication;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * 
 * 我的特权列表Adapter
 */
public class MyMemberAdapter extends ArrayAdapter{
    private LayoutInflater layoutInflater = null;
    /**
     * Read from preferences once per adapter. The width is stored as a string, so a missing or
     * non-numeric value makes Integer.parseInt throw and construction fail.
     */
    private int screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenWidth"));
    private List<MyMemberInfo.UserPrivilege> listInfo;
	
	public MyMemberAdapter(Context context,int resource,List listItems) {
        super(context, resource, listItems);
        this.layoutInflater = LayoutInflater.from(context);
        this.listInfo = listItems;
	}
	
	@Override
	public int getCount() {
	      // A null list shows no tiles instead of throwing.
	      if(listInfo == null){
	    		 return 0;
	    	 }
	     return listInfo.size();
	}
	
	@Override
	public Object getItem(int position) {
		return listInfo.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		MyMemberInfo.UserPrivilege privilege = listInfo.get(position);
		
		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.activity_mymember_item, null);

			holder = new ViewHolder();
			holder.imageView = (NetworkImageView) convertView.findViewById(R.id.imageView1);
			holder.item_textview = (TextView) convertView.findViewById(R.id.item_textview);
			convertView.setTag(holder);
		}else {
			
			holder = (ViewHolder) convertView.getTag();
		}
		// Applied on every bind, with AbsListView params to suit the grid parent, so a 1080-pixel
		// width gives 270 by 270 tiles.
		convertView.setLayoutParams(new AbsListView.LayoutParams(screenWidth / 4, screenWidth / 4));
		holder.item_textview.setText(privilege.getName());
		// The same name-mapped icon shows while the image loads and if loading fails, so a tile is
		// never blank.
		holder.imageView.setDefaultImageResId(PrivilegeIconMapper.getIconByName(privilege.getName()));
		holder.imageView.setErrorImageResId(PrivilegeIconMapper.getIconByName(privilege.getName()));
        ImageLoader imagerloader = RequestManager.getImageLoader();
        holder.imageView.setImageUrl(privilege.getUrl(),imagerloader);
        
		return convertView;
	}
	
	
	private static class ViewHolder{
		private NetworkImageView imageView;
		private TextView item_textview;
	}

}

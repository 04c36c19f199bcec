/*
 * Fills a grid with service-center banner images loaded through Volley's NetworkImageView. The
 * constructor reads the screen width and height, stored as strings in the application's
 * preferences. getView sizes each image from the screen width and the aspect ratio of the bundled
 * default drawable. It then hands the banner's URL to the shared ImageLoader from RequestManager,
 * with the default drawable also set as placeholder and error image.
 */
package com.solvino.koudailicai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ServiceCenterBanner;
import com.solvino.koudailicai.lib.http.RequestManager;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class ServiceCenterGridViewAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater = null;
    private List<ServiceCenterBanner> theList;

    private Context context;
    private int screenHeight;// 屏幕高
    private int screenWidth;// 屏幕宽

    private class ViewHolder {
        private NetworkImageView ivGVImage;
    }

    public ServiceCenterGridViewAdapter(Context context,List<ServiceCenterBanner> theList) {
        layoutInflater = LayoutInflater.from(context);
        // Both preference values must be present and numeric, or parseInt throws and the adapter
        // cannot be built.
        screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenHeight"));
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference("screenWidth"));
        this.theList = theList;
        this.context = context;
    }

    public int getCount() {
        return theList.size();
    }

    public Object getItem(int position) {
        return theList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ServiceCenterBanner serviceCenterBanner = theList.get(position);
        ViewHolder viewHolder = null;
        // Placeholder and error images are set only when the row view is created, because recycled
        // views keep them.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.sc_grid_view_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivGVImage = (NetworkImageView) convertView.findViewById(R.id.ivGVImage);
            viewHolder.ivGVImage.setDefaultImageResId(R.drawable.service_center_default);
            viewHolder.ivGVImage.setErrorImageResId(R.drawable.service_center_default);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = ((ViewHolder) convertView.getTag());
        }
        // Decodes the default drawable on every call only to read its pixel width and height for
        // the aspect ratio.
        Bitmap picture_bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.service_center_default);
        ViewGroup.LayoutParams imageParams = viewHolder.ivGVImage.getLayoutParams();
        // Height keeps the drawable's aspect ratio at half of the screen width less 35dp, and the
        // integer math multiplies before dividing. For example, a 300x200 drawable, screenWidth
        // 1080 and dpToPx giving 105 yield 200*975/600 = 325.
        imageParams.height = picture_bitmap.getHeight() * (screenWidth - StringUtil.dpToPx(context, 35.0F)) / (picture_bitmap.getWidth() * 2);
        viewHolder.ivGVImage.setLayoutParams(imageParams);
        ImageLoader imageLoader = RequestManager.getImageLoader();
        // getImg_url() must not be null. An empty URL shows the default placeholder.
        if (serviceCenterBanner.getImg_url().length() > 0) {
            viewHolder.ivGVImage.setImageUrl(serviceCenterBanner.getImg_url(), imageLoader);
        } else {
            viewHolder.ivGVImage.setImageUrl(null, imageLoader);
        }
        return convertView;
    }
}

/*
 * Builds gallery item views for SkinGallery from a list of drawable resource ids, one view per
 * position, each showing its id as the image's background.
 */
package com.solvino.koudailicai.view.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solvino.koudailicai.R;

import java.util.List;

public class SkinImageAdapter {  
    private LayoutInflater inflater;  
    /**
     * Drawable resource ids; the view for position i shows the id at index i.
     */
    private List<Integer> images;  
   
    public SkinImageAdapter(Context context, List<Integer> images) {  
        this.inflater = LayoutInflater.from(context);  
        this.images = images;  
    }  
   
    public int getCount() {  
        return this.images.size();  
    }  
   
    public Object getItem(int position) {  
        return this.images.get(position);  
    }  
   
    public long getItemId(int position) {  
        return position;  
    }  
   
    /**
     * Inflates a new item and keeps its ImageView in a holder stored as the view's tag when
     * convertView is null, otherwise reuses that tag; SkinGallery always passes null, so each of
     * its calls inflates a fresh view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {  
        ViewHolder holder = null;  
        if (convertView == null) {  
            holder = new ViewHolder();  
            convertView = inflater.inflate(R.layout.horizontal_scrollview_item, parent, false);  
            holder.imageView = (ImageView) convertView.findViewById(R.id.img_list_item);  
            convertView.setTag(holder);  
        } else {  
        	holder = (ViewHolder) convertView.getTag();  
        }  
        // Set as the background, so the highlight bitmap SkinGallery sets on the same ImageView
        // draws over it.
        holder.imageView.setBackgroundResource(this.images.get(position));  
        return convertView;  
    }  
   
    private class ViewHolder {  
        ImageView imageView;  
    }  
}

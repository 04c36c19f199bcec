/*
 * Base for Fresco drawee views whose hierarchy is either passed in or built by the subclass. Every
 * constructor except the one taking a hierarchy calls inflateHierarchy right after the superclass
 * constructor. At that point the subclass's own field initializers have not yet run.
 */
package com.galvovo.image.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.DraweeView;

public abstract class BaseDraweeView extends DraweeView<GenericDraweeHierarchy> {

	public BaseDraweeView(Context context,GenericDraweeHierarchy hierarchy) {
		super(context);
		setHierarchy(hierarchy);
	}

	public BaseDraweeView(Context context) {
        super(context);
        inflateHierarchy(context, null);
    }

    public BaseDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateHierarchy(context, attrs);
    }

    public BaseDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateHierarchy(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseDraweeView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        inflateHierarchy(context, attrs);
    }

    /**
     * Receives null attrs when the view is built in code with only a context.
     */
    public abstract void inflateHierarchy(Context context, AttributeSet attrs);

}

/*
 * Image view that builds its own smaller drawee hierarchy from a separate KDLCImageView styleable.
 * It keeps layer ids and scale types in fields so that setters can swap drawables in the live
 * hierarchy later. The two-argument constructor lets the superclass finish, then initAttrs reads
 * image source (used as the placeholder), image scale type, circle, corner radius, actual-image
 * scale type and background, builds a hierarchy and installs it with setHierarchy. Each id setter
 * stores its value and, only for a positive id, loads the drawable through the saved Resources and
 * applies it via getkdlcHierarchy, using the scale-type fields filled in by initAttrs.
 */
package com.galvovo.imageloader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.galvovo.framework.AppResources;

/**
 * 自定义控件，加载图片并设置各种属性
 * <p/>
 */
public class KDLCImageView extends InflatingImageView {
    /**
     * These fields record the layer settings last given to this view. initAttrs fills them and the
     * setters update them, so the getters report the last value passed in even when it was not
     * applied because it was not positive.
     */
    private int fadeDuration;
    private int placeholderId;
    private ScalingUtils.ScaleType placeholderScaleType;
    private int retryImageId;
    private ScalingUtils.ScaleType retryImageScaleType;
    private int failureImageId;
    private ScalingUtils.ScaleType failureImageScaleType;
    private int progressBarId;
    private int progressBarAutoRotateInterval;
    private ScalingUtils.ScaleType progressBarScaleType;
    private int backgroundId;
    private int overlayId;
    private int pressedStateOverlayId;
    /**
     * Kept so that the setters can load drawables after construction; both constructors assign it.
     */
    private Resources resources;

    public KDLCImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after super(...) returns, so the setHierarchy call inside initAttrs replaces
        // whatever hierarchy superclass construction left in place.
        initAttrs(context, attrs);
    }

    /**
     * This constructor skips initAttrs and sets only resources, so every other field keeps its Java
     * default of 0 or null. The id setters below read resources whenever the id is positive.
     */
    public KDLCImageView(Context context) {
        super(context);
        resources = context.getResources();
    }

    /**
     * Sets the actual image through the view's setImageResource, not the placeholder layer that
     * the ImageSrc XML attribute fills.
     */
    public void setImageSrc(int resourceId) {
        this.setImageResource(resourceId);
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public void setFadeDuration(int fadeDuration) {
        this.fadeDuration = fadeDuration;
        // A duration of 0 or less is still stored, so getFadeDuration returns it, but the
        // hierarchy keeps its previous duration (300 after initAttrs).
        if (fadeDuration > 0) {
            getkdlcHierarchy().setFadeDuration(fadeDuration);
        }
    }

    public int getPlaceholderId() {
        return placeholderId;
    }

    public void setPlaceholderId(int placeholderId) {
        this.placeholderId = placeholderId;
        // A positive id loads the drawable now and replaces the placeholder in the live hierarchy
        // with placeholderScaleType. An id of 0 or below only updates the field and leaves the
        // hierarchy's placeholder as it was.
        if (placeholderId > 0) {
            getkdlcHierarchy().setPlaceholderImage(resources.getDrawable(placeholderId), placeholderScaleType);
        }
    }

    public int getRetryImageId() {
        return retryImageId;
    }

    public void setRetryImageId(int retryImageId) {
        this.retryImageId = retryImageId;
        // Same pattern as setPlaceholderId: only a positive id reaches the hierarchy, paired with
        // retryImageScaleType.
        if (retryImageId > 0) {
            getkdlcHierarchy().setRetryImage(resources.getDrawable(retryImageId), retryImageScaleType);
        }
    }

    public int getFailureImageId() {
        return failureImageId;
    }

    public void setFailureImageId(int failureImageId) {
        this.failureImageId = failureImageId;
        // Same pattern again, paired with failureImageScaleType.
        if (failureImageId > 0) {
            getkdlcHierarchy().setFailureImage(resources.getDrawable(failureImageId), failureImageScaleType);
        }
    }

    public void setProgressBarId(int progressBarId) {
        this.progressBarId = progressBarId;
        if (progressBarId > 0) {
            Drawable progressBarDrawable = resources.getDrawable(progressBarId);
            // progressBarAutoRotateInterval is read at call time; after initAttrs it is 0, so the
            // raw drawable is used unless the field holds a positive value.
            if (progressBarAutoRotateInterval > 0) {
                progressBarDrawable = new AutoRotateDrawable(progressBarDrawable, progressBarAutoRotateInterval);
            }
            getkdlcHierarchy().setProgressBarImage(progressBarDrawable, progressBarScaleType);
        }
    }

    public int getOverlayId() {
        return overlayId;
    }

    public void setOverlayId(int overlayId) {
        this.overlayId = overlayId;
        // Only a positive id changes the hierarchy; getOverlayId returns the stored value either
        // way.
        if (overlayId > 0) {
            getkdlcHierarchy().setControllerOverlay(resources.getDrawable(overlayId));
        }
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        resources = context.getResources();
        //默认值
        this.fadeDuration = 300;
        this.placeholderId = 0;
        this.placeholderScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
        this.retryImageId = 0;
        this.retryImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
        this.failureImageId = 0;
        this.failureImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
        this.progressBarId = 0;
        this.progressBarScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
        // actualImageScaleType, isRoundAsCircle and roundedCornerRadius stay local; they feed only
        // this build and have no setter.
        ScalingUtils.ScaleType actualImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_ACTUAL_IMAGE_SCALE_TYPE;
        this.backgroundId = 0;
        this.overlayId = 0;
        this.pressedStateOverlayId = 0;
        this.progressBarAutoRotateInterval = 0;
        boolean isRoundAsCircle = false;
        int roundedCornerRadius = 0;

        if (attrs != null) {
            // Reads the KDLCImageView styleable, not the superclass one. Only the six attributes
            // tested in the loop are used, and the loop visits only those present in the XML or
            // style.
            TypedArray array = context.obtainStyledAttributes(attrs, AppResources.Styleable.KDLCImageView);
            try {
                int num = array.getIndexCount();
                for (int i = 0; i < num; i++) {
                    int index = array.getIndex(i);
                    if (index == AppResources.Styleable.KDLCImageView_ImageSrc) {
                        // The ImageSrc attribute becomes the placeholder layer and is paired with
                        // ImageScaleType in the next branch.
                        placeholderId = array.getResourceId(AppResources.Styleable.KDLCImageView_ImageSrc, placeholderId);
                    } else if (index == AppResources.Styleable.KDLCImageView_ImageScaleType) {
                        placeholderScaleType = getScaleTypeFromXml(array, AppResources.Styleable.KDLCImageView_ImageScaleType, placeholderScaleType);
                    } else if (index == AppResources.Styleable.KDLCImageView_IsRoundAsCircle) {
                        isRoundAsCircle = array.getBoolean(AppResources.Styleable.KDLCImageView_IsRoundAsCircle, isRoundAsCircle);
                    } else if (index == AppResources.Styleable.KDLCImageView_RoundedCornerRadius) {
                        roundedCornerRadius = array.getDimensionPixelSize(AppResources.Styleable.KDLCImageView_RoundedCornerRadius, roundedCornerRadius);
                    } else if (index == AppResources.Styleable.KDLCImageView_ImageActualImageScaleType) {
                        actualImageScaleType = getScaleTypeFromXml(array, AppResources.Styleable.KDLCImageView_ImageActualImageScaleType, actualImageScaleType);
                    } else if (index == AppResources.Styleable.KDLCImageView_Backound) {
                        backgroundId = array.getResourceId(AppResources.Styleable.KDLCImageView_Backound, backgroundId);
                    }
                }
            } finally {
                // Returned to the pool in finally even if a lookup throws; the array must not be
                // used afterwards.
                array.recycle();
            }
        }
        // As in the superclass, each layer is added only for a positive id, and the fade duration
        // and the actual-image scale type are always set.
        GenericDraweeHierarchyBuilder builer = new GenericDraweeHierarchyBuilder(resources);
        builer.setFadeDuration(this.fadeDuration);
        if (placeholderId > 0) {
            builer.setPlaceholderImage(resources.getDrawable(placeholderId), placeholderScaleType);
        }
        if (retryImageId > 0) {
            builer.setRetryImage(resources.getDrawable(retryImageId), retryImageScaleType);
        }
        if (failureImageId > 0) {
            builer.setFailureImage(resources.getDrawable(failureImageId), failureImageScaleType);
        }
        if (progressBarId > 0) {
            Drawable progressDrawable = resources.getDrawable(progressBarId);
            if (this.progressBarAutoRotateInterval > 0) {
                progressDrawable = new AutoRotateDrawable(progressDrawable, progressBarAutoRotateInterval);
            }
            builer.setProgressBarImage(progressDrawable, progressBarScaleType);
        }
        if (backgroundId > 0) {
            builer.setBackground(resources.getDrawable(backgroundId));
        }
        if (overlayId > 0) {
            builer.setOverlay(resources.getDrawable(overlayId));
        }
        if (pressedStateOverlayId > 0) {
            builer.setPressedStateOverlay(getResources().getDrawable(pressedStateOverlayId));
        }
        builer.setActualImageScaleType(actualImageScaleType);
        if (isRoundAsCircle || roundedCornerRadius > 0) {
            RoundingParams params = new RoundingParams();
            params.setRoundAsCircle(isRoundAsCircle);
            if (roundedCornerRadius > 0) {
                // There are no per-corner flags here, so a radius rounds all four corners equally.
                // For example, 4dp on a density-2 screen gives 8 px at each corner.
                params.setCornersRadii(roundedCornerRadius, roundedCornerRadius, roundedCornerRadius, roundedCornerRadius);
            }
            builer.setRoundingParams(params);
        }
        // The setters later act on this hierarchy through getkdlcHierarchy.
        setHierarchy(builer.build());
    }

    /**
     * A separate copy is needed because the superclass's getScaleTypeFromXml is private. It maps 0
     * to 7 the same way and returns defaultEnum for -1 (attribute missing) or any other value.
     */
    private static ScalingUtils.ScaleType getScaleTypeFromXml(TypedArray array, int index, ScalingUtils.ScaleType defaultEnum) {
        ScalingUtils.ScaleType newScale;
        switch (array.getInt(index, -1)) {
            case 0:
                newScale = ScalingUtils.ScaleType.FIT_XY;
                break;
            case 1:
                newScale = ScalingUtils.ScaleType.FIT_START;
                break;
            case 2:
                newScale = ScalingUtils.ScaleType.FIT_CENTER;
                break;
            case 3:
                newScale = ScalingUtils.ScaleType.FIT_END;
                break;
            case 4:
                newScale = ScalingUtils.ScaleType.CENTER;
                break;
            case 5:
                newScale = ScalingUtils.ScaleType.CENTER_INSIDE;
                break;
            case 6:
                newScale = ScalingUtils.ScaleType.CENTER_CROP;
                break;
            case 7:
                newScale = ScalingUtils.ScaleType.FOCUS_CROP;
                break;
            default:
                newScale = defaultEnum;
        }
        return newScale;
    }

}

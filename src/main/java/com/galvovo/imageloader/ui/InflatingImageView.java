/*
 * Turns XML layout attributes into a Fresco GenericDraweeHierarchy for a BaseDraweeView subclass.
 * inflateHierarchy starts every layer setting at a default and overwrites only the attributes the
 * TypedArray reports as present. It then gives a GenericDraweeHierarchyBuilder only the drawables
 * whose resource id is positive, plus rounding parameters when circle or corner rounding is
 * requested. The built hierarchy is installed with setHierarchy, replacing the one the view held.
 * getScaleTypeFromXml turns the integer enum stored for each scale-type attribute into a
 * ScaleType, and getkdlcHierarchy hands the installed hierarchy to subclasses that change layers
 * later.
 */
package com.galvovo.imageloader.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.galvovo.framework.AppResources;
import com.galvovo.image.view.BaseDraweeView;

/**
 * 构建一个Drawee的View，设置XML参数会自动创建{@link GenericDraweeHierarchy}。
 * <p/>
 * <p/>
 * 使用方法:
 * <code>
 * <com.galvovo.imageloader.ui.InflatingImageView
 * queryui:fadeDuration="300"
 * queryui:viewAspectRatio="1.33"
 * queryui:placeholderImage="@color/wait_color"
 * queryui:placeholderImageScaleType="fitCenter"
 * queryui:retryImage="@drawable/retrybitmap"
 * queryui:retryImageScaleType="centerCrop"
 * queryui:failureImage="@drawable/failbitmap"
 * queryui:failureImageScaleType="fitCenter"
 * queryui:progressBarImage="@drawable/progress_bar"
 * queryui:progressBarImageScaleType="centerInside"
 * queryui:backgroundImage="@color/blue"
 * queryui:overlayImage="@drawable/watermark"
 * queryui:pressedStateOverlayImage="@color/red"
 * queryui:roundAsCircle="false"
 * queryui:roundedCornerRadius="1dp"
 * queryui:roundTopLeft="true"
 * queryui:roundTopRight="false"
 * queryui:roundBottomLeft="false"
 * queryui:roundBottomRight="true"
 * queryui:roundWithOverlayColor="@color/corner_color"
 * queryui:roundingBorderWidth="2dp"
 * queryui:roundingBorderColor="@color/border_color" />
 * </code>
 * <p/>
 */
public class InflatingImageView extends BaseDraweeView {

    public InflatingImageView(Context context) {
        super(context);
    }

    public InflatingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InflatingImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Overrides the base view's hook. attrs may be null, for example for a view created in code;
     * then every layer keeps the defaults below and only the fade duration and the actual-image
     * scale type reach the builder.
     */
    @Override
    public void inflateHierarchy(Context context, AttributeSet attrs) {
        // The passed context's Resources back the builder and resolve the layer drawables loaded
        // below.
        Resources resources = context.getResources();

        //层级参数
        //默认值
        int fadeDuration = 300;
        // A resource id of 0 means "not set". Each layer below is added only for a positive id, so
        // an attribute that is absent leaves that layer unset on the builder.
        int placeholderId = 0;
        ScalingUtils.ScaleType placeholderScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
        int retryImageId = 0;
        ScalingUtils.ScaleType retryImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
        int failureImageId = 0;
        ScalingUtils.ScaleType failureImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
        int progressBarId = 0;
        // An interval of 0 keeps the progress drawable as it is; only a positive value wraps it in
        // an AutoRotateDrawable.
        int progressBarAutoRotateInterval = 0;
        ScalingUtils.ScaleType progressBarScaleType = GenericDraweeHierarchyBuilder.DEFAULT_SCALE_TYPE;
        // The actual image has its own builder default, separate from DEFAULT_SCALE_TYPE used by
        // the other layers.
        ScalingUtils.ScaleType actualImageScaleType = GenericDraweeHierarchyBuilder.DEFAULT_ACTUAL_IMAGE_SCALE_TYPE;
        int backgroundId = 0;
        int overlayId = 0;
        int pressedStateOverlayId = 0;

        //圆形角参数
        //默认值
        boolean isRoundAsCircle = false;
        int roundedCornerRadius = 0;
        // All four corner flags start true, so a radius alone rounds every corner, and an XML
        // corner flag only matters when it is set to false.
        boolean isRoundAllCorner = true;
        boolean isRoundTopLeft = isRoundAllCorner;
        boolean isRoundTopRight = isRoundAllCorner;
        boolean isRoundBottomRight = isRoundAllCorner;
        boolean isRoundBottomLeft = isRoundAllCorner;
        int roundingOverlayColor = 0;
        int roundingBorderWidth = 0;
        int roundingBorderColor = 0;
        int roundingBorderPadding = 0;

        if (attrs != null) {
            // Only attributes in the GenericDraweeHierarchy styleable are resolved. getIndexCount
            // and getIndex walk just those that actually appear in the XML or style, so each
            // default above survives unless its attribute is present.
            TypedArray array = context.obtainStyledAttributes(attrs, AppResources.Styleable.GenericDraweeHierarchy);
            try {
                int num = array.getIndexCount();
                for (int i = 0; i < num; i++) {
                    int index = array.getIndex(i);
                    if (index == AppResources.Styleable.GenericDraweeHierarchy_actualImageScaleType) {
                        // Each scale-type read passes the current value as the fallback, so an
                        // unrecognised enum value keeps the default instead of clearing it.
                        actualImageScaleType = getScaleTypeFromXml(array, AppResources.Styleable.GenericDraweeHierarchy_actualImageScaleType, actualImageScaleType);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_placeholderImage) {//占位图
                        placeholderId = array.getResourceId(AppResources.Styleable.GenericDraweeHierarchy_placeholderImage, placeholderId);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_pressedStateOverlayImage) {//按下状态
                        pressedStateOverlayId = array.getResourceId(AppResources.Styleable.GenericDraweeHierarchy_pressedStateOverlayImage, pressedStateOverlayId);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_progressBarImage) {//进度条
                        progressBarId = array.getResourceId(AppResources.Styleable.GenericDraweeHierarchy_progressBarImage, progressBarId);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_fadeDuration) {//渐变持续时间
                        fadeDuration = array.getInt(AppResources.Styleable.GenericDraweeHierarchy_fadeDuration, fadeDuration);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_viewAspectRatio) {//纵横比
                        // The aspect ratio is applied to the view right away rather than to the
                        // builder; the current ratio is the fallback if the value can't be read.
                        setAspectRatio(array.getFloat(AppResources.Styleable.GenericDraweeHierarchy_viewAspectRatio, getAspectRatio()));
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_placeholderImageScaleType) {//占位图显示样式
                        placeholderScaleType = getScaleTypeFromXml(array, AppResources.Styleable.GenericDraweeHierarchy_placeholderImageScaleType, placeholderScaleType);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_retryImage) {//重试图
                        retryImageId = array.getResourceId(AppResources.Styleable.GenericDraweeHierarchy_retryImage, retryImageId);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_retryImageScaleType) {
                        retryImageScaleType = getScaleTypeFromXml(array, AppResources.Styleable.GenericDraweeHierarchy_retryImageScaleType, retryImageScaleType);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_failureImage) {//显示失败图
                        failureImageId = array.getResourceId(AppResources.Styleable.GenericDraweeHierarchy_failureImage, failureImageId);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_failureImageScaleType) {
                        failureImageScaleType = getScaleTypeFromXml(array, AppResources.Styleable.GenericDraweeHierarchy_failureImageScaleType, failureImageScaleType);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_progressBarImageScaleType) {
                        progressBarScaleType = getScaleTypeFromXml(array, AppResources.Styleable.GenericDraweeHierarchy_progressBarImageScaleType, progressBarScaleType);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_progressBarAutoRotateInterval) {//进度条自动旋转时间间隔
                        progressBarAutoRotateInterval = array.getInteger(AppResources.Styleable.GenericDraweeHierarchy_progressBarAutoRotateInterval, 0);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_backgroundImage) {//背景图
                        backgroundId = array.getResourceId(AppResources.Styleable.GenericDraweeHierarchy_backgroundImage, backgroundId);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_overlayImage) {//前景图
                        overlayId = array.getResourceId(AppResources.Styleable.GenericDraweeHierarchy_overlayImage, overlayId);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_roundAsCircle) {//圆形图
                        isRoundAsCircle = array.getBoolean(AppResources.Styleable.GenericDraweeHierarchy_roundAsCircle, isRoundAsCircle);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_roundedCornerRadius) {//圆角
                        // getDimensionPixelSize converts the dimension to whole pixels at the
                        // device density. For example, 1dp on a density-3 screen gives 3 px.
                        roundedCornerRadius = array.getDimensionPixelSize(AppResources.Styleable.GenericDraweeHierarchy_roundedCornerRadius, roundedCornerRadius);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_roundTopLeft) {
                        isRoundTopLeft = array.getBoolean(AppResources.Styleable.GenericDraweeHierarchy_roundTopLeft, isRoundTopLeft);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_roundTopRight) {
                        isRoundTopRight = array.getBoolean(AppResources.Styleable.GenericDraweeHierarchy_roundTopRight, isRoundTopRight);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_roundBottomRight) {
                        isRoundBottomRight = array.getBoolean(AppResources.Styleable.GenericDraweeHierarchy_roundBottomRight, isRoundBottomRight);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_roundBottomLeft) {
                        isRoundBottomLeft = array.getBoolean(AppResources.Styleable.GenericDraweeHierarchy_roundBottomLeft, isRoundBottomLeft);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_roundWithOverlayColor) {
                        roundingOverlayColor = array.getColor(AppResources.Styleable.GenericDraweeHierarchy_roundWithOverlayColor, roundingOverlayColor);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_roundingBorderWidth) {//圆角边框
                        roundingBorderWidth = array.getDimensionPixelSize(AppResources.Styleable.GenericDraweeHierarchy_roundingBorderWidth, roundingBorderWidth);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_roundingBorderColor) {
                        roundingBorderColor = array.getColor(AppResources.Styleable.GenericDraweeHierarchy_roundingBorderColor, roundingBorderColor);
                    } else if (index == AppResources.Styleable.GenericDraweeHierarchy_roundingBorderPadding) {//圆角边框内边距
                        roundingBorderPadding = array.getDimensionPixelSize(AppResources.Styleable.GenericDraweeHierarchy_roundingBorderPadding, roundingBorderPadding);
                    }
                }
            } finally {
                // recycle runs in finally, so the TypedArray goes back to the system pool even if
                // a lookup throws; it must not be read after this.
                array.recycle();
            }
        }
        // The builder only collects settings; nothing reaches the view until build() and
        // setHierarchy at the end of this method.
        GenericDraweeHierarchyBuilder builer = new GenericDraweeHierarchyBuilder(resources);

        //默认值已在上面设置，因此不必判断>0
        builer.setFadeDuration(fadeDuration);
        //占位图
        if (placeholderId > 0) {
            builer.setPlaceholderImage(resources.getDrawable(placeholderId), placeholderScaleType);
        }
        //重试图
        if (retryImageId > 0) {
            builer.setRetryImage(resources.getDrawable(retryImageId), retryImageScaleType);
        }
        //失败图
        if (failureImageId > 0) {
            builer.setFailureImage(resources.getDrawable(failureImageId), failureImageScaleType);
        }
        //自动旋转图
        if (progressBarId > 0) {
            Drawable progressBarDrawable = resources.getDrawable(progressBarId);
            // Only a positive interval wraps the drawable so it rotates on its own. The builder
            // then receives the wrapper, not the raw drawable.
            if (progressBarAutoRotateInterval > 0) {
                progressBarDrawable = new AutoRotateDrawable(progressBarDrawable, progressBarAutoRotateInterval);
            }
            builer.setProgressBarImage(progressBarDrawable, progressBarScaleType);
        }
        //背景
        if (backgroundId > 0) {
            builer.setBackground(resources.getDrawable(backgroundId));
        }
        //前景
        if (overlayId > 0) {
            builer.setOverlay(resources.getDrawable(overlayId));
        }
        //按下状态图
        if (pressedStateOverlayId > 0) {
            builer.setPressedStateOverlay(getResources().getDrawable(pressedStateOverlayId));
        }
        // Set unconditionally because actualImageScaleType always holds either the XML value or
        // the builder's default.
        builer.setActualImageScaleType(actualImageScaleType);

        //圆角
        if (isRoundAsCircle || roundedCornerRadius > 0) {
            RoundingParams params = new RoundingParams();
            //圆形
            params.setRoundAsCircle(isRoundAsCircle);
            //圆角
            if (roundedCornerRadius > 0) {
                // Radii go in the order top-left, top-right, bottom-right, bottom-left, with 0 for
                // each corner whose flag is false. The usage example (1dp radius, top-left and
                // bottom-right true) gives (3, 0, 3, 0) px on a density-3 screen.
                params.setCornersRadii(isRoundTopLeft ? roundedCornerRadius : 0, isRoundTopRight ? roundedCornerRadius : 0,
                        isRoundBottomRight ? roundedCornerRadius : 0, isRoundBottomLeft ? roundedCornerRadius : 0);
            }
            //圆角边框覆盖颜色
            if (roundingOverlayColor != 0) {
                params.setOverlayColor(roundingOverlayColor);
            }
            //圆角边框颜色宽度
            if (roundingBorderColor != 0 && roundingBorderWidth > 0) {
                // A border needs both a non-zero colour and a positive width; a width without a
                // colour, or a colour without a width, draws no border.
                params.setBorder(roundingBorderColor, roundingBorderWidth);
            }
            //圆角边框内边距
            if (roundingBorderPadding != 0) {
                // Any non-zero padding is applied, including a negative dimension.
                params.setPadding(roundingBorderPadding);
            }

            builer.setRoundingParams(params);
        }
        // this will create the hierarchy from the builder.
        setHierarchy(builer.build());
    }


    /**
     * Gets a ScalingUtils.ScaleType from an xml enum.
     */
    private static ScalingUtils.ScaleType getScaleTypeFromXml(TypedArray array, int index, ScalingUtils.ScaleType defaultEnum) {
        ScalingUtils.ScaleType newScale;
        // getInt returns -1 when the attribute is missing. -1, or any value outside 0 to 7, falls
        // through to default and returns the caller's current value unchanged; for example, a
        // stored enum value of 6 yields CENTER_CROP.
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
                break;
        }
        return newScale;
    }

    /**
     * Protected so that subclasses can change layers after the hierarchy is installed. It returns
     * whatever getHierarchy currently holds, which after inflateHierarchy is the hierarchy built
     * there.
     */
    protected GenericDraweeHierarchy getkdlcHierarchy() {
        return getHierarchy();
    }
}

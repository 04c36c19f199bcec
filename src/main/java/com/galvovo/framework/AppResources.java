/*
 * Constants that mirror framework R entries, grouped into nested classes whose lowercase names
 * follow R's, so a lookup reads AppResources.id.x like R.id.x. Attribute sets come as an int[]
 * plus index constants, which only have meaning together with the array of the same prefix. The
 * class holds no state and is never instantiated.
 */
package com.galvovo.framework;

/**
 * The resources the framework's own views and loaders use, under the names they look them up by;
 * each is the framework R value of the same name.
 */
public final class AppResources {

    /**
     * Private so that only the nested constant holders are used.
     */
    private AppResources() {
    }

    /**
     * Each int[] lists the attributes a styled view reads, and each prefixed int is a position in
     * that array, used as context.obtainStyledAttributes(attrs, Styleable.KDLCImageView) followed
     * by a getter with Styleable.KDLCImageView_ImageSrc.
     */
    public static final class Styleable {
        /**
         * An index from one prefix must not be used with the other array, since positions are
         * counted within each array separately.
         */
        public static final int[] KDLCImageView = R.styleable.KDLCImageView;
        public static final int KDLCImageView_ImageSrc = R.styleable.KDLCImageView_ImageSrc;
        public static final int KDLCImageView_ImageScaleType = R.styleable.KDLCImageView_ImageScaleType;
        public static final int KDLCImageView_IsRoundAsCircle = R.styleable.KDLCImageView_IsRoundAsCircle;
        public static final int KDLCImageView_RoundedCornerRadius = R.styleable.KDLCImageView_RoundedCornerRadius;
        public static final int KDLCImageView_ImageActualImageScaleType = R.styleable.KDLCImageView_ImageActualImageScaleType;
        public static final int KDLCImageView_Backound = R.styleable.KDLCImageView_Backound;
        /**
         * The GenericDraweeHierarchy set covers placeholder, failure, retry, progress and overlay
         * images with their scale types, plus the rounding and border options.
         */
        public static final int[] GenericDraweeHierarchy = R.styleable.GenericDraweeHierarchy;
        public static final int GenericDraweeHierarchy_actualImageScaleType = R.styleable.GenericDraweeHierarchy_actualImageScaleType;
        public static final int GenericDraweeHierarchy_backgroundImage = R.styleable.GenericDraweeHierarchy_backgroundImage;
        public static final int GenericDraweeHierarchy_fadeDuration = R.styleable.GenericDraweeHierarchy_fadeDuration;
        public static final int GenericDraweeHierarchy_failureImage = R.styleable.GenericDraweeHierarchy_failureImage;
        public static final int GenericDraweeHierarchy_failureImageScaleType = R.styleable.GenericDraweeHierarchy_failureImageScaleType;
        public static final int GenericDraweeHierarchy_overlayImage = R.styleable.GenericDraweeHierarchy_overlayImage;
        public static final int GenericDraweeHierarchy_placeholderImage = R.styleable.GenericDraweeHierarchy_placeholderImage;
        public static final int GenericDraweeHierarchy_placeholderImageScaleType = R.styleable.GenericDraweeHierarchy_placeholderImageScaleType;
        public static final int GenericDraweeHierarchy_pressedStateOverlayImage = R.styleable.GenericDraweeHierarchy_pressedStateOverlayImage;
        public static final int GenericDraweeHierarchy_progressBarAutoRotateInterval = R.styleable.GenericDraweeHierarchy_progressBarAutoRotateInterval;
        public static final int GenericDraweeHierarchy_progressBarImage = R.styleable.GenericDraweeHierarchy_progressBarImage;
        public static final int GenericDraweeHierarchy_progressBarImageScaleType = R.styleable.GenericDraweeHierarchy_progressBarImageScaleType;
        public static final int GenericDraweeHierarchy_retryImage = R.styleable.GenericDraweeHierarchy_retryImage;
        public static final int GenericDraweeHierarchy_retryImageScaleType = R.styleable.GenericDraweeHierarchy_retryImageScaleType;
        public static final int GenericDraweeHierarchy_roundAsCircle = R.styleable.GenericDraweeHierarchy_roundAsCircle;
        public static final int GenericDraweeHierarchy_roundBottomLeft = R.styleable.GenericDraweeHierarchy_roundBottomLeft;
        public static final int GenericDraweeHierarchy_roundBottomRight = R.styleable.GenericDraweeHierarchy_roundBottomRight;
        public static final int GenericDraweeHierarchy_roundTopLeft = R.styleable.GenericDraweeHierarchy_roundTopLeft;
        public static final int GenericDraweeHierarchy_roundTopRight = R.styleable.GenericDraweeHierarchy_roundTopRight;
        public static final int GenericDraweeHierarchy_roundWithOverlayColor = R.styleable.GenericDraweeHierarchy_roundWithOverlayColor;
        public static final int GenericDraweeHierarchy_roundedCornerRadius = R.styleable.GenericDraweeHierarchy_roundedCornerRadius;
        public static final int GenericDraweeHierarchy_roundingBorderColor = R.styleable.GenericDraweeHierarchy_roundingBorderColor;
        public static final int GenericDraweeHierarchy_roundingBorderPadding = R.styleable.GenericDraweeHierarchy_roundingBorderPadding;
        public static final int GenericDraweeHierarchy_roundingBorderWidth = R.styleable.GenericDraweeHierarchy_roundingBorderWidth;
        public static final int GenericDraweeHierarchy_viewAspectRatio = R.styleable.GenericDraweeHierarchy_viewAspectRatio;
    }

    /**
     * The header entries and footer entries are told apart only by their prefixes, so a rename in
     * the layouts must be made here too.
     */
    public static final class id {
        public static final int xlistview_header_time = R.id.xlistview_header_time;
        public static final int xlistview_header_arrow = R.id.xlistview_header_arrow;
        public static final int xlistview_header_hint_textview = R.id.xlistview_header_hint_textview;
        public static final int xlistview_header_progressbar = R.id.xlistview_header_progressbar;
        public static final int xlistview_footer_content = R.id.xlistview_footer_content;
        public static final int xlistview_footer_progressbar = R.id.xlistview_footer_progressbar;
        public static final int xlistview_footer_hint_textview = R.id.xlistview_footer_hint_textview;
    }

    /**
     * The header has three hint texts, normal, ready and loading, while the footer has only normal
     * and ready.
     */
    public static final class string {
        public static final int xlistview_header_hint_normal = R.string.xlistview_header_hint_normal;
        public static final int xlistview_header_hint_ready = R.string.xlistview_header_hint_ready;
        public static final int xlistview_header_hint_loading = R.string.xlistview_header_hint_loading;
        public static final int xlistview_footer_hint_normal = R.string.xlistview_footer_hint_normal;
        public static final int xlistview_footer_hint_ready = R.string.xlistview_footer_hint_ready;
    }

    public static final class layout {
        /**
         * The two layouts are looked up by these names, so they must exist under the same names in
         * R.
         */
        public static final int layout_pull_header = R.layout.layout_pull_header;
        public static final int layout_pull_footer = R.layout.layout_pull_footer;
    }

    public static final class DrawableIds {
        /**
         * Two images kept together, one under the name placeholder and one under the name error.
         */
        public static final int placeholder = R.drawable.placeholder;
        public static final int error = R.drawable.error;
    }

    public static final class DrawableIds2 {
        /**
         * Kept in its own holder, apart from DrawableIds.
         */
        public static final int ic_launcher = R.drawable.ic_launcher;
    }
}

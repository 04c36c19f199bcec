/*
 * Shows a full-screen advert image loaded from a fixed file under the application storage path,
 * and offers static checks that decide whether that advert may be shown. onCreateView inflates the
 * layout, decodes the image at a reduced size through calculateSampleSize, and wires two taps: one
 * on the image opens a web page with share data, and one on the text link opens the activity
 * centre. Shown and download-finished flags live as "1" strings in the application preferences,
 * which other code reads and writes through the static helpers. AdScroller is a nested Scroller
 * that applies one fixed duration to every scroll it starts.
 */
package com.solvino.koudailicai.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.Scroller;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ImageResponse;
import com.solvino.koudailicai.domain.ShareInfo;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.more.ActiveCenterActivity;
import com.galvovo.codec.Logger;

import java.io.File;

public class HomeAdFragment extends BaseFragment {

    public static final int SPLASH_DELAY_MS = 3 * 1000;

    /**
     * Built once when the class loads, so KDLCApplication.instance and its storagePath must
     * already be set by then.
     */
    static String adImagePath = KDLCApplication.instance.storagePath + "/adv_index.png";

    /**
     * Preference key whose value "1" means the advert has been shown; read by hasShownAd and
     * written by setAdShownValue.
     */
    private static String showedKey = "homeAdShowed";

    /**
     * Preference key that must hold "1" before isAdImageReady reports the image as usable.
     */
    public static String downloadFinishedKey = "homeAdDownloadFinshed";

    ImageView adImageView;


    public HomeAdFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        Logger.log("onResume");
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_ad, container, false);

        adImageView = (ImageView) view.findViewById(R.id.content);
        showAdImage(adImageView);
        TextView moreActivity = (TextView) view.findViewById(R.id.more_activity);
        // Opens the activity centre screen from the host activity.
        moreActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent openCenter = new Intent(getActivity(),ActiveCenterActivity.class);
                getActivity().startActivity(openCenter);
            }
        });

        return view;
    }

    /**
     * 展示广告页
     */
    private void showAdImage(ImageView iv_adImage) {
        if (iv_adImage != null) {
            Options opts = new Options();
            // The sample size comes from a bounds-only decode, so this full decode loads an
            // already shrunk bitmap. A missing file makes decodeFile return null, which leaves the
            // view without an image.
            opts.inSampleSize = calculateSampleSize(adImagePath);
            Bitmap bitmap = BitmapFactory.decodeFile(adImagePath, opts);
            iv_adImage.setScaleType(ScaleType.CENTER_CROP);
            iv_adImage.setImageBitmap(bitmap);

            iv_adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageResponse img = ImageResponse.getFromSession(1);
                    // The tap does nothing when the session holds no advert data; otherwise the
                    // title, abstract and target URL feed both the page and its share info.
                    if(!img.isEmpty()) {
                        ShareInfo shareInfo = new ShareInfo(img.getTitle(),img.getAbstruct(),img.getTo_url(),
                                        img.getAbstruct(),null);
                        WebViewActivity.openUrlWithShare(HomeAdFragment.this.getActivity(),img.getTitle(),img.getTo_url(),
                                shareInfo);
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log("onPause");
    }

    /**
     * 检查是否应该展示广告
     */
    public static boolean shouldShowAd() {
        Logger.log("GCK_VAL_SHOW_ADV_IMG" + ("1".equals(KDLCApplication.instance.getGlobalConfigLabel(
                88))));
        // Both conditions must hold: global config label 88 must equal "1", and the image file and
        // download flag must be ready.
        return "1".equals(KDLCApplication.instance.getGlobalConfigLabel(
                88)) && isAdImageReady();
    }

    /**
     * 判断广告页是否准备好
     * 1、广告页图片存在
     * 2、下载完成
     */
    public static boolean isAdImageReady() {
        // Calling equals on the literal keeps a null preference value from throwing; it simply
        // yields false.
        return new File(adImagePath).exists() && "1".equals(KDLCApplication.instance.getPreferences().getString(
                downloadFinishedKey));
    }

    /**
     * 是否显示过广告
     * @return 真为显示过
     */
    public static boolean hasShownAd() {
        // A null stored value is mapped to "", so an unset flag counts as not shown.
        return ("1").equals(StringUtil.defaultIfNull(KDLCApplication.instance.getPreferences().getString(showedKey), ""));
    }

    /**
     * 设置广告的显示状态
     * @param showValue 0 未显示 1 已显示
     */
    public static void setAdShownValue(int showValue) {
        // Stored as a string, so only 1 makes hasShownAd return true; 0 or any other value reads
        // as not shown.
        KDLCApplication.instance.getPreferences().putString(showedKey, String.valueOf(showValue));

    }

    /**
     * 计算图片缩放的倍数
     */
    public int calculateSampleSize(String pathName) {

        Logger.log(pathName + "");
        int inSampleSize = 1;
        Options opts = new Options();
        opts.inJustDecodeBounds = true;
        if (BitmapFactory.decodeFile(pathName, opts) == null) {
            // 此时返回的bitmap为null
            Logger.log("图片路径有问题");
        }
        Logger.log("图片尺寸" + opts.outHeight + "  " + opts.outWidth);
        Logger.log("图片缩放倍数" + inSampleSize);
        // 宽高都小于阈值时才停止翻倍
        while (true) {

            // The factor doubles until height is under DEFAULT_DURATION (1500) and width is under
            // SHORT_DURATION (400). For a 3000×1200 image, factor 1 gives 3000 and factor 2 gives
            // 1500, both too tall; factor 4 gives 750×300, so it returns 4.
            if (opts.outHeight / inSampleSize < AdScroller.DEFAULT_DURATION
                    && opts.outWidth / inSampleSize < AdScroller.SHORT_DURATION) {
                break;
            }
            inSampleSize *= 2;
        }
        Logger.log("图片缩放倍数" + inSampleSize);
        return inSampleSize;
    }

    /**
     * Advert Scroller
     */
    public static class AdScroller extends Scroller {
        public static int DEFAULT_DURATION = 1500;
        public static int SHORT_DURATION = 400;

        /**
         * The curve computes (t-1)^5+1: it runs from 0 at t=0 to 1 at t=1 and rises fast early,
         * giving 0.96875 at t=0.5.
         */
        private static final Interpolator QUART_OUT_INTERPOLATOR = new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                t -= 1.0f;
                return t * t * t * t * t + 1;
            }
        };

        /**
         * This field sets the length of every scroll; a caller changes it only through
         * setScrollDuration.
         */
        private int scrollDuration = 600;

        public AdScroller(Context context) {
            super(context, QUART_OUT_INTERPOLATOR);
        }

        public AdScroller(Context context, Interpolator interpolator) {
            super(context, QUART_OUT_INTERPOLATOR);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration argument is ignored and scrollDuration is used instead, so callers such
            // as a pager cannot shorten or stretch a scroll.
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        public void setScrollDuration(int duration) {
            this.scrollDuration = duration;
        }

        @Override
        public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
            super.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
        }

        public int getScrollDuration() {
            return this.scrollDuration;
        }
    }

}

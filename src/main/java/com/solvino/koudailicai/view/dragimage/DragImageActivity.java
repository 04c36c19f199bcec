/*
 * Shows a single image, loaded from the URL passed in the intent, in a DragImageView, with a title
 * bar and a close button. onCreate builds the views, shows a loading dialog stored in n, and posts
 * an ImageLoadTask that downloads and decodes the bitmap on a background thread. Back on the UI
 * thread, showBitmap cancels that dialog and either shows the error text or scales the bitmap to
 * the stored screen size. Once the first layout reports a window top, the image is told how much
 * usable space it has.
 */
package com.solvino.koudailicai.view.dragimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.SystemBarTintAdjustManager;
import com.solvino.koudailicai.util.DialogUtils;
import com.solvino.koudailicai.util.StringUtil;
import com.solvino.koudailicai.view.BaseActivity;
import com.solvino.koudailicai.view.KDLCApplication;

import java.io.InputStream;
import java.net.URL;

public class DragImageActivity extends BaseActivity {
    private int screenWidth;
    private int screenHeight;
    private String bitmapUrl = "";
    private DragImageView image;
    private TextView networkError;
    private RelativeLayout cancelLayout;
    private TextView titleView;

    private ViewTreeObserver observer;
    /**
     * Stays 0 until a layout pass reports a nonzero top of the visible frame; that value then
     * fixes the image's usable height.
     */
    private int windowTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_drag_image);
        initViews();
        SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color,true);
        n = DialogUtils.showLoadingDialog(this, "正在加载图片");
        // Posting to a new Handler queues the task start on the main looper, so it begins only
        // after onCreate has returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    ImageLoadTask task = new ImageLoadTask();
                    // A null or bad bitmapUrl does not throw here; downloadBitmap catches the
                    // failure and the task yields a null bitmap.
                    task.execute(bitmapUrl);
                } catch (Exception e) {
                }
            }
        });
    }

    private class ImageLoadTask extends AsyncTask<String, String, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            return decodeInBackground(params);
        }
        @Override
        protected void onPostExecute(Bitmap bit) {
            showBitmap(bit);
        }
        protected Bitmap decodeInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                // Only the first argument is used as the URL.
                bitmap = downloadBitmap(params[0]);
            } catch (Exception e) {
            }
            return bitmap;
        }
        protected void showBitmap(Bitmap bitmap) {
            // The loading dialog stored in n is closed whether or not the download worked.
            if (n.isShowing()) {
                n.cancel();
            }

            // A null bitmap, from a failed download or an undecodable stream, swaps the image for
            // the network error text.
            if (bitmap == null) {
                image.setVisibility(View.GONE);
                networkError.setVisibility(View.VISIBLE);
            } else {
                // The bitmap is scaled with BitmapScaler to the stored screen width and height
                // before display.
                image.setImageBitmap(BitmapScaler.scaleBitmap(bitmap, screenWidth, screenHeight));
                image.setmActivity(DragImageActivity.this);
                observer = image.getViewTreeObserver();
                // The listener stays attached and fires on every layout pass, but the windowTop
                // check lets it do work only until a nonzero top is found.
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (windowTop == 0) {
                            Rect frame = new Rect();
                            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                            windowTop = frame.top;
                            // The usable height drops by the top of the visible frame: with
                            // screenHeight 1920 and a frame top of 75, the image gets 1845.
                            image.setScreen_H(screenHeight - windowTop);
                            image.setScreen_W(screenWidth);
                        }
                    }
                });
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        // Both sizes come from stored preference strings; parseInt throws if either is missing or
        // not numeric, which would stop onCreate.
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference(
                "screenWidth"));
        screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference(
                "screenHeight"));
        image = (DragImageView) findViewById(R.id.drag_image);
        bitmapUrl = getIntent().getStringExtra("bitmapUrl");
        String title = getIntent().getStringExtra("title");
        networkError = (TextView) findViewById(R.id.network_wrong);
        cancelLayout = (RelativeLayout) findViewById(R.id.cancel_lay);
        titleView = (TextView) findViewById(R.id.title_name);
        // An empty or missing title extra falls back to a fixed title.
        titleView.setText(StringUtil.isEmpty(title) ? "云帆金服" : title);
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 根据URL,下载图片
     * 
     * @return Bitmap
     */
    public Bitmap downloadBitmap(final String imgUrl) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            URL url = new URL(imgUrl);
            in = url.openStream();
            // decodeStream returns null when the data is not a decodable image, and that null is
            // passed on unchanged.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            // Any failure, such as a malformed or null URL or an I/O error, is printed and leaves
            // bitmap null.
            e.printStackTrace();
        } finally {
            // The stream is closed in finally, whether decoding succeeded or not, and a failure
            // while closing is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return bitmap;
    }
}

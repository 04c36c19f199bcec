/*
 * Captures a photo through TakePhotoActivity, displays it, then uploads it to a URL from the
 * global config and moves to a success page when the server replies with code "0". A click on the
 * camera icon or on the progress label starts TakePhotoActivity with request code 1001.
 * onActivityResult takes the returned image URI. On its fallback branch it uses uploadPath
 * instead, which arrives in a NamedEvent and is kept across recreation through the saved-state
 * bundle. Once picImage finishes loading, photoLoadListener schedules ImageUploader.upload. The
 * upload callbacks touch no views themselves: they post messages that handleMessage turns into
 * progress, reset or navigation. photoUri, uploadUrl and uploadPath are the state these steps
 * share.
 */
package com.solvino.module.userhall.accountcenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.http.request.HttpResponse2;

import okhttp3.Call;
import okhttp3.Response;

import com.solvino.component.TakePhotoActivity;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.lib.ui.TitleView;
import com.solvino.koudailicai.util.AppUtil;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.fragment.BaseFragment;
import com.solvino.module.auxiliary.event.NamedEvent;
import com.solvino.module.auxiliary.event.Placeholder;
import com.galvovo.codec.JsonUtil;
import com.galvovo.codec.Logger;
import com.solvino.koudailicai.util.StringUtil;
import com.galvovo.codec.ToastUtil;
import com.galvovo.codec.ScreenUtil;
import com.galvovo.upload.ImageUploader;
import com.galvovo.upload.progress.ProgressListener;
import com.galvovo.framework.image.ImageCallback;
import com.galvovo.framework.image.ImageOptions;
import com.galvovo.imageloader.ui.KDLCImageView;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;

public class AccountUploadPhoneCheckFragment extends BaseFragment {
    private static final String ARG_PARAM2 = "param2";
    public static final String UPLOAD_CHECK_TAG = "uploadphonecheckfragment";
    private static final String EMPTY_STRING = "";
    /**
     * Message codes sent by the upload callbacks and dispatched in handleMessage.
     */
    private static final int MSG_UPLOAD_FAILED=1;
    private static final int MSG_PROGRESS=2;
    private static final int MSG_UPLOAD_SUCCESS=3;
    /**
     * Bundle key under which uploadPath is saved in onSaveInstanceState and read back in onCreate.
     */
    public static final String UPLOAD_PATH_KEY="uploadpath";

    private String param1;
    private String param2;

    private TitleView titleView;
    private FragmentActivity activity;
    private KDLCImageView picImage, templateImage;
    private String photoUri;
    private String uploadUrl;
    private ImageView cameraImage;
    private TextView progressText;
    private ProgressBar progressBar;
    /**
     * Starts empty. It is set from a NamedEvent or from saved state and is read only on the
     * fallback branch of onActivityResult.
     */
    private String uploadPath=EMPTY_STRING;

    private View rootView;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * the view updates in handleMessage run on that thread whatever thread the upload callbacks
     * use.
     */
    private Handler handler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPLOAD_FAILED:
                    resetUploadUi();
                    ToastUtil.showToast(activity,"图片上传失败");
                    break;
                case MSG_PROGRESS:
                    // arg1 carries the whole percentage computed in notifyProgress.
                    int progress=msg.arg1;
                    progressText.setText(progress+"%");
                    // A disabled view fires no click listener, so tapping the label during an
                    // upload does not start another capture.
                    progressText.setEnabled(false);
                    break;
                case MSG_UPLOAD_SUCCESS:
                    AccountCommitPhotoSuccessFragment accountCommitPhotoSuccessFragment=new AccountCommitPhotoSuccessFragment();
                    FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.in_from_right, R.anim.scale_out_from_left_2,
                            R.anim.scale_in_from_left, R.anim.out_from_right);
                    fragmentTransaction.replace(R.id.fragment_content, accountCommitPhotoSuccessFragment);
                    fragmentTransaction.addToBackStack("accountcommitphotosuccess");
                    // commit() throws once the activity's state has been saved. This variant still
                    // applies the transaction if the upload finishes after that point, but the
                    // change can be lost on restore.
                    fragmentTransaction.commitAllowingStateLoss();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public ProgressListener uploadCallback = new ProgressListener()  {

        @Override
        public void notifyProgress(long currentBytes, long contentLength, boolean done) {
            Logger.debug(EMPTY_STRING);
            // Multiplies before dividing in long arithmetic so integer division doesn't floor
            // small fractions to 0; for example, 512 of 2048 bytes gives 100*512/2048 = 25.
            int percent = (int) (100*currentBytes/contentLength);
            Message msg=handler.obtainMessage();
            msg.what=MSG_PROGRESS;
            msg.arg1=percent;
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Call call, Response response) {
            String res = null;
            try {
                // If reading the body throws, res stays null and that null is what gets parsed
                // below.
                res = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }
            Logger.debug("====上传照片回传回来=="+res);
            HttpResponse2 bean = null;
            bean=JsonUtil.fromJson(res,HttpResponse2.class);
            // Success requires both a parsed bean and code exactly "0". Putting the literal first
            // keeps a null code from throwing; a null bean or any other code sends the failure
            // message.
            if(bean!=null&&"0".equals(bean.getCode())){
                Logger.debug("=====bean不等于null");
                Message msg=handler.obtainMessage();
                msg.what=MSG_UPLOAD_SUCCESS;
                handler.sendMessage(msg);
            }else{
                Message msg=handler.obtainMessage();
                msg.what=MSG_UPLOAD_FAILED;
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // A transport failure sends the same failure message as a non-zero code, so both reset
            // the UI and show the same toast.
            Message msg=handler.obtainMessage();
            msg.what=MSG_UPLOAD_FAILED;
            handler.sendMessage(msg);
            Logger.info(EMPTY_STRING);
            if(e!=null){
                Logger.info(e.toString()+"==="+e.getMessage());
            }
        }

    };

    private ImageCallback photoLoadListener = new ImageCallback() {
        @Override
        public void onSuccess() {
            // Runs only after the captured image has been displayed in picImage, so the upload
            // never starts for an image that failed to load.
            final ImageUploader.UploadBean uploadBean = new ImageUploader.UploadBean();
            String uId = "" + KDLCApplication.instance.getPreference("uid");
            final String sessionId = KDLCApplication.instance.getPreference("sessionid");

            uploadBean.setFieldName(uId);
            uploadBean.setFilePath(Uri.parse(photoUri).getPath());
            // Overwrites the field, so a later image load passes this built value back into
            // buildUploadUrl instead of the configured one.
            uploadUrl = AppUtil.buildUploadUrl(uploadUrl);

            Logger.info("===UploadUrl" + uploadUrl + "==setUpLoadKey=" + uId + "===setFileSrc=" + uploadBean.getFilePath());
            // The upload starts 500 ms later on the handler's thread. Exceptions it throws are
            // printed and send no message to the handler.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        ImageUploader.upload(uploadUrl, sessionId, uploadBean, uploadCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        }

        @Override
        public void onError() {
            Logger.debug(EMPTY_STRING);
            // A failed image display returns the screen to the capture prompt.
            resetUploadUi();
        }
    };


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AccountUploadPhoneCheckFragment.
     */
    public static AccountUploadPhoneCheckFragment newInstance(String param1, String param2) {
        AccountUploadPhoneCheckFragment fragment = new AccountUploadPhoneCheckFragment();
        Bundle args = new Bundle();
        // The literal key matches the one read back in onCreate.
        args.putString("param1", param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            param1 = getArguments().getString("param1");
            param2 = getArguments().getString(ARG_PARAM2);
        }
        if(savedInstanceState!=null){
            // Restores the path saved before recreation, for example when the activity was
            // destroyed while the camera screen was open.
            uploadPath = savedInstanceState.getString(UPLOAD_PATH_KEY);
            Logger.info("====去除来的缓存uploaduri="+uploadPath);
        }
        // Registration lets onEventMainThread receive NamedEvent; it is undone in onDestroyView.
        EventBus.getDefault().register(this);
        activity = getActivity();
        initScreenSize();
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread; the event's name is kept as the
     * file path for the fallback branch.
     */
    public void onEventMainThread(NamedEvent event) {
        if(event!=null){
            uploadPath=event.getName();
            Logger.info("=====保存uploaduri"+uploadPath);
        }
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.debug("===onSaveInstanceState=");
        outState.putString(UPLOAD_PATH_KEY,uploadPath);
        super.onSaveInstanceState(outState);
    }
    private void initScreenSize() {
        if (KDLCApplication.instance.isConfigReady()) {
            // Reads global config value 289 only when the config is ready; otherwise the field
            // stays null until the next check replaces it with an empty string.
            uploadUrl = KDLCApplication.instance.getGlobalConfigValue(289);
        }
        if (StringUtil.isEmpty(uploadUrl)) {
            uploadUrl = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Same view caching as the show-phone fragment: inflate once, later detach the cached view
        // from its old parent before returning it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_account_uploadpic, container, false);
            findViews();
            setupListeners();
        } else {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    private void findViews() {
        picImage = (KDLCImageView) rootView.findViewById(R.id.iv_pic);
        templateImage = (KDLCImageView)rootView.findViewById(R.id.iv_template);
        titleView = (TitleView) rootView.findViewById(R.id.upload_title);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
        progressText = (TextView) rootView.findViewById(R.id.upload_progress);
        cameraImage = (ImageView) rootView.findViewById(R.id.iv_camera);
    }

    private void setupListeners() {
        titleView.setTitle(EMPTY_STRING);
        titleView.setLeftTextButton("");
        titleView.setLeftImageButton(R.drawable.back);
        titleView.showLeftButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new Placeholder());
            }
        });

        progressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent takePhoneIntent = new Intent(activity, TakePhotoActivity.class);
                // Request code 1001 is the one onActivityResult checks.
                startActivityForResult(takePhoneIntent, 1001);
            }
        });

        cameraImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent takePhoneIntent = new Intent(activity, TakePhotoActivity.class);
                startActivityForResult(takePhoneIntent, 1001);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001) {
            // Both the success code and a non-null Intent are required, because the URI is read
            // from the "imageUri" extra.
            if (resultCode == TakePhotoActivity.RESULT_OK_CODE&&data!=null) {
                photoUri = data.getStringExtra("imageUri");
                Logger.warn("===拍照回调回来");
                if (!StringUtil.isEmpty(photoUri)) {
                    // Switches the UI to progress mode at 0% before loading starts;
                    // photoLoadListener then triggers the upload or the reset.
                    showProgress(0);
                    ImageOptions imageOptions = (new ImageOptions.Builder()).setUrl(photoUri)
                            .setImageView(picImage).setCallback(photoLoadListener).build();
                    KDLCApplication.getDatabase().display(activity, imageOptions);
                }
            }else{
                // falls back to the path saved before the photo activity returned
                if((ScreenUtil.getDeviceModel().contains("")||ScreenUtil.getDeviceModel().contains(""))){
                    if(!StringUtil.isEmpty(uploadPath)){
                        File file=new File(uploadPath);
                        // The file is rotated and rewritten only if it exists, but the display
                        // below is attempted either way.
                        if(file.exists()){
                            compressImage(uploadPath);
                        }
                        photoUri = "file://"+uploadPath;
                        showProgress(0);
                        ImageOptions imageOptions = (new ImageOptions.Builder()).setUrl(photoUri)
                                .setImageView(picImage).setCallback(photoLoadListener).build();
                        KDLCApplication.getDatabase().display(activity, imageOptions);
                    }
                }
            }

        }
    }
    /**
     * 压缩图片
     */
    public void compressImage(String file){
        Logger.warn("===disposeBitmap=accountupload,压缩图片");
        // Reads the stored rotation, loads the bitmap, rotates it when the degree is positive, and
        // writes the result back over the same file.
        int degree=JsonUtil.readPictureDegree(file);
        Bitmap compressBitmap=null;
        compressBitmap= JsonUtil.loadBitmap(file);
        if(degree>0){
            compressBitmap=JsonUtil.rotateBitmap(compressBitmap, degree);
        }
        JsonUtil.saveBitmap(file, compressBitmap);
        if (compressBitmap != null) {
            // Recycling frees the bitmap's pixel memory; it is not used after being saved.
            compressBitmap.recycle();
        }
    }
    /**
     * Progress mode: shows the progress bar and the picture, hides the camera icon and disables
     * the label so it can't start a new capture.
     */
    private void showProgress(int progress) {
        progressText.setText(progress+"%");
        progressText.setEnabled(false);
        progressBar.setVisibility(View.VISIBLE);
        cameraImage.setVisibility(View.INVISIBLE);
        picImage.setVisibility(View.VISIBLE);
    }

    /**
     * Reverse of showProgress: restores the prompt text, re-enables the label, brings back the
     * camera icon and removes the picture from the layout.
     */
    private void resetUploadUi() {
        progressText.setText("点击拍照或上传");
        progressText.setEnabled(true);
        progressBar.setVisibility(View.INVISIBLE);
        cameraImage.setVisibility(View.VISIBLE);
        picImage.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}

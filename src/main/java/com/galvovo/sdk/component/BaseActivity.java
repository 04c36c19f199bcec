/*
 * Gives screens an abstract FragmentActivity base whose onCreate runs initBundle, initView and
 * initListener in that order, so subclasses fill in those hooks. Messages sent through the handler
 * from getHandler reach onMessage via a static handler that holds the activity only weakly, so a
 * queued message does not keep a finished activity reachable. An optional OnBackPressListener gets
 * the first say on the back key.
 */
package com.galvovo.sdk.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.galvovo.codec.ScreenUtil;
import com.galvovo.sdk.component.ui.dailog.OnDialogClickEvent;

import java.lang.ref.WeakReference;

/**
 * 本类中集成通用实体字段，方法，内部类等
 */
public abstract  class BaseActivity extends FragmentActivity {


    /**
     * Created lazily by getHandler and reused on later calls; null until first requested.
     */
    private ActivityHandler handler;

    public BaseActivity()
    {
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The bundle is null on a fresh start; initBundle runs before initView so views can use
        // what it reads.
        initBundle(savedInstanceState);
        this.initView();
        this.initListener();

    }

    public  Handler  getHandler()
    {
        if(handler==null)
        {
            handler = new ActivityHandler(this);
        }
        else if(handler.getActivity() ==null || handler.getActivity()!=this)
        {
           // A cleared or foreign reference is repointed at this instance so messages reach it
           // instead of being dropped.
           handler.setActivity(this);
        }
            return  handler;
        }


    public  abstract  void initBundle(Bundle bundle);

    public abstract void onMessage(Message msg);

    public abstract void initView();

    public abstract void initListener();

    /**
     * 回调接口
     */
    public interface OnBackPressListener {
        boolean interceptBackPress();
    }

    /**
     * Null by default, in which case every back press goes straight to the default handling.
     */
    OnBackPressListener backPressListener;


    protected void onPause() {
        super.onPause();
    }


    public void showToast(String str){
        ScreenUtil.showToast((Context) this, str);
    }

    public void showDialog(String title,String content,String leftName,String rightName,OnDialogClickEvent onDialogClickEvent){
        ScreenUtil.showDialog(this, 0, title, content, rightName, leftName, onDialogClickEvent);

    }
    /**
     * 处理返回事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Boolean backValue = null;
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (backPressListener != null) {
                // Only a listener returning true consumes the key; false falls through to
                // FragmentActivity, as do all other keys.
                if ((backValue = backPressListener.interceptBackPress()) && backValue) {
                    return backValue;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    public void setBackPressListener(OnBackPressListener backPressListener) {
        this.backPressListener = backPressListener;
    }

    /**
     * Static so it carries no implicit activity reference; messages arriving after the activity is
     * collected are silently dropped.
     */
    private static class ActivityHandler extends Handler {

        private WeakReference<BaseActivity> activityWeakReference;

        public ActivityHandler(BaseActivity activity) {
            this.activityWeakReference = new WeakReference<BaseActivity>(activity);
        }

        public void setActivity(BaseActivity activity)
        {
            this.activityWeakReference =new WeakReference<BaseActivity>(activity);
        }

        public  Activity getActivity()
        {
            return  activityWeakReference.get();
        }
        public void handleMessage(Message msg) {
            BaseActivity activity = activityWeakReference.get();
            if (activity != null) {
                activity.onMessage(msg);
            }
        }
    }

}

/*
 * Gives fragment-based screens the same startup order as BaseActivity: onCreate calls initBundle,
 * initView, then initListener. getHandler lazily builds one handler whose weak reference is
 * refreshed whenever it no longer points at this instance, and its messages land in onMessage.
 */
package com.galvovo.sdk.component;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.galvovo.codec.ScreenUtil;
import com.galvovo.sdk.component.ui.dailog.OnDialogClickEvent;

import java.lang.ref.WeakReference;

public abstract class BaseFragmentActivity extends FragmentActivity {

    /**
     * Null until getHandler first runs.
     */
    private FragmentActivityHandler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initBundle(savedInstanceState);
        this.initView();
        this.initListener();

    }
    public  Handler getHandler()
    {
        if(handler==null)
        {
            handler = new FragmentActivityHandler(this);
        }
        else if(handler.getActivity()==null || handler.getActivity()!=this)
        {
               // Repoints a handler left with a cleared or foreign reference.
               handler.setActivity(this);
        }
        return  handler;
    }



    public void showToast(String str){
        ScreenUtil.showToast((Context) this, str);
    }

    public void showDialog(String title,String content,String leftName,String rightName,OnDialogClickEvent onDialogClickEvent){
        ScreenUtil.showDialog(this, 0, title, content, rightName, leftName, onDialogClickEvent);

    }
    public  abstract void initView();

    public abstract  void initBundle(Bundle bundle);

    public  abstract void  onMessage(Message message);

    public  abstract void  initListener();



    /**
     * Holds a plain Activity weakly and checks instanceof BaseFragmentActivity on each message, so
     * a cleared reference or any other activity type drops the message.
     */
    private static class FragmentActivityHandler extends  Handler
    {
        private WeakReference<Activity> activityWeakReference;
        public FragmentActivityHandler(Activity activity)
        {
            activityWeakReference = new WeakReference<>(activity);
        }
        public void setActivity(Activity activity)
        {
            activityWeakReference = new WeakReference<Activity>(activity);
        }
        public  Activity getActivity()
        {
            return  activityWeakReference.get();
        }
        public  void handleMessage(Message message)
        {
            Activity activity = activityWeakReference.get();
            if (activity instanceof BaseFragmentActivity)
                ((BaseFragmentActivity) activity).onMessage(message);
        }
    }
}

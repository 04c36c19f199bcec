/*
 * Shows a full-screen PopupWindow that holds a CharacterPickerView with OK and cancel buttons. The
 * constructor inflates the layout, sizes the message text from a stored screen width and loads a
 * slide-in animation. show() sets the message for the current mode, animates the picker container
 * and shows the window at the bottom. OK reads the picker's three current indexes, passes them to
 * the OnOptionsSelectedListener, and then dismisses. The setOptions and setCurrentPosition
 * overloads forward to the picker view.
 */
package com.solvino.koudailicai.view.loan;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;

import java.util.List;

public class LoanPickerPopup extends PopupWindow implements View.OnClickListener
{
    // 选项选中的事件回调
    private OnOptionsSelectedListener listener;
    /**
     * The wheel view from the inflated layout; LoanPickerManager fills it through getPickerView,
     * and onClick reads its current items.
     */
    private CharacterPickerView pickerView;

    private TextView cancelView;
    private TextView okView;
    private TextView msgView;
    private View contentView;
    private Activity activity;
    private RelativeLayout pickerContainer;
    private Animation inAnimation;
    private static final String SUBMIT_TAG = "submit";
    private static final String CANCEL_TAG = "cancel";
    /**
     * Read only by show(), so setMode must come first; values other than 1 or 2 keep the message
     * text from the layout.
     */
    private int mode;
    private int screenWidth, screenHeight;

    public LoanPickerPopup(Context context)
    {
        super(context);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);// 设置PopupWindow可触摸
        setFocusable(true);

        activity = (Activity) context;
        // Both sizes are stored as text in application preferences; Integer.parseInt throws
        // NumberFormatException if a value is not a number.
        screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference(
                "screenWidth"));
        screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getPreference(
                "screenHeight"));

        contentView = LayoutInflater.from(context).inflate(R.layout.activity_loan_picker_dialog, null);
        okView = (TextView) contentView.findViewById(R.id.tv_ok);
        cancelView = (TextView) contentView.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        msgView = (TextView) contentView.findViewById(R.id.tv_msg);
        Log.i("", "----" + mode);
        // The text size scales with the stored width, e.g. 1080 / 30 = 36 px, and integer division
        // drops any fraction.
        msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth / 30);
        okView.setOnClickListener(this);

        pickerView = (CharacterPickerView) contentView.findViewById(R.id.j_optionspicker);
        setContentView(contentView);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // An alpha-only bitmap the size of the display becomes the window background, behind the
        // MATCH_PARENT content.
        Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ALPHA_8);
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
        setBackgroundDrawable(drawable);

        pickerContainer = (RelativeLayout) contentView.findViewById(R.id.rl_picker);

        inAnimation = AnimationUtils.loadAnimation(context, R.anim.umeng_socialize_shareboard_animation_in);
    }

    public void show()
    {
        if (mode == 1)
        {
            msgView.setText("电动车分期仅限以下地区，其他地区暂无法提供该服务");
        }
        else if (mode == 2)
        {
            msgView.setText("电动车分期仅限以下店铺，其余店铺暂无法提供该服务");
        }
        Log.i("", "----show");
        // The animation loaded in the constructor is replayed on the picker container each time
        // the popup is shown.
        pickerContainer.startAnimation(inAnimation);
        // Anchored at the bottom with zero offsets; because width and height are MATCH_PARENT, the
        // content covers the screen.
        showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    public CharacterPickerView getPickerView()
    {
        return pickerView;
    }

    public void setOptions(List<String> options1Items)
    {
        pickerView.setOptions(options1Items, null, null);
    }

    public void setOptions(List<String> options1Items, List<List<String>> options2Items)
    {
        pickerView.setOptions(options1Items, options2Items, null);
    }

    public void setOptions(List<String> options1Items, List<List<String>> options2Items,
        List<List<List<String>>> options3Items)
    {
        pickerView.setOptions(options1Items, options2Items, options3Items);
    }

    /**
     * 设置选中的item位置，single
     *
     * @param option1
     */
    public void setCurrentPosition(int option1)
    {
        // The one- and two-index overloads pass 0 for the wheels they leave out.
        pickerView.setSelectOptionsAnimated(option1, 0, 0);
    }

    /**
     * 设置选中的item位置，second
     *
     * @param option1
     * @param option2
     */
    public void setCurrentPosition(int option1, int option2)
    {
        pickerView.setSelectOptionsAnimated(option1, option2, 0);
    }

    /**
     * 设置选中的item位置，three
     *
     * @param option1
     * @param option2
     * @param option3
     */
    public void setCurrentPosition(int option1, int option2, int option3)
    {
        pickerView.setSelectOptionsAnimated(option1, option2, option3);
    }

    /**
     * 设置是否循环滚动
     *
     * @param cyclic
     */
    public void setCyclic(boolean cyclic)
    {
        pickerView.setCyclic(cyclic);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_ok:
                if (listener != null)
                {
                    int[] optionsCurrentItems = pickerView.getCurrentItems();
                    // getCurrentItems yields one entry per wheel, hidden lower wheels included, so
                    // all three indexes reach the listener.
                    listener.onOptionsSelected(optionsCurrentItems[0], optionsCurrentItems[1], optionsCurrentItems[2]);
                }
                // Dismisses whether or not a listener is set, while cancel dismisses without any
                // callback.
                dismiss();
                break;

            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    public void setListener(OnOptionsSelectedListener listener)
    {
        this.listener = listener;
    }

    public interface OnOptionsSelectedListener
    {
        void onOptionsSelected(int options1, int option2, int options3);
    }

    public int getMode()
    {
        return mode;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }
}

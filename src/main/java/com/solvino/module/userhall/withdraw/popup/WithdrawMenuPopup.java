/*
 * Shows a small menu popup with help and edit entries. The three-argument constructor inflates
 * layout_withdraw_popwindow, finds both entry layouts, and sets the size, focus, outside touch,
 * animation and a transparent background. The caller then attaches click handlers through
 * setListeners.
 */
package com.solvino.module.userhall.withdraw.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.solvino.koudailicai.R;

public class WithdrawMenuPopup extends PopupWindow {

    private LinearLayout helpLayout;
    private LinearLayout editLayout;

    /**
     * Sets up only the base PopupWindow and binds no views, so setListeners works only after the
     * three-argument constructor.
     */
    public WithdrawMenuPopup(Context context) {
        super(context);
    }

    /**
     * 构造
     * 
     * @param mContext
     *            上下文
     * @param mwidth
     *            窗口宽度
     * @param mheight
     *            窗口高度
     */
    public WithdrawMenuPopup(Context mContext, int mwidth, int mheight) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupview = inflater.inflate(R.layout.layout_withdraw_popwindow, null);

        bindViews(popupview);

        this.setContentView(popupview);
        this.setWidth(mwidth);
        this.setHeight(mheight);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.PopupAnimationAdvance);
        this.setOutsideTouchable(true);
        this.update();

        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);

    }

    private void bindViews(View popupview) {
        helpLayout = (LinearLayout) popupview.findViewById(R.id.userbank_help);
        editLayout = (LinearLayout) popupview.findViewById(R.id.userbank_edit);
    }

    /**
     * Takes the edit handler first and the help handler second; passing null clears that entry's
     * handler.
     */
    public void setListeners(View.OnClickListener editListener, View.OnClickListener helpListener) {
        editLayout.setOnClickListener(editListener);
        helpLayout.setOnClickListener(helpListener);
    }

}

/*
 * An EditText that shows a delete icon as its right compound drawable while it has focus and holds
 * text, and clears the text when a touch is released over that icon. It listens to its own focus
 * and text changes to decide when the icon is visible. Touch handling can also consume every event
 * so that the default soft keyboard stays hidden while a custom keyboard is bound.
 */
package com.solvino.koudailicai.lib.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.solvino.koudailicai.R;
import com.solvino.koudailicai.util.StringUtil;

public class ClearEditText extends EditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable mClearDrawable;
    /**
     * Mirrors the last focus state from onFocusChange. onTextChanged reads it so that text set
     * while unfocused, for example by code, does not show the icon.
     */
    private boolean hasFoucs;
    /**
     * Pixel size of 8dp. It shifts both the icon's drawn bounds and its touch zone left by the
     * same amount, so the two stay aligned.
     */
    private int x = 0;
    private boolean isBindToCustomerKb ;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mClearDrawable = getResources().getDrawable(R.drawable.btn_delete_1);
        x = StringUtil.dpToPx(context, 8.0F);
        //左移8dp
        mClearDrawable.setBounds(-x, 0, mClearDrawable.getIntrinsicWidth() - x,
                mClearDrawable.getIntrinsicHeight());
        // The icon stays hidden until the field gains focus with non-empty text.
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        isBindToCustomerKb =false ;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Index 2 is the right drawable, which is non-null only while the clear icon is shown.
            if (getCompoundDrawables()[2] != null) {
                // A tap counts only if its X falls strictly between width - x - totalPaddingRight
                // and width - x - paddingRight. For example, width 300, x 16, paddingRight 10 and
                // totalPaddingRight 50 give a hit zone of 234 < X < 274.
                boolean touchable = event.getX() > (getWidth()
                        - x - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - x - getPaddingRight())));
                if (touchable) {
                    // Clearing fires onTextChanged with length 0, which hides the icon again while
                    // focus remains.
                    this.setText("");
                }
            }
        }
        // 使用自定义键盘时，取消EditText默认弹出键盘
        return  !isBindToCustomerKb?super.onTouchEvent(event):true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0 ? true : false);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        // Keeps the left, top and bottom drawables. setCompoundDrawables uses the bounds preset in
        // init, so the icon keeps its left shift.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0 ? true : false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

	public boolean isBindToCustomerKb() {
		return isBindToCustomerKb;
	}

	/**
	 * When true, onTouchEvent returns true without calling super, so the default keyboard never
	 * pops up. The clear-icon check still runs first.
	 */
	public void setBindToCustomerKb(boolean isBindToCustomerKb) {
		this.isBindToCustomerKb = isBindToCustomerKb;
	}

}

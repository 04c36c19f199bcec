package com.solvino.koudailicai.lib.ui;

import android.app.Activity;

public class IndentifySinglnClass  {

    private static IdentifyingCodePopView instance = null;

    /**
     * Builds a new popup on every call and returns it.
     */
    public static  IdentifyingCodePopView getInstance(Activity activity,IdentifyingCodePopView.CodeInputFinish cfEven , String phone) {
        return new IdentifyingCodePopView(activity,cfEven,phone);
    }


    /**
     * Private constructor, so the class is used only through its static method.
     */
    private IndentifySinglnClass(){

    }


};

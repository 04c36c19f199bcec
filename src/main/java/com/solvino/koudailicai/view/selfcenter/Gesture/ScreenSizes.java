/*
 * Reads screen width and height as decimal strings from the application's stored preferences and
 * returns them as a two-element array, width first.
 */
package com.solvino.koudailicai.view.selfcenter.Gesture;

import android.content.Context;

import com.solvino.koudailicai.view.KDLCApplication;

public class ScreenSizes {
     
    public static int[] getScreenSize(Context context){
        int screenWidth = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenWidth"));
        int screenHeight = Integer.parseInt(KDLCApplication.instance.getPreferences().getString("screenHeight"));
        return new int[]{screenWidth,screenHeight};
    }
}

package com.galvovo.framework.core;

import android.content.Context;

import com.galvovo.framework.http.HttpManager;
import com.galvovo.framework.image.DatabaseHelper;

/**
 * Sets up the framework's shared services (HTTP and image loading) for an application.
 */
public class FrameworkManager {

    private static final FrameworkManager instance = new FrameworkManager();

    private FrameworkManager() {
    }

    public static FrameworkManager getInstance() {
        return instance;
    }

    public void init(Context context) {
        Context appContext = context.getApplicationContext();
        HttpManager.getInstance(appContext);
        DatabaseHelper.getInstance(appContext);
    }
}

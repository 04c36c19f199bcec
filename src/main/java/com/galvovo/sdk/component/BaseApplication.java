/*
 * Abstract Application base; init hands the given context to the FrameworkManager singleton and is
 * not called from this class itself.
 */
package com.galvovo.sdk.component;

import android.app.Application;
import android.content.Context;

import com.galvovo.framework.core.FrameworkManager;

public abstract class BaseApplication extends Application {

    public BaseApplication() {
    }

    public void init(Context context)
    {
        FrameworkManager.getInstance().init(context);
    }

}

/*
 * Base activity that subclasses extend to supply a WebView and keep a map from names to
 * TaskHandler callbacks. Handlers go in through registerCallback and are read through
 * getCallbacks. On destroy the map is cleared and set to null, then the app cache directory is
 * deleted recursively before the platform teardown runs.
 */
package com.galvovo.framework.activity;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.galvovo.framework.task.TaskHandler;

import java.io.File;
import java.util.HashMap;

public abstract class BaseActivity2 extends Activity {

    public abstract WebView getWebView();

    private HashMap<String, TaskHandler> callbacks = new HashMap<>();

    /**
     * If onDestroy has already nulled the map, an empty one is rebuilt, so this never returns
     * null.
     */
    public HashMap<String, TaskHandler> getCallbacks() {
        if (callbacks == null) {
            callbacks = new HashMap<>();
        }
        return callbacks;
    }

    /**
     * After onDestroy the map is null and the handler is dropped without notice until getCallbacks
     * rebuilds the map.
     */
    public void registerCallback(String name, TaskHandler callback) {
        if (callbacks != null) {
            callbacks.put(name, callback);
        }
    }

    private ViewGroup rootView;

    private WebView webView;

    @Override
    protected void onDestroy() {
        callbacks.clear();
        callbacks = null;
        // 清除缓存目录
        File cacheDir = getCacheDir();
        if (cacheDir != null) {
            deleteRecursive(cacheDir);
        }
        super.onDestroy();
    }

    /**
     * Depth-first delete that returns false at the first child that cannot be removed. A directory
     * returns true once its children are gone, whatever its own delete returns, and the cache
     * directory itself is removed too.
     */
    private boolean deleteRecursive(File dirOrFile) {
        boolean ret = false;
        if (dirOrFile != null) {
            if (dirOrFile.isFile()) {
                ret = dirOrFile.delete();
            } else {
                File files[] = dirOrFile.listFiles();
                if (files != null && files.length != 0) {
                    for (File f : files) {
                        if (!deleteRecursive(f)) {
                            return ret;
                        }
                    }
                }
                dirOrFile.delete();
                ret = true;
            }
        }
        return ret;
    }

}

/*
 * Shows a toast when a request fails: a no-connection message when the error code equals
 * HttpError.CODE_NO_CONNECTION, and a general network-error message for any other code. Successful
 * results are ignored and filtered responses are only logged, so this fits requests whose success
 * needs no handling of its own.
 */
package app.http.callback;

import android.content.Context;

import com.solvino.koudailicai.util.DialogUtils;
import com.galvovo.codec.Logger;
import com.galvovo.framework.http.HttpError;

import org.json.JSONObject;

public class ErrorToastCallback implements ResponseCallback<JSONObject> {

    private Context context;

    public ErrorToastCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(JSONObject result) {

    }

    @Override
    public void onFiltered() {
        Logger.verbose("=======", "onViewResume do nothing");
    }

    @Override
    public void onFailure(HttpError error){
        if (HttpError.CODE_NO_CONNECTION == error.getCode()) {
            DialogUtils.showToast(context, "网络未连接，请检查网络设置后再试");
        } else {
            DialogUtils.showToast(context, "网络出错，请稍后再试");
        }
    }
}

/*
 * TaskHandler named url_task that routes a message string by its scheme prefix. tel, smsto, mailto
 * and mqqwpa links go to other apps through intents and return true. http and https links load in
 * the activity's WebView and, like any other message, return false.
 */
package com.galvovo.framework.task2;

import android.content.Intent;
import android.net.Uri;

import com.galvovo.framework.activity.BaseActivity2;
import com.galvovo.framework.task.TaskHandler;

/**
 * URL请求任务处理
 */
public class UrlTask implements TaskHandler {
    @Override
    public String getName() {
        return "url_task";
    }

    @Override
    public boolean handle(BaseActivity2 activity, String message) {
        // Prefixes are matched case-sensitively, and a null message throws here. startActivity
        // throws ActivityNotFoundException when no installed app resolves the intent.
        if (message.startsWith("tel:")) {
            //使用action去调用系统工具进行拨号
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message)));
        } else if (message.startsWith("smsto:")) {
            //使用action去调用系统工具进行给指定号码发短信
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse(message));
            sendIntent.putExtra("sms_body", "");
            activity.startActivity(sendIntent);
        } else if (message.startsWith("mailto:")) {
            //使用action去调用系统工具进行给指定邮箱发邮件
            activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(message)));
        } else if (message.startsWith("mqqwpa:")) {
            //使用action去调用系统工具打开qq
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(message)));
        } else {
            if (message.startsWith("http://") || message.startsWith("https://")) {
                //根据URL加载
                activity.getWebView().loadUrl(message);
            }
            // Returns false even after a web URL has been loaded.
            return false;
        }
        return true;
    }
}

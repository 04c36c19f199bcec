/*
 * Watches the SMS provider and, on each change, pulls a verification code out of the newest
 * message from the last ten minutes. readVerifyCode stores the code in the public verifyCode field
 * and then sends MSG_CODE_READY to the handler passed to the constructor, so the receiver should
 * read verifyCode after that message arrives. No message is sent when the newest SMS does not
 * contain both keywords.
 */
package com.solvino.koudailicai.view.register;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.solvino.koudailicai.view.KDLCApplication;
import com.galvovo.codec.Logger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsCodeObserver extends ContentObserver{

    private Handler handler;
    private Uri smsUri = Uri.parse("content://sms/");
    public static final int MSG_CODE_READY = 10;
    /**
     * Overwritten on each qualifying read, and can end up empty when no candidate fits.
     */
    public String verifyCode = "";
    public SmsCodeObserver(Handler handler)
    {
        super(handler);
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange)
    {
        try
        {
            // Any exception from the query, such as a SecurityException when SMS read permission
            // is missing, is swallowed so the observer callback never throws.
            readVerifyCode();
        }
        catch (Exception e)
        {

        }
    }

    public void readVerifyCode()
    {
        Logger.log("读取短信验证码", "getSmsFromPhone");
        ContentResolver cr = KDLCApplication.instance.getContentResolver();
        String[] projection = new String[] { "body" };
        // The cutoff is now minus 600000 ms (10*60*1000), so only messages from the last ten
        // minutes are returned, sorted newest first.
        String selection = "date >" + (System.currentTimeMillis() - 10 * 60 * 1000);
        Cursor cur = cr.query(smsUri, projection, selection, null, "date desc");
        if (null == cur) {
            Logger.log("读取短信验证码", "null == cur");
        }else { if (cur.moveToNext()) {
            int index_Body = cur.getColumnIndex("body");

            String smsBody = cur.getString(index_Body);

            if (null !=smsBody&& smsBody.contains("示例钱包") && smsBody.contains("验证码")) { // 是否含有【关键字】&&是否含有【关键字】
                // Matches runs of 4 to 6 digits or dots; when the body has exactly one such run,
                // that run is taken directly.
                Pattern p = Pattern.compile("[0-9.]{4,6}"); // 匹配4到6位的数字或点
                int j = 0;
                Matcher m = p.matcher(smsBody); // 正则表达式来判断字符串中是否包含字符串
                while (m.find()) // 统计匹配次数
                {
                    j++;
                    verifyCode = m.group(); // 获取满足表达式的字符串
                }
                // With zero or several runs, matching restarts, skips any run containing a dot,
                // and takes the first run whose preceding 4 characters contain the code character
                // (3 characters when the run starts at index 3). For example, with runs at index 2
                // and 10 and the character at index 7, the run at 2 fits neither branch, while the
                // check for the run at 10 covers 6..9 and takes it.
                if (j != 1) {
                    m.reset(); // 重置
                    verifyCode = "";
                    while (m.find()) // 逐个查找紧跟在“码”字之后的匹配项
                    {
                        Logger.log("读取短信验证码", "＝＝＝＝＝verifyNum" + verifyCode);
                        if (m.group().contains(".")) {
                            continue;

                        }
                        else if (m.start() > 3 && smsBody.substring(m.start() - 4, m.start()).contains("码")) {

                            verifyCode = m.group();
                            break;
                        }
                        else if (m.start() == 3
                                && smsBody.substring(m.start() - 3, m.start()).contains("码")) {

                            verifyCode = m.group();
                            break;
                        }
                    }

                    // Sent even when no run qualified, which leaves verifyCode empty.
                    handler.sendEmptyMessage(MSG_CODE_READY);
                }
                else
                {
                    handler.sendEmptyMessage(MSG_CODE_READY);
                }
            }
        }
            Logger.log("读取短信验证码", "cur.close()");
            // Closed only when the query returned a cursor.
            cur.close();
        }
    }
}

package com.solvino.koudailicai.view.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.StartApp;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * J79: the discover page's loan link opens the form; with its pickers and fields filled it is submitted to the
 * commit endpoint; the review data screen lists the photo groups, and a photo taken with the camera is uploaded.
 */
public class J79LoanApplyTest extends ContentTest {

    @Test
    public void formSubmittedAndPhotoUploaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loginFromStart();
        StartApp.tap("发现");
        StartApp.link("wap2app://app.launch/loan/clickgo?id=35&is_apply=0");
        shows("项目名称：电动车分期", "申请者姓名：张三");
        StartApp.tap("rl_address");
        StartApp.tap("确定");
        StartApp.tap("rl_carshop");
        StartApp.tap("确定");
        StartApp.type("tv_applicantshopkeepernumber", "13900000009");
        StartApp.type("tv_applicantcarmode", "S30");
        StartApp.type("tv_applicantcarprice", "3600");
        open("下一步");
        assertTrue(server.received().toString(), server.received().stream().anyMatch(r -> r.startsWith("POST /loan/commit-apply")
                && r.contains("loan_project_id=35") && r.contains("amount=3600") && r.contains("period=12") && r.contains("shop_id=501")));

        shows("身份资料", "收入证明");
        open("身份资料");
        String items = shows("身份证正面(0/1)");
        ((View) StartApp.find("身份证正面(0/1)").getParent()).findViewById(R.id.iv_uploadimg).performClick();
        StartApp.settle(500);
        StartApp.tap("添加图片");
        StartApp.tap("拍照");
        // the camera app takes the picture into the file the app named
        File photo = new File(((Uri) StartApp.lastStarted.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(StartApp.top()).receiveResult(StartApp.lastStarted, Activity.RESULT_OK, null);
        StartApp.tap("上传");
        assertTrue(shows("身份证正面(1/1)").contains("身份证反面(0/1)"));
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("POST /loan/upload-image") && r.contains("column=id_front")));
        assertEquals("LoanPhotoUploadActivity", StartApp.top().getClass().getSimpleName());
    }
}

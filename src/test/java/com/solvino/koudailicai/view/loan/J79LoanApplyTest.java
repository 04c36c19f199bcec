package com.solvino.koudailicai.view.loan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;

import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.StartApp;


import org.junit.Test;

/**
 * J79: the discover page's loan link opens the form; with its pickers and fields filled it is submitted to the
 * commit endpoint; the review data screen lists the photo groups, and a picture chosen from the phone's gallery (the local album screens) is uploaded.
 */
public class J79LoanApplyTest extends ContentTest {

    @Test
    public void formSubmittedAndPhotoUploaded() throws Exception {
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
                && r.contains("loan_project_id=35") && r.contains("amount=3600") && r.contains("period=12") && r.contains("shop_id=501")
                && r.contains("product_name=S30")));

        shows("身份资料", "收入证明", "安心分期：资料越完整，审核越快"); // project 35's rule, not the first project's
        open("身份资料");
        shows("身份证正面(0/1)");
        ((View) StartApp.find("身份证正面(0/1)").getParent()).findViewById(R.id.iv_uploadimg).performClick();
        StartApp.settle(500);
        StartApp.tap("添加图片");
        StartApp.tap("从相册中选择");
        open("相机");
        StartApp.tap("image");
        StartApp.tap("bt");
        StartApp.tap("上传");
        assertTrue(shows("身份证正面(1/1)").contains("身份证反面(0/1)"));
        assertTrue(server.received().stream().anyMatch(r -> r.startsWith("POST /loan/upload-image") && r.contains("column=id_front")));
        assertEquals("LoanPhotoUploadActivity", StartApp.top().getClass().getSimpleName());
    }

    /** A chain's shops of one name in two areas: the shop picked in the chosen area is the one applied to. */
    @Test
    public void sameNamedShopKeepsItsArea() throws Exception {
        JsonObject areas = server.data.file("content.json").getAsJsonObject("loan").getAsJsonObject("pca_shop").getAsJsonObject("11")
                .getAsJsonObject("city").getAsJsonObject("1101").getAsJsonObject("area");
        for (String area : new String[] {"110105", "110108"}) { // 朝阳区's shop 501, 海淀区's 503
            areas.getAsJsonObject(area).getAsJsonArray("shop").get(0).getAsJsonObject().addProperty("shop_name", "绿源电动车");
        }
        loginFromStart();
        StartApp.tap("发现");
        StartApp.link("wap2app://app.launch/loan/clickgo?id=35&is_apply=0");
        shows("项目名称：电动车分期");
        StartApp.tap("rl_address");
        StartApp.tap("确定"); // 朝阳区
        StartApp.tap("rl_carshop");
        StartApp.tap("确定"); // its 绿源电动车
        StartApp.type("tv_applicantshopkeepernumber", "13900000009");
        StartApp.type("tv_applicantcarmode", "S30");
        StartApp.type("tv_applicantcarprice", "3600");
        open("下一步");
        assertTrue(server.received().toString(), server.received().stream().anyMatch(r -> r.startsWith("POST /loan/commit-apply")
                && r.contains("shop_id=501")));
    }

    /** An area title in two cities (上海's 浦东新区 renamed 朝阳区): the shop picker of 北京's lists 北京's shops. */
    @Test
    public void sameAreaTitleInTwoCitiesKeepsItsShops() throws Exception {
        server.data.file("content.json").getAsJsonObject("loan").getAsJsonObject("pca_shop").getAsJsonObject("31")
                .getAsJsonObject("city").getAsJsonObject("3101").getAsJsonObject("area").getAsJsonObject("310115").addProperty("area_title", "朝阳区");
        loginFromStart();
        StartApp.tap("发现");
        StartApp.link("wap2app://app.launch/loan/clickgo?id=35&is_apply=0");
        shows("项目名称：电动车分期");
        StartApp.tap("rl_address");
        StartApp.tap("确定"); // 北京市北京市朝阳区
        StartApp.tap("rl_carshop");
        StartApp.tap("确定");
        assertTrue(StartApp.texts(), StartApp.texts().contains("车行名称 ：绿源电动车朝阳店"));
    }
}

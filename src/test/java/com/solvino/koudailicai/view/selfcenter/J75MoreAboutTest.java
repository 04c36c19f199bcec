/*
 * Walks the About page's rows, checking where each one leads. The page is opened from 更多 on the
 * account tab. The rating row offers only the app markets that the test registers with the package
 * manager. The update check, the contact, risk and follow rows, and the redeem box are each
 * checked by the screen or intent they produce.
 */
package com.solvino.koudailicai.view.selfcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J75: the account tab's 更多 opens About: each row opens its job; 给我鼓励 offers the markets installed on the phone; the redeem box redeems a code. */
public class J75MoreAboutTest extends ContentTest {

    /** An app market on the phone: it opens market://details links. */
    private static void installMarket(String packageName) {
        // A ResolveInfo tells the package manager which package and activity answer an intent.
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new ActivityInfo();
        market.activityInfo.packageName = packageName;
        market.activityInfo.name = packageName + ".DetailsActivity";
        // Each market is registered for this exact details intent, so the chooser can list it as a
        // handler.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.solvino.koudailicai")), market);
    }

    @Test
    public void rowsOpenTheirJobs() {
        installMarket("com.xiaomi.market");
        installMarket("com.huawei.appmarket");
        loginFromStart();
        assertTrue(openBelow("更多").contains("当前版本v6.2.1"));
        open("给我鼓励");
        String chooser = StartApp.texts();
        // Only the two registered markets may be offered, and a market that was never registered
        // must not appear.
        assertTrue(chooser, chooser.contains("com.xiaomi.market") && chooser.contains("com.huawei.appmarket") && !chooser.contains("qihoo"));
        StartApp.tap("com.huawei.appmarket");
        assertEquals("com.huawei.appmarket", StartApp.lastStarted.getPackage());
        assertEquals("market://details?id=com.solvino.koudailicai", StartApp.lastStarted.getDataString());

        assertTrue(open("检查更新").contains("版本号：6.3.0"));
        StartApp.tap("以后再说");
        open("联系我们");
        assertEquals("KoudaiAboutActivity", StartApp.top().getClass().getSimpleName());
        StartApp.back();
        open("风险控制");
        assertEquals("https://deposit.acmewealth.example/page/fxbzj", StartApp.lastStarted.getStringExtra("url"));
        StartApp.back();
        open("关注我们");
        StartApp.tap("去关注"); // WeChat's launcher screen: the app is left for it
        assertEquals("com.tencent.mm.ui.LauncherUI", StartApp.lastStarted.getComponent().getClassName());
        open("优惠兑换");
        // The code is typed into et_exchange, and the confirmation names the coupon that the stub
        // grants.
        StartApp.type("et_exchange", "KDLC2026");
        open("兑换");
        assertTrue(shows("兑换成功，10元现金券已放入您的账户").contains("兑换成功，10元现金券已放入您的账户"));
    }
}

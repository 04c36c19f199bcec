/*
 * Covers the daily shake limit, the big-prize shake and the records list. The limit test marks all
 * three of today's shakes as used before the screen opens, then checks that a shake sends no draw
 * request. The big-prize test switches the crazy mode on in the stub member data and sets
 * isShakeFrist before starting NewShakeActivity. The records test seeds one won prize and looks
 * for it in the list.
 */
package com.solvino.koudailicai.view.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.hardware.Sensor;
import android.view.View;

import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;

import stub.Data;
import stub.MemberEndpoints;

public class ShakeRulesTest extends MemberTest {

    @Test
    public void noShakeLeftShowsTheLimitAndAsksNothing() throws Exception {
        Sensor accelerometer = accelerometer();
        login();
        // The day stamp is today's date in yyyy-MM-dd form, so the used count of 3 applies to the
        // current day.
        user().addProperty("shake_day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        user().addProperty("shake_used_day", 3);
        ShakeActivity screen = start(ShakeActivity.class);
        waitFor(() -> findContaining(topWindow(), "当日摇一摇机会已经用完咯") != null);
        assertNotNull(findContaining(topWindow(), "当日摇一摇机会已经用完咯"));
        shake(accelerometer);
        // A condition that never holds makes waitFor run its full wait. That gives any request the
        // shake might send time to reach the server log before the check.
        waitFor(() -> false);
        assertFalse(server.received().toString().contains("daily-shake-award"));
    }

    @Test
    public void theBigPrizeShakeDrawsOnce() throws Exception {
        Sensor accelerometer = accelerometer();
        login();
        MemberEndpoints.member(server.data).getAsJsonObject("shake").getAsJsonObject("crazy").addProperty("on", 1);
        KDLCApplication.instance.setPreference("isShakeFrist", "1");
        NewShakeActivity screen = start(NewShakeActivity.class);
        // Splitting the log on the path yields more than two pieces only when the path occurs at
        // least twice. Two occurrences give three pieces: one request on create and one on resume.
        waitFor(() -> server.received().toString().split("/shake/crazy_shake.php").length > 2); // its info, asked on create and on resume
        settle();
        waitFor(() -> text(screen, R.id.shake_count).contains("1"));
        pressDialog("去摇大奖");
        shake(accelerometer);
        // Waiting on both the server counter and the text ensures the draw was recorded and the
        // screen was refreshed before the final check.
        waitFor(() -> Data.num(user(), "crazy_used_day") == 1 && text(screen, R.id.shake_count).contains("0"));
        assertEquals("您目前还有0次摇奖机会", text(screen, R.id.shake_count));
    }

    @Test
    public void theRecordsListTheWonPrizes() throws Exception {
        login();
        user().add("shake_records", JsonParser.parseString(
                "[{id: '1', content: '10积分', created_at: '2026-12-01 10:00', award_action: 'intergration', award_title: '10积分'}]"));
        View list = start(ShakeRecordsActivity.class).findViewById(R.id.shake_records_listview);
        waitFor(() -> find(list, "10积分") != null);
        assertNotNull(find(list, "10积分"));
    }
}

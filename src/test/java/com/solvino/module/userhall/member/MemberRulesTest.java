/*
 * Covers member rules. A daily mission can be claimed only once after signing in, and a special
 * mission opens its reward dialog. Privileges are requested again with their cached config
 * version, and parsing member info keeps each mission's bonuses apart. The grid divider both
 * offsets rows and paints its lines.
 */
package com.solvino.module.userhall.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonArray;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.MyMemberInfo;

public class MemberRulesTest extends MemberTest {

    @Test
    public void theDailyMissionIsClaimedOnceAfterSigningIn() throws Exception {
        login();
        JsonArray signed = new JsonArray();
        signed.add(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        // Today's date in yyyy-MM-dd form is put into signed_days so the daily mission becomes
        // claimable.
        user().add("signed_days", signed);
        MyMemberActivty screen = start(MyMemberActivty.class);
        waitFor(() -> text(screen, R.id.missionApr1).equals("领取"));
        screen.findViewById(R.id.missionApr1).performClick();
        waitFor(() -> text(screen, R.id.missionApr1).equals("已领取"));
        // The daily mission adds 5, taking 260 to 265.
        assertEquals(265, user("growth"));
        screen.findViewById(R.id.missionApr1).performClick();
        // The wait's condition is never true; growth is read only after it and must not have risen
        // from the second click.
        waitFor(() -> false);
        assertEquals(265, user("growth"));
    }

    @Test
    public void aSpecialMissionShowsItsReward() throws Exception {
        login();
        MyMemberActivty screen = start(MyMemberActivty.class);
        waitFor(() -> text(screen, R.id.missionTime3).equals("实名认证") && text(screen, R.id.missionApr3).equals("领取"));
        screen.findViewById(R.id.missionApr3).performClick();
        waitFor(() -> find(topWindow(), "实名奖励") != null);
        assertNotNull(find(topWindow(), "去绑卡"));
        // Real-name verification adds 30 to the starting 260.
        assertEquals(290, user("growth"));
    }

    @Test
    public void privilegesComeFromTheirCacheWhenUnchanged() throws Exception {
        login();
        View pages = null;
        for (int visit = 0; visit < 2; visit++) {
            pages = start(MyPriviledgeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyPriviledgeActivity.class)
                    .putExtra("privilege_count", 2).putExtra("current_level", 1)).findViewById(R.id.vpMpLevelContent);
            // split gives one more piece than there are matches, so visit 0 waits for one
            // privilege-list request and visit 1 for a second.
            int requests = visit + 2;
            waitFor(() -> server.received().toString().split("privilege-list").length == requests);
            settle();
        }
        assertNotNull(find(pages, "签到加倍"));
        // The version is checked only as present somewhere in the recorded requests, not in a
        // particular one.
        assertTrue(server.received().toString().contains("configVersion=3"));
    }

    @Test
    public void aMissionWithoutBonusesGetsNoneOfTheOneBefore() throws Exception {
        MyMemberInfo info = new MyMemberInfo();
        info.setUserMissions(new JSONArray("[{\"id\":\"5\",\"name\":\"首次投资\",\"bonus_info\":[{\"name\":\"首投红包10元\",\"status\":1}]},"
                + "{\"id\":\"2\",\"name\":\"注册账户\"}]"));
        // The first mission parses with its single bonus entry.
        assertEquals(1, info.getUserMissions().get(0).getBonusInfo().size());
        // The second mission has no bonus_info key, so its list stays null instead of carrying the
        // first mission's.
        assertNull(info.getUserMissions().get(1).getBonusInfo());
    }

    /**
     * Native graphics mode makes draw write real pixels into the bitmap, so the divider's colour
     * can be read back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGridDividerSpacesAndDrawsItsLines() throws Exception {
        RecyclerView grid = new RecyclerView(RuntimeEnvironment.getApplication());
        grid.setLayoutManager(new GridLayoutManager(RuntimeEnvironment.getApplication(), 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View cell = new View(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 30));
                return new RecyclerView.ViewHolder(cell) {};
            }
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}
            public int getItemCount() { return 6; }
        });
        grid.addItemDecoration(new GridDividerDecoration(RuntimeEnvironment.getApplication()));
        // 90 px across three spans gives 30 px cells, the same as their height.
        grid.measure(View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 90, 100);
        Bitmap shot = Bitmap.createBitmap(90, 100, Bitmap.Config.ARGB_8888);
        grid.draw(new Canvas(shot));
        // 30 px rows of three: the second row starts below the first row's 1 px divider, drawn across it
        assertEquals(31, grid.getChildAt(3).getTop());
        // Column 10 lies inside the first cell, so a visible pixel at y 30 shows the line runs
        // under the cell itself and not only between cells.
        assertNotEquals(0, Color.alpha(shot.getPixel(10, 30)));
    }
}

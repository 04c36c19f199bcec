/*
 * Opens the privileges screen at level 1 with a count of 2, then checks that a privilege page
 * loads and the header reports both.
 */
package com.solvino.module.userhall.member;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import org.junit.Test;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;

public class J61PrivilegesTest extends MemberTest {

    @Test
    public void pagesThroughTheLevelsPrivileges() throws Exception {
        login();
        Intent intent = new Intent().putExtra("privilege_count", 2).putExtra("current_level", 1);
        // The extras go on an intent given an explicit class, so start receives both the screen
        // and its arguments.
        MyPriviledgeActivity screen = start(MyPriviledgeActivity.class, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), MyPriviledgeActivity.class));
        View pages = screen.findViewById(R.id.vpMpLevelContent);
        waitFor(() -> find(pages, "签到加倍") != null);
        assertEquals("我的特权 共2项", text(screen, R.id.tvMpInfo));
    }
}

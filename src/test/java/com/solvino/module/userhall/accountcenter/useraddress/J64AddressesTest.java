/*
 * Drives the address list and add screens end to end. A new address is entered with its region
 * taken from the wheel picker without turning it, then saved to the test server's user record.
 * After the save dialog is confirmed, the list screen shows the new address.
 */
package com.solvino.module.userhall.accountcenter.useraddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;

import com.solvino.koudailicai.MemberTest;
import com.solvino.koudailicai.R;

public class J64AddressesTest extends MemberTest {

    @Test
    public void addsAnAddressPickedOnTheWheels() throws Exception {
        login();
        UserAddresListActivity list = start(UserAddresListActivity.class);
        // The list must show its one seeded address first, so the new address is later read at
        // index 1 of the stored array.
        waitFor(() -> find(list.findViewById(R.id.list_address), "张三") != null);

        list.findViewById(R.id.tv_add_user_address).performClick();
        UserAddressAddActivity add = follow(UserAddressAddActivity.class);
        ((TextView) add.findViewById(R.id.et_input_name)).setText("李四");
        ((TextView) add.findViewById(R.id.et_input_number)).setText("13900000009");
        add.findViewById(R.id.ll_user_address).performClick();
        add.findViewById(R.id.tv_select_address).performClick();
        // Confirming the wheels without turning them fills province, city and area with these
        // values, separated by single spaces.
        assertEquals("北京市 北京市 东城区", text(add, R.id.et_input_address));
        ((TextView) add.findViewById(R.id.et_input_detial_address)).setText("长安街1号");
        add.findViewById(R.id.tv_save_address).performClick();
        waitFor(() -> user().getAsJsonArray("addresses").size() == 2);
        JsonObject added = user().getAsJsonArray("addresses").get(1).getAsJsonObject();
        // Joins addressee, province, city, area and street with single spaces, so one assertion
        // checks all five stored fields.
        assertEquals("李四 北京市 北京市 东城区 长安街1号", added.get("addressee").getAsString() + " " + added.get("province").getAsString() + " "
                + added.get("city").getAsString() + " " + added.get("area").getAsString() + " " + added.get("street").getAsString());

        pressDialog("确定");
        View shown = follow(UserAddresListActivity.class).findViewById(R.id.list_address);
        waitFor(() -> find(shown, "李四") != null);
        assertNotNull(find(shown, "李四"));
    }
}

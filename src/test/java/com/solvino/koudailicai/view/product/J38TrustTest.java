/*
 * Opens trust product 105's detail as a logged-in user. Booking it confirms a dialog, sends
 * trust-invest, and lands on the success page, which shows the name given in the intent. The
 * second test raises the product's invested money in the server's data before login, so the detail
 * loads an almost fully funded product.
 */
package com.solvino.koudailicai.view.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;

import org.junit.Test;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;

import stub.Data;

/** J38: a trust product's detail, booked (trust-invest), ends on the booking's success page. */
public class J38TrustTest extends InvestTest {

    @Test
    public void bookTrust() throws Exception {
        login();
        Intent intent = new Intent(KDLCApplication.instance, TrustDetailActivity.class);
        intent.putExtra("productId", 105L);
        intent.putExtra("productName", "信托·稳健1号");
        TrustDetailActivity detail = start(TrustDetailActivity.class, intent);
        answered("/project/project-detail");
        detail.findViewById(R.id.investBtn).performClick();
        pressDialog("确定");
        answered("/project/trust-invest");

        TrustInvestSuccess success = follow(TrustInvestSuccess.class);
        assertEquals("信托·稳健1号", text(success, R.id.tv_rollout_project_name));
    }

    @Test
    public void aTrustFundedAbove99PercentCanStillBeBooked() throws Exception {
        // The change is made before login and before the detail request, so that request is
        // answered from the edited product.
        JsonObject trust = Data.byId(server.data.products.getAsJsonArray("products"), "id", "105");
        trust.addProperty("invested_money", 2985000000L); // 99.5% of 3000000000
        login();
        Intent intent = new Intent(KDLCApplication.instance, TrustDetailActivity.class);
        intent.putExtra("productId", 105L);
        TrustDetailActivity detail = start(TrustDetailActivity.class, intent);
        answered("/project/project-detail");
        // The button must neither read 已满额 nor lack a click listener, so a product almost but not
        // wholly funded still offers booking.
        assertTrue(!"已满额".equals(text(detail, R.id.investBtn)) && detail.findViewById(R.id.investBtn).hasOnClickListeners());
    }
}

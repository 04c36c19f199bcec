package com.solvino.koudailicai.view.product;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.view.KDLCApplication;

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
}

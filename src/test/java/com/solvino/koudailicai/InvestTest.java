package com.solvino.koudailicai;

import android.content.Intent;
import android.view.View;

import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.invest.NewInvestAccountActivity;
import com.solvino.koudailicai.view.product.KdbDetailActivity;
import com.solvino.module.products.productdetail.ProductDetailActivity;

/**
 * Base of the investing jobs' tests (J35-J46): AppTest's helpers, the invest page as a product's
 * detail opens it, and whether a window shows a text.
 */
public abstract class InvestTest extends AppTest {

    /** Whether a window on the screen (the activity's, a dialog's, a popup's) shows the text. */
    protected static boolean showing(String text) {
        for (View root : windows()) {
            if (find(root, text) != null) {
                return true;
            }
        }
        return false;
    }

    /** The invest page as the product detail of the product opens it ("invest now"). */
    protected NewInvestAccountActivity openInvest(long productId) throws Exception {
        Intent intent = new Intent(KDLCApplication.instance, ProductDetailActivity.class);
        intent.putExtra("productId", productId);
        ProductDetailActivity detail = start(ProductDetailActivity.class, intent);
        waitFor(() -> detail.findViewById(R.id.investBtn) != null);
        detail.findViewById(R.id.investBtn).performClick();
        NewInvestAccountActivity invest = follow(NewInvestAccountActivity.class);
        answered("/deposit/account/remain-detail");
        return invest;
    }

    /** The invest page as the treasury's detail opens it ("buy"), with the day's room answered. */
    protected NewInvestAccountActivity openTreasuryInvest() throws Exception {
        KdbDetailActivity detail = start(KdbDetailActivity.class);
        answered("/treasury/info");
        detail.findViewById(R.id.btn_kdb_invest).performClick();
        NewInvestAccountActivity invest = follow(NewInvestAccountActivity.class);
        answered("/fundbox/today-remain");
        return invest;
    }
}

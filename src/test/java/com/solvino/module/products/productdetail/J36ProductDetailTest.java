/*
 * Exercises the product detail screen. One long test opens detail screens for products 102, 104
 * and 106 by intent, and checks what each shows, computes or starts. Two tests give the detail's
 * PieView set amounts and read its private fields by reflection to check where it placed its
 * labels. The pie tests run with native graphics, so text bounds and drawing use real
 * measurements. openPie starts the screen and waits for the pie; field reads a field declared on
 * the object's own class.
 */
package com.solvino.module.products.productdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import com.solvino.koudailicai.InvestTest;
import com.solvino.koudailicai.R;
import com.solvino.koudailicai.domain.ProductBaseInfo;
import com.solvino.koudailicai.view.KDLCApplication;
import com.solvino.koudailicai.view.WebViewActivity;
import com.solvino.koudailicai.view.invest.NewInvestAccountActivity;
import com.solvino.module.products.productdetail.bean.PieLineTextBean;
import com.solvino.module.products.productdetail.view.PieView;

/** J36: the product detail shows the product, computes the income of a typed amount and leads to invest. */
public class J36ProductDetailTest extends InvestTest {

    @Test
    public void detailComputesIncomeAndInvests() throws Exception {
        login();
        Intent intent = new Intent(KDLCApplication.instance, ProductDetailActivity.class);
        intent.putExtra("productId", 102L);
        intent.putExtra("productName", "稳盈宝 30天");
        ProductDetailActivity detail = start(ProductDetailActivity.class, intent);
        waitFor(() -> detail.findViewById(R.id.et_investmoney) != null);
        // 380000000 fen divided by 100 gives the 3800000.00 shown.
        assertEquals("3800000.00", text(detail, R.id.tv_part2_remain_invest)); // 500000000 - 120000000 fen left

        tap(detail, "可用口袋券"); // the promotion row lists the vouchers usable here
        waitFor(() -> find(topWindow(), "注册奖励") != null);
        assertNotNull(find(topWindow(), "注册奖励"));
        // Closing the voucher window returns input to the detail screen before the amount is
        // typed.
        topWindow().findViewById(R.id.iv_close).performClick();

        type(detail, R.id.et_investmoney, "10000");
        settle();
        // 10000 at 6.50% for 30 days
        assertEquals("53.42", text(detail, R.id.tv_expectincome));

        detail.findViewById(R.id.investBtn).performClick();
        // The invest button hands the product on as a parcelable under productInfoSerKey, and its
        // id must be the one the detail was opened with.
        ProductBaseInfo product = started(NewInvestAccountActivity.class).getParcelableExtra("productInfoSerKey");
        assertEquals(102, product.getProductId());
        assertTrue(server.received().toString().contains("/project/project-detail"));

        // The same intent is reused with only the id changed, so productName still says 稳盈宝 30天.
        intent.putExtra("productId", 104L); // an old detail: its calculator asks the server
        ProductDetailActivity old = start(ProductDetailActivity.class, intent);
        waitFor(() -> showing("7.80%"));
        old.findViewById(R.id.compute).performClick();
        ((TextView) topWindow().findViewById(R.id.computeAccount)).setText("10000");
        topWindow().findViewById(R.id.confirm).performClick();
        // 10000 × 0.078 × 180 / 365 = 384.657…, which rounds to 384.66; waiting for the text first
        // means the window's field is read only after it is filled.
        waitFor(() -> showing("384.66"));
        assertEquals("384.66", text(topWindow(), R.id.profits)); // 10000 at 7.80% for 180 days

        intent.putExtra("productId", 106L); // a wealth-management product (type 11): invest opens its fund page
        ProductDetailActivity fund = start(ProductDetailActivity.class, intent);
        waitFor(() -> showing("5.60%"));
        fund.findViewById(R.id.investBtn).performClick();
        String url = started(WebViewActivity.class).getStringExtra("url");
        // Only the path is compared, so the host and query of the fund url may differ.
        assertEquals("/project/fund", Uri.parse(url).getPath());
        // The \A delimiter matches only at the start of input, so next() returns the whole page
        // the test server sends.
        String page = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
        // 200000000 - 64000000 = 136000000 fen, shown as 1360000.00 yuan.
        assertTrue(page, page.contains("剩余可投：1360000.00元")); // 200000000 - 64000000 fen
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void thePieIsTallEnoughForItsMovedLabels() throws Exception {
        PieView pie = openPie();
        // two thin slices whose labels meet and are moved apart, and a half whose label is on top
        pie.setBasePieAmounts(new float[] {10f, 0.2f, 0.2f, 39.6f, 50f});
        pie.setBasePieAmountsFake(new String[] {"10", "0.2", "0.2", "39.6", "50"});
        // The height is left unspecified so the pie picks its own; the checks read centerY after
        // this measure alone, with no layout.
        pie.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);

        float centerY = (Float) field(pie, "centerY");
        Paint paint = new Paint();
        paint.setTextSize(13f); // the pie's percent text size
        for (PieLineTextBean label : (List<PieLineTextBean>) field(pie, "lineTexts")) {
            Rect bounds = new Rect();
            paint.getTextBounds(label.getText(), 0, label.getText().length(), bounds);
            // label.getY() is taken as an offset from centerY to the text's baseline, so the
            // text's top is that point minus the bounds height.
            assertTrue(label.getText() + " above the top", centerY + label.getY() - bounds.height() >= 0);
            assertTrue(label.getText() + " below the bottom", centerY + label.getY() <= pie.getMeasuredHeight());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aRefreshShowsTheNewPercentages() throws Exception {
        PieView pie = openPie();
        pie.setBasePieAmounts(new float[] {50f, 50f});
        pie.setBasePieAmountsFake(new String[] {"50", "50"});
        // A first full pass with 50/50 fills the labels and geometry that the refresh must
        // replace.
        layOutAndDraw(pie);

        pie.setBasePieAmounts(new float[] {10f, 90f}); // as a pulled refresh brings them
        pie.setBasePieAmountsFake(new String[] {"10", "90"});
        // New amounts and a refresh, then a second full pass; the first label must read 10% and
        // centerY must again equal pieRect's centre within 0.01.
        pie.refresh();
        layOutAndDraw(pie);

        assertEquals("10%", ((List<PieLineTextBean>) field(pie, "lineTexts")).get(0).getText());
        assertEquals((Float) field(pie, "centerY"), ((RectF) field(pie, "pieRect")).centerY(), 0.01f);
    }

    /** A layout pass as the window runs it, then a draw. */
    private static void layOutAndDraw(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared on a
        // superclass would throw NoSuchFieldException here.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The pie of product 102's detail screen. */
    private static PieView openPie() {
        Intent intent = new Intent(KDLCApplication.instance, ProductDetailActivity.class);
        intent.putExtra("productId", 102L);
        ProductDetailActivity detail = start(ProductDetailActivity.class, intent);
        // The screen is polled until the pie view is found, and only then is it cast and returned.
        waitFor(() -> detail.findViewById(R.id.pieView) != null);
        return (PieView) detail.findViewById(R.id.pieView);
    }
}

/*
 * Logs in, opens the feedback row found below on the account tab, and submits a typed suggestion.
 * The add-suggest request must carry the text as content, and a thank-you toast must follow.
 */
package com.solvino.koudailicai.view.more;

import static org.junit.Assert.assertTrue;

import com.solvino.koudailicai.ContentTest;
import com.solvino.koudailicai.StartApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J74: the account tab's feedback row sends the typed text. */
public class J74FeedbackTest extends ContentTest {

    @Test
    public void feedbackSent() {
        loginFromStart();
        openBelow("意见反馈");
        StartApp.type("input_feedback", "希望增加夜间模式");
        open("提交");
        assertTrue(server.received().toString(), server.received().stream().anyMatch(r -> r.startsWith("POST /page/add-suggest") && r.contains("content=希望增加夜间模式")));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("感谢您的反馈"));
    }
}

/*
 * Checks two settings screens: the about screen's title and version label, and feedback. Feedback
 * must refuse an empty submission with a tip that closes itself, then accept text, confirm and
 * finish.
 */
package com.cybelio.iodomn.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.cybelio.iodomn.translate.activity.AboutActivity;
import com.cybelio.iodomn.translate.activity.FeedbackActivity;
import com.npaoji.iiunza.cyah.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void aboutShowsTitleAndVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertTrue(TestViews.texts(about.getWindow().getDecorView()).contains("关于我们"));
        assertEquals("V1.4", ((TextView) about.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void feedbackNeedsAdviceThenCloses() {
        ActivityController<FeedbackActivity> controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        FeedbackActivity feedback = controller.get();
        feedback.findViewById(R.id.qib_submit).performClick();
        // Idling between clicks lets ButterKnife's debounce re-enable the button, so the second
        // click is handled.
        ShadowLooper.idleMainLooper();
        feedback.findViewById(R.id.qib_submit).performClick();
        assertTrue(TestViews.dialogTexts().contains("请您填写意见"));
        // An empty submission leaves the screen open.
        assertFalse(feedback.isFinishing());
        // Moving the clock ahead one second lets each tip's delayed dismiss run.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue("each tip closes itself", ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));

        ((EditText) feedback.findViewById(R.id.et_advice)).setText("希望增加日语");
        // Another second clears the earlier tips before the real submission.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        feedback.findViewById(R.id.qib_submit).performClick();
        assertTrue(TestViews.dialogTexts().contains("提交成功"));
        // Non-empty advice shows the success tip and finishes the screen.
        assertTrue(feedback.isFinishing());
        // Lets ButterKnife's click debounce re-enable itself (a main-looper post) before the next test.
        ShadowLooper.idleMainLooper();
    }
}

/*
 * Tests the risk questionnaire. choose answers one question and waits until the screen moves on;
 * submitting opens the result activity, and the type the server assigns is read back on the
 * settings screen. The first test checks that answers override a seeded type and use up the last
 * attempt of the year. The second checks that submit stays disabled until question 5 is answered,
 * and hides again after stepping back.
 */
package com.dalvevel.shuqian;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.dalvevel.shuqian.activity.AssessmentActivity;
import com.dalvevel.shuqian.activity.AssessmentResultActivity;
import com.dalvevel.shuqian.activity.MySettingActivity;

import org.junit.Test;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The risk questionnaire, its result, and the result the server keeps. */
public class ServiceAssessmentTest extends JobBase {

    @Test
    public void theServerTypesTheAnswersAndTheSettingsShowIt() {
        logIn("lender"); // 积极型 in the seed, with 2 of the year's 3 attempts used
        AssessmentActivity a = show(AssessmentActivity.class);
        assertEquals("1,您的年龄是？", text(a, R.id.assessment_name));
        // Choosing the first option on all five questions yields 保守型, replacing the seeded 积极型.
        for (int q = 0; q < 5; q++) choose(a, 0);
        tap(a.findViewById(R.id.btn_assessment_Submit));

        AssessmentResultActivity r = next(a, AssessmentResultActivity.class);
        assertTrue(a.isFinishing());
        assertEquals("保守型", text(r, R.id.mtwo_type));
        assertEquals("在投金额不得超过30万元", text(r, R.id.assessment_quota));
        // This is the third attempt of the year, so the message points to January 1 of the
        // following year, computed from the current year.
        assertEquals("您今年3次测评机会已用完，" + (Calendar.getInstance().get(Calendar.YEAR) + 1)
                + "-01-01后可重新评测。", text(r, R.id.tv_have_times));
        // With no attempts left, the retake link is hidden.
        assertEquals(View.GONE, r.findViewById(R.id.go_assessment).getVisibility());

        MySettingActivity settings = show(MySettingActivity.class);
        assertEquals("保守型", text(settings, R.id.assessment_type));
    }

    @Test
    public void submitWaitsForAnAnswerToTheLastQuestion() {
        logIn("demo");
        AssessmentActivity a = show(AssessmentActivity.class);
        for (int q = 0; q < 4; q++) choose(a, 1);
        View submit = a.findViewById(R.id.btn_assessment_Submit);
        assertEquals("5,您计划的出借期限是？", text(a, R.id.assessment_name));
        assertEquals(View.VISIBLE, submit.getVisibility());
        assertFalse(submit.isEnabled());
        tap(submit);
        // Tapping the disabled submit must start nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        choose(a, 1);
        assertTrue(submit.isEnabled());
        // After stepping back, question 4 is answered again, then question 5, before submit is
        // usable.
        tap(a.findViewById(R.id.assessment_up)); // back to question 4: submit hides until 5 is answered again
        assertEquals("4,您能承受的最大本金损失是？", text(a, R.id.assessment_name));
        assertEquals(View.INVISIBLE, submit.getVisibility());
        choose(a, 1);
        choose(a, 1);
        tap(submit);
        AssessmentResultActivity r = next(a, AssessmentResultActivity.class);
        assertEquals("稳健型", text(r, R.id.mtwo_type));
        // demo has one attempt left after this submission.
        assertEquals("您今年还有1次测评机会，可", text(r, R.id.tv_have_times));
    }

    /** Taps an option and waits for the screen's pause, until it shows the next question or allows submitting. */
    static void choose(AssessmentActivity a, int row) {
        ListView list = a.findViewById(R.id.list);
        String question = text(a, R.id.assessment_name);
        View submit = a.findViewById(R.id.btn_assessment_Submit);
        // Whether submit was already enabled is recorded before the tap. On the last question the
        // text does not change, so submit turning on is the only sign of progress.
        boolean couldSubmit = submit.isEnabled();
        tapRow(list, row);
        // Up to 500 rounds of idling plus a 10 ms sleep give the screen about five seconds of real
        // time.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!question.equals(text(a, R.id.assessment_name)) || !couldSubmit && submit.isEnabled()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("the questionnaire did not move on");
    }
}

/*
 * Robolectric test for the guide screen. It clicks each of the five cards, checks that the intent
 * opens the matching guide page, builds that page and taps its back button to check that it
 * finishes, then taps the guide's own back button. cards, backs and pages are parallel arrays
 * indexed together, so an entry added to one must go into all three at the same position.
 */
package com.ixrovio.flash_app_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.ixrovio.flash_app_new.guideUni.Guide_a_ActivityUni;
import com.ixrovio.flash_app_new.guideUni.Guide_b_ActivityUni;
import com.ixrovio.flash_app_new.guideUni.Guide_c_ActivityUni;
import com.ixrovio.flash_app_new.guideUni.Guide_d_ActivityUni;
import com.ixrovio.flash_app_new.guideUni.Guide_e_ActivityUni;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityUniTest {

    @Test
    public void cardsOpenTheirPagesAndBackCloses() {
        GuideActivityUni guide = Robolectric.buildActivity(GuideActivityUni.class).setup().get();
        int[] cards = {R.id.tabGuide_a, R.id.tabGuide_b, R.id.tabGuide_c, R.id.tabGuide_d, R.id.tabGuide_e};
        int[] backs = {R.id.btnBackGuide_a, R.id.btnBackGuide_b, R.id.btnBackGuide_c, R.id.btnBackGuide_d,
                R.id.btnBackGuide_e};
        Class<?>[] pages = {Guide_a_ActivityUni.class, Guide_b_ActivityUni.class, Guide_c_ActivityUni.class,
                Guide_d_ActivityUni.class, Guide_e_ActivityUni.class};
        for (int i = 0; i < cards.length; i++) {
            guide.findViewById(cards[i]).performClick();
            // getNextStartedActivity consumes the intent, so each card is checked against its own
            // click only.
            Intent next = shadowOf(guide).getNextStartedActivity();
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
            Activity page = Robolectric.buildActivity(pages[i].asSubclass(Activity.class), next).setup().get();
            page.findViewById(backs[i]).performClick();
            assertTrue(page.isFinishing());
        }
        guide.findViewById(R.id.btnBackGuide).performClick();
        assertTrue(guide.isFinishing());
    }
}

/*
 * Checks the more-apps and privacy screens. Each store button must start exactly one chooser that
 * wraps a market details link. Two direct links and the four ad images are checked too. The
 * privacy screen must show its eleven paragraphs, its share and rate menu items must start
 * choosers, and home must finish it. Back must finish the more-apps screen.
 */
package com.velmeria;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmeria.activity.MoreappActivity;
import com.velmeria.activity.PrivacyActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoreappPrivacyTest extends AppTestBase {

    @Test
    public void moreAppsOpensEachListingAndShowsTheFourAds() throws Exception {
        final MoreappActivity more = open(launch(), R.id.btn_more, MoreappActivity.class);
        int[] stores = {R.id.btn_app1, R.id.btn_app2, R.id.btn_app3, R.id.btn_app4, R.id.btn_app5,
                R.id.btn_app6, R.id.btn_app7, R.id.btn_app8, R.id.btn_app9, R.id.btn_app10};
        // For each of the ten buttons, the second getNextStartedActivity returning null shows that
        // the click started nothing besides the chooser.
        for (int store : stores) {
            more.findViewById(store).performClick();
            // The listing once, through the chooser.
            Intent listing = shadowOf(more).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(listing.getDataString().startsWith("market://details?id="));
            assertNull(shadowOf(more).getNextStartedActivity());
        }
        // This button starts the market intent directly, without a chooser.
        more.findViewById(R.id.btn_apps5).performClick();
        assertEquals("market://details?id=com.exampledevprincessphotoframes", shadowOf(more).getNextStartedActivity().getDataString());
        more.findViewById(R.id.btn_moreapp).performClick();
        assertTrue(shadowOf(more).getNextStartedActivity().getDataString().startsWith("https://play.google.com/store/apps/developer"));

        final int[] ads = {R.id.btn_apps1, R.id.btn_apps2, R.id.btn_apps3, R.id.btn_apps4};
        // The four ad images load in the background, so the test waits until each has a drawable.
        waitFor(() -> {
            for (int ad : ads) {
                if (((ImageView) more.findViewById(ad)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        more.onBackPressed();
        assertTrue(more.isFinishing());
    }

    @Test
    public void privacyShowsElevenParagraphsSharesRatesAndLeaves() {
        PrivacyActivity privacy = open(launch(), R.id.btn_privacy, PrivacyActivity.class);
        // Looks up privacy2, privacy4 up to privacy24 by name, skipping 12. That makes eleven
        // views, each of which must hold more than 100 characters.
        for (int i = 2; i <= 24; i += 2) {
            if (i != 12) {
                int id = privacy.getResources().getIdentifier("privacy" + i, "id", privacy.getPackageName());
                assertTrue(((TextView) privacy.findViewById(id)).getText().length() > 100);
            }
        }
        // Share starts a chooser wrapping ACTION_SEND whose text holds a Play store link.
        shadowOf(privacy).clickMenuItem(R.id.action_name);
        Intent share = shadowOf(privacy).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));

        shadowOf(privacy).clickMenuItem(R.id.action_rate);
        Intent rate = shadowOf(privacy).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=com.exampledevhalloweenframes", rate.getDataString());
        // Null here shows the rate item started only that one chooser.
        assertNull(shadowOf(privacy).getNextStartedActivity());

        // android.R.id.home is the up arrow in the action bar.
        shadowOf(privacy).clickMenuItem(android.R.id.home);
        assertTrue(privacy.isFinishing());
    }
}

package com.alsatec.dualspace.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alsatec.dualspace.AppTest;
import com.alsatec.dualspace.DualMainActivity;
import com.alsatec.dualspace.R;
import com.alsatec.dualspace.SplashActivity;
import com.alsatec.dualspace.Waits;
import com.alsatec.dualspace.privacypolicy.NavSettingActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void guideOnFirstRunThenSplashOpensHome() throws Exception {
        // On a fresh install the splash container shows the guide first.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Fragment shown = splash.getSupportFragmentManager().findFragmentById(R.id.splash_container);
        assertTrue(shown instanceof SplashGuideFragmet);
        SplashGuideFragmet guide = (SplashGuideFragmet) shown;

        splash.findViewById(R.id.enter_policy).performClick();
        Intent policy = shadowOf(splash).getNextStartedActivity();
        assertEquals(NavSettingActivity.class.getName(), policy.getComponent().getClassName());
        assertEquals(9, policy.getIntExtra("fragment_id", 0));

        splash.findViewById(R.id.enter_splash).performClick();
        // 50 ms lets the fragment transaction commit.
        Waits.idleFor(50);
        Fragment inner = guide.getChildFragmentManager().findFragmentById(R.id.splash_container);
        assertTrue(inner instanceof SplashFragment);
        // The splash is nested in the guide's own container, not in the activity's.
        assertSame(guide.getView().findViewById(R.id.splash_container), inner.getView().getParent());
        // Nothing starts at once. Home follows only after the splash's delay.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        Waits.until(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000);
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(DualMainActivity.class.getName(), home.getComponent().getClassName());
        // The splash finishes so that it is not left behind home.
        assertTrue(splash.isFinishing());

        // Leaving the home screen turns dual mode off: the next start shows the splash directly.
        Robolectric.buildActivity(DualMainActivity.class, home).setup().destroy();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(again.getSupportFragmentManager().findFragmentById(R.id.splash_container) instanceof SplashFragment);
    }
}

package com.alsatec.dualspace;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.alsatec.dualspace.common.util.prefs.DualModeSettings;
import com.alsatec.dualspace.common.util.StatusBarUtils;
import com.alsatec.dualspace.guide.SplashFragment;
import com.alsatec.dualspace.guide.SplashGuideFragmet;

public class SplashActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.colorPrimary));
        // In dual mode the guide is shown, otherwise the splash. DualMainActivity.onDestroy turns
        // dual mode off.
        if (DualModeSettings.isDualMode(this)) {
            showGuide(false);
        } else {
            showSplash(false);
        }
    }

    /**
     * Both callers pass false, so neither fragment goes on the back stack.
     */
    private void showSplash(boolean backStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.splash_container, SplashFragment.newInstance());
        if (backStack)
            ft.addToBackStack(null);
        ft.commit();
    }

    private void showGuide(boolean backStack) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.splash_container, SplashGuideFragmet.newInstance());
        if (backStack)
            ft.addToBackStack(null);
        ft.commit();
    }
}

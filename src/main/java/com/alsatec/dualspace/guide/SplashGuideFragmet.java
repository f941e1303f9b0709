/*
 * Shows the guide screen with two tap targets, both handled by onClick through the view id. The
 * underlined privacy link opens NavSettingActivity. The enter control adds a SplashFragment into
 * this fragment's own splash_container.
 */
package com.alsatec.dualspace.guide;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsatec.dualspace.R;
import com.alsatec.dualspace.privacypolicy.NavSettingActivity;

public class SplashGuideFragmet extends Fragment implements View.OnClickListener {
    private LinearLayout rootLayout;

    public SplashGuideFragmet() {
    }

    public static SplashGuideFragmet newInstance() {
        SplashGuideFragmet dualGuideFragmet = new SplashGuideFragmet();
        return dualGuideFragmet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (LinearLayout) inflater.inflate(R.layout.splash_guide, container, false);
        TextView privacyText = (TextView) rootLayout.findViewById(R.id.enter_policy);
        rootLayout.findViewById(R.id.enter_splash).setOnClickListener(this);
        // Underlining uses the paint flag, so the link text needs no markup in the layout.
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyText.setOnClickListener(this);
        return rootLayout;
    }


    public void showSplash() {

        SplashFragment fragment = SplashFragment.newInstance();

        // The child fragment manager places the splash inside this fragment's splash_container
        // rather than replacing the host activity's content.
        getChildFragmentManager().beginTransaction()
                .add(R.id.splash_container, fragment)
                .commit();

    }

    public void openPolicy() {
        Intent intent = new Intent();
        // The extra is passed as an int under the key "fragment_id".
        intent.setClass(getActivity(), NavSettingActivity.class);
        intent.putExtra("fragment_id", 9);
        startActivity(intent);

    }

    @Override
    public void onClick(View v) {
        // Clicks from views with any other id are ignored.
        switch (v.getId()) {
            case R.id.enter_policy:
                openPolicy();
                break;
            case R.id.enter_splash:
                showSplash();
                break;
        }
    }

}

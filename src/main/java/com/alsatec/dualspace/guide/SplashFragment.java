/*
 * Runs the splash screen. It inflates the layout, tints the status bar and plays the splash icon
 * as a GIF. Then, on timers, it starts the text animation and later opens DualMainActivity and
 * closes the host activity. onCreateView assigns iconView and textView before calling
 * scheduleNavigation, which uses both.
 */
package com.alsatec.dualspace.guide;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alsatec.dualspace.DualMainActivity;
import com.alsatec.dualspace.R;
import com.alsatec.dualspace.common.util.StatusBarUtils;
import com.alsatec.dualspace.common.view.AnimTextView;

import java.util.concurrent.TimeUnit;

public class SplashFragment extends Fragment implements AnimTextView.AnimListener {

    private ImageView iconView;
    private AnimTextView textView;
    private RelativeLayout rootLayout;

    public SplashFragment() {
    }

    public static SplashFragment newInstance() {
        SplashFragment dualGuideFragmet = new SplashFragment();
        return dualGuideFragmet;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.splash_fragment, container, false);

        StatusBarUtils.setStatusBarColor(getActivity(), getResources().getColor(R.color.colorPrimary));

        iconView = (ImageView) rootLayout.findViewById(R.id.splash_imageView);
        textView = (AnimTextView) rootLayout.findViewById(R.id.splash_textView);

        // The animation stays disabled here and is only switched on by the first timed step in
        // scheduleNavigation, so the text does not animate before then.
        textView.setDuration(1000);
        textView.setAnimEnabled(false);
        // onAnimationEnd is empty, so moving to the main screen is driven by the timer chain, not
        // by the end of the animation.
        textView.setAnimListener(SplashFragment.this);

        // This must come after the findViewById calls, because the Glide load and the timed steps
        // use iconView and textView.
        scheduleNavigation();
        return rootLayout;
    }

    private void scheduleNavigation() {

        // The drawable resource id is loaded as an animated GIF; DiskCacheStrategy.SOURCE keeps
        // the source data in Glide's disk cache.
        Glide.with(this).load(Integer.valueOf(R.drawable.splash_icon))
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(iconView);

        // Start the text animation after a short delay, then open the main screen
        Observable.just("")
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        Log.d("SplashFragment", "call: 111");
                        // Animation is enabled just before startAnim because it was switched off
                        // in onCreateView.
                        textView.setAnimEnabled(true);
                        textView.startAnim();
                    }
                })
                .delay(1000, TimeUnit.MILLISECONDS)
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {


                        Log.d("SplashFragment", "call: 222");
                        // Any exception from starting or finishing activities is printed and
                        // swallowed, so a failed navigation does not crash the app.
                        try {
                            // The timer can fire after the fragment has been detached, and then
                            // getActivity() is null; navigation is skipped in that case.
                            if (getActivity() != null) {
                                startActivity(new Intent(getActivity(), DualMainActivity.class));
                                // The host activity is finished so that Back from the main screen
                                // does not return to the splash.
                                getActivity().finish();
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                })
                .subscribe();


    }


    /**
     * Intentionally empty: navigation is timed in scheduleNavigation rather than waiting for this
     * callback.
     */
    @Override
    public void onAnimationEnd() {

    }

}

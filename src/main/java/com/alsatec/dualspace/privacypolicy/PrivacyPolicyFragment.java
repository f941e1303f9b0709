/*
 * Shows the privacy policy web page in a WebView, with a loading dialog while it loads. A retry
 * button replaces the page when there is no network, when the load fails, or when the page has not
 * finished within 20 seconds. onCreateView must set up mWebView, retryButton and loadingHelper
 * before loadPolicy runs, because loadPolicy uses all three. The WebViewClient callbacks and the
 * timeout task share loadFinished and the retry button's visibility to decide which of the two is
 * shown. onDestroy tears down the WebView, drops pending timeouts and clears input method
 * references to the activity.
 */
package com.alsatec.dualspace.privacypolicy;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.alsatec.dualspace.R;
import com.alsatec.dualspace.common.view.LoadingDialog;

import alsatec.com.mylibrary.util.NetworkUtils;

import java.lang.reflect.Field;
import java.util.Locale;

public class PrivacyPolicyFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "PrivacyPolicyFragment";
    private WebView mWebView;
    private ViewGroup mWebViewContainer;
    private TextView titleView;
    private View topBar;
    private LoadingDialog loadingHelper;
    private Button retryButton;
    /**
     * Stays empty until getPolicyUrl first builds it; after that, the same URL, including the
     * locale at that moment, is reused for every retry.
     */
    private String policyUrl = "";

    private boolean loadFinished = false;
    /**
     * Bound to the main looper so the timeout runs on the UI thread, where the WebView and buttons
     * may be touched.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    // Shows the retry button if the page has not finished loading in time.
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Skips the check once the fragment or its activity is going away, since showRetry
            // would touch views that are being torn down.
            if (!isDetached() && getActivity() != null && !getActivity().isFinishing()){
                if(!loadFinished){
                    showRetry();
                }
            }
        }
    };

    public static PrivacyPolicyFragment newInstance() {
        return new PrivacyPolicyFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        initToolbar(view);
        initPlaceholder();
        initViews(view);
        loadPolicy();
        return view;
    }

    private void initViews(View view) {
        mWebViewContainer = (ViewGroup) view.findViewById(R.id.webview_container);
        mWebView = (WebView) view.findViewById(R.id.webview_privacy);
        loadingHelper = new LoadingDialog(getActivity());
        retryButton = (Button) view.findViewById(R.id.btn_privacy_retry);
        retryButton.setOnClickListener(this);

        WebSettings webSettings = mWebView.getSettings();
        // Wide viewport together with overview mode scales the page to fit the screen width.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start schedules another 20000 ms timeout; onDestroy is the only place
                // that removes them.
                handler.postDelayed(timeoutTask, 20000);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG,"onPageFinished: url : "+url);
                // After an error or timeout, showRetry has already made the retry button visible,
                // and a later onPageFinished for that failed load must not reveal the WebView
                // again.
                if (retryButton.getVisibility() != View.VISIBLE) {
                    loadingHelper.dismissDialog();
                    loadFinished = true;
                    mWebView.setVisibility(View.VISIBLE);
                retryButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                loadingHelper.dismissDialog();
                showRetry();
            }
        });
    }

    private void loadPolicy() {
        // With no network, the WebView is not asked to load at all and the retry button appears
        // straight away; tapping that button calls this method again.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            retryButton.setVisibility(View.GONE);
            loadingHelper.showDialog();
                mWebView.loadUrl(getPolicyUrl());
        } else {
            showRetry();
        }
    }

    private void showRetry() {
        // Shared by the timeout task, load errors and the offline case: it hides the page and the
        // loading dialog and shows the retry button.
        mWebView.stopLoading();
        mWebView.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        loadingHelper.dismissDialog();
    }

    private String getPolicyUrl() {
        if (policyUrl.isEmpty()) {
            // The default locale's string, such as en_US, is appended as the language parameter.
            policyUrl = "http://policy.example/dual_policy.html"
                    + "?channel=demo_dual001" + "&language=" + Locale.getDefault().toString();
        }
        Log.d(TAG, "createPolicyPageStartUrl: mPrivacyPageInitUrl="
                + policyUrl);

        return policyUrl;
    }

    private void initToolbar(View view) {
        titleView = (TextView) view.findViewById(R.id.toolbar_title);
        titleView.setText(R.string.setting_privacy_policy);
        // Tapping the title closes the host activity, acting as the back control.
        titleView.setOnClickListener(this);
        topBar = view.findViewById(R.id.top_bar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_title:
                getActivity().finish();
                break;
            case R.id.btn_privacy_retry:
                loadPolicy();
                break;
        }
    }

    private void initPlaceholder() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is taken out of its container before destroy, and queued timeouts are
        // removed so timeoutTask cannot run after the WebView is destroyed.
        mWebView.stopLoading();
        mWebViewContainer.removeAllViews();
        handler.removeCallbacks(timeoutTask);
        mWebView.destroy();
        fixInputMethodLeak(getActivity());
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView's extra processing, such as JavaScript timers, while the fragment is
        // not in front.
        mWebView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }


    // Clears the input method manager's references to views of the given context.
    public void fixInputMethodLeak(Context destContext) {
        if (destContext == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) destContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Each field is read by reflection. A view belonging to destContext is cleared, and the
        // loop stops at the first field holding a view of another context, leaving the remaining
        // fields untouched.
        String[] arr = new String[]{"mCurRootView", "mServedView", "mNextServedView"};
        Field f = null;
        Object obj_get = null;
        for (int i = 0; i < arr.length; i++) {
            String param = arr[i];
            try {
                f = imm.getClass().getDeclaredField(param);
                if (f.isAccessible() == false) {
                    f.setAccessible(true);
                }

                obj_get = f.get(imm);
                if (obj_get != null && obj_get instanceof View) {
                    View v_get = (View) obj_get;
                    if (v_get.getContext() == destContext) {
                        f.set(imm, null);
                    } else {

                        break;
                    }
                }
            } catch (Throwable t) {
                // A missing or inaccessible field only prints its stack trace, and the loop goes
                // on to the next name.
                t.printStackTrace();
            }
        }
    }
}

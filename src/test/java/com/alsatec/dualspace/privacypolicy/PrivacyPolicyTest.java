package com.alsatec.dualspace.privacypolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alsatec.dualspace.AppTest;
import com.alsatec.dualspace.R;
import com.alsatec.dualspace.Waits;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.Locale;

/**
 * Opens the privacy screen (fragment_id 9) online, then offline, then retries after the network
 * returns.
 */
public class PrivacyPolicyTest extends AppTest {

    @Test
    public void policyLoadsWithNetworkAndOffersRetryWithout() throws Exception {
        Intent intent = new Intent(context, NavSettingActivity.class).putExtra("fragment_id", 9);
        NavSettingActivity online = Robolectric.buildActivity(NavSettingActivity.class, intent).setup().get();
        Waits.idleFor(20);
        WebView web = (WebView) online.findViewById(R.id.webview_privacy);
        // The address ends with the default locale, for example "language=en_US", so it follows
        // the machine running the test.
        String policy = "http://policy.example/dual_policy.html?channel=demo_dual001&language=" + Locale.getDefault();
        assertEquals(policy, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, online.findViewById(R.id.btn_privacy_retry).getVisibility());
        // The page finishes at the policy address: the load is done and the timeout shows no retry.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, policy, null);
        client.onPageFinished(web, policy);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, online.findViewById(R.id.btn_privacy_retry).getVisibility());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // An activity built with no active network never loads the page: the web view is hidden
        // and the retry button shows.
        shadowOf(cm).setActiveNetworkInfo(null);
        NavSettingActivity offline = Robolectric.buildActivity(NavSettingActivity.class, intent).setup().get();
        Waits.idleFor(20);
        web = (WebView) offline.findViewById(R.id.webview_privacy);
        assertNull(shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.btn_privacy_retry).getVisibility());

        // The network must be back before the click. The retry then loads the same address into
        // the same web view and hides itself.
        shadowOf(cm).setActiveNetworkInfo(network);
        offline.findViewById(R.id.btn_privacy_retry).performClick();
        Waits.idleFor(20);
        assertEquals(policy, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, offline.findViewById(R.id.btn_privacy_retry).getVisibility());
    }
}

package alsatec.com.mylibrary.upgrade.checker;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import alsatec.com.mylibrary.collection.CollectionConfig;
import alsatec.com.mylibrary.collection.model.UpgradeInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the backend for the release published for this package.
 */
public class UpgradeChecker {

    /**
     * Called once per successful check from the checker's thread; with no published release
     * the info carries only this package name and version code 0. A failed check is only logged.
     */
    public interface Callback {
        void onCheckResult(UpgradeInfo info);
    }

    private Context context;
    private Callback callback;

    public UpgradeChecker(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Returns at once; the request runs on a new thread.
     */
    public void check() {
        final String packageName = context.getPackageName();
        new Thread() {
            @Override
            public void run() {
                try {
                    String url = CollectionConfig.getServerUrl() + "/upgrade?packageName="
                            + URLEncoder.encode(packageName, "UTF-8");
                    String body = get(url);
                    Log.d("UpgradeChecker", "check: answer " + body);
                    if (body == null) {
                        return;
                    }
                    UpgradeInfo info = "none".equals(body.trim()) ? new UpgradeInfo(packageName)
                            : new Gson().fromJson(body, UpgradeInfo.class);
                    callback.onCheckResult(info);
                } catch (Exception e) {
                    Log.d("UpgradeChecker", "check: failed " + e);
                }
            }
        }.start();
    }

    /**
     * The body of a 200 answer, or null for any other status.
     */
    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.d("UpgradeChecker", "get: status " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}

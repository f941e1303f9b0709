package alsatec.com.mylibrary.collect.action;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import alsatec.com.mylibrary.collection.CollectionConfig;
import alsatec.com.mylibrary.collection.db.CollectionDao;
import alsatec.com.mylibrary.collection.info.HeadInfoBuilder;
import alsatec.com.mylibrary.collection.model.ActionReport;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends stored rows to the backend and deletes the ones it accepted. Posting happens on a new
 * thread per call; rows stay stored when the post fails.
 */
public class UserActionReporter {

    private static final String TYPE_DEVICE = "0";
    private static final String TYPE_ACTION = "4";

    private Context context;
    private List<String> actions = new ArrayList<>();

    public UserActionReporter(Context context) {
        this.context = context;
    }

    /**
     * Reads the stored event rows on the caller's thread and keeps them for uploadActions.
     */
    public void collectActions() {
        CollectionDao dao = CollectionConfig.getDao();
        if (dao == null) {
            Log.d("UserActionReporter", "collectActions: no dao");
            return;
        }
        actions = dao.queryByType(TYPE_ACTION);
        Log.d("UserActionReporter", "collectActions: " + actions.size());
    }

    /**
     * Posts the rows read by collectActions to /collect/actions.
     */
    public void uploadActions() {
        final List<String> rows = new ArrayList<>(actions);
        new Thread() {
            @Override
            public void run() {
                postRows(rows, "/collect/actions");
            }
        }.start();
    }

    /**
     * Called once a device-info row is stored: posts the stored device-info rows to
     * /collect/device.
     */
    public void onDeviceInfoInserted() {
        new Thread() {
            @Override
            public void run() {
                CollectionDao dao = CollectionConfig.getDao();
                if (dao == null) {
                    Log.d("UserActionReporter", "onDeviceInfoInserted: no dao");
                    return;
                }
                postRows(dao.queryByType(TYPE_DEVICE), "/collect/device");
            }
        }.start();
    }

    /**
     * Runs on the worker thread. Sends nothing for an empty list.
     */
    private void postRows(List<String> rows, String path) {
        CollectionDao dao = CollectionConfig.getDao();
        if (rows == null || rows.isEmpty() || dao == null) {
            Log.d("UserActionReporter", "postRows: nothing to send to " + path);
            return;
        }
        ActionReport report = new ActionReport();
        report.setHeadInfo(HeadInfoBuilder.build(context));
        report.setActionList(rows);
        String body = new Gson().toJson(report);
        try {
            int code = post(CollectionConfig.getServerUrl() + path, body);
            Log.d("UserActionReporter", "postRows: " + path + " answered " + code);
            if (code == HttpURLConnection.HTTP_OK) {
                for (String row : rows) {
                    dao.deleteByContent(row);
                }
            }
        } catch (Exception e) {
            Log.d("UserActionReporter", "postRows: " + path + " failed " + e);
        }
    }

    private static int post(String url, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes("UTF-8"));
            out.close();
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            if (in != null) {
                in.close();
            }
            return code;
        } finally {
            conn.disconnect();
        }
    }
}

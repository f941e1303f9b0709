/*
 * Feeds a list of resolved share targets into an adapter view, showing each app's icon and label.
 * Clicking a row logs the chosen package through SingleEventReporter, hands the ResolveInfo to the
 * listener and then dismisses the owning ShareDialog.
 */
package alsatec.com.mylibrary.share;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import alsatec.com.mylibrary.R;
import alsatec.com.mylibrary.collection.SingleEventReporter;

import java.util.List;

public class ShareAppAdapter extends BaseAdapter {

    private Context context;
    /**
     * These hold only the views of the most recently built row, because each getView call
     * overwrites them.
     */
    private TextView nameView;
    private ImageView iconView;
    private List<ResolveInfo> apps;
    private ShareSelectionListener listener;
    private ShareDialog dialog;

    public ShareAppAdapter(Context c, List<ResolveInfo> apps, ShareSelectionListener listener, ShareDialog dialog) {
        this.context = c;
        this.apps = apps;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call: convertView is not reused, and the icon and label
        // are loaded from PackageManager each time.
        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.share_app_list_item, parent, false);
        nameView = (TextView)itemView.findViewById(R.id.share_app_name);
        PackageManager packageManager = context.getPackageManager();
        Drawable icon = apps.get(position).loadIcon(packageManager);
        iconView = (ImageView)itemView.findViewById(R.id.share_app_icon);
        iconView.setImageDrawable(icon);
        nameView.setText(apps.get(position).loadLabel(packageManager).toString());
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is final, so the handler reads the same entry that was bound; the
                // listener runs before the dialog closes.
                SingleEventReporter.report(context, "flank_share", "share_channel", apps.get(position).activityInfo.packageName);
                listener.onAppSelected(apps.get(position));
                dialog.dismiss();
            }
        });
        return itemView;
    }
}

/*
 * Backs the home grid of cloned apps. Positions below msgViews.size() are message rows; the rest
 * are app rows, bound by the presenter. appModels holds the apps and is changed by setApps,
 * addApp, removeItem and the drag and swipe callbacks, each sending a matching notify call. App
 * cells pass clicks, long presses and releases to the presenter. isDragging decides on release
 * whether the app menu opens, and drag order is copied into DualAppRegistry.
 */
package com.alsatec.dualspace.home;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsatec.dualspace.AppListContract;
import com.alsatec.dualspace.DualMainActivity;
import com.alsatec.dualspace.R;
import com.alsatec.dualspace.common.util.DualAppRegistry;
import com.alsatec.dualspace.dual.touch.ItemMoveSwipeListener;
import com.alsatec.dualspace.dual.touch.ItemStateListener;
import com.alsatec.dualspace.virtualapp.models.DualAppModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DualHomeAdapter extends RecyclerView.Adapter implements ItemMoveSwipeListener {

    /**
     * View-type codes returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static int TYPE_MSG = 0;
    private static int TYPE_APP = 1;

    List<DualAppModel> appModels = new ArrayList<>();
    List<View> msgViews = new ArrayList<>();
    private Context context;
    private AppListContract.AppListPresenter presenter;
    /**
     * Cleared by onLongClick and set by onItemMoved. A long press with no move therefore leaves it
     * false and opens the menu on release, while a drag leaves it true and suppresses the menu.
     */
    private boolean isDragging;

    public DualHomeAdapter(Context context, AppListContract.AppListPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("DualHomeAdapter", "onCreateViewHolder: ");
        // Any view type other than the two codes returns null; getItemViewType only ever produces
        // those two.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_MSG) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_msg_view_group, parent, false);
            viewHolder = new MsgViewHolder(view);
        } else if (viewType == TYPE_APP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dualspace_list_item, parent, false);
            viewHolder = new DualAppViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Log.d("DualHomeAdapter", "onBindViewHolder: ");
        if (getItemViewType(position) == TYPE_MSG) {
            ((MsgViewHolder) holder).bind();
        } else {
            // App rows are filled by the presenter, which receives the holder and the model.
            presenter.onBindAppItem(holder, appModels.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Message rows and app rows together, for example 0 messages and 5 apps give 5 items.
        return msgViews.size() + appModels.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with 2 message views, positions 0 and 1 are TYPE_MSG and position 2 onward
        // is TYPE_APP.
        if (position < msgViews.size()) {
            return TYPE_MSG;
        }
        return TYPE_APP;
    }

    public void setApps(List<DualAppModel> users) {
        // A null list leaves the current apps untouched.
        if (users != null) {
            appModels.clear();
            appModels.addAll(users);
            // One insertion is reported per new item; 3 apps give notifyItemInserted(0), (1) and
            // (2).
            for (int i = 0; i < users.size(); i++) {
                notifyItemInserted(i);
            }
        }
    }

    // Removes any existing entry for the same package, then inserts the app at the top
    public void addApp(final DualAppModel appModel) {
        if (appModel != null) {
            // With no subscribeOn, this first step runs on the calling thread as soon as subscribe
            // is called.
            Observable.just("").doOnNext(new Action1<String>() {
                @Override
                public void call(String s) {
                    Iterator<DualAppModel> iterator = appModels.iterator();
                    while (iterator.hasNext()) {
                        DualAppModel temp = iterator.next();
                        if (temp.packageName.equals(appModel.packageName)) {
                            // The index is read before iterator.remove, so notifyItemRemoved gets
                            // the position the row had. Removing through the iterator avoids a
                            // ConcurrentModificationException during the loop.
                            int index = appModels.indexOf(temp);
                            iterator.remove();
                            notifyItemRemoved(index);
                        }
                    }
                }
            }).delay(100, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(new Action1<String>() {
                        @Override
                        public void call(String s) {
                            // Inserting at index 0 puts the new clone first in the grid.
                            appModels.add(0, appModel);
                            notifyItemInserted(0);
                        }
                    }).subscribe();
        }
    }

    public void removeItem(int position) {
        // An out-of-range position throws from ArrayList.remove before any notify call.
        appModels.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        Log.d("DualHomeAdapter", "onItemMove: fromPosition=" + fromPosition + ",toPosition=" + toPosition);
        Log.d("DualHomeAdapter", "onItemMove: items11=" + appModels);
        // Marks this gesture as a drag so that onItemReleased skips the app menu.
        isDragging = true;

        // Adjacent swaps shift the items between the two positions by one place. For example,
        // moving 1 to 3 in [A,B,C,D] swaps (1,2), then (2,3), giving [A,C,D,B].
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(appModels, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(appModels, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        // Keeps the shared registry in the dragged order; DualHomeFragment saves that order in
        // onDestroyView.
        DualAppRegistry.getInstance().setApps(appModels);
        Log.d("DualHomeAdapter", "onItemMove: items22=" + appModels);
    }

    @Override
    public void onItemRemoved(int position) {
        Log.d("DualHomeAdapter", "onItemDismiss: position=" + position);
        appModels.remove(position);
        notifyItemRemoved(position);
    }

    class MsgViewHolder extends RecyclerView.ViewHolder {
        public MsgViewHolder(View itemView) {
            super(itemView);
        }

        private void bind() {

        }
    }

    /**
     * Holds the views of one app cell. Listeners sit on itemLayout, and the presenter fills
     * iconView and nameView when binding.
     */
    public class DualAppViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener, ItemStateListener {
        public LinearLayout itemLayout;
        public ImageView iconView;
        public TextView nameView;

        public DualAppViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.itme_app_layout);
            iconView = (ImageView) itemView.findViewById(R.id.item_app_icon);
            nameView = (TextView) itemView.findViewById(R.id.item_app_name);

            itemLayout.setOnClickListener(this);
            itemLayout.setOnLongClickListener(this);
        }

        @Override
        public void onItemSelected() {
            Log.d("DualHomeAdapter", "onItemSelected: ");
        }

        @Override
        public void onItemReleased() {
            Log.d("DualHomeAdapter", "onItemClear: getLayoutPosition=" + getLayoutPosition());
            // Restores the white background that onLongClick set to light grey.
            itemView.setBackgroundColor(Color.WHITE);

            DualAppModel appModel = appModels.get(getLayoutPosition());
            // The menu opens only for a release that was not a drag and whose model state is not
            // 1.
            if (!isDragging && appModel.getState() != 1) {
                // The cast requires the adapter to have been built with a DualMainActivity
                // context.
                presenter.onAppMenuClick(appModel, ((DualMainActivity) context).getSupportFragmentManager(), getLayoutPosition());
            }
        }

        @Override
        public void onClick(View v) {
            Log.d("DualHomeAdapter", "onClick: ");
            presenter.onAppClick(appModels.get(getLayoutPosition()));
        }

        @Override
        public boolean onLongClick(View v) {
            Log.d("DualHomeAdapter", "onLongClick: ");
            isDragging = false;
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // A 100 ms vibration confirms the long press.
            vibrator.vibrate(100);
            itemView.setBackgroundColor(Color.LTGRAY);
            // Returning true consumes the long press, so onClick does not also fire for the same
            // touch.
            return true;
        }
    }
}

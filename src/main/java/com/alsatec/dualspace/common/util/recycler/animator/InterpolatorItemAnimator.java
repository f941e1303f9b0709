package com.alsatec.dualspace.common.util.recycler.animator;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

/**
 * The default add, remove and move animations, run with the given interpolator.
 */
public class InterpolatorItemAnimator extends DefaultItemAnimator {

    private final Interpolator interpolator;

    public InterpolatorItemAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    // Each super call resets the view's animator; the interpolator is set after it, before the
    // pending animations run.
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        boolean result = super.animateAdd(holder);
        holder.itemView.animate().setInterpolator(interpolator);
        return result;
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        boolean result = super.animateRemove(holder);
        holder.itemView.animate().setInterpolator(interpolator);
        return result;
    }

    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY) {
        boolean result = super.animateMove(holder, fromX, fromY, toX, toY);
        holder.itemView.animate().setInterpolator(interpolator);
        return result;
    }
}

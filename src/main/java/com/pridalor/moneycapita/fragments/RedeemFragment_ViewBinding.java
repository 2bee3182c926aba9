/*
 * Binds four views from the fragment's layout into its fields by id, checking each view's type on
 * the way. unbind() nulls those fields and drops the target, so the binding works for one bind and
 * one unbind.
 */
package com.pridalor.moneycapita.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridalor.moneycapita.R;

/**
 * Binds the history list, the no-history text, the history header and the refresh layout from the
 * fragment's view; all four views are required.
 */
public class RedeemFragment_ViewBinding implements Unbinder {
  private RedeemFragment target;

  @UiThread
  public RedeemFragment_ViewBinding(RedeemFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class.
    // The quoted field name appears in that error.
    target.historyRecyclerView = Utils.findRequiredViewAsType(source, R.id.history_list, "field 'historyRecyclerView'", RecyclerView.class);
    target.noHistoryView = Utils.findRequiredViewAsType(source, R.id.no_history_lay, "field 'noHistoryView'", TextView.class);
    target.requestTextView = Utils.findRequiredViewAsType(source, R.id.history_hd, "field 'requestTextView'", TextView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_lay, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RedeemFragment target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before its fields so the instance no longer refers to the fragment.
    this.target = null;

    target.historyRecyclerView = null;
    target.noHistoryView = null;
    target.requestTextView = null;
    target.swipeRefreshLayout = null;
  }
}

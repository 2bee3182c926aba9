/*
 * Fills the seven row views of one payout history item into the holder's fields, and sets them
 * back to null on unbind. The constructor has to run once for each inflated row before the adapter
 * writes to those fields.
 */
package com.pridalor.moneycapita.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridalor.moneycapita.R;

public class RedeemFragment$Adapter$MyViewHolder_ViewBinding implements Unbinder {
  private RedeemFragment.Adapter.MyViewHolder target;

  /**
   * Each lookup throws if the id is missing from the row layout or is a view of another type, so a
   * renamed or retyped id fails when the row is inflated rather than later, when it is bound.
   */
  @UiThread
  public RedeemFragment$Adapter$MyViewHolder_ViewBinding(RedeemFragment.Adapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
    target.payout = Utils.findRequiredViewAsType(source, R.id.payout, "field 'payout'", TextView.class);
    target.pending = Utils.findRequiredViewAsType(source, R.id.pending, "field 'pending'", TextView.class);
    target.success = Utils.findRequiredViewAsType(source, R.id.success, "field 'success'", ImageView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.logo_img, "field 'imageView'", ImageView.class);
    target.view = Utils.findRequiredView(source, R.id.view_stp, "field 'view'");
  }

  /**
   * Only the first call succeeds; target is cleared there, so any later call throws. Nulling the
   * holder fields stops the holder from keeping the row's views reachable.
   */
  @Override
  @CallSuper
  public void unbind() {
    RedeemFragment.Adapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.email = null;
    target.date = null;
    target.payout = null;
    target.pending = null;
    target.success = null;
    target.imageView = null;
    target.view = null;
  }
}

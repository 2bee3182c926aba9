/*
 * Fills the list row holder's image and card fields from its row view and clears them again on
 * unbind. The constructor fails with an error that names the field if either view is missing or of
 * another type.
 */
package com.pridalor.moneycapita.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridalor.moneycapita.R;

public class ScratchCards$Adapter$MyViewHolder_ViewBinding implements Unbinder {
  private ScratchCards.Adapter.MyViewHolder target;

  @UiThread
  public ScratchCards$Adapter$MyViewHolder_ViewBinding(ScratchCards.Adapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.img, "field 'imageView'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card, "field 'cardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScratchCards.Adapter.MyViewHolder target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.cardView = null;
  }
}

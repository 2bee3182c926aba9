/*
 * Fills the list screen's RecyclerView, progress bar and balance TextView by id, and clears all
 * three fields on unbind. Each lookup fails with an error naming the field when the view is
 * missing or of the wrong type.
 */
package com.pridalor.moneycapita.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pridalor.moneycapita.R;

public class ScratchCards_ViewBinding implements Unbinder {
  private ScratchCards target;

  @UiThread
  public ScratchCards_ViewBinding(ScratchCards target) {
    // Searches the window's decor view, so the layout must already be set, as onCreate does before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScratchCards_ViewBinding(ScratchCards target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.scratch_list, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.credits_text, "field 'titleTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScratchCards target = this.target;
    // Unbinding twice throws, because target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
    target.titleTextView = null;
  }
}

/*
 * Binds the SMS title bar layout to nine typed child view fields plus its root. Both inflate
 * overloads inflate the layout and delegate to bind, which finds each child by ID in a fixed order
 * and constructs the binding only when every lookup succeeds. A missing child stops the search at
 * once and surfaces as a NullPointerException naming that resource.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

public final class ViewSmsTitleBarBinding implements ViewBinding {
  /**
   * Root of the inflated layout; getRoot returns it for adding to a window or parent.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBatchClose;

  @NonNull
  public final ImageView ivBatchManagement;

  @NonNull
  public final ImageView ivVipSmsTip;

  @NonNull
  public final ConstraintLayout layoutBatchTitle;

  @NonNull
  public final LinearLayout layoutVipSms;

  @NonNull
  public final TextView tvBatchTitle;

  @NonNull
  public final TextView tvSelectAll;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVipSmsCount;

  /**
   * Reachable only from bind, so every field of an instance refers to a view that was found.
   */
  private ViewSmsTitleBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBatchClose, @NonNull ImageView ivBatchManagement,
      @NonNull ImageView ivVipSmsTip, @NonNull ConstraintLayout layoutBatchTitle,
      @NonNull LinearLayout layoutVipSms, @NonNull TextView tvBatchTitle,
      @NonNull TextView tvSelectAll, @NonNull TextView tvTitle, @NonNull TextView tvVipSmsCount) {
    this.rootView = rootView;
    this.ivBatchClose = ivBatchClose;
    this.ivBatchManagement = ivBatchManagement;
    this.ivVipSmsTip = ivVipSmsTip;
    this.layoutBatchTitle = layoutBatchTitle;
    this.layoutVipSms = layoutVipSms;
    this.tvBatchTitle = tvBatchTitle;
    this.tvSelectAll = tvSelectAll;
    this.tvTitle = tvTitle;
    this.tvVipSmsCount = tvVipSmsCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSmsTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the result is detached and any layout attributes that depend on a
    // parent are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSmsTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that the returned view is the inflated root rather than
    // parent; parent is still used to create its LayoutParams.
    View root = inflater.inflate(R.layout.view_sms_title_bar, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSmsTitleBarBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // On any break, id is left holding the failed ID, which the code after this block reports;
    // success returns from inside.
    missingId: {
      id = R.id.ivBatchClose;
      ImageView ivBatchClose = ViewBindings.findChildViewById(rootView, id);
      if (ivBatchClose == null) {
        break missingId;
      }

      id = R.id.ivBatchManagement;
      ImageView ivBatchManagement = ViewBindings.findChildViewById(rootView, id);
      if (ivBatchManagement == null) {
        break missingId;
      }

      id = R.id.ivVipSmsTip;
      ImageView ivVipSmsTip = ViewBindings.findChildViewById(rootView, id);
      if (ivVipSmsTip == null) {
        break missingId;
      }

      id = R.id.layoutBatchTitle;
      ConstraintLayout layoutBatchTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutBatchTitle == null) {
        break missingId;
      }

      id = R.id.layoutVipSms;
      LinearLayout layoutVipSms = ViewBindings.findChildViewById(rootView, id);
      if (layoutVipSms == null) {
        break missingId;
      }

      id = R.id.tvBatchTitle;
      TextView tvBatchTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBatchTitle == null) {
        break missingId;
      }

      id = R.id.tvSelectAll;
      TextView tvSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectAll == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvVipSmsCount;
      TextView tvVipSmsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvVipSmsCount == null) {
        break missingId;
      }

      // Casting rootView fails with ClassCastException unless the layout root is a
      // ConstraintLayout.
      return new ViewSmsTitleBarBinding((ConstraintLayout) rootView, ivBatchClose,
          ivBatchManagement, ivVipSmsTip, layoutBatchTitle, layoutVipSms, tvBatchTitle, tvSelectAll,
          tvTitle, tvVipSmsCount);
    }
    // Example: if layoutVipSms is absent, the four lookups before it succeed, id stays
    // R.id.layoutVipSms, and the later children are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

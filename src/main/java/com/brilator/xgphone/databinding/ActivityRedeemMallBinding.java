/*
 * Inflates the activity_redeem_mall layout, or wraps a root that is already inflated, and holds
 * its root ConstraintLayout with seven required child views. These are an androidx GridLayout, two
 * image views, a text view, a nested ConstraintLayout, a plain View and a CommonTitleBarView.
 * inflate creates the hierarchy and calls bind. bind resolves each id in field order and creates
 * the binding only when all seven are present; otherwise it throws a NullPointerException naming
 * the first missing id.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.gridlayout.widget.GridLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;
import com.brilator.xgphone.widget.CommonTitleBarView;

public final class ActivityRedeemMallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The type is the androidx GridLayout, not android.widget.GridLayout. The view with this id must
   * be that class or a subclass of it, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final GridLayout gridLayout;

  @NonNull
  public final ImageView ivGold;

  @NonNull
  public final ImageView ivTitleBg;

  @NonNull
  public final CommonTitleBarView titleBar;

  @NonNull
  public final TextView tvGoldAmount;

  /**
   * A second ConstraintLayout inside the root, separate from the private root field that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout viewBottomContent;

  /**
   * Typed as a plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View viewTopBg;

  private ActivityRedeemMallBinding(@NonNull ConstraintLayout rootView,
      @NonNull GridLayout gridLayout, @NonNull ImageView ivGold, @NonNull ImageView ivTitleBg,
      @NonNull CommonTitleBarView titleBar, @NonNull TextView tvGoldAmount,
      @NonNull ConstraintLayout viewBottomContent, @NonNull View viewTopBg) {
    this.rootView = rootView;
    this.gridLayout = gridLayout;
    this.ivGold = ivGold;
    this.ivTitleBg = ivTitleBg;
    this.titleBar = titleBar;
    this.tvGoldAmount = tvGoldAmount;
    this.viewBottomContent = viewBottomContent;
    this.viewTopBg = viewTopBg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRedeemMallBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the root comes back detached with no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRedeemMallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always given false. Attachment is done by the addView below, which requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_redeem_mall, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRedeemMallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The search order matches the field order, and id is updated before each search. For example,
    // if tvGoldAmount is missing, the block exits with id set to R.id.tvGoldAmount, and
    // viewBottomContent and viewTopBg are never searched.
    missingId: {
      id = R.id.gridLayout;
      GridLayout gridLayout = ViewBindings.findChildViewById(rootView, id);
      if (gridLayout == null) {
        break missingId;
      }

      id = R.id.ivGold;
      ImageView ivGold = ViewBindings.findChildViewById(rootView, id);
      if (ivGold == null) {
        break missingId;
      }

      id = R.id.ivTitleBg;
      ImageView ivTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBg == null) {
        break missingId;
      }

      id = R.id.titleBar;
      CommonTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvGoldAmount;
      TextView tvGoldAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldAmount == null) {
        break missingId;
      }

      id = R.id.viewBottomContent;
      ConstraintLayout viewBottomContent = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomContent == null) {
        break missingId;
      }

      id = R.id.viewTopBg;
      View viewTopBg = ViewBindings.findChildViewById(rootView, id);
      if (viewTopBg == null) {
        break missingId;
      }

      // The constructor is reached only after every lookup returned non-null. The cast requires
      // the layout root to be a ConstraintLayout.
      return new ActivityRedeemMallBinding((ConstraintLayout) rootView, gridLayout, ivGold,
          ivTitleBg, titleBar, tvGoldAmount, viewBottomContent, viewTopBg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

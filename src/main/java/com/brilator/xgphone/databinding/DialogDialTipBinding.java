/*
 * Gives typed access to the ConstraintLayout root of dialog_dial_tip, four TextViews (btnCancel,
 * btnConfirm, tvContent, tvTitle) and two plain Views (viewMiddleDivider, viewTopDivider). Either
 * inflate overload inflates the layout and passes the root to bind, which callers may also use
 * directly. bind looks up all six ids in field order and builds the object only when every one is
 * found. The first missing id triggers a NullPointerException naming it.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

/**
 * Binds dialog_dial_tip.
 */
public final class DialogDialTipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as plain View, so whatever class the layout uses for this id passes the cast in bind,
   * unlike the TextView fields.
   */
  @NonNull
  public final View viewMiddleDivider;

  /**
   * Also typed as View, so any view class at this id is accepted.
   */
  @NonNull
  public final View viewTopDivider;

  private DialogDialTipBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull TextView tvContent, @NonNull TextView tvTitle,
      @NonNull View viewMiddleDivider, @NonNull View viewTopDivider) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.viewMiddleDivider = viewMiddleDivider;
    this.viewTopDivider = viewTopDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDialTipBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the root is unattached and has no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDialTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; addView below does so only when attachToParent is
    // true, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_dial_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDialTipBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Each TextView lookup casts on assignment, so a non-TextView at one of these ids throws
      // ClassCastException instead of breaking out.
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewMiddleDivider;
      // The divider lookups come after all four TextViews, so a missing divider is reported only
      // when every TextView was found.
      View viewMiddleDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewMiddleDivider == null) {
        break missingId;
      }

      id = R.id.viewTopDivider;
      View viewTopDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewTopDivider == null) {
        break missingId;
      }

      // Reached only after all six lookups return non-null; the root must be a ConstraintLayout.
      return new DialogDialTipBinding((ConstraintLayout) rootView, btnCancel, btnConfirm,
          tvContent, tvTitle, viewMiddleDivider, viewTopDivider);
    }
    // For example, when only viewTopDivider is missing, id is R.id.viewTopDivider and the message
    // ends in id/viewTopDivider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

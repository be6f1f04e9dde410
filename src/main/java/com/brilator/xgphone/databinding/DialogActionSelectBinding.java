/*
 * Binds the action-select dialog layout, whose call and SMS options each have an icon, a label and
 * a container, alongside a close icon and a title. inflate creates the tree and delegates to bind.
 * bind looks up eight required ids in order and stops at the first missing one with an exception
 * naming it. Otherwise it passes all the found views to the private constructor, which stores them
 * in final fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

/**
 * ViewBinding for R.layout.dialog_action_select
 */
public final class DialogActionSelectBinding implements ViewBinding {
  /**
   * bind casts the passed root to ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCallIcon;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivSmsIcon;

  @NonNull
  public final ConstraintLayout layoutCallOption;

  @NonNull
  public final ConstraintLayout layoutSmsOption;

  @NonNull
  public final TextView tvCallOption;

  @NonNull
  public final TextView tvSmsOption;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so each instance holds views that bind has already found to be non-null.
   */
  private DialogActionSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCallIcon, @NonNull ImageView ivClose, @NonNull ImageView ivSmsIcon,
      @NonNull ConstraintLayout layoutCallOption, @NonNull ConstraintLayout layoutSmsOption,
      @NonNull TextView tvCallOption, @NonNull TextView tvSmsOption, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivCallIcon = ivCallIcon;
    this.ivClose = ivClose;
    this.ivSmsIcon = ivSmsIcon;
    this.layoutCallOption = layoutCallOption;
    this.layoutSmsOption = layoutSmsOption;
    this.tvCallOption = tvCallOption;
    this.tvSmsOption = tvSmsOption;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActionSelectBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no LayoutParams are derived for the root and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActionSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root's layout attributes form LayoutParams, while attaching is
    // left to the explicit addView, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_action_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActionSelectBinding bind(@NonNull View rootView) {
    int id;
    // Any null result breaks out of this block to the throw; id keeps the last id tried, so the
    // message names exactly the view that was absent.
    missingId: {
      id = R.id.ivCallIcon;
      ImageView ivCallIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCallIcon == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivSmsIcon;
      ImageView ivSmsIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSmsIcon == null) {
        break missingId;
      }

      // The generic lookup result is checked against the declared type on assignment, so a view of
      // another class under this id throws ClassCastException rather than breaking to the
      // missing-id path.
      id = R.id.layoutCallOption;
      ConstraintLayout layoutCallOption = ViewBindings.findChildViewById(rootView, id);
      if (layoutCallOption == null) {
        break missingId;
      }

      id = R.id.layoutSmsOption;
      ConstraintLayout layoutSmsOption = ViewBindings.findChildViewById(rootView, id);
      if (layoutSmsOption == null) {
        break missingId;
      }

      id = R.id.tvCallOption;
      TextView tvCallOption = ViewBindings.findChildViewById(rootView, id);
      if (tvCallOption == null) {
        break missingId;
      }

      id = R.id.tvSmsOption;
      TextView tvSmsOption = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsOption == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached after all eight lookups returned views.
      return new DialogActionSelectBinding((ConstraintLayout) rootView, ivCallIcon, ivClose,
          ivSmsIcon, layoutCallOption, layoutSmsOption, tvCallOption, tvSmsOption, tvTitle);
    }
    // getResourceName turns the numeric id into package:id/entry form for a readable failure
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the view tree of the activity_retention layout so callers reach its required child views
 * through typed final fields instead of repeated ID lookups. Either inflate overload builds the
 * tree and hands its root to bind. bind resolves every child by ID and calls the private
 * constructor only when all are found. A caller that already has an inflated root can call bind
 * directly, and the resulting object only holds references into that tree.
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
import com.brilator.xgphone.widget.CommonTitleBarView;

public final class ActivityRetentionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView opt1Btn;

  @NonNull
  public final TextView opt1Text;

  @NonNull
  public final ImageView opt2Btn;

  @NonNull
  public final TextView opt2Text;

  @NonNull
  public final ImageView opt3Btn;

  @NonNull
  public final TextView opt3Text;

  @NonNull
  public final ImageView opt4Btn;

  @NonNull
  public final TextView opt4Text;

  @NonNull
  public final CommonTitleBarView titleBar;

  @NonNull
  public final TextView tvRetentionTip;

  private ActivityRetentionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnConfirm,
      @NonNull ImageView opt1Btn, @NonNull TextView opt1Text, @NonNull ImageView opt2Btn,
      @NonNull TextView opt2Text, @NonNull ImageView opt3Btn, @NonNull TextView opt3Text,
      @NonNull ImageView opt4Btn, @NonNull TextView opt4Text,
      @NonNull CommonTitleBarView titleBar, @NonNull TextView tvRetentionTip) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.opt1Btn = opt1Btn;
    this.opt1Text = opt1Text;
    this.opt2Btn = opt2Btn;
    this.opt2Text = opt2Text;
    this.opt3Btn = opt3Btn;
    this.opt3Text = opt3Text;
    this.opt4Btn = opt4Btn;
    this.opt4Text = opt4Text;
    this.titleBar = titleBar;
    this.tvRetentionTip = tvRetentionTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRetentionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root is neither attached nor given layout params by a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRetentionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here so that inflate returns the layout's own root rather than parent;
    // a non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.activity_retention, parent, false);
    // Attaching is done by hand instead, so parent must be non-null whenever attachToParent is
    // true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRetentionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // id is assigned before each lookup so that, after a break, it still holds the ID whose view
      // was not found.
      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.opt1_btn;
      ImageView opt1Btn = ViewBindings.findChildViewById(rootView, id);
      if (opt1Btn == null) {
        break missingId;
      }

      id = R.id.opt1_text;
      TextView opt1Text = ViewBindings.findChildViewById(rootView, id);
      if (opt1Text == null) {
        break missingId;
      }

      id = R.id.opt2_btn;
      ImageView opt2Btn = ViewBindings.findChildViewById(rootView, id);
      if (opt2Btn == null) {
        break missingId;
      }

      id = R.id.opt2_text;
      TextView opt2Text = ViewBindings.findChildViewById(rootView, id);
      if (opt2Text == null) {
        break missingId;
      }

      id = R.id.opt3_btn;
      ImageView opt3Btn = ViewBindings.findChildViewById(rootView, id);
      if (opt3Btn == null) {
        break missingId;
      }

      id = R.id.opt3_text;
      TextView opt3Text = ViewBindings.findChildViewById(rootView, id);
      if (opt3Text == null) {
        break missingId;
      }

      id = R.id.opt4_btn;
      ImageView opt4Btn = ViewBindings.findChildViewById(rootView, id);
      if (opt4Btn == null) {
        break missingId;
      }

      id = R.id.opt4_text;
      TextView opt4Text = ViewBindings.findChildViewById(rootView, id);
      if (opt4Text == null) {
        break missingId;
      }

      id = R.id.titleBar;
      CommonTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvRetentionTip;
      TextView tvRetentionTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRetentionTip == null) {
        break missingId;
      }

      // The cast requires the root view itself to be a ConstraintLayout; any other type throws
      // ClassCastException here, even though every child was found.
      return new ActivityRetentionBinding((ConstraintLayout) rootView, btnConfirm, opt1Btn,
          opt1Text, opt2Btn, opt2Text, opt3Btn, opt3Text, opt4Btn, opt4Text, titleBar,
          tvRetentionTip);
    }
    // Reached only through a break; for example, if opt2_btn is absent, id still equals
    // R.id.opt2_btn and getResourceName gives its full "package:id/opt2_btn" name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the call cooldown tip dialog: a card holding an icon, a title, a content area and a
 * dismiss button. inflate builds the tree and delegates to bind. bind looks up five required ids
 * in order and throws at the first one missing, naming it. Otherwise it returns a binding whose
 * final fields point at the found views.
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

/**
 * ViewBinding for R.layout.dialog_call_cold_tip
 */
public final class DialogCallColdTipBinding implements ViewBinding {
  /**
   * Cast from the view passed to bind, so the layout's root must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnIKnowCold;

  @NonNull
  public final ImageView ivTip;

  @NonNull
  public final ConstraintLayout layoutCard;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so each instance comes from bind with all five children already found.
   */
  private DialogCallColdTipBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnIKnowCold, @NonNull ImageView ivTip,
      @NonNull ConstraintLayout layoutCard, @NonNull LinearLayout layoutContent,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnIKnowCold = btnIKnowCold;
    this.ivTip = ivTip;
    this.layoutCard = layoutCard;
    this.layoutContent = layoutContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCallColdTipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCallColdTipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; when attachToParent is true the addView below attaches the root
    // and requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_call_cold_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCallColdTipBinding bind(@NonNull View rootView) {
    int id;
    // A null lookup breaks to the throw with id still set to the failing id, e.g. R.id.layoutCard
    // if the card is absent.
    missingId: {
      id = R.id.btnIKnowCold;
      TextView btnIKnowCold = ViewBindings.findChildViewById(rootView, id);
      if (btnIKnowCold == null) {
        break missingId;
      }

      id = R.id.ivTip;
      ImageView ivTip = ViewBindings.findChildViewById(rootView, id);
      if (ivTip == null) {
        break missingId;
      }

      id = R.id.layoutCard;
      ConstraintLayout layoutCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutCard == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after btnIKnowCold, ivTip, layoutCard, layoutContent and tvTitle are all
      // found.
      return new DialogCallColdTipBinding((ConstraintLayout) rootView, btnIKnowCold, ivTip,
          layoutCard, layoutContent, tvTitle);
    }
    // Converts the failing id to its package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

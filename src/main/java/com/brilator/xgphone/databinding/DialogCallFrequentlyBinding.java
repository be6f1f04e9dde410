/*
 * Holds typed references to the ConstraintLayout root and four TextViews of the
 * dialog_call_frequently layout, so callers can reach them without looking up ids themselves.
 * Callers either inflate the layout through one of the two inflate methods, which both end in
 * bind, or pass an already inflated root straight to bind. bind resolves each child id in turn and
 * runs the private constructor only when all four are found; otherwise it throws, so a built
 * instance never holds a null field.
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
 * Binds dialog_call_frequently.
 */
public final class DialogCallFrequentlyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnLater;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvRecoveryTime;

  @NonNull
  public final TextView tvRecoveryTimeLabel;

  private DialogCallFrequentlyBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnLater,
      @NonNull TextView tvContent, @NonNull TextView tvRecoveryTime,
      @NonNull TextView tvRecoveryTimeLabel) {
    this.rootView = rootView;
    this.btnLater = btnLater;
    this.tvContent = tvContent;
    this.tvRecoveryTime = tvRecoveryTime;
    this.tvRecoveryTimeLabel = tvRecoveryTimeLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCallFrequentlyBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means nothing is attached, and the root's layout_ attributes are not turned
    // into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCallFrequentlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself, so bind always receives the same root. A
    // non-null parent still supplies layout params. With attachToParent true the parent must be
    // non-null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_call_frequently, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCallFrequentlyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.btnLater;
      // The result is assigned to a TextView, which casts it, so a view with this id that is not a
      // TextView throws ClassCastException instead of reaching the break.
      TextView btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvRecoveryTime;
      TextView tvRecoveryTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRecoveryTime == null) {
        break missingId;
      }

      id = R.id.tvRecoveryTimeLabel;
      TextView tvRecoveryTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRecoveryTimeLabel == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root class throws
      // ClassCastException here.
      return new DialogCallFrequentlyBinding((ConstraintLayout) rootView, btnLater, tvContent,
          tvRecoveryTime, tvRecoveryTimeLabel);
    }
    // Only a break reaches this line, so id names the first lookup that failed. For example, a
    // tree lacking tvRecoveryTime gives a message ending in id/tvRecoveryTime, and
    // tvRecoveryTimeLabel is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the ConstraintLayout root and seven child views of dialog_common_1: four
 * TextViews, a FrameLayout, an ImageView and a LinearLayout. Layouts enter through the inflate
 * overloads or directly through bind. bind looks up all seven ids in field order and calls the
 * private constructor only when every one is found, so a built instance never holds null. The
 * first missing id ends the lookup at once and raises a NullPointerException that names it.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * Binds dialog_common_1. containerCustomContent holds a caller-supplied view in place of tvContent.
 */
public final class DialogCommon1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  /**
   * Typed as FrameLayout rather than View, so callers can add or remove children on it without a
   * cast.
   */
  @NonNull
  public final FrameLayout containerCustomContent;

  @NonNull
  public final ImageView imgCancelArrow;

  @NonNull
  public final LinearLayout linerCancel;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  private DialogCommon1Binding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnConfirm, @NonNull FrameLayout containerCustomContent,
      @NonNull ImageView imgCancelArrow, @NonNull LinearLayout linerCancel,
      @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.containerCustomContent = containerCustomContent;
    this.imgCancelArrow = imgCancelArrow;
    this.linerCancel = linerCancel;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommon1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommon1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done below, so bind sees the
    // same root either way. A null parent combined with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.dialog_common_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommon1Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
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

      id = R.id.containerCustomContent;
      // Assignment casts the result to the declared type. An id bound to a different view class,
      // such as a LinearLayout at containerCustomContent, throws ClassCastException rather than
      // breaking to the error below.
      FrameLayout containerCustomContent = ViewBindings.findChildViewById(rootView, id);
      if (containerCustomContent == null) {
        break missingId;
      }

      id = R.id.imgCancelArrow;
      ImageView imgCancelArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgCancelArrow == null) {
        break missingId;
      }

      id = R.id.linerCancel;
      LinearLayout linerCancel = ViewBindings.findChildViewById(rootView, id);
      if (linerCancel == null) {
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

      // Reached only when all seven lookups returned non-null. The cast requires the layout root
      // to be a ConstraintLayout.
      return new DialogCommon1Binding((ConstraintLayout) rootView, btnCancel, btnConfirm,
          containerCustomContent, imgCancelArrow, linerCancel, tvContent, tvTitle);
    }
    // Only a break gets here. If linerCancel is missing, id is R.id.linerCancel and the message
    // ends with id/linerCancel, while tvContent and tvTitle are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

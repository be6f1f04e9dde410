/*
 * Wraps the dialog_image_text layout and exposes four required descendants of its ConstraintLayout
 * root through final fields. Either inflate overload inflates the layout and passes the root to
 * bind. bind checks each ID in turn and builds the binding only when all are present.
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

public final class DialogImageTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as TextView despite the btn prefix; a Button under this ID still passes, since Button
   * extends TextView.
   */
  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView ivIcon;

  /**
   * A second ConstraintLayout found below the root, separate from the one getRoot returns.
   */
  @NonNull
  public final ConstraintLayout layoutCard;

  @NonNull
  public final LinearLayout llTextBlocks;

  private DialogImageTextBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnConfirm,
      @NonNull ImageView ivIcon, @NonNull ConstraintLayout layoutCard,
      @NonNull LinearLayout llTextBlocks) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivIcon = ivIcon;
    this.layoutCard = layoutCard;
    this.llTextBlocks = llTextBlocks;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImageTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImageTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, and addView below does the attach. Passing attachToParent true
    // with a null parent therefore fails with NullPointerException.
    View root = inflater.inflate(R.layout.dialog_image_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImageTextBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The declared type is checked only at this assignment. A view of another class under this
      // ID throws ClassCastException rather than taking the missing-view path.
      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.layoutCard;
      ConstraintLayout layoutCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutCard == null) {
        break missingId;
      }

      id = R.id.llTextBlocks;
      LinearLayout llTextBlocks = ViewBindings.findChildViewById(rootView, id);
      if (llTextBlocks == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout comes last, so a wrong root type surfaces only after all
      // four child lookups succeed.
      return new DialogImageTextBinding((ConstraintLayout) rootView, btnConfirm, ivIcon, layoutCard,
          llTextBlocks);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

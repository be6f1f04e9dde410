/*
 * Gives typed access to the views of the logout-account layout under a ConstraintLayout root: a
 * confirm button, an image, a CommonTitleBarView and five text views. Every instance is created
 * along the path from inflate to bind to the private constructor. bind resolves each id in turn
 * and stops at the first absent one with a NullPointerException that carries its resource name.
 * Code holding the object reads the public final fields directly.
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

public final class ActivityLogoutAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnConfirmLogout;

  @NonNull
  public final ImageView ivDestroyLogin;

  /**
   * A custom view type: bind assigns the lookup result to this type, so if the layout element with
   * this id is some other class, that assignment throws ClassCastException.
   */
  @NonNull
  public final CommonTitleBarView titleBar;

  @NonNull
  public final TextView tvLogoutContent1;

  @NonNull
  public final TextView tvLogoutContent2;

  @NonNull
  public final TextView tvLogoutTip;

  @NonNull
  public final TextView tvLogoutTitle1;

  @NonNull
  public final TextView tvLogoutTitle2;

  /**
   * Private so every instance comes from bind, which has already confirmed that each view exists.
   */
  private ActivityLogoutAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnConfirmLogout, @NonNull ImageView ivDestroyLogin,
      @NonNull CommonTitleBarView titleBar, @NonNull TextView tvLogoutContent1,
      @NonNull TextView tvLogoutContent2, @NonNull TextView tvLogoutTip,
      @NonNull TextView tvLogoutTitle1, @NonNull TextView tvLogoutTitle2) {
    this.rootView = rootView;
    this.btnConfirmLogout = btnConfirmLogout;
    this.ivDestroyLogin = ivDestroyLogin;
    this.titleBar = titleBar;
    this.tvLogoutContent1 = tvLogoutContent1;
    this.tvLogoutContent2 = tvLogoutContent2;
    this.tvLogoutTip = tvLogoutTip;
    this.tvLogoutTitle1 = tvLogoutTitle1;
    this.tvLogoutTitle2 = tvLogoutTitle2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogoutAccountBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller attaches getRoot where it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogoutAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching happens through addView so bind still receives
    // the layout root. A true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_logout_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogoutAccountBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Views are checked in field order, and only the first missing one is reported; for example, a
    // missing titleBar hides any later missing text view.
    missingId: {
      id = R.id.btnConfirmLogout;
      TextView btnConfirmLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmLogout == null) {
        break missingId;
      }

      id = R.id.ivDestroyLogin;
      ImageView ivDestroyLogin = ViewBindings.findChildViewById(rootView, id);
      if (ivDestroyLogin == null) {
        break missingId;
      }

      id = R.id.titleBar;
      CommonTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvLogoutContent1;
      TextView tvLogoutContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLogoutContent1 == null) {
        break missingId;
      }

      id = R.id.tvLogoutContent2;
      TextView tvLogoutContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLogoutContent2 == null) {
        break missingId;
      }

      id = R.id.tvLogoutTip;
      TextView tvLogoutTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLogoutTip == null) {
        break missingId;
      }

      id = R.id.tvLogoutTitle1;
      TextView tvLogoutTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLogoutTitle1 == null) {
        break missingId;
      }

      id = R.id.tvLogoutTitle2;
      TextView tvLogoutTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLogoutTitle2 == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ActivityLogoutAccountBinding((ConstraintLayout) rootView, btnConfirmLogout,
          ivDestroyLogin, titleBar, tvLogoutContent1, tvLogoutContent2, tvLogoutTip,
          tvLogoutTitle1, tvLogoutTitle2);
    }
    // The numeric id becomes a name such as com.brilator.xgphone:id/tvLogoutTip, so the message
    // names the missing layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

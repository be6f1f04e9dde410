/*
 * Wraps the login layout in an object that holds typed references to its eight required child
 * views under a ConstraintLayout root. inflate builds the tree from the layout resource and
 * delegates to bind. bind looks up each child by id in a fixed sequence and either builds the
 * instance or throws with the name of the first id it could not find. The fields are final and set
 * once, so each instance describes exactly one inflated tree.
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

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnQuickLogin;

  @NonNull
  public final ImageView ivCheckBox;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout layoutProtocol;

  @NonNull
  public final TextView tvOtherAccount;

  @NonNull
  public final TextView tvPhoneNumber;

  @NonNull
  public final TextView tvProtocol;

  @NonNull
  public final TextView tvProviderDesc;

  /**
   * Private so instances exist only through bind, after every child has been located.
   */
  private ActivityLoginBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnQuickLogin,
      @NonNull ImageView ivCheckBox, @NonNull ImageView ivClose,
      @NonNull LinearLayout layoutProtocol, @NonNull TextView tvOtherAccount,
      @NonNull TextView tvPhoneNumber, @NonNull TextView tvProtocol,
      @NonNull TextView tvProviderDesc) {
    this.rootView = rootView;
    this.btnQuickLogin = btnQuickLogin;
    this.ivCheckBox = ivCheckBox;
    this.ivClose = ivClose;
    this.layoutProtocol = layoutProtocol;
    this.tvOtherAccount = tvOtherAccount;
    this.tvPhoneNumber = tvPhoneNumber;
    this.tvProtocol = tvProtocol;
    this.tvProviderDesc = tvProviderDesc;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the returned root is detached until the caller adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false for the inflater, so bind gets the layout's root and never
    // the parent; a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Lookups follow the field order, so if both btnQuickLogin and tvProviderDesc are absent, only
    // btnQuickLogin is reported.
    missingId: {
      id = R.id.btnQuickLogin;
      TextView btnQuickLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnQuickLogin == null) {
        break missingId;
      }

      id = R.id.ivCheckBox;
      ImageView ivCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckBox == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layoutProtocol;
      LinearLayout layoutProtocol = ViewBindings.findChildViewById(rootView, id);
      if (layoutProtocol == null) {
        break missingId;
      }

      id = R.id.tvOtherAccount;
      TextView tvOtherAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherAccount == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tvProtocol;
      TextView tvProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvProtocol == null) {
        break missingId;
      }

      id = R.id.tvProviderDesc;
      TextView tvProviderDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvProviderDesc == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; any other root type throws ClassCastException
      // here, after all eight lookups have already passed.
      return new ActivityLoginBinding((ConstraintLayout) rootView, btnQuickLogin, ivCheckBox,
          ivClose, layoutProtocol, tvOtherAccount, tvPhoneNumber, tvProtocol, tvProviderDesc);
    }
    // getResourceName yields a name such as com.brilator.xgphone:id/ivClose, which the exception
    // message appends.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

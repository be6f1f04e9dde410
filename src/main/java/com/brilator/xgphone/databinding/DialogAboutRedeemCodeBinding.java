/*
 * Gives typed access to the redeem-code dialog's views. inflate builds the tree and passes it to
 * bind, which resolves five required children by id and returns a binding whose fields never
 * change. If any child is missing, bind throws an exception that names it.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

/**
 * ViewBinding for R.layout.dialog_about_redeem_code
 */
public final class DialogAboutRedeemCodeBinding implements ViewBinding {
  /**
   * Must be a LinearLayout, since bind casts the passed root to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnRedeem;

  @NonNull
  public final EditText etRedeemCode;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind after every lookup succeeded.
   */
  private DialogAboutRedeemCodeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnRedeem, @NonNull EditText etRedeemCode, @NonNull ImageView ivClear,
      @NonNull ImageView ivClose, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnRedeem = btnRedeem;
    this.etRedeemCode = etRedeemCode;
    this.ivClear = ivClear;
    this.ivClose = ivClose;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAboutRedeemCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAboutRedeemCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater never attaches; the addView below does it only on
    // request and then needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_about_redeem_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAboutRedeemCodeBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup breaks to the throw with id still set to the failing id; with no
    // ivClear, for example, id stays R.id.ivClear.
    missingId: {
      id = R.id.btnRedeem;
      TextView btnRedeem = ViewBindings.findChildViewById(rootView, id);
      if (btnRedeem == null) {
        break missingId;
      }

      id = R.id.etRedeemCode;
      EditText etRedeemCode = ViewBindings.findChildViewById(rootView, id);
      if (etRedeemCode == null) {
        break missingId;
      }

      id = R.id.ivClear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Built only after btnRedeem, etRedeemCode, ivClear, ivClose and tvTitle are all found; a
      // root that is not a LinearLayout fails this cast.
      return new DialogAboutRedeemCodeBinding((LinearLayout) rootView, btnRedeem, etRedeemCode,
          ivClear, ivClose, tvTitle);
    }
    // Turns the failing id into its package:id/entry name so the message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

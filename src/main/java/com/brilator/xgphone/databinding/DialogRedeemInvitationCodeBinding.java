/*
 * Collects the views of the dialog_redeem_invitation_code layout into one immutable holder.
 * inflate creates the layout and hands its root to bind. bind looks up five child views by id and
 * throws at the first one missing. The five references are final and set only by the private
 * constructor.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

public final class DialogRedeemInvitationCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnRedeemConfirm;

  /**
   * The only EditText in this holder; its text is whatever the user typed, and nothing in this
   * class reads or checks it.
   */
  @NonNull
  public final EditText etRedeemCode;

  @NonNull
  public final ImageView ivDialogClose;

  @NonNull
  public final ImageView ivDialogTop;

  @NonNull
  public final TextView tvDialogTitle;

  private DialogRedeemInvitationCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnRedeemConfirm, @NonNull EditText etRedeemCode,
      @NonNull ImageView ivDialogClose, @NonNull ImageView ivDialogTop,
      @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.btnRedeemConfirm = btnRedeemConfirm;
    this.etRedeemCode = etRedeemCode;
    this.ivDialogClose = ivDialogClose;
    this.ivDialogTop = ivDialogTop;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRedeemInvitationCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRedeemInvitationCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build layout params; attaching is done separately, so the value
    // returned is the layout root and not the parent.
    View root = inflater.inflate(R.layout.dialog_redeem_invitation_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRedeemInvitationCodeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Order of checks: btnRedeemConfirm, etRedeemCode, ivDialogClose, ivDialogTop,
      // tvDialogTitle; if etRedeemCode is absent it is the one reported, even when later views are
      // absent as well.
      id = R.id.btnRedeemConfirm;
      TextView btnRedeemConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnRedeemConfirm == null) {
        break missingId;
      }

      id = R.id.etRedeemCode;
      EditText etRedeemCode = ViewBindings.findChildViewById(rootView, id);
      if (etRedeemCode == null) {
        break missingId;
      }

      id = R.id.ivDialogClose;
      ImageView ivDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogClose == null) {
        break missingId;
      }

      id = R.id.ivDialogTop;
      ImageView ivDialogTop = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogTop == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // Reached only when all five views were found; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new DialogRedeemInvitationCodeBinding((ConstraintLayout) rootView, btnRedeemConfirm,
          etRedeemCode, ivDialogClose, ivDialogTop, tvDialogTitle);
    }
    // The message names the first id not found, for example com.brilator.xgphone:id/etRedeemCode.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

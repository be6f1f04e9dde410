/*
 * Holds typed references to the nine required child views of the dialog_invite_friends layout,
 * found beneath a ConstraintLayout root. The inflate overloads inflate that layout, optionally add
 * it to a parent and then call bind. bind searches for each ID in alphabetical field order and
 * builds the binding through the private constructor only if none is missing; otherwise it ends in
 * a NullPointerException naming the ID.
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
import com.lihang.ShadowLayout;

public final class DialogInviteFriendsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCopyCode;

  @NonNull
  public final TextView btnShareApp;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivTopBg;

  /**
   * Declared as the library's ShadowLayout, so the layout must place that class or a subclass
   * under this ID, or bind fails with ClassCastException.
   */
  @NonNull
  public final ShadowLayout layoutInviteCode;

  @NonNull
  public final TextView tvInviteCode;

  @NonNull
  public final TextView tvMyCodeLabel;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * Arguments are positional and five of them are TextViews, so reordering the call in bind would
   * still compile but put views in the wrong fields.
   */
  private DialogInviteFriendsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnCopyCode, @NonNull TextView btnShareApp, @NonNull ImageView ivClose,
      @NonNull ImageView ivTopBg, @NonNull ShadowLayout layoutInviteCode,
      @NonNull TextView tvInviteCode, @NonNull TextView tvMyCodeLabel,
      @NonNull TextView tvSubtitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCopyCode = btnCopyCode;
    this.btnShareApp = btnShareApp;
    this.ivClose = ivClose;
    this.ivTopBg = ivTopBg;
    this.layoutInviteCode = layoutInviteCode;
    this.tvInviteCode = tvInviteCode;
    this.tvMyCodeLabel = tvMyCodeLabel;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInviteFriendsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInviteFriendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root rather than the parent, which is what
    // bind needs. Attaching is left to addView, so attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.dialog_invite_friends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInviteFriendsBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Nine lookups run in this order. If both tvSubtitle and tvTitle are missing, the block
      // exits at tvSubtitle, the eighth check, and tvTitle is never searched.
      id = R.id.btnCopyCode;
      TextView btnCopyCode = ViewBindings.findChildViewById(rootView, id);
      if (btnCopyCode == null) {
        break missingId;
      }

      id = R.id.btnShareApp;
      TextView btnShareApp = ViewBindings.findChildViewById(rootView, id);
      if (btnShareApp == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivTopBg;
      ImageView ivTopBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTopBg == null) {
        break missingId;
      }

      id = R.id.layoutInviteCode;
      ShadowLayout layoutInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutInviteCode == null) {
        break missingId;
      }

      id = R.id.tvInviteCode;
      TextView tvInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteCode == null) {
        break missingId;
      }

      id = R.id.tvMyCodeLabel;
      TextView tvMyCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvMyCodeLabel == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all nine lookups. The cast throws ClassCastException if bind was given
      // a root that is not a ConstraintLayout.
      return new DialogInviteFriendsBinding((ConstraintLayout) rootView, btnCopyCode, btnShareApp,
          ivClose, ivTopBg, layoutInviteCode, tvInviteCode, tvMyCodeLabel, tvSubtitle, tvTitle);
    }
    // Produces a name like "com.brilator.xgphone:id/tvTitle"; an unknown ID throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the views of the activity_contact_us layout: an avatar, a QR image with
 * its border, a save button, a title bar and several text labels. inflate builds the tree from
 * R.layout.activity_contact_us and passes the root to bind. bind looks up each id in field order
 * and throws at the first one that is absent, so a returned instance never has a null field.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;
import com.brilator.xgphone.widget.CommonTitleBarView;

/**
 * Built only through bind, directly or through inflate, because the constructor is private. It
 * holds final references into a single inflated tree.
 */
public final class ActivityContactUsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The save action is a TextView, so its appearance and click handling are set on this view
   * directly.
   */
  @NonNull
  public final TextView btnSaveToAlbum;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final FrameLayout layoutAvatarContainer;

  /**
   * A ConstraintLayout nested inside the root, distinct from the root that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout layoutPanel;

  @NonNull
  public final FrameLayout layoutQrBorder;

  @NonNull
  public final CommonTitleBarView titleBar;

  @NonNull
  public final TextView tvGroupName;

  @NonNull
  public final TextView tvOnlineTitle;

  @NonNull
  public final TextView tvOtherTimeDesc;

  @NonNull
  public final TextView tvQrTip;

  @NonNull
  public final TextView tvWorkingHours;

  /**
   * Stores the references in the order bind passes them. Several parameters are TextViews, so a
   * reordering would compile but mix them up.
   */
  private ActivityContactUsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnSaveToAlbum, @NonNull ImageView ivAvatar, @NonNull ImageView ivQrCode,
      @NonNull FrameLayout layoutAvatarContainer, @NonNull ConstraintLayout layoutPanel,
      @NonNull FrameLayout layoutQrBorder, @NonNull CommonTitleBarView titleBar,
      @NonNull TextView tvGroupName, @NonNull TextView tvOnlineTitle,
      @NonNull TextView tvOtherTimeDesc, @NonNull TextView tvQrTip,
      @NonNull TextView tvWorkingHours) {
    this.rootView = rootView;
    this.btnSaveToAlbum = btnSaveToAlbum;
    this.ivAvatar = ivAvatar;
    this.ivQrCode = ivQrCode;
    this.layoutAvatarContainer = layoutAvatarContainer;
    this.layoutPanel = layoutPanel;
    this.layoutQrBorder = layoutQrBorder;
    this.titleBar = titleBar;
    this.tvGroupName = tvGroupName;
    this.tvOnlineTitle = tvOnlineTitle;
    this.tvOtherTimeDesc = tvOtherTimeDesc;
    this.tvQrTip = tvQrTip;
    this.tvWorkingHours = tvWorkingHours;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityContactUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachment off so that the layout's own root comes back for bind, while parent
    // still shapes its layout params. If attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_contact_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Needs a ConstraintLayout root holding all twelve listed ids. The cast on the return line runs
   * only after every lookup has succeeded.
   */
  @NonNull
  public static ActivityContactUsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btnSaveToAlbum;
      // Searches the children of rootView only. A view of another class under this id throws
      // ClassCastException at this assignment.
      TextView btnSaveToAlbum = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveToAlbum == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.layoutAvatarContainer;
      FrameLayout layoutAvatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutAvatarContainer == null) {
        break missingId;
      }

      id = R.id.layoutPanel;
      ConstraintLayout layoutPanel = ViewBindings.findChildViewById(rootView, id);
      if (layoutPanel == null) {
        break missingId;
      }

      id = R.id.layoutQrBorder;
      FrameLayout layoutQrBorder = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrBorder == null) {
        break missingId;
      }

      id = R.id.titleBar;
      CommonTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvGroupName;
      TextView tvGroupName = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupName == null) {
        break missingId;
      }

      id = R.id.tvOnlineTitle;
      TextView tvOnlineTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineTitle == null) {
        break missingId;
      }

      id = R.id.tvOtherTimeDesc;
      TextView tvOtherTimeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherTimeDesc == null) {
        break missingId;
      }

      id = R.id.tvQrTip;
      TextView tvQrTip = ViewBindings.findChildViewById(rootView, id);
      if (tvQrTip == null) {
        break missingId;
      }

      id = R.id.tvWorkingHours;
      TextView tvWorkingHours = ViewBindings.findChildViewById(rootView, id);
      if (tvWorkingHours == null) {
        break missingId;
      }

      // The argument order must follow the constructor's parameters exactly.
      return new ActivityContactUsBinding((ConstraintLayout) rootView, btnSaveToAlbum, ivAvatar,
          ivQrCode, layoutAvatarContainer, layoutPanel, layoutQrBorder, titleBar, tvGroupName,
          tvOnlineTitle, tvOtherTimeDesc, tvQrTip, tvWorkingHours);
    }
    // id holds the id whose lookup came back null; for example, if ivQrCode is absent, the name
    // ends in id/ivQrCode and the ids after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

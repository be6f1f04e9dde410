/*
 * Wraps the view tree of the activity_settings layout, giving callers typed final fields for its
 * required child views, including two nested ConstraintLayout sections. The inflate overloads
 * build the tree and pass its root to bind, and bind can also be called alone on a root inflated
 * elsewhere. bind checks each ID in a fixed order and builds the object only when every view is
 * present; otherwise it throws, naming the first missing ID.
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

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnLogoutBottom;

  @NonNull
  public final ImageView ivLogoutArrow;

  @NonNull
  public final ImageView ivRealnameArrow;

  @NonNull
  public final ConstraintLayout layoutLogoutSection;

  @NonNull
  public final ConstraintLayout layoutRealnameSection;

  @NonNull
  public final CommonTitleBarView titleBar;

  @NonNull
  public final TextView tvLogoutText;

  @NonNull
  public final TextView tvRealnameStatus;

  @NonNull
  public final TextView tvRealnameTitle;

  /**
   * Private, so bind is the only path to an instance and every argument has already been
   * null-checked.
   */
  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnLogoutBottom, @NonNull ImageView ivLogoutArrow,
      @NonNull ImageView ivRealnameArrow, @NonNull ConstraintLayout layoutLogoutSection,
      @NonNull ConstraintLayout layoutRealnameSection,
      @NonNull CommonTitleBarView titleBar, @NonNull TextView tvLogoutText,
      @NonNull TextView tvRealnameStatus, @NonNull TextView tvRealnameTitle) {
    this.rootView = rootView;
    this.btnLogoutBottom = btnLogoutBottom;
    this.ivLogoutArrow = ivLogoutArrow;
    this.ivRealnameArrow = ivRealnameArrow;
    this.layoutLogoutSection = layoutLogoutSection;
    this.layoutRealnameSection = layoutRealnameSection;
    this.titleBar = titleBar;
    this.tvLogoutText = tvLogoutText;
    this.tvRealnameStatus = tvRealnameStatus;
    this.tvRealnameTitle = tvRealnameTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root view that was passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching; the caller must place getRoot() into a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate from attaching and makes it return the new root instead of
    // parent, which bind needs; parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The lookup order decides which ID is reported when several views are missing: if both
      // btnLogoutBottom and tvRealnameTitle are absent, only btnLogoutBottom is named.
      id = R.id.btnLogoutBottom;
      TextView btnLogoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (btnLogoutBottom == null) {
        break missingId;
      }

      id = R.id.ivLogoutArrow;
      ImageView ivLogoutArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivLogoutArrow == null) {
        break missingId;
      }

      id = R.id.ivRealnameArrow;
      ImageView ivRealnameArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivRealnameArrow == null) {
        break missingId;
      }

      id = R.id.layoutLogoutSection;
      // A section container is looked up like any leaf view; finding it does not vouch for the
      // arrow or text views, which are each still checked by their own IDs.
      ConstraintLayout layoutLogoutSection = ViewBindings.findChildViewById(rootView, id);
      if (layoutLogoutSection == null) {
        break missingId;
      }

      id = R.id.layoutRealnameSection;
      ConstraintLayout layoutRealnameSection = ViewBindings.findChildViewById(rootView, id);
      if (layoutRealnameSection == null) {
        break missingId;
      }

      id = R.id.titleBar;
      CommonTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvLogoutText;
      TextView tvLogoutText = ViewBindings.findChildViewById(rootView, id);
      if (tvLogoutText == null) {
        break missingId;
      }

      id = R.id.tvRealnameStatus;
      TextView tvRealnameStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvRealnameStatus == null) {
        break missingId;
      }

      id = R.id.tvRealnameTitle;
      TextView tvRealnameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRealnameTitle == null) {
        break missingId;
      }

      // Casting the root means bind accepts only a ConstraintLayout root; any other view type
      // fails here with ClassCastException rather than the missing-ID message.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, btnLogoutBottom,
          ivLogoutArrow, ivRealnameArrow, layoutLogoutSection, layoutRealnameSection, titleBar,
          tvLogoutText, tvRealnameStatus, tvRealnameTitle);
    }
    // Only reached after a break, when id still holds the failed lookup's ID; getResourceName
    // turns it into a readable "package:id/name" string for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

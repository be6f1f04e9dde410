/*
 * Inflates the activity_realname_certification layout, or wraps a root that is already inflated,
 * and holds its root ConstraintLayout with twelve required child views as public final fields.
 * These are seven text views, two image views, a linear layout, a scroll view and a
 * CommonTitleBarView. Instances come only from inflate or bind, and both paths end in bind. bind
 * checks all twelve ids before the private constructor runs, so callers can use every field
 * without null checks. The fields are set once and never reassigned, so a binding refers to the
 * views of a single hierarchy for its whole life.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;
import com.brilator.xgphone.widget.CommonTitleBarView;

public final class ActivityRealnameCertificationBinding implements ViewBinding {
  /**
   * This field is private; getRoot is the only way to reach the root view, and it returns it as a
   * ConstraintLayout rather than a plain View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field is typed as a TextView, so the view carrying this id must be a TextView or a
   * subclass of it. Otherwise the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView ivCheckBox;

  @NonNull
  public final ImageView ivRealnameIcon;

  @NonNull
  public final LinearLayout layoutProtocol;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CommonTitleBarView titleBar;

  @NonNull
  public final TextView tvAgreementLink;

  @NonNull
  public final TextView tvAgreementPrefix;

  @NonNull
  public final TextView tvRealnameItem1;

  @NonNull
  public final TextView tvRealnameItem2;

  @NonNull
  public final TextView tvRealnameItem3;

  @NonNull
  public final TextView tvRealnameTitle;

  private ActivityRealnameCertificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnConfirm, @NonNull ImageView ivCheckBox, @NonNull ImageView ivRealnameIcon,
      @NonNull LinearLayout layoutProtocol, @NonNull ScrollView scrollView,
      @NonNull CommonTitleBarView titleBar, @NonNull TextView tvAgreementLink,
      @NonNull TextView tvAgreementPrefix, @NonNull TextView tvRealnameItem1,
      @NonNull TextView tvRealnameItem2, @NonNull TextView tvRealnameItem3,
      @NonNull TextView tvRealnameTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.ivCheckBox = ivCheckBox;
    this.ivRealnameIcon = ivRealnameIcon;
    this.layoutProtocol = layoutProtocol;
    this.scrollView = scrollView;
    this.titleBar = titleBar;
    this.tvAgreementLink = tvAgreementLink;
    this.tvAgreementPrefix = tvAgreementPrefix;
    this.tvRealnameItem1 = tvRealnameItem1;
    this.tvRealnameItem2 = tvRealnameItem2;
    this.tvRealnameItem3 = tvRealnameItem3;
    this.tvRealnameTitle = tvRealnameTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRealnameCertificationBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload passes no parent and no attach, so the returned root has no parent and no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRealnameCertificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The literal false keeps the inflater from attaching. The parent still shapes the root's
    // layout params, and attachment is handled below through addView. Passing attachToParent true
    // with a null parent calls addView on null.
    View root = inflater.inflate(R.layout.activity_realname_certification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRealnameCertificationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order and stop at the first null, so later ids are never searched. For
    // example, with btnConfirm present and ivCheckBox absent, id holds R.id.ivCheckBox when the
    // block is left, and the message names only that view.
    missingId: {
      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.ivCheckBox;
      ImageView ivCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckBox == null) {
        break missingId;
      }

      id = R.id.ivRealnameIcon;
      ImageView ivRealnameIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRealnameIcon == null) {
        break missingId;
      }

      id = R.id.layoutProtocol;
      LinearLayout layoutProtocol = ViewBindings.findChildViewById(rootView, id);
      if (layoutProtocol == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      CommonTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvAgreementLink;
      TextView tvAgreementLink = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementLink == null) {
        break missingId;
      }

      id = R.id.tvAgreementPrefix;
      TextView tvAgreementPrefix = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementPrefix == null) {
        break missingId;
      }

      id = R.id.tvRealnameItem1;
      TextView tvRealnameItem1 = ViewBindings.findChildViewById(rootView, id);
      if (tvRealnameItem1 == null) {
        break missingId;
      }

      id = R.id.tvRealnameItem2;
      TextView tvRealnameItem2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRealnameItem2 == null) {
        break missingId;
      }

      id = R.id.tvRealnameItem3;
      TextView tvRealnameItem3 = ViewBindings.findChildViewById(rootView, id);
      if (tvRealnameItem3 == null) {
        break missingId;
      }

      id = R.id.tvRealnameTitle;
      TextView tvRealnameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRealnameTitle == null) {
        break missingId;
      }

      // The constructor runs only when every lookup above returned non-null. The cast requires the
      // layout root to be a ConstraintLayout.
      return new ActivityRealnameCertificationBinding((ConstraintLayout) rootView, btnConfirm,
          ivCheckBox, ivRealnameIcon, layoutProtocol, scrollView, titleBar, tvAgreementLink,
          tvAgreementPrefix, tvRealnameItem1, tvRealnameItem2, tvRealnameItem3, tvRealnameTitle);
    }
    // This point is reached only through a break, and each break follows an assignment to id.
    // getResourceName turns that int into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Wraps the activity_phone_login layout. inflate produces the view tree and passes its root to
 * bind, which resolves eight required children, including an EditText and a LinearLayout. bind
 * hands them, together with the ConstraintLayout root, to the private constructor. If any id
 * cannot be found under the root, bind throws NullPointerException carrying that id's resource
 * name instead of returning a binding with gaps.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

public final class ActivityPhoneLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnGetCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCheckBox;

  @NonNull
  public final LinearLayout layoutProtocol;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvProtocol;

  @NonNull
  public final TextView tvTitle;

  private ActivityPhoneLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnGetCode, @NonNull EditText etPhone, @NonNull ImageView ivBack,
      @NonNull ImageView ivCheckBox, @NonNull LinearLayout layoutProtocol,
      @NonNull TextView tvDesc, @NonNull TextView tvProtocol, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnGetCode = btnGetCode;
    this.etPhone = etPhone;
    this.ivBack = ivBack;
    this.ivCheckBox = ivCheckBox;
    this.layoutProtocol = layoutProtocol;
    this.tvDesc = tvDesc;
    this.tvProtocol = tvProtocol;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Single-argument form: with no parent there are no parent layout params, and the root is
   * returned detached.
   */
  @NonNull
  public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent is applied with addView after inflation rather than by the inflater, so bind
   * always runs on the finished root. parent must be non-null whenever attachToParent is true.
   */
  @NonNull
  public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_phone_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run alphabetically from btnGetCode to tvTitle. If, say, ivCheckBox and tvDesc were
    // both absent, id would stop at ivCheckBox and only that name would be reported.
    missingId: {
      id = R.id.btnGetCode;
      TextView btnGetCode = ViewBindings.findChildViewById(rootView, id);
      if (btnGetCode == null) {
        break missingId;
      }

      id = R.id.etPhone;
      // The cast to EditText happens at this assignment, so a view of another class under this id
      // throws ClassCastException instead of the missing-view error.
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivCheckBox;
      ImageView ivCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckBox == null) {
        break missingId;
      }

      id = R.id.layoutProtocol;
      LinearLayout layoutProtocol = ViewBindings.findChildViewById(rootView, id);
      if (layoutProtocol == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvProtocol;
      TextView tvProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvProtocol == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root cast is unchecked, so a layout whose top element is not a ConstraintLayout throws
      // ClassCastException here.
      return new ActivityPhoneLoginBinding((ConstraintLayout) rootView, btnGetCode, etPhone, ivBack,
          ivCheckBox, layoutProtocol, tvDesc, tvProtocol, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

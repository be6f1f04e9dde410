/*
 * Keeps direct typed references to the views of the phone title bar layout so callers never look
 * them up by ID again. Both inflate overloads build the layout and hand its root to bind, which
 * resolves twelve child views in a fixed order and passes them, with the root, to the private
 * constructor. bind fails fast on the first absent ID, and the root must be a ConstraintLayout
 * because bind casts it.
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

public final class ViewPhoneTitleBarBinding implements ViewBinding {
  /**
   * The inflated layout root, exposed only through getRoot, while the child views are public final
   * fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCallLogIndicator;

  @NonNull
  public final ImageView ivDialIndicator;

  @NonNull
  public final ImageView ivMsg;

  @NonNull
  public final ImageView ivTutorial;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final ConstraintLayout layoutMsg;

  @NonNull
  public final LinearLayout layoutRightButtons;

  @NonNull
  public final LinearLayout layoutTabCallLog;

  @NonNull
  public final LinearLayout layoutTabDial;

  @NonNull
  public final TextView tvCallLog;

  @NonNull
  public final TextView tvDial;

  @NonNull
  public final TextView tvUnreadBadge;

  /**
   * Private, so instances come only from bind, which guarantees every field is non-null.
   */
  private ViewPhoneTitleBarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCallLogIndicator, @NonNull ImageView ivDialIndicator,
      @NonNull ImageView ivMsg, @NonNull ImageView ivTutorial, @NonNull ImageView ivVip,
      @NonNull ConstraintLayout layoutMsg, @NonNull LinearLayout layoutRightButtons,
      @NonNull LinearLayout layoutTabCallLog, @NonNull LinearLayout layoutTabDial,
      @NonNull TextView tvCallLog, @NonNull TextView tvDial, @NonNull TextView tvUnreadBadge) {
    this.rootView = rootView;
    this.ivCallLogIndicator = ivCallLogIndicator;
    this.ivDialIndicator = ivDialIndicator;
    this.ivMsg = ivMsg;
    this.ivTutorial = ivTutorial;
    this.ivVip = ivVip;
    this.layoutMsg = layoutMsg;
    this.layoutRightButtons = layoutRightButtons;
    this.layoutTabCallLog = layoutTabCallLog;
    this.layoutTabDial = layoutTabDial;
    this.tvCallLog = tvCallLog;
    this.tvDial = tvDial;
    this.tvUnreadBadge = tvUnreadBadge;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPhoneTitleBarBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root's
    // own layout attributes are not applied; use the three-argument overload when the target
    // container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPhoneTitleBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so the inflated view, not the parent, is returned,
    // while LayoutParams are still built from parent; attaching is done separately just below.
    View root = inflater.inflate(R.layout.view_phone_title_bar, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewPhoneTitleBarBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Any break leaves this block with id still holding the ID that was not found; a full pass
    // returns from inside the block, so the code after it runs only on failure.
    missingId: {
      id = R.id.ivCallLogIndicator;
      // findChildViewById searches below rootView and returns null rather than throwing when no
      // view has the ID.
      ImageView ivCallLogIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivCallLogIndicator == null) {
        break missingId;
      }

      id = R.id.ivDialIndicator;
      ImageView ivDialIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivDialIndicator == null) {
        break missingId;
      }

      id = R.id.ivMsg;
      ImageView ivMsg = ViewBindings.findChildViewById(rootView, id);
      if (ivMsg == null) {
        break missingId;
      }

      id = R.id.ivTutorial;
      ImageView ivTutorial = ViewBindings.findChildViewById(rootView, id);
      if (ivTutorial == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.layoutMsg;
      ConstraintLayout layoutMsg = ViewBindings.findChildViewById(rootView, id);
      if (layoutMsg == null) {
        break missingId;
      }

      id = R.id.layoutRightButtons;
      LinearLayout layoutRightButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutRightButtons == null) {
        break missingId;
      }

      id = R.id.layoutTabCallLog;
      LinearLayout layoutTabCallLog = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabCallLog == null) {
        break missingId;
      }

      id = R.id.layoutTabDial;
      LinearLayout layoutTabDial = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabDial == null) {
        break missingId;
      }

      id = R.id.tvCallLog;
      TextView tvCallLog = ViewBindings.findChildViewById(rootView, id);
      if (tvCallLog == null) {
        break missingId;
      }

      id = R.id.tvDial;
      TextView tvDial = ViewBindings.findChildViewById(rootView, id);
      if (tvDial == null) {
        break missingId;
      }

      id = R.id.tvUnreadBadge;
      TextView tvUnreadBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvUnreadBadge == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a ConstraintLayout.
      return new ViewPhoneTitleBarBinding((ConstraintLayout) rootView, ivCallLogIndicator,
          ivDialIndicator, ivMsg, ivTutorial, ivVip, layoutMsg, layoutRightButtons,
          layoutTabCallLog, layoutTabDial, tvCallLog, tvDial, tvUnreadBadge);
    }
    // For example, if tvDial is absent, the first ten lookups succeed, id equals R.id.tvDial, and
    // the message names that resource; the views already found are discarded and tvUnreadBadge is
    // never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

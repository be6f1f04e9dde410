/*
 * Holds the views of the activity_usage_guide layout: a FrameLayout, a NestedScrollView, a
 * CommonTitleBarView and two TextViews under a ConstraintLayout root. inflate produces the tree
 * and hands it to bind. bind resolves the five ids one after another and constructs the binding
 * only when every one resolves; otherwise it reports the first id it could not find through a
 * NullPointerException. The class sets no listeners and fills no views, so anything shown in these
 * views is set up by the caller.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;
import com.brilator.xgphone.widget.CommonTitleBarView;

public final class ActivityUsageGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Exposed as a FrameLayout, so callers can add or replace child views in it at runtime.
   */
  @NonNull
  public final FrameLayout layoutUsageVideoContainer;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final CommonTitleBarView titleBar;

  /**
   * The two tab TextViews are independent fields, and which one is selected is not tracked here.
   */
  @NonNull
  public final TextView tvUsageTabCall;

  @NonNull
  public final TextView tvUsageTabSms;

  private ActivityUsageGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout layoutUsageVideoContainer, @NonNull NestedScrollView scrollContent,
      @NonNull CommonTitleBarView titleBar, @NonNull TextView tvUsageTabCall,
      @NonNull TextView tvUsageTabSms) {
    this.rootView = rootView;
    this.layoutUsageVideoContainer = layoutUsageVideoContainer;
    this.scrollContent = scrollContent;
    this.titleBar = titleBar;
    this.tvUsageTabCall = tvUsageTabCall;
    this.tvUsageTabSms = tvUsageTabSms;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUsageGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUsageGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is given to the inflater only for layout parameters. Attaching is done by addView
    // below, and only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_usage_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUsageGuideBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // The first lookup that returns null breaks out of this block with id left at that view's id.
    // The code after the block turns it into a readable name.
    missingId: {
      id = R.id.layoutUsageVideoContainer;
      FrameLayout layoutUsageVideoContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutUsageVideoContainer == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.titleBar;
      CommonTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvUsageTabCall;
      TextView tvUsageTabCall = ViewBindings.findChildViewById(rootView, id);
      if (tvUsageTabCall == null) {
        break missingId;
      }

      id = R.id.tvUsageTabSms;
      TextView tvUsageTabSms = ViewBindings.findChildViewById(rootView, id);
      if (tvUsageTabSms == null) {
        break missingId;
      }

      // Runs only after all five lookups succeeded. It still throws a ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityUsageGuideBinding((ConstraintLayout) rootView,
          layoutUsageVideoContainer, scrollContent, titleBar, tvUsageTabCall, tvUsageTabSms);
    }
    // getResourceName gives the package:id/entry form, so the message names the view rather than
    // showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

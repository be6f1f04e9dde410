/*
 * Inflates the activity_points_detail layout, or wraps a root that is already inflated, and holds
 * its root ConstraintLayout with three required child views as final typed fields. Both inflate
 * methods end in bind. bind finds each child by id in a fixed order and calls the private
 * constructor only when all three are present, so every field of an instance is non-null.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;
import com.brilator.xgphone.widget.CommonTitleBarView;

public final class ActivityPointsDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvPoints;

  @NonNull
  public final NestedScrollView scrollPoints;

  @NonNull
  public final CommonTitleBarView titleBar;

  private ActivityPointsDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvPoints, @NonNull NestedScrollView scrollPoints,
      @NonNull CommonTitleBarView titleBar) {
    this.rootView = rootView;
    this.rvPoints = rvPoints;
    this.scrollPoints = scrollPoints;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPointsDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // The parent is null and attachToParent is false, so the root gets no layout params from a
    // parent and stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPointsDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; the parent only supplies layout params. Attaching
    // happens in the next step, so both cases reach bind the same way. When attachToParent is true
    // the parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.activity_points_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPointsDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the last id looked up, so a break reports the first absent view. For
    // example, a missing scroll view yields "Missing required view with ID:
    // com.brilator.xgphone:id/scrollPoints".
    missingId: {
      id = R.id.rvPoints;
      RecyclerView rvPoints = ViewBindings.findChildViewById(rootView, id);
      if (rvPoints == null) {
        break missingId;
      }

      id = R.id.scrollPoints;
      NestedScrollView scrollPoints = ViewBindings.findChildViewById(rootView, id);
      if (scrollPoints == null) {
        break missingId;
      }

      id = R.id.titleBar;
      CommonTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout; any other root type throws ClassCastException
      // here, even after all three children were found.
      return new ActivityPointsDetailBinding((ConstraintLayout) rootView, rvPoints, scrollPoints,
          titleBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

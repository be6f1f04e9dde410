/*
 * Binds the activity_phone_tutorial layout, whose six required children are two ImageViews, two
 * TextViews, a NestedScrollView and a CommonTitleBarView, all under a ConstraintLayout root.
 * inflate creates the views and defers to bind, which finds each child by id. bind constructs the
 * binding only if all six exist; otherwise it throws NullPointerException with the missing id's
 * resource name. Instances hold nothing but these final references.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;
import com.brilator.xgphone.widget.CommonTitleBarView;

public final class ActivityPhoneTutorialBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivStepOne;

  @NonNull
  public final ImageView ivStepTwo;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final CommonTitleBarView titleBar;

  @NonNull
  public final TextView tvStepOne;

  @NonNull
  public final TextView tvStepTwo;

  private ActivityPhoneTutorialBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivStepOne, @NonNull ImageView ivStepTwo,
      @NonNull NestedScrollView scrollView, @NonNull CommonTitleBarView titleBar,
      @NonNull TextView tvStepOne, @NonNull TextView tvStepTwo) {
    this.rootView = rootView;
    this.ivStepOne = ivStepOne;
    this.ivStepTwo = ivStepTwo;
    this.scrollView = scrollView;
    this.titleBar = titleBar;
    this.tvStepOne = tvStepOne;
    this.tvStepTwo = tvStepTwo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the parent only shapes the root's layout params. With it true,
    // the root is added to parent before bind runs, so a bind failure leaves the root attached.
    View root = inflater.inflate(R.layout.activity_phone_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneTutorialBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the current lookup, and breaking out on a null leaves it at that id. The message
    // after the block therefore names exactly the view that was not found, for example
    // id/tvStepOne when the first four lookups succeed.
    missingId: {
      id = R.id.ivStepOne;
      ImageView ivStepOne = ViewBindings.findChildViewById(rootView, id);
      if (ivStepOne == null) {
        break missingId;
      }

      id = R.id.ivStepTwo;
      ImageView ivStepTwo = ViewBindings.findChildViewById(rootView, id);
      if (ivStepTwo == null) {
        break missingId;
      }

      // findChildViewById looks only below rootView, so an id placed on the root itself would not
      // count as present.
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titleBar;
      CommonTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvStepOne;
      TextView tvStepOne = ViewBindings.findChildViewById(rootView, id);
      if (tvStepOne == null) {
        break missingId;
      }

      id = R.id.tvStepTwo;
      TextView tvStepTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvStepTwo == null) {
        break missingId;
      }

      // Constructor arguments follow the lookup order, and the root must be a ConstraintLayout for
      // this cast to succeed.
      return new ActivityPhoneTutorialBinding((ConstraintLayout) rootView, ivStepOne, ivStepTwo,
          scrollView, titleBar, tvStepOne, tvStepTwo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

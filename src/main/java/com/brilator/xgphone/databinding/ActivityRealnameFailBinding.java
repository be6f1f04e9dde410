/*
 * Inflates the activity_realname_fail layout, or wraps a root that is already inflated, and holds
 * its root ConstraintLayout with thirteen required child views. These are eight text views, an
 * image view, two linear layouts, a scroll view and a CommonTitleBarView. inflate creates the
 * hierarchy and passes it to bind. bind looks up each id in field order, builds the binding only
 * when all thirteen exist, and otherwise throws a NullPointerException naming the first absent id.
 * Every public field is final and non-null once construction returns.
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

public final class ActivityRealnameFailBinding implements ViewBinding {
  /**
   * Holds the same object that was passed to bind, kept as a ConstraintLayout so getRoot can
   * return the narrower type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnEndAuth;

  @NonNull
  public final TextView btnRetryFaceAuth;

  @NonNull
  public final ImageView ivFailIcon;

  @NonNull
  public final LinearLayout layoutIdCardInfo;

  @NonNull
  public final LinearLayout layoutNameInfo;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final CommonTitleBarView titleBar;

  @NonNull
  public final TextView tvFailDesc;

  @NonNull
  public final TextView tvFailTitle;

  @NonNull
  public final TextView tvIdCardLabel;

  @NonNull
  public final TextView tvIdCardValue;

  @NonNull
  public final TextView tvNameLabel;

  @NonNull
  public final TextView tvNameValue;

  /**
   * The constructor is private, so bind is the only path that creates an instance, and it
   * validates each argument before the call.
   */
  private ActivityRealnameFailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnEndAuth, @NonNull TextView btnRetryFaceAuth,
      @NonNull ImageView ivFailIcon, @NonNull LinearLayout layoutIdCardInfo,
      @NonNull LinearLayout layoutNameInfo, @NonNull ScrollView scrollView,
      @NonNull CommonTitleBarView titleBar, @NonNull TextView tvFailDesc,
      @NonNull TextView tvFailTitle, @NonNull TextView tvIdCardLabel,
      @NonNull TextView tvIdCardValue, @NonNull TextView tvNameLabel,
      @NonNull TextView tvNameValue) {
    this.rootView = rootView;
    this.btnEndAuth = btnEndAuth;
    this.btnRetryFaceAuth = btnRetryFaceAuth;
    this.ivFailIcon = ivFailIcon;
    this.layoutIdCardInfo = layoutIdCardInfo;
    this.layoutNameInfo = layoutNameInfo;
    this.scrollView = scrollView;
    this.titleBar = titleBar;
    this.tvFailDesc = tvFailDesc;
    this.tvFailTitle = tvFailTitle;
    this.tvIdCardLabel = tvIdCardLabel;
    this.tvIdCardValue = tvIdCardValue;
    this.tvNameLabel = tvNameLabel;
    this.tvNameValue = tvNameValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRealnameFailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, giving a detached root with no layout params taken
    // from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRealnameFailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is fixed at false. The parent only informs layout params, and attaching
    // is done below so that bind runs on the same root either way. A true flag with a null parent
    // makes parent.addView fail.
    View root = inflater.inflate(R.layout.activity_realname_fail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRealnameFailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the current lookup so the failure names the right view. If btnEndAuth and
    // btnRetryFaceAuth are found but ivFailIcon is not, the message reads "Missing required view
    // with ID: com.brilator.xgphone:id/ivFailIcon".
    missingId: {
      id = R.id.btnEndAuth;
      // The lookup is generic in its return type. If a view with this id exists but is not a
      // TextView, this assignment throws ClassCastException rather than breaking to the missing-id
      // path.
      TextView btnEndAuth = ViewBindings.findChildViewById(rootView, id);
      if (btnEndAuth == null) {
        break missingId;
      }

      id = R.id.btnRetryFaceAuth;
      TextView btnRetryFaceAuth = ViewBindings.findChildViewById(rootView, id);
      if (btnRetryFaceAuth == null) {
        break missingId;
      }

      id = R.id.ivFailIcon;
      ImageView ivFailIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivFailIcon == null) {
        break missingId;
      }

      id = R.id.layoutIdCardInfo;
      LinearLayout layoutIdCardInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutIdCardInfo == null) {
        break missingId;
      }

      id = R.id.layoutNameInfo;
      LinearLayout layoutNameInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutNameInfo == null) {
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

      id = R.id.tvFailDesc;
      TextView tvFailDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvFailDesc == null) {
        break missingId;
      }

      id = R.id.tvFailTitle;
      TextView tvFailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFailTitle == null) {
        break missingId;
      }

      id = R.id.tvIdCardLabel;
      TextView tvIdCardLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvIdCardLabel == null) {
        break missingId;
      }

      id = R.id.tvIdCardValue;
      TextView tvIdCardValue = ViewBindings.findChildViewById(rootView, id);
      if (tvIdCardValue == null) {
        break missingId;
      }

      id = R.id.tvNameLabel;
      TextView tvNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvNameLabel == null) {
        break missingId;
      }

      id = R.id.tvNameValue;
      TextView tvNameValue = ViewBindings.findChildViewById(rootView, id);
      if (tvNameValue == null) {
        break missingId;
      }

      // All thirteen children were found non-null before this call. A root that is not a
      // ConstraintLayout throws ClassCastException at the cast.
      return new ActivityRealnameFailBinding((ConstraintLayout) rootView, btnEndAuth,
          btnRetryFaceAuth, ivFailIcon, layoutIdCardInfo, layoutNameInfo, scrollView, titleBar,
          tvFailDesc, tvFailTitle, tvIdCardLabel, tvIdCardValue, tvNameLabel, tvNameValue);
    }
    // The resource name looks like com.brilator.xgphone:id/tvNameValue, so the thrown message
    // names the exact view by id rather than by its number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Exposes the views of the activity_vip_center layout: three ImageViews, a nested
 * ConstraintLayout, three LinearLayouts, two TextViews and a ViewPager2. bind checks the ten ids
 * in the order the fields are declared and constructs the binding only after all of them resolve.
 * Otherwise it throws a NullPointerException naming the first id it did not find. inflate feeds
 * the freshly built tree into the same bind, so a layout lacking any of these ids fails through
 * either entry point.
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
import androidx.viewpager2.widget.ViewPager2;

import com.brilator.xgphone.R;

public final class ActivityVipCenterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBackWhite;

  @NonNull
  public final ImageView ivGoldIndicator;

  @NonNull
  public final ImageView ivSubcribeIndicator;

  /**
   * A ConstraintLayout found under the root by id. It is a separate view from rootView even though
   * both have the same type.
   */
  @NonNull
  public final ConstraintLayout layoutCustomTitle;

  @NonNull
  public final LinearLayout layoutGoldPack;

  @NonNull
  public final LinearLayout layoutSubcribe;

  @NonNull
  public final LinearLayout layoutTitleGroup;

  @NonNull
  public final TextView tvGoldPack;

  @NonNull
  public final TextView tvSubcribe;

  /**
   * A ViewPager2 shows no pages until the caller sets an adapter. The binding only holds the
   * reference.
   */
  @NonNull
  public final ViewPager2 vpVip;

  /**
   * Private, so every instance comes from bind with all ten references already checked for null.
   */
  private ActivityVipCenterBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBackWhite, @NonNull ImageView ivGoldIndicator,
      @NonNull ImageView ivSubcribeIndicator, @NonNull ConstraintLayout layoutCustomTitle,
      @NonNull LinearLayout layoutGoldPack, @NonNull LinearLayout layoutSubcribe,
      @NonNull LinearLayout layoutTitleGroup, @NonNull TextView tvGoldPack,
      @NonNull TextView tvSubcribe, @NonNull ViewPager2 vpVip) {
    this.rootView = rootView;
    this.ivBackWhite = ivBackWhite;
    this.ivGoldIndicator = ivGoldIndicator;
    this.ivSubcribeIndicator = ivSubcribeIndicator;
    this.layoutCustomTitle = layoutCustomTitle;
    this.layoutGoldPack = layoutGoldPack;
    this.layoutSubcribe = layoutSubcribe;
    this.layoutTitleGroup = layoutTitleGroup;
    this.tvGoldPack = tvGoldPack;
    this.tvSubcribe = tvSubcribe;
    this.vpVip = vpVip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVipCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVipCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false at inflation. When attachToParent is true, the root is added by
    // addView, which requires a non-null parent and happens before bind can fail.
    View root = inflater.inflate(R.layout.activity_vip_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVipCenterBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Any lookup that returns null breaks here with id still holding its value. This skips the
    // constructor and leads to the exception below.
    missingId: {
      id = R.id.ivBackWhite;
      ImageView ivBackWhite = ViewBindings.findChildViewById(rootView, id);
      if (ivBackWhite == null) {
        break missingId;
      }

      id = R.id.ivGoldIndicator;
      ImageView ivGoldIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivGoldIndicator == null) {
        break missingId;
      }

      id = R.id.ivSubcribeIndicator;
      ImageView ivSubcribeIndicator = ViewBindings.findChildViewById(rootView, id);
      if (ivSubcribeIndicator == null) {
        break missingId;
      }

      id = R.id.layoutCustomTitle;
      ConstraintLayout layoutCustomTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustomTitle == null) {
        break missingId;
      }

      id = R.id.layoutGoldPack;
      LinearLayout layoutGoldPack = ViewBindings.findChildViewById(rootView, id);
      if (layoutGoldPack == null) {
        break missingId;
      }

      id = R.id.layoutSubcribe;
      LinearLayout layoutSubcribe = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubcribe == null) {
        break missingId;
      }

      id = R.id.layoutTitleGroup;
      LinearLayout layoutTitleGroup = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleGroup == null) {
        break missingId;
      }

      id = R.id.tvGoldPack;
      TextView tvGoldPack = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldPack == null) {
        break missingId;
      }

      id = R.id.tvSubcribe;
      TextView tvSubcribe = ViewBindings.findChildViewById(rootView, id);
      if (tvSubcribe == null) {
        break missingId;
      }

      // The last lookup, reached only when the nine ids before it all resolved.
      id = R.id.vpVip;
      ViewPager2 vpVip = ViewBindings.findChildViewById(rootView, id);
      if (vpVip == null) {
        break missingId;
      }

      // The root cast succeeds only if the layout's top element is a ConstraintLayout. Otherwise a
      // ClassCastException is thrown after all lookups passed.
      return new ActivityVipCenterBinding((ConstraintLayout) rootView, ivBackWhite, ivGoldIndicator,
          ivSubcribeIndicator, layoutCustomTitle, layoutGoldPack, layoutSubcribe, layoutTitleGroup,
          tvGoldPack, tvSubcribe, vpVip);
    }
    // getResourceName maps the failing id to its package:id/entry name. If layoutSubcribe were
    // absent, the message would end with :id/layoutSubcribe.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

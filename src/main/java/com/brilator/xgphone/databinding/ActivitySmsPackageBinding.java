/*
 * Holds typed references to the views of the activity_sms_package layout so callers can reach them
 * without their own id lookups. Callers either use inflate, which builds the view tree and hands
 * it to bind, or call bind on a tree they already have. bind looks up each of the twenty-one child
 * views by id and only then calls the private constructor. An instance therefore either has every
 * field non-null or is never created, because the first id that cannot be found ends bind with an
 * exception naming it. All fields are final and set once, so the binding never changes after
 * construction.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

public final class ActivitySmsPackageBinding implements ViewBinding {
  /**
   * The layout's top view, returned by getRoot. bind gets it by casting the view it was given, so
   * the layout's root element must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivGold;

  @NonNull
  public final ImageView ivSmsRemainingGraphic;

  @NonNull
  public final LinearLayout layoutNotes;

  @NonNull
  public final LinearLayout layoutPackageList;

  @NonNull
  public final LinearLayout layoutRight;

  @NonNull
  public final LinearLayout layoutSmsContent;

  @NonNull
  public final ConstraintLayout layoutSmsRemaining;

  @NonNull
  public final NestedScrollView layoutSmsRemainingContainer;

  @NonNull
  public final ConstraintLayout titleBar;

  @NonNull
  public final TextView tvGoldCount;

  /**
   * tvNote1 to tvNote4 are four separate fields with no array grouping them, so code that fills
   * the notes has to address each one by name.
   */
  @NonNull
  public final TextView tvNote1;

  @NonNull
  public final TextView tvNote2;

  @NonNull
  public final TextView tvNote3;

  @NonNull
  public final TextView tvNote4;

  @NonNull
  public final TextView tvNoteTitle;

  @NonNull
  public final TextView tvSmsCount;

  @NonNull
  public final TextView tvSmsExpiryLabel;

  @NonNull
  public final TextView tvSmsExpiryValue;

  @NonNull
  public final TextView tvSmsLabel;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to get an instance. It only stores references that bind has
   * already checked for null and does no lookups of its own.
   */
  private ActivitySmsPackageBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivGold, @NonNull ImageView ivSmsRemainingGraphic,
      @NonNull LinearLayout layoutNotes, @NonNull LinearLayout layoutPackageList,
      @NonNull LinearLayout layoutRight, @NonNull LinearLayout layoutSmsContent,
      @NonNull ConstraintLayout layoutSmsRemaining,
      @NonNull NestedScrollView layoutSmsRemainingContainer, @NonNull ConstraintLayout titleBar,
      @NonNull TextView tvGoldCount, @NonNull TextView tvNote1, @NonNull TextView tvNote2,
      @NonNull TextView tvNote3, @NonNull TextView tvNote4, @NonNull TextView tvNoteTitle,
      @NonNull TextView tvSmsCount, @NonNull TextView tvSmsExpiryLabel,
      @NonNull TextView tvSmsExpiryValue, @NonNull TextView tvSmsLabel, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivGold = ivGold;
    this.ivSmsRemainingGraphic = ivSmsRemainingGraphic;
    this.layoutNotes = layoutNotes;
    this.layoutPackageList = layoutPackageList;
    this.layoutRight = layoutRight;
    this.layoutSmsContent = layoutSmsContent;
    this.layoutSmsRemaining = layoutSmsRemaining;
    this.layoutSmsRemainingContainer = layoutSmsRemainingContainer;
    this.titleBar = titleBar;
    this.tvGoldCount = tvGoldCount;
    this.tvNote1 = tvNote1;
    this.tvNote2 = tvNote2;
    this.tvNote3 = tvNote3;
    this.tvNote4 = tvNote4;
    this.tvNoteTitle = tvNoteTitle;
    this.tvSmsCount = tvSmsCount;
    this.tvSmsExpiryLabel = tvSmsExpiryLabel;
    this.tvSmsExpiryValue = tvSmsExpiryValue;
    this.tvSmsLabel = tvSmsLabel;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers get the root's real type
   * without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and stays
   * detached until the caller places it.
   */
  @NonNull
  public static ActivitySmsPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is still passed to the inflater when attachToParent is false, so the root's layout
   * parameters come from that parent. Attaching is always left out at that call and done by
   * addView instead, which means a true attachToParent requires a non-null parent.
   */
  @NonNull
  public static ActivitySmsPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_sms_package, parent, false);
    // The view is attached before bind runs, so if bind then throws, the root is still left inside
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySmsPackageBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each lookup below either stores a view or breaks out past the return. Reaching the lines
    // after this block therefore means one view was not found, and id holds that view's id.
    missingId: {
      // Lookups run in field order and stop at the first view that is not found. If ivGold and
      // tvTitle were both absent, ivBack would resolve, id would stop at R.id.ivGold, and only
      // ivGold would be reported.
      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivGold;
      ImageView ivGold = ViewBindings.findChildViewById(rootView, id);
      if (ivGold == null) {
        break missingId;
      }

      id = R.id.ivSmsRemainingGraphic;
      ImageView ivSmsRemainingGraphic = ViewBindings.findChildViewById(rootView, id);
      if (ivSmsRemainingGraphic == null) {
        break missingId;
      }

      id = R.id.layoutNotes;
      LinearLayout layoutNotes = ViewBindings.findChildViewById(rootView, id);
      if (layoutNotes == null) {
        break missingId;
      }

      id = R.id.layoutPackageList;
      LinearLayout layoutPackageList = ViewBindings.findChildViewById(rootView, id);
      if (layoutPackageList == null) {
        break missingId;
      }

      id = R.id.layoutRight;
      LinearLayout layoutRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutRight == null) {
        break missingId;
      }

      id = R.id.layoutSmsContent;
      LinearLayout layoutSmsContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutSmsContent == null) {
        break missingId;
      }

      id = R.id.layoutSmsRemaining;
      ConstraintLayout layoutSmsRemaining = ViewBindings.findChildViewById(rootView, id);
      if (layoutSmsRemaining == null) {
        break missingId;
      }

      id = R.id.layoutSmsRemainingContainer;
      NestedScrollView layoutSmsRemainingContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutSmsRemainingContainer == null) {
        break missingId;
      }

      id = R.id.titleBar;
      ConstraintLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvGoldCount;
      TextView tvGoldCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldCount == null) {
        break missingId;
      }

      id = R.id.tvNote1;
      TextView tvNote1 = ViewBindings.findChildViewById(rootView, id);
      if (tvNote1 == null) {
        break missingId;
      }

      id = R.id.tvNote2;
      TextView tvNote2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNote2 == null) {
        break missingId;
      }

      id = R.id.tvNote3;
      TextView tvNote3 = ViewBindings.findChildViewById(rootView, id);
      if (tvNote3 == null) {
        break missingId;
      }

      id = R.id.tvNote4;
      TextView tvNote4 = ViewBindings.findChildViewById(rootView, id);
      if (tvNote4 == null) {
        break missingId;
      }

      id = R.id.tvNoteTitle;
      TextView tvNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteTitle == null) {
        break missingId;
      }

      id = R.id.tvSmsCount;
      TextView tvSmsCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsCount == null) {
        break missingId;
      }

      id = R.id.tvSmsExpiryLabel;
      TextView tvSmsExpiryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsExpiryLabel == null) {
        break missingId;
      }

      id = R.id.tvSmsExpiryValue;
      TextView tvSmsExpiryValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsExpiryValue == null) {
        break missingId;
      }

      id = R.id.tvSmsLabel;
      TextView tvSmsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsLabel == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast is checked only at runtime. A root of any other type fails here with a
      // ClassCastException, after all twenty-one lookups have succeeded.
      return new ActivitySmsPackageBinding((ConstraintLayout) rootView, ivBack, ivGold,
          ivSmsRemainingGraphic, layoutNotes, layoutPackageList, layoutRight, layoutSmsContent,
          layoutSmsRemaining, layoutSmsRemainingContainer, titleBar, tvGoldCount, tvNote1, tvNote2,
          tvNote3, tvNote4, tvNoteTitle, tvSmsCount, tvSmsExpiryLabel, tvSmsExpiryValue,
          tvSmsLabel, tvTitle);
    }
    // getResourceName returns the full package:type/entry form. A failure at ivGold therefore
    // produces a message ending in :id/ivGold rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so neither inflate nor bind declares it. A layout lacking one of these ids fails
    // as soon as the binding is made, not when a field is later used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds direct references to the views of the welfare screen layout so callers reach them without
 * repeated lookups. A binding comes either from inflate, which builds the view tree and hands it
 * to bind, or from bind on an existing tree. bind resolves every required id in a fixed order and
 * fails as a whole if any one is absent. Three fields wrap found child views in nested
 * ItemWelfareBinding objects. All fields are final and set once in the private constructor.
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

/**
 * ViewBinding for R.layout.activity_welfare
 */
public final class ActivityWelfareBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts the passed view to ConstraintLayout, so the layout's root
   * must be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The raw child views under itemCheckin, itemFiveStar and itemShare are not kept; callers reach
   * their contents only through these nested bindings.
   */
  @NonNull
  public final ItemWelfareBinding itemCheckin;

  @NonNull
  public final ItemWelfareBinding itemFiveStar;

  @NonNull
  public final ItemWelfareBinding itemShare;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivVipImage;

  @NonNull
  public final ConstraintLayout layoutTitle;

  @NonNull
  public final ConstraintLayout layoutTopContent;

  @NonNull
  public final LinearLayout layoutWelfareItems;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final TextView tvMemberSubtitle;

  @NonNull
  public final TextView tvMemberTitle;

  @NonNull
  public final TextView tvRedeemCode;

  /**
   * Private, so the only path to an instance is bind, which passes each argument only after its
   * lookup returned non-null.
   */
  private ActivityWelfareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemWelfareBinding itemCheckin, @NonNull ItemWelfareBinding itemFiveStar,
      @NonNull ItemWelfareBinding itemShare, @NonNull ImageView ivBack,
      @NonNull ImageView ivVipImage, @NonNull ConstraintLayout layoutTitle,
      @NonNull ConstraintLayout layoutTopContent, @NonNull LinearLayout layoutWelfareItems,
      @NonNull NestedScrollView scrollContent, @NonNull TextView tvMemberSubtitle,
      @NonNull TextView tvMemberTitle, @NonNull TextView tvRedeemCode) {
    this.rootView = rootView;
    this.itemCheckin = itemCheckin;
    this.itemFiveStar = itemFiveStar;
    this.itemShare = itemShare;
    this.ivBack = ivBack;
    this.ivVipImage = ivVipImage;
    this.layoutTitle = layoutTitle;
    this.layoutTopContent = layoutTopContent;
    this.layoutWelfareItems = layoutWelfareItems;
    this.scrollContent = scrollContent;
    this.tvMemberSubtitle = tvMemberSubtitle;
    this.tvMemberTitle = tvMemberTitle;
    this.tvRedeemCode = tvRedeemCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view bind received; it sits in a parent only if the caller attached it or
    // inflate was asked to.
    return rootView;
  }

  @NonNull
  public static ActivityWelfareBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build LayoutParams from, so the root's
    // own layout attributes are not turned into params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWelfareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets LayoutParams for it, but attachToRoot stays false;
    // attaching happens only through the addView below, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_welfare, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWelfareBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that was not found, which the
    // error message then names.
    int id;
    // Labelled block: the first lookup that returns null jumps past the return to the throw, so
    // later ids are not checked. The label and the String local below share the name missingId,
    // which Java allows because labels have their own namespace.
    missingId: {
      id = R.id.itemCheckin;
      View itemCheckin = ViewBindings.findChildViewById(rootView, id);
      if (itemCheckin == null) {
        break missingId;
      }
      // Built straight after its child is found; if a later id is missing, this nested binding is
      // dropped along with the other partial results.
      ItemWelfareBinding binding_itemCheckin = ItemWelfareBinding.bind(itemCheckin);

      id = R.id.itemFiveStar;
      View itemFiveStar = ViewBindings.findChildViewById(rootView, id);
      if (itemFiveStar == null) {
        break missingId;
      }
      ItemWelfareBinding binding_itemFiveStar = ItemWelfareBinding.bind(itemFiveStar);

      id = R.id.itemShare;
      View itemShare = ViewBindings.findChildViewById(rootView, id);
      if (itemShare == null) {
        break missingId;
      }
      ItemWelfareBinding binding_itemShare = ItemWelfareBinding.bind(itemShare);

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivVipImage;
      ImageView ivVipImage = ViewBindings.findChildViewById(rootView, id);
      if (ivVipImage == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      ConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.layoutTopContent;
      ConstraintLayout layoutTopContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopContent == null) {
        break missingId;
      }

      id = R.id.layoutWelfareItems;
      LinearLayout layoutWelfareItems = ViewBindings.findChildViewById(rootView, id);
      if (layoutWelfareItems == null) {
        break missingId;
      }

      id = R.id.scrollContent;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.tvMemberSubtitle;
      TextView tvMemberSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSubtitle == null) {
        break missingId;
      }

      id = R.id.tvMemberTitle;
      TextView tvMemberTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberTitle == null) {
        break missingId;
      }

      id = R.id.tvRedeemCode;
      TextView tvRedeemCode = ViewBindings.findChildViewById(rootView, id);
      if (tvRedeemCode == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ActivityWelfareBinding((ConstraintLayout) rootView, binding_itemCheckin,
          binding_itemFiveStar, binding_itemShare, ivBack, ivVipImage, layoutTitle,
          layoutTopContent, layoutWelfareItems, scrollContent, tvMemberSubtitle, tvMemberTitle,
          tvRedeemCode);
    }
    // getResourceName gives the package:type/entry form; a layout lacking ivBack, for example,
    // yields a message ending in id/ivBack.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports a required view missing from the layout, not a null argument.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

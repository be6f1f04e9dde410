/*
 * Holds typed references to the views of the fragment_mine_wrapper layout, whose root is a
 * NestedScrollView. Callers either inflate that layout through one of the two inflate methods,
 * which both end in bind, or pass an already inflated root straight to bind. bind looks up every
 * id in a fixed order and wraps eight of the found views in ItemMineCommonBinding objects. It then
 * hands all results to the private constructor, so a built instance has every field set. The first
 * id not found aborts the whole bind with a NullPointerException naming that id, and no partial
 * object is returned.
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

public final class FragmentMineWrapperBinding implements ViewBinding {
  /**
   * Top of the inflated tree, returned by getRoot. bind fills it by casting the very view it was
   * given, so it is the same object the caller passed in, not a copy.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final TextView btnMemberView;

  /**
   * Each of the eight item fields is built by ItemMineCommonBinding.bind on the view found under
   * the matching id. A row's own children are therefore reached through that nested binding, not
   * through fields of this class.
   */
  @NonNull
  public final ItemMineCommonBinding itemAbout;

  @NonNull
  public final ItemMineCommonBinding itemContactUs;

  @NonNull
  public final ItemMineCommonBinding itemEvaluation;

  @NonNull
  public final ItemMineCommonBinding itemFaq;

  @NonNull
  public final ItemMineCommonBinding itemFeedback;

  @NonNull
  public final ItemMineCommonBinding itemGuide;

  @NonNull
  public final ItemMineCommonBinding itemShare;

  @NonNull
  public final ItemMineCommonBinding itemWelfare;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivGold;

  @NonNull
  public final ImageView ivGoldArrow;

  @NonNull
  public final ImageView ivTitleMsg;

  @NonNull
  public final ImageView ivTitleSetting;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final ImageView ivVipIcon;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutFeatureItems;

  @NonNull
  public final LinearLayout layoutFeatureItems2;

  @NonNull
  public final ConstraintLayout layoutFeatureSection;

  @NonNull
  public final ConstraintLayout layoutFeatureSection2;

  @NonNull
  public final ConstraintLayout layoutGold;

  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final ConstraintLayout layoutLoginTitle;

  @NonNull
  public final ConstraintLayout layoutMemberCard;

  @NonNull
  public final ConstraintLayout layoutMsg;

  @NonNull
  public final ConstraintLayout layoutUserInfo;

  @NonNull
  public final ConstraintLayout layoutWelfareSection;

  @NonNull
  public final TextView tvGold;

  @NonNull
  public final TextView tvLoginTitle;

  @NonNull
  public final TextView tvMemberSubtitle;

  @NonNull
  public final TextView tvMemberTitle;

  @NonNull
  public final TextView tvMineUnreadBadge;

  @NonNull
  public final TextView tvUserTitle;

  private FragmentMineWrapperBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView btnMemberView, @NonNull ItemMineCommonBinding itemAbout,
      @NonNull ItemMineCommonBinding itemContactUs, @NonNull ItemMineCommonBinding itemEvaluation,
      @NonNull ItemMineCommonBinding itemFaq, @NonNull ItemMineCommonBinding itemFeedback,
      @NonNull ItemMineCommonBinding itemGuide, @NonNull ItemMineCommonBinding itemShare,
      @NonNull ItemMineCommonBinding itemWelfare, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivGold, @NonNull ImageView ivGoldArrow, @NonNull ImageView ivTitleMsg,
      @NonNull ImageView ivTitleSetting, @NonNull ImageView ivVip, @NonNull ImageView ivVipIcon,
      @NonNull LinearLayout layoutContent, @NonNull LinearLayout layoutFeatureItems,
      @NonNull LinearLayout layoutFeatureItems2,
      @NonNull ConstraintLayout layoutFeatureSection,
      @NonNull ConstraintLayout layoutFeatureSection2, @NonNull ConstraintLayout layoutGold,
      @NonNull ConstraintLayout layoutHeader, @NonNull ConstraintLayout layoutLoginTitle,
      @NonNull ConstraintLayout layoutMemberCard, @NonNull ConstraintLayout layoutMsg,
      @NonNull ConstraintLayout layoutUserInfo, @NonNull ConstraintLayout layoutWelfareSection,
      @NonNull TextView tvGold, @NonNull TextView tvLoginTitle, @NonNull TextView tvMemberSubtitle,
      @NonNull TextView tvMemberTitle, @NonNull TextView tvMineUnreadBadge,
      @NonNull TextView tvUserTitle) {
    this.rootView = rootView;
    this.btnMemberView = btnMemberView;
    this.itemAbout = itemAbout;
    this.itemContactUs = itemContactUs;
    this.itemEvaluation = itemEvaluation;
    this.itemFaq = itemFaq;
    this.itemFeedback = itemFeedback;
    this.itemGuide = itemGuide;
    this.itemShare = itemShare;
    this.itemWelfare = itemWelfare;
    this.ivAvatar = ivAvatar;
    this.ivGold = ivGold;
    this.ivGoldArrow = ivGoldArrow;
    this.ivTitleMsg = ivTitleMsg;
    this.ivTitleSetting = ivTitleSetting;
    this.ivVip = ivVip;
    this.ivVipIcon = ivVipIcon;
    this.layoutContent = layoutContent;
    this.layoutFeatureItems = layoutFeatureItems;
    this.layoutFeatureItems2 = layoutFeatureItems2;
    this.layoutFeatureSection = layoutFeatureSection;
    this.layoutFeatureSection2 = layoutFeatureSection2;
    this.layoutGold = layoutGold;
    this.layoutHeader = layoutHeader;
    this.layoutLoginTitle = layoutLoginTitle;
    this.layoutMemberCard = layoutMemberCard;
    this.layoutMsg = layoutMsg;
    this.layoutUserInfo = layoutUserInfo;
    this.layoutWelfareSection = layoutWelfareSection;
    this.tvGold = tvGold;
    this.tvLoginTitle = tvLoginTitle;
    this.tvMemberSubtitle = tvMemberSubtitle;
    this.tvMemberTitle = tvMemberTitle;
    this.tvMineUnreadBadge = tvMineUnreadBadge;
    this.tvUserTitle = tvUserTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params generated from a parent and is left
   * detached. The caller must add getRoot() to a container itself.
   */
  @NonNull
  public static FragmentMineWrapperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent serves two roles: the inflater uses it to build layout params for the root, and it is
   * the target of addView when attachToParent is true.
   */
  @NonNull
  public static FragmentMineWrapperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed to the inflater even when the caller asked to attach. With true the inflater
    // would return parent instead of the layout root, and bind needs the layout root. Attaching is
    // done separately just below.
    View root = inflater.inflate(R.layout.fragment_mine_wrapper, parent, false);
    // If attachToParent is true while parent is null, parent.addView throws a NullPointerException
    // before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout that lacks any expected id fails here, after the root may already have been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMineWrapperBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the failing id on the first missing view.
    int id;
    // The labeled block stands in for a chain of nested ifs. break missingId jumps past the return
    // to the error path, and id still holds the value set just before the failed lookup. For
    // example, if ivGold is absent, id is R.id.ivGold when the break runs, even though
    // btnMemberView, the eight items and ivAvatar were already found. The order of the steps below
    // therefore decides which id is reported when several are missing.
    missingId: {
      id = R.id.btnMemberView;
      // findChildViewById searches the views under rootView, not rootView itself. Its generic
      // result is cast to the assigned type in this method. A view with the right id but another
      // class throws ClassCastException at this point and never reaches the null check.
      TextView btnMemberView = ViewBindings.findChildViewById(rootView, id);
      if (btnMemberView == null) {
        break missingId;
      }

      id = R.id.itemAbout;
      View itemAbout = ViewBindings.findChildViewById(rootView, id);
      if (itemAbout == null) {
        break missingId;
      }
      // The row is wrapped right after its view is found, before the next id is checked. Any
      // failure raised inside ItemMineCommonBinding.bind therefore surfaces before later ids in
      // this layout are looked at.
      ItemMineCommonBinding binditemAbout = ItemMineCommonBinding.bind(itemAbout);

      id = R.id.itemContactUs;
      View itemContactUs = ViewBindings.findChildViewById(rootView, id);
      if (itemContactUs == null) {
        break missingId;
      }
      ItemMineCommonBinding binditemContactUs = ItemMineCommonBinding.bind(itemContactUs);

      id = R.id.itemEvaluation;
      View itemEvaluation = ViewBindings.findChildViewById(rootView, id);
      if (itemEvaluation == null) {
        break missingId;
      }
      ItemMineCommonBinding binditemEvaluation = ItemMineCommonBinding.bind(itemEvaluation);

      id = R.id.itemFaq;
      View itemFaq = ViewBindings.findChildViewById(rootView, id);
      if (itemFaq == null) {
        break missingId;
      }
      ItemMineCommonBinding binditemFaq = ItemMineCommonBinding.bind(itemFaq);

      id = R.id.itemFeedback;
      View itemFeedback = ViewBindings.findChildViewById(rootView, id);
      if (itemFeedback == null) {
        break missingId;
      }
      ItemMineCommonBinding binditemFeedback = ItemMineCommonBinding.bind(itemFeedback);

      id = R.id.itemGuide;
      View itemGuide = ViewBindings.findChildViewById(rootView, id);
      if (itemGuide == null) {
        break missingId;
      }
      ItemMineCommonBinding binditemGuide = ItemMineCommonBinding.bind(itemGuide);

      id = R.id.itemShare;
      View itemShare = ViewBindings.findChildViewById(rootView, id);
      if (itemShare == null) {
        break missingId;
      }
      ItemMineCommonBinding binditemShare = ItemMineCommonBinding.bind(itemShare);

      id = R.id.itemWelfare;
      View itemWelfare = ViewBindings.findChildViewById(rootView, id);
      if (itemWelfare == null) {
        break missingId;
      }
      ItemMineCommonBinding binditemWelfare = ItemMineCommonBinding.bind(itemWelfare);

      // From here on, the lookups are plain typed views with no nested binding. Each step follows
      // the same pattern: set id, look it up, break on null.
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivGold;
      ImageView ivGold = ViewBindings.findChildViewById(rootView, id);
      if (ivGold == null) {
        break missingId;
      }

      id = R.id.ivGoldArrow;
      ImageView ivGoldArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivGoldArrow == null) {
        break missingId;
      }

      id = R.id.ivTitleMsg;
      ImageView ivTitleMsg = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleMsg == null) {
        break missingId;
      }

      id = R.id.ivTitleSetting;
      ImageView ivTitleSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleSetting == null) {
        break missingId;
      }

      id = R.id.ivVip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.ivVipIcon;
      ImageView ivVipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivVipIcon == null) {
        break missingId;
      }

      id = R.id.layoutContent;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layoutFeatureItems;
      LinearLayout layoutFeatureItems = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeatureItems == null) {
        break missingId;
      }

      id = R.id.layoutFeatureItems2;
      LinearLayout layoutFeatureItems2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeatureItems2 == null) {
        break missingId;
      }

      id = R.id.layoutFeatureSection;
      ConstraintLayout layoutFeatureSection = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeatureSection == null) {
        break missingId;
      }

      id = R.id.layoutFeatureSection2;
      ConstraintLayout layoutFeatureSection2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutFeatureSection2 == null) {
        break missingId;
      }

      id = R.id.layoutGold;
      ConstraintLayout layoutGold = ViewBindings.findChildViewById(rootView, id);
      if (layoutGold == null) {
        break missingId;
      }

      id = R.id.layoutHeader;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layoutLoginTitle;
      ConstraintLayout layoutLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginTitle == null) {
        break missingId;
      }

      id = R.id.layoutMemberCard;
      ConstraintLayout layoutMemberCard = ViewBindings.findChildViewById(rootView, id);
      if (layoutMemberCard == null) {
        break missingId;
      }

      id = R.id.layoutMsg;
      ConstraintLayout layoutMsg = ViewBindings.findChildViewById(rootView, id);
      if (layoutMsg == null) {
        break missingId;
      }

      id = R.id.layoutUserInfo;
      ConstraintLayout layoutUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutUserInfo == null) {
        break missingId;
      }

      id = R.id.layoutWelfareSection;
      ConstraintLayout layoutWelfareSection = ViewBindings.findChildViewById(rootView, id);
      if (layoutWelfareSection == null) {
        break missingId;
      }

      id = R.id.tvGold;
      TextView tvGold = ViewBindings.findChildViewById(rootView, id);
      if (tvGold == null) {
        break missingId;
      }

      id = R.id.tvLoginTitle;
      TextView tvLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTitle == null) {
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

      id = R.id.tvMineUnreadBadge;
      TextView tvMineUnreadBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvMineUnreadBadge == null) {
        break missingId;
      }

      id = R.id.tvUserTitle;
      TextView tvUserTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUserTitle == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The cast to NestedScrollView is the only
      // check on the root's own class, so a root of another type throws ClassCastException here,
      // after all ids were found.
      return new FragmentMineWrapperBinding((NestedScrollView) rootView, btnMemberView,
          binditemAbout, binditemContactUs, binditemEvaluation, binditemFaq, binditemFeedback,
          binditemGuide, binditemShare, binditemWelfare, ivAvatar, ivGold, ivGoldArrow, ivTitleMsg,
          ivTitleSetting, ivVip, ivVipIcon, layoutContent, layoutFeatureItems, layoutFeatureItems2,
          layoutFeatureSection, layoutFeatureSection2, layoutGold, layoutHeader, layoutLoginTitle,
          layoutMemberCard, layoutMsg, layoutUserInfo, layoutWelfareSection, tvGold, tvLoginTitle,
          tvMemberSubtitle, tvMemberTitle, tvMineUnreadBadge, tvUserTitle);
    }
    // Runs only after a break. getResourceName turns the numeric id into its full
    // package:type/entry name, so the message names the view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, with tvGold missing the message ends in id/tvGold.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

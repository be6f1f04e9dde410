/*
 * Turns the fragment_gold_page layout into a typed object that holds each required child view as a
 * field. The two inflate methods build the view tree, attach it to a parent if asked, and then
 * hand it to bind. bind looks up every child by resource id, stops at the first one it cannot
 * find, and in that case throws with that id's resource name. On success it passes all the views
 * to the private constructor, which only stores them. Callers then reach the views through the
 * public final fields, and reach the root through getRoot.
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
 * Instances come only from bind, directly or through inflate, because the constructor is private;
 * a returned binding has passed every lookup. Nothing here holds or touches a Fragment or
 * Activity.
 */
public final class FragmentGoldPageBinding implements ViewBinding {
  /**
   * This is the view bind was given, cast to ConstraintLayout. It is kept private and exposed only
   * through getRoot, so the ViewBinding interface can return it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is assigned once, from a lookup that had to return non-null, so none
   * of them is null after construction. Being final, they keep pointing at the same views for the
   * life of the binding, even if the views are later removed from the tree.
   */
  @NonNull
  public final TextView btnGoldBuyNow;

  @NonNull
  public final LinearLayout goldContent;

  @NonNull
  public final ImageView ivGoldHeaderBg;

  @NonNull
  public final ImageView ivGoldMemberPrivilegesTitleLogo;

  @NonNull
  public final ImageView ivGoldPrivilegeEncode;

  @NonNull
  public final ImageView ivGoldPrivilegePhone;

  @NonNull
  public final ImageView ivGoldSubscribeTitleLogo;

  @NonNull
  public final LinearLayout layoutButtonArea;

  @NonNull
  public final LinearLayout layoutGoldPackageContainer;

  @NonNull
  public final LinearLayout layoutSubscriptionContent;

  @NonNull
  public final ConstraintLayout layoutSubscriptionRoot;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvGoldAgreementPrivacy;

  @NonNull
  public final TextView tvGoldAgreementSubscribe;

  @NonNull
  public final TextView tvGoldAgreementUser;

  @NonNull
  public final TextView tvGoldCount;

  @NonNull
  public final TextView tvGoldMemberPrivilegesTitle;

  @NonNull
  public final TextView tvGoldPrivilegeEncode;

  @NonNull
  public final TextView tvGoldPrivilegePhone;

  /**
   * The five purchase-item views are separate fields, each found by its own id. If a layout
   * variant drops any one of them, bind fails and no binding is built, rather than leaving a gap
   * in the numbering.
   */
  @NonNull
  public final TextView tvGoldPurchaseItem1;

  @NonNull
  public final TextView tvGoldPurchaseItem2;

  @NonNull
  public final TextView tvGoldPurchaseItem3;

  @NonNull
  public final TextView tvGoldPurchaseItem4;

  @NonNull
  public final TextView tvGoldPurchaseItem5;

  @NonNull
  public final TextView tvGoldPurchaseTitle;

  @NonNull
  public final TextView tvGoldSubscriptionSectionTitle;

  @NonNull
  public final TextView tvGoldTitle;

  /**
   * The constructor only stores its arguments and does no checks. Every argument must be non-null
   * and must come from the same inflated tree, which bind guarantees by running all the lookups
   * first.
   */
  private FragmentGoldPageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnGoldBuyNow,
      @NonNull LinearLayout goldContent, @NonNull ImageView ivGoldHeaderBg,
      @NonNull ImageView ivGoldMemberPrivilegesTitleLogo,
      @NonNull ImageView ivGoldPrivilegeEncode, @NonNull ImageView ivGoldPrivilegePhone,
      @NonNull ImageView ivGoldSubscribeTitleLogo, @NonNull LinearLayout layoutButtonArea,
      @NonNull LinearLayout layoutGoldPackageContainer,
      @NonNull LinearLayout layoutSubscriptionContent,
      @NonNull ConstraintLayout layoutSubscriptionRoot, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvGoldAgreementPrivacy, @NonNull TextView tvGoldAgreementSubscribe,
      @NonNull TextView tvGoldAgreementUser, @NonNull TextView tvGoldCount,
      @NonNull TextView tvGoldMemberPrivilegesTitle, @NonNull TextView tvGoldPrivilegeEncode,
      @NonNull TextView tvGoldPrivilegePhone, @NonNull TextView tvGoldPurchaseItem1,
      @NonNull TextView tvGoldPurchaseItem2, @NonNull TextView tvGoldPurchaseItem3,
      @NonNull TextView tvGoldPurchaseItem4, @NonNull TextView tvGoldPurchaseItem5,
      @NonNull TextView tvGoldPurchaseTitle, @NonNull TextView tvGoldSubscriptionSectionTitle,
      @NonNull TextView tvGoldTitle) {
    this.rootView = rootView;
    this.btnGoldBuyNow = btnGoldBuyNow;
    this.goldContent = goldContent;
    this.ivGoldHeaderBg = ivGoldHeaderBg;
    this.ivGoldMemberPrivilegesTitleLogo = ivGoldMemberPrivilegesTitleLogo;
    this.ivGoldPrivilegeEncode = ivGoldPrivilegeEncode;
    this.ivGoldPrivilegePhone = ivGoldPrivilegePhone;
    this.ivGoldSubscribeTitleLogo = ivGoldSubscribeTitleLogo;
    this.layoutButtonArea = layoutButtonArea;
    this.layoutGoldPackageContainer = layoutGoldPackageContainer;
    this.layoutSubscriptionContent = layoutSubscriptionContent;
    this.layoutSubscriptionRoot = layoutSubscriptionRoot;
    this.scrollView = scrollView;
    this.tvGoldAgreementPrivacy = tvGoldAgreementPrivacy;
    this.tvGoldAgreementSubscribe = tvGoldAgreementSubscribe;
    this.tvGoldAgreementUser = tvGoldAgreementUser;
    this.tvGoldCount = tvGoldCount;
    this.tvGoldMemberPrivilegesTitle = tvGoldMemberPrivilegesTitle;
    this.tvGoldPrivilegeEncode = tvGoldPrivilegeEncode;
    this.tvGoldPrivilegePhone = tvGoldPrivilegePhone;
    this.tvGoldPurchaseItem1 = tvGoldPurchaseItem1;
    this.tvGoldPurchaseItem2 = tvGoldPurchaseItem2;
    this.tvGoldPurchaseItem3 = tvGoldPurchaseItem3;
    this.tvGoldPurchaseItem4 = tvGoldPurchaseItem4;
    this.tvGoldPurchaseItem5 = tvGoldPurchaseItem5;
    this.tvGoldPurchaseTitle = tvGoldPurchaseTitle;
    this.tvGoldSubscriptionSectionTitle = tvGoldSubscriptionSectionTitle;
    this.tvGoldTitle = tvGoldTitle;
  }

  /**
   * Returns the same root instance for every call; the type is narrowed from View to
   * ConstraintLayout, which is allowed because Java supports covariant return types.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout parameters from the XML are not resolved
   * against any container. The caller must add the root to a hierarchy, or hand it to a fragment,
   * before it is shown.
   */
  @NonNull
  public static FragmentGoldPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the view is added with
   * parent.addView. With a null parent and true, that call throws a NullPointerException before
   * bind runs.
   */
  @NonNull
  public static FragmentGoldPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is always passed as false here. This makes inflate return the layout's own
    // root rather than the parent, so bind receives the ConstraintLayout it casts. Parent is still
    // passed so that the root gets layout parameters suited to that container.
    View root = inflater.inflate(R.layout.fragment_gold_page, parent, false);
    if (attachToParent) {
      // The root is added only after inflation and before bind. If bind then throws, the partially
      // used root stays attached to parent.
      parent.addView(root);
    }
    // bind runs after inflation, so a layout missing a required id fails here, at creation time,
    // and not later when a field is used.
    return bind(root);
  }

  /**
   * rootView must be the top view of this layout, or of a layout with the same ids. It is cast to
   * ConstraintLayout at the end, so another root type throws ClassCastException after every lookup
   * has passed.
   */
  @NonNull
  public static FragmentGoldPageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one ends the search.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the shared error
    // path below, while the id variable still holds the id that failed. For example, if
    // tvGoldCount is absent, the first fifteen lookups pass, id is set to R.id.tvGoldCount, and
    // the break skips every later lookup.
    missingId: {
      id = R.id.btnGoldBuyNow;
      // ViewBindings.findChildViewById returns null when no view with that id is found under
      // rootView. The declared type is inferred from the target variable, so a view of another
      // class under the same id causes a ClassCastException here, not a null.
      TextView btnGoldBuyNow = ViewBindings.findChildViewById(rootView, id);
      if (btnGoldBuyNow == null) {
        break missingId;
      }

      id = R.id.gold_content;
      LinearLayout goldContent = ViewBindings.findChildViewById(rootView, id);
      if (goldContent == null) {
        break missingId;
      }

      id = R.id.ivGoldHeaderBg;
      ImageView ivGoldHeaderBg = ViewBindings.findChildViewById(rootView, id);
      if (ivGoldHeaderBg == null) {
        break missingId;
      }

      id = R.id.ivGoldMemberPrivilegesTitleLogo;
      ImageView ivGoldMemberPrivilegesTitleLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivGoldMemberPrivilegesTitleLogo == null) {
        break missingId;
      }

      id = R.id.ivGoldPrivilegeEncode;
      ImageView ivGoldPrivilegeEncode = ViewBindings.findChildViewById(rootView, id);
      if (ivGoldPrivilegeEncode == null) {
        break missingId;
      }

      id = R.id.ivGoldPrivilegePhone;
      ImageView ivGoldPrivilegePhone = ViewBindings.findChildViewById(rootView, id);
      if (ivGoldPrivilegePhone == null) {
        break missingId;
      }

      id = R.id.ivGoldSubscribeTitleLogo;
      ImageView ivGoldSubscribeTitleLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivGoldSubscribeTitleLogo == null) {
        break missingId;
      }

      id = R.id.layoutButtonArea;
      LinearLayout layoutButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonArea == null) {
        break missingId;
      }

      id = R.id.layoutGoldPackageContainer;
      LinearLayout layoutGoldPackageContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutGoldPackageContainer == null) {
        break missingId;
      }

      id = R.id.layoutSubscriptionContent;
      LinearLayout layoutSubscriptionContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubscriptionContent == null) {
        break missingId;
      }

      id = R.id.layoutSubscriptionRoot;
      ConstraintLayout layoutSubscriptionRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubscriptionRoot == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvGoldAgreementPrivacy;
      TextView tvGoldAgreementPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldAgreementPrivacy == null) {
        break missingId;
      }

      id = R.id.tvGoldAgreementSubscribe;
      TextView tvGoldAgreementSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldAgreementSubscribe == null) {
        break missingId;
      }

      id = R.id.tvGoldAgreementUser;
      TextView tvGoldAgreementUser = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldAgreementUser == null) {
        break missingId;
      }

      id = R.id.tvGoldCount;
      TextView tvGoldCount = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldCount == null) {
        break missingId;
      }

      id = R.id.tvGoldMemberPrivilegesTitle;
      TextView tvGoldMemberPrivilegesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldMemberPrivilegesTitle == null) {
        break missingId;
      }

      id = R.id.tvGoldPrivilegeEncode;
      TextView tvGoldPrivilegeEncode = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldPrivilegeEncode == null) {
        break missingId;
      }

      id = R.id.tvGoldPrivilegePhone;
      TextView tvGoldPrivilegePhone = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldPrivilegePhone == null) {
        break missingId;
      }

      id = R.id.tvGoldPurchaseItem1;
      TextView tvGoldPurchaseItem1 = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldPurchaseItem1 == null) {
        break missingId;
      }

      id = R.id.tvGoldPurchaseItem2;
      TextView tvGoldPurchaseItem2 = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldPurchaseItem2 == null) {
        break missingId;
      }

      id = R.id.tvGoldPurchaseItem3;
      TextView tvGoldPurchaseItem3 = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldPurchaseItem3 == null) {
        break missingId;
      }

      id = R.id.tvGoldPurchaseItem4;
      TextView tvGoldPurchaseItem4 = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldPurchaseItem4 == null) {
        break missingId;
      }

      id = R.id.tvGoldPurchaseItem5;
      TextView tvGoldPurchaseItem5 = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldPurchaseItem5 == null) {
        break missingId;
      }

      id = R.id.tvGoldPurchaseTitle;
      TextView tvGoldPurchaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldPurchaseTitle == null) {
        break missingId;
      }

      id = R.id.tvGoldSubscriptionSectionTitle;
      TextView tvGoldSubscriptionSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldSubscriptionSectionTitle == null) {
        break missingId;
      }

      id = R.id.tvGoldTitle;
      TextView tvGoldTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldTitle == null) {
        break missingId;
      }

      // This is reached only when all lookups return non-null, so every constructor argument is
      // present. The order of the arguments must match the constructor's parameter list, because
      // several neighbouring parameters share a type and would be swapped without any compile
      // error.
      return new FragmentGoldPageBinding((ConstraintLayout) rootView, btnGoldBuyNow, goldContent,
          ivGoldHeaderBg, ivGoldMemberPrivilegesTitleLogo, ivGoldPrivilegeEncode,
          ivGoldPrivilegePhone, ivGoldSubscribeTitleLogo, layoutButtonArea,
          layoutGoldPackageContainer, layoutSubscriptionContent, layoutSubscriptionRoot, scrollView,
          tvGoldAgreementPrivacy, tvGoldAgreementSubscribe, tvGoldAgreementUser, tvGoldCount,
          tvGoldMemberPrivilegesTitle, tvGoldPrivilegeEncode, tvGoldPrivilegePhone,
          tvGoldPurchaseItem1, tvGoldPurchaseItem2, tvGoldPurchaseItem3, tvGoldPurchaseItem4,
          tvGoldPurchaseItem5, tvGoldPurchaseTitle, tvGoldSubscriptionSectionTitle, tvGoldTitle);
    }
    // Runs only after a break, so id is the first id whose view was missing. getResourceName gives
    // the full name in the form package:id/entry. If id is not a known resource, that call itself
    // throws Resources.NotFoundException.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so callers never receive a
    // half-built binding. The message names the first missing view only; later ids were not
    // checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

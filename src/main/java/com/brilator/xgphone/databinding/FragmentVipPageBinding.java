/*
 * Gives typed access to the 28 child views of the fragment_vip_page layout, whose root must be a
 * ConstraintLayout. Callers either inflate the layout through one of the two inflate overloads or
 * pass an already inflated view to bind. Both paths end in bind, which looks up each view by its
 * R.id and only then calls the private constructor. Every field is final and non-null, so once a
 * binding exists all its views are present and stay the same objects for its lifetime. A layout
 * that lacks any required id makes bind throw instead of returning a partial binding.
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
 * Instances come only from bind, because the constructor is private. Keep one per inflated view
 * tree and read its public fields rather than looking views up again.
 */
public final class FragmentVipPageBinding implements ViewBinding {
  /**
   * The view passed to bind, already cast to ConstraintLayout. It stays private and is exposed
   * only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnBuyNow;

  @NonNull
  public final ImageView ivMemberPrivilegesTitleLogo;

  @NonNull
  public final ImageView ivPrivilegeEncode;

  @NonNull
  public final ImageView ivPrivilegePhone;

  @NonNull
  public final ImageView ivSubscribeTitleLogo;

  @NonNull
  public final ImageView ivSubscriptionBg;

  @NonNull
  public final LinearLayout layoutButtonArea;

  @NonNull
  public final LinearLayout layoutPackageContainer;

  @NonNull
  public final LinearLayout layoutSubscriptionContent;

  /**
   * A ConstraintLayout found below the root by id, separate from rootView. Both have the same
   * type, so getRoot() and this field are not interchangeable.
   */
  @NonNull
  public final ConstraintLayout layoutSubscriptionRoot;

  @NonNull
  public final LinearLayout layoutSubscriptionSection;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvAgreementPrivacy;

  @NonNull
  public final TextView tvAgreementSubscribe;

  @NonNull
  public final TextView tvAgreementUser;

  @NonNull
  public final TextView tvMemberPrivilegesTitle;

  @NonNull
  public final TextView tvPrivilegeEncode;

  @NonNull
  public final TextView tvPrivilegePhone;

  /**
   * First of five fixed purchase-item text views, tvPurchaseItem1 to tvPurchaseItem5. Each is a
   * separate required id, so the layout must define all five or bind fails.
   */
  @NonNull
  public final TextView tvPurchaseItem1;

  @NonNull
  public final TextView tvPurchaseItem2;

  @NonNull
  public final TextView tvPurchaseItem3;

  @NonNull
  public final TextView tvPurchaseItem4;

  @NonNull
  public final TextView tvPurchaseItem5;

  @NonNull
  public final TextView tvPurchaseTitle;

  @NonNull
  public final TextView tvSubscriptionExpiry;

  @NonNull
  public final TextView tvSubscriptionSectionTitle;

  @NonNull
  public final TextView tvSubscriptionStatus;

  @NonNull
  public final TextView tvSubscriptionTitle;

  /**
   * Only stores the arguments. No null checks happen here because bind passes each view only after
   * confirming that it was found.
   */
  private FragmentVipPageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnBuyNow,
      @NonNull ImageView ivMemberPrivilegesTitleLogo, @NonNull ImageView ivPrivilegeEncode,
      @NonNull ImageView ivPrivilegePhone, @NonNull ImageView ivSubscribeTitleLogo,
      @NonNull ImageView ivSubscriptionBg, @NonNull LinearLayout layoutButtonArea,
      @NonNull LinearLayout layoutPackageContainer, @NonNull LinearLayout layoutSubscriptionContent,
      @NonNull ConstraintLayout layoutSubscriptionRoot,
      @NonNull LinearLayout layoutSubscriptionSection, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvAgreementPrivacy, @NonNull TextView tvAgreementSubscribe,
      @NonNull TextView tvAgreementUser, @NonNull TextView tvMemberPrivilegesTitle,
      @NonNull TextView tvPrivilegeEncode, @NonNull TextView tvPrivilegePhone,
      @NonNull TextView tvPurchaseItem1, @NonNull TextView tvPurchaseItem2,
      @NonNull TextView tvPurchaseItem3, @NonNull TextView tvPurchaseItem4,
      @NonNull TextView tvPurchaseItem5, @NonNull TextView tvPurchaseTitle,
      @NonNull TextView tvSubscriptionExpiry, @NonNull TextView tvSubscriptionSectionTitle,
      @NonNull TextView tvSubscriptionStatus, @NonNull TextView tvSubscriptionTitle) {
    this.rootView = rootView;
    this.btnBuyNow = btnBuyNow;
    this.ivMemberPrivilegesTitleLogo = ivMemberPrivilegesTitleLogo;
    this.ivPrivilegeEncode = ivPrivilegeEncode;
    this.ivPrivilegePhone = ivPrivilegePhone;
    this.ivSubscribeTitleLogo = ivSubscribeTitleLogo;
    this.ivSubscriptionBg = ivSubscriptionBg;
    this.layoutButtonArea = layoutButtonArea;
    this.layoutPackageContainer = layoutPackageContainer;
    this.layoutSubscriptionContent = layoutSubscriptionContent;
    this.layoutSubscriptionRoot = layoutSubscriptionRoot;
    this.layoutSubscriptionSection = layoutSubscriptionSection;
    this.scrollView = scrollView;
    this.tvAgreementPrivacy = tvAgreementPrivacy;
    this.tvAgreementSubscribe = tvAgreementSubscribe;
    this.tvAgreementUser = tvAgreementUser;
    this.tvMemberPrivilegesTitle = tvMemberPrivilegesTitle;
    this.tvPrivilegeEncode = tvPrivilegeEncode;
    this.tvPrivilegePhone = tvPrivilegePhone;
    this.tvPurchaseItem1 = tvPurchaseItem1;
    this.tvPurchaseItem2 = tvPurchaseItem2;
    this.tvPurchaseItem3 = tvPurchaseItem3;
    this.tvPurchaseItem4 = tvPurchaseItem4;
    this.tvPurchaseItem5 = tvPurchaseItem5;
    this.tvPurchaseTitle = tvPurchaseTitle;
    this.tvSubscriptionExpiry = tvSubscriptionExpiry;
    this.tvSubscriptionSectionTitle = tvSubscriptionSectionTitle;
    this.tvSubscriptionStatus = tvSubscriptionStatus;
    this.tvSubscriptionTitle = tvSubscriptionTitle;
  }

  /**
   * Satisfies ViewBinding, with the return type narrowed to ConstraintLayout so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for inflate(inflater, null, false). With no parent the inflater has no container to
   * build layout params for the root, so the root's layout_ attributes are not applied until the
   * view is added somewhere.
   */
  @NonNull
  public static FragmentVipPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates fragment_vip_page and binds it. A given parent is used only to create fitting layout
   * params, and attaching is done by hand below. attachToParent true requires a non-null parent,
   * because parent.addView is then called on it directly.
   */
  @NonNull
  public static FragmentVipPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater returns the layout's own root rather than the parent.
    // bind needs that root to cast it and search its children.
    View root = inflater.inflate(R.layout.fragment_vip_page, parent, false);
    // Attaching happens before bind, so if bind then throws for a missing id, the view is already
    // in the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up all 28 required ids under rootView in a fixed order and builds the binding only if
   * each lookup succeeds. findChildViewById searches rootView's descendants, not rootView itself,
   * so an id placed on the root would count as missing. The cast to ConstraintLayout comes only at
   * the end, after every lookup.
   */
  @NonNull
  public static FragmentVipPageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path below, with id
    // still holding the id that failed. Reaching the end of the block means every view was found,
    // and the method returns from inside it.
    missingId: {
      // Lookups stop at the first absent view, so when several ids are missing only the earliest
      // in this order is reported.
      id = R.id.btnBuyNow;
      TextView btnBuyNow = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyNow == null) {
        break missingId;
      }

      // Example: if btnBuyNow is found but ivMemberPrivilegesTitleLogo is not, the break leaves id
      // as R.id.ivMemberPrivilegesTitleLogo, and no later ids are checked.
      id = R.id.ivMemberPrivilegesTitleLogo;
      ImageView ivMemberPrivilegesTitleLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivMemberPrivilegesTitleLogo == null) {
        break missingId;
      }

      id = R.id.ivPrivilegeEncode;
      ImageView ivPrivilegeEncode = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivilegeEncode == null) {
        break missingId;
      }

      id = R.id.ivPrivilegePhone;
      ImageView ivPrivilegePhone = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivilegePhone == null) {
        break missingId;
      }

      id = R.id.ivSubscribeTitleLogo;
      ImageView ivSubscribeTitleLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivSubscribeTitleLogo == null) {
        break missingId;
      }

      id = R.id.ivSubscriptionBg;
      ImageView ivSubscriptionBg = ViewBindings.findChildViewById(rootView, id);
      if (ivSubscriptionBg == null) {
        break missingId;
      }

      id = R.id.layoutButtonArea;
      LinearLayout layoutButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonArea == null) {
        break missingId;
      }

      id = R.id.layoutPackageContainer;
      LinearLayout layoutPackageContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutPackageContainer == null) {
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

      id = R.id.layoutSubscriptionSection;
      LinearLayout layoutSubscriptionSection = ViewBindings.findChildViewById(rootView, id);
      if (layoutSubscriptionSection == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvAgreementPrivacy;
      TextView tvAgreementPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementPrivacy == null) {
        break missingId;
      }

      id = R.id.tvAgreementSubscribe;
      TextView tvAgreementSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementSubscribe == null) {
        break missingId;
      }

      id = R.id.tvAgreementUser;
      TextView tvAgreementUser = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementUser == null) {
        break missingId;
      }

      id = R.id.tvMemberPrivilegesTitle;
      TextView tvMemberPrivilegesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberPrivilegesTitle == null) {
        break missingId;
      }

      id = R.id.tvPrivilegeEncode;
      TextView tvPrivilegeEncode = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivilegeEncode == null) {
        break missingId;
      }

      id = R.id.tvPrivilegePhone;
      TextView tvPrivilegePhone = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivilegePhone == null) {
        break missingId;
      }

      id = R.id.tvPurchaseItem1;
      TextView tvPurchaseItem1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseItem1 == null) {
        break missingId;
      }

      id = R.id.tvPurchaseItem2;
      TextView tvPurchaseItem2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseItem2 == null) {
        break missingId;
      }

      id = R.id.tvPurchaseItem3;
      TextView tvPurchaseItem3 = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseItem3 == null) {
        break missingId;
      }

      id = R.id.tvPurchaseItem4;
      TextView tvPurchaseItem4 = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseItem4 == null) {
        break missingId;
      }

      id = R.id.tvPurchaseItem5;
      TextView tvPurchaseItem5 = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseItem5 == null) {
        break missingId;
      }

      id = R.id.tvPurchaseTitle;
      TextView tvPurchaseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPurchaseTitle == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionExpiry;
      TextView tvSubscriptionExpiry = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionExpiry == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionSectionTitle;
      TextView tvSubscriptionSectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionSectionTitle == null) {
        break missingId;
      }

      id = R.id.tvSubscriptionStatus;
      TextView tvSubscriptionStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionStatus == null) {
        break missingId;
      }

      // This is the last required lookup. Passing it is the only way to reach the constructor
      // call.
      id = R.id.tvSubscriptionTitle;
      TextView tvSubscriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionTitle == null) {
        break missingId;
      }

      // The cast happens here. A root of another type throws ClassCastException rather than the
      // missing-id error.
      return new FragmentVipPageBinding((ConstraintLayout) rootView, btnBuyNow,
          ivMemberPrivilegesTitleLogo, ivPrivilegeEncode, ivPrivilegePhone, ivSubscribeTitleLogo,
          ivSubscriptionBg, layoutButtonArea, layoutPackageContainer, layoutSubscriptionContent,
          layoutSubscriptionRoot, layoutSubscriptionSection, scrollView, tvAgreementPrivacy,
          tvAgreementSubscribe, tvAgreementUser, tvMemberPrivilegesTitle, tvPrivilegeEncode,
          tvPrivilegePhone, tvPurchaseItem1, tvPurchaseItem2, tvPurchaseItem3, tvPurchaseItem4,
          tvPurchaseItem5, tvPurchaseTitle, tvSubscriptionExpiry, tvSubscriptionSectionTitle,
          tvSubscriptionStatus, tvSubscriptionTitle);
    }
    // Reached only through a break. getResourceName turns the int id into its package:type/entry
    // name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so code that handles missing views must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

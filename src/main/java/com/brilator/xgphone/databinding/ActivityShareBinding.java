/*
 * Gives typed, non-null access to the views of the activity_share layout that bind requires, so
 * screen code does not search the tree itself. Both inflate overloads inflate that layout and pass
 * its root to bind. bind looks up each required view in a fixed order and builds nested bindings
 * for the four itemDetail and four itemStep views. Only then does it call the private constructor.
 * If any lookup returns null, bind stops at that id and throws a NullPointerException naming it,
 * so a binding object exists only when the whole set was found, and its fields never change after
 * that.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;
import com.brilator.xgphone.widget.CommonTitleBarView;

/**
 * Holds one final reference per required view. The class is final and its constructor is private,
 * so instances come only from bind or from the inflate methods that call it.
 */
public final class ActivityShareBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts the view it is given to ConstraintLayout only after
   * every lookup has succeeded, so a layout whose root is another type fails at that cast with
   * ClassCastException rather than at a lookup.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnInvite;

  @NonNull
  public final View dashLine1;

  @NonNull
  public final View dashLine2;

  @NonNull
  public final View dashLine3;

  /**
   * Guidelines are ordinary views to the lookup, so each of the four must be present in the layout
   * or bind throws, just as it does for visible widgets.
   */
  @NonNull
  public final Guideline guidelineInvitationEnd;

  @NonNull
  public final Guideline guidelineInvitationStart;

  @NonNull
  public final Guideline guidelineRewardEnd;

  @NonNull
  public final Guideline guidelineRewardStart;

  /**
   * itemDetail1 to itemDetail4 are not raw views but ItemInvitationDetailBinding objects, built by
   * passing the view found under each id to that class's bind. Callers reach the children of those
   * views through them.
   */
  @NonNull
  public final ItemInvitationDetailBinding itemDetail1;

  @NonNull
  public final ItemInvitationDetailBinding itemDetail2;

  @NonNull
  public final ItemInvitationDetailBinding itemDetail3;

  @NonNull
  public final ItemInvitationDetailBinding itemDetail4;

  /**
   * itemStep1 to itemStep4 follow the same pattern with ItemInvitationProcessBinding, wrapping the
   * view found under each of their four ids.
   */
  @NonNull
  public final ItemInvitationProcessBinding itemStep1;

  @NonNull
  public final ItemInvitationProcessBinding itemStep2;

  @NonNull
  public final ItemInvitationProcessBinding itemStep3;

  @NonNull
  public final ItemInvitationProcessBinding itemStep4;

  @NonNull
  public final ImageView ivRewardTitleBg;

  @NonNull
  public final ImageView ivShareBg;

  @NonNull
  public final ImageView ivTitleBg;

  @NonNull
  public final ConstraintLayout layoutInvitationDetail;

  @NonNull
  public final FrameLayout layoutInvitationTitle;

  @NonNull
  public final ConstraintLayout layoutInvitedCount;

  @NonNull
  public final ConstraintLayout layoutLeftCount;

  @NonNull
  public final FrameLayout layoutRewardTitle;

  @NonNull
  public final ConstraintLayout layoutRightCount;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Typed as CommonTitleBarView, so the view with id titleBar must be of that class. A view of
   * another class fails the assignment in bind with ClassCastException instead of being reported
   * as missing.
   */
  @NonNull
  public final CommonTitleBarView titleBar;

  @NonNull
  public final TextView tvDetailTitle;

  @NonNull
  public final TextView tvInvitationTitle;

  @NonNull
  public final TextView tvLeftCount;

  @NonNull
  public final TextView tvLeftLabel;

  @NonNull
  public final TextView tvRewardTip;

  @NonNull
  public final TextView tvRewardTitle;

  @NonNull
  public final TextView tvRightCount;

  @NonNull
  public final TextView tvRightLabel;

  @NonNull
  public final TextView tvRules;

  @NonNull
  public final View viewBottomContainer;

  @NonNull
  public final ConstraintLayout viewContentArea1;

  @NonNull
  public final ConstraintLayout viewContentArea2;

  @NonNull
  public final View viewDetailTitleBg;

  private ActivityShareBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnInvite,
      @NonNull View dashLine1, @NonNull View dashLine2, @NonNull View dashLine3,
      @NonNull Guideline guidelineInvitationEnd, @NonNull Guideline guidelineInvitationStart,
      @NonNull Guideline guidelineRewardEnd, @NonNull Guideline guidelineRewardStart,
      @NonNull ItemInvitationDetailBinding itemDetail1,
      @NonNull ItemInvitationDetailBinding itemDetail2,
      @NonNull ItemInvitationDetailBinding itemDetail3,
      @NonNull ItemInvitationDetailBinding itemDetail4,
      @NonNull ItemInvitationProcessBinding itemStep1, @NonNull ItemInvitationProcessBinding itemStep2,
      @NonNull ItemInvitationProcessBinding itemStep3, @NonNull ItemInvitationProcessBinding itemStep4,
      @NonNull ImageView ivRewardTitleBg, @NonNull ImageView ivShareBg,
      @NonNull ImageView ivTitleBg, @NonNull ConstraintLayout layoutInvitationDetail,
      @NonNull FrameLayout layoutInvitationTitle, @NonNull ConstraintLayout layoutInvitedCount,
      @NonNull ConstraintLayout layoutLeftCount, @NonNull FrameLayout layoutRewardTitle,
      @NonNull ConstraintLayout layoutRightCount, @NonNull NestedScrollView scrollView,
      @NonNull CommonTitleBarView titleBar, @NonNull TextView tvDetailTitle,
      @NonNull TextView tvInvitationTitle, @NonNull TextView tvLeftCount, @NonNull TextView tvLeftLabel,
      @NonNull TextView tvRewardTip, @NonNull TextView tvRewardTitle,
      @NonNull TextView tvRightCount, @NonNull TextView tvRightLabel, @NonNull TextView tvRules,
      @NonNull View viewBottomContainer, @NonNull ConstraintLayout viewContentArea1,
      @NonNull ConstraintLayout viewContentArea2, @NonNull View viewDetailTitleBg) {
    this.rootView = rootView;
    this.btnInvite = btnInvite;
    this.dashLine1 = dashLine1;
    this.dashLine2 = dashLine2;
    this.dashLine3 = dashLine3;
    this.guidelineInvitationEnd = guidelineInvitationEnd;
    this.guidelineInvitationStart = guidelineInvitationStart;
    this.guidelineRewardEnd = guidelineRewardEnd;
    this.guidelineRewardStart = guidelineRewardStart;
    this.itemDetail1 = itemDetail1;
    this.itemDetail2 = itemDetail2;
    this.itemDetail3 = itemDetail3;
    this.itemDetail4 = itemDetail4;
    this.itemStep1 = itemStep1;
    this.itemStep2 = itemStep2;
    this.itemStep3 = itemStep3;
    this.itemStep4 = itemStep4;
    this.ivRewardTitleBg = ivRewardTitleBg;
    this.ivShareBg = ivShareBg;
    this.ivTitleBg = ivTitleBg;
    this.layoutInvitationDetail = layoutInvitationDetail;
    this.layoutInvitationTitle = layoutInvitationTitle;
    this.layoutInvitedCount = layoutInvitedCount;
    this.layoutLeftCount = layoutLeftCount;
    this.layoutRewardTitle = layoutRewardTitle;
    this.layoutRightCount = layoutRightCount;
    this.scrollView = scrollView;
    this.titleBar = titleBar;
    this.tvDetailTitle = tvDetailTitle;
    this.tvInvitationTitle = tvInvitationTitle;
    this.tvLeftCount = tvLeftCount;
    this.tvLeftLabel = tvLeftLabel;
    this.tvRewardTip = tvRewardTip;
    this.tvRewardTitle = tvRewardTitle;
    this.tvRightCount = tvRightCount;
    this.tvRightLabel = tvRightLabel;
    this.tvRules = tvRules;
    this.viewBottomContainer = viewBottomContainer;
    this.viewContentArea1 = viewContentArea1;
    this.viewContentArea2 = viewContentArea2;
    this.viewDetailTitleBg = viewDetailTitleBg;
  }

  /**
   * Returns the same view that was passed to bind, already cast to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument form with no parent and no attaching. With a null parent, the
   * inflater builds no layout params for the root from the layout's own layout_ attributes.
   */
  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, since parent.addView is
   * called on it directly.
   */
  @NonNull
  public static ActivityShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create layout params suited to it, but attachToRoot
    // is always false here. With true, inflate would return the parent instead of the layout's
    // root, and bind needs the root, so attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_share, parent, false);
    // When attaching, the view is added before bind runs, so the root is already inside parent by
    // the time any lookup can throw.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can be called directly on any already-inflated view tree, not only through inflate. It needs
   * every required id to be found below rootView and the root itself to be a ConstraintLayout.
   */
  @NonNull
  public static ActivityShareBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id left in "id".
    int id;
    // Lookups run in the order the fields are declared, so when several views are missing the
    // error names the first one in this order. For example, a tree lacking both tvRules and
    // titleBar reports titleBar, because titleBar is checked before tvRules.
    missingId: {
      // id is assigned before each lookup, so at any break it already holds the id of the lookup
      // that just failed.
      id = R.id.btnInvite;
      // ViewBindings.findChildViewById searches below rootView for the id and returns null when
      // nothing matches. Its generic result takes the local variable's type, so a view of the
      // wrong class fails here with ClassCastException rather than returning null.
      TextView btnInvite = ViewBindings.findChildViewById(rootView, id);
      if (btnInvite == null) {
        break missingId;
      }

      id = R.id.dashLine1;
      View dashLine1 = ViewBindings.findChildViewById(rootView, id);
      if (dashLine1 == null) {
        break missingId;
      }

      id = R.id.dashLine2;
      View dashLine2 = ViewBindings.findChildViewById(rootView, id);
      if (dashLine2 == null) {
        break missingId;
      }

      id = R.id.dashLine3;
      View dashLine3 = ViewBindings.findChildViewById(rootView, id);
      if (dashLine3 == null) {
        break missingId;
      }

      id = R.id.guidelineInvitationEnd;
      Guideline guidelineInvitationEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineInvitationEnd == null) {
        break missingId;
      }

      id = R.id.guidelineInvitationStart;
      Guideline guidelineInvitationStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineInvitationStart == null) {
        break missingId;
      }

      id = R.id.guidelineRewardEnd;
      Guideline guidelineRewardEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRewardEnd == null) {
        break missingId;
      }

      id = R.id.guidelineRewardStart;
      Guideline guidelineRewardStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineRewardStart == null) {
        break missingId;
      }

      id = R.id.itemDetail1;
      View itemDetail1 = ViewBindings.findChildViewById(rootView, id);
      if (itemDetail1 == null) {
        break missingId;
      }
      // The nested binding is created as soon as its view is found, before later ids are checked.
      // Whatever that nested bind does with its own views therefore happens ahead of the lookups
      // that follow.
      ItemInvitationDetailBinding binditemDetail1 = ItemInvitationDetailBinding.bind(itemDetail1);

      id = R.id.itemDetail2;
      View itemDetail2 = ViewBindings.findChildViewById(rootView, id);
      if (itemDetail2 == null) {
        break missingId;
      }
      ItemInvitationDetailBinding binditemDetail2 = ItemInvitationDetailBinding.bind(itemDetail2);

      id = R.id.itemDetail3;
      View itemDetail3 = ViewBindings.findChildViewById(rootView, id);
      if (itemDetail3 == null) {
        break missingId;
      }
      ItemInvitationDetailBinding binditemDetail3 = ItemInvitationDetailBinding.bind(itemDetail3);

      id = R.id.itemDetail4;
      View itemDetail4 = ViewBindings.findChildViewById(rootView, id);
      if (itemDetail4 == null) {
        break missingId;
      }
      ItemInvitationDetailBinding binditemDetail4 = ItemInvitationDetailBinding.bind(itemDetail4);

      id = R.id.itemStep1;
      View itemStep1 = ViewBindings.findChildViewById(rootView, id);
      if (itemStep1 == null) {
        break missingId;
      }
      ItemInvitationProcessBinding binditemStep1 = ItemInvitationProcessBinding.bind(itemStep1);

      id = R.id.itemStep2;
      View itemStep2 = ViewBindings.findChildViewById(rootView, id);
      if (itemStep2 == null) {
        break missingId;
      }
      ItemInvitationProcessBinding binditemStep2 = ItemInvitationProcessBinding.bind(itemStep2);

      id = R.id.itemStep3;
      View itemStep3 = ViewBindings.findChildViewById(rootView, id);
      if (itemStep3 == null) {
        break missingId;
      }
      ItemInvitationProcessBinding binditemStep3 = ItemInvitationProcessBinding.bind(itemStep3);

      id = R.id.itemStep4;
      View itemStep4 = ViewBindings.findChildViewById(rootView, id);
      if (itemStep4 == null) {
        break missingId;
      }
      ItemInvitationProcessBinding binditemStep4 = ItemInvitationProcessBinding.bind(itemStep4);

      id = R.id.ivRewardTitleBg;
      ImageView ivRewardTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (ivRewardTitleBg == null) {
        break missingId;
      }

      id = R.id.ivShareBg;
      ImageView ivShareBg = ViewBindings.findChildViewById(rootView, id);
      if (ivShareBg == null) {
        break missingId;
      }

      id = R.id.ivTitleBg;
      ImageView ivTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBg == null) {
        break missingId;
      }

      id = R.id.layoutInvitationDetail;
      ConstraintLayout layoutInvitationDetail = ViewBindings.findChildViewById(rootView, id);
      if (layoutInvitationDetail == null) {
        break missingId;
      }

      id = R.id.layoutInvitationTitle;
      FrameLayout layoutInvitationTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutInvitationTitle == null) {
        break missingId;
      }

      id = R.id.layoutInvitedCount;
      ConstraintLayout layoutInvitedCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutInvitedCount == null) {
        break missingId;
      }

      id = R.id.layoutLeftCount;
      ConstraintLayout layoutLeftCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutLeftCount == null) {
        break missingId;
      }

      id = R.id.layoutRewardTitle;
      FrameLayout layoutRewardTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutRewardTitle == null) {
        break missingId;
      }

      id = R.id.layoutRightCount;
      ConstraintLayout layoutRightCount = ViewBindings.findChildViewById(rootView, id);
      if (layoutRightCount == null) {
        break missingId;
      }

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

      id = R.id.tvDetailTitle;
      TextView tvDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDetailTitle == null) {
        break missingId;
      }

      id = R.id.tvInvitationTitle;
      TextView tvInvitationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInvitationTitle == null) {
        break missingId;
      }

      id = R.id.tvLeftCount;
      TextView tvLeftCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftCount == null) {
        break missingId;
      }

      id = R.id.tvLeftLabel;
      TextView tvLeftLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLeftLabel == null) {
        break missingId;
      }

      id = R.id.tvRewardTip;
      TextView tvRewardTip = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardTip == null) {
        break missingId;
      }

      id = R.id.tvRewardTitle;
      TextView tvRewardTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardTitle == null) {
        break missingId;
      }

      id = R.id.tvRightCount;
      TextView tvRightCount = ViewBindings.findChildViewById(rootView, id);
      if (tvRightCount == null) {
        break missingId;
      }

      id = R.id.tvRightLabel;
      TextView tvRightLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvRightLabel == null) {
        break missingId;
      }

      id = R.id.tvRules;
      TextView tvRules = ViewBindings.findChildViewById(rootView, id);
      if (tvRules == null) {
        break missingId;
      }

      id = R.id.viewBottomContainer;
      View viewBottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomContainer == null) {
        break missingId;
      }

      id = R.id.viewContentArea1;
      ConstraintLayout viewContentArea1 = ViewBindings.findChildViewById(rootView, id);
      if (viewContentArea1 == null) {
        break missingId;
      }

      id = R.id.viewContentArea2;
      ConstraintLayout viewContentArea2 = ViewBindings.findChildViewById(rootView, id);
      if (viewContentArea2 == null) {
        break missingId;
      }

      id = R.id.viewDetailTitleBg;
      View viewDetailTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (viewDetailTitleBg == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded. The ConstraintLayout cast is the last
      // check, and the nested bindings are passed in place of the raw item views.
      return new ActivityShareBinding((ConstraintLayout) rootView, btnInvite, dashLine1, dashLine2,
          dashLine3, guidelineInvitationEnd, guidelineInvitationStart, guidelineRewardEnd,
          guidelineRewardStart, binditemDetail1, binditemDetail2, binditemDetail3, binditemDetail4,
          binditemStep1, binditemStep2, binditemStep3, binditemStep4, ivRewardTitleBg, ivShareBg,
          ivTitleBg, layoutInvitationDetail, layoutInvitationTitle, layoutInvitedCount,
          layoutLeftCount, layoutRewardTitle, layoutRightCount, scrollView, titleBar, tvDetailTitle,
          tvInvitationTitle, tvLeftCount, tvLeftLabel, tvRewardTip, tvRewardTitle, tvRightCount,
          tvRightLabel, tvRules, viewBottomContainer, viewContentArea1, viewContentArea2,
          viewDetailTitleBg);
    }
    // Turns the numeric id into its resource name so the message is readable, for example a name
    // of the form package:id/tvRules when tvRules was the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is thrown even though nothing was dereferenced. This is the only way
    // bind reports failure, and it never returns null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of the activity_checkin layout, so callers reach them
 * through fields instead of id lookups. Both inflate methods build the view tree from
 * R.layout.activity_checkin and hand its root to bind. bind resolves every required id under that
 * root, wraps the seven weekday rows in their own ItemCheckinDateBinding, and passes everything to
 * the private constructor. An instance holds only final references into one inflated tree. A
 * layout lacking any listed id fails inside bind, not later when a field is first used.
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
import com.brilator.xgphone.widget.CommonTitleBarView;

/**
 * Instances come only from bind, either directly or through inflate, because the constructor is
 * private. Once built, every field is final and non-null.
 */
public final class ActivityCheckinBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, so the root keeps its ConstraintLayout type; bind
   * casts the view it is given to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The check-in control is a LinearLayout, not a Button; its icon and label are reached through
   * ivBtnCheckinIcon and tvBtnCheckinText rather than through this container.
   */
  @NonNull
  public final LinearLayout btnCheckin;

  @NonNull
  public final ImageView ivBtnCheckinIcon;

  @NonNull
  public final ImageView ivCheckinGif;

  @NonNull
  public final ImageView ivCheckinGifArrow;

  @NonNull
  public final ImageView ivCheckinGold;

  @NonNull
  public final ImageView ivCheckinGoldArrow;

  @NonNull
  public final ImageView ivTopBg;

  @NonNull
  public final LinearLayout layoutCheckinItem;

  @NonNull
  public final LinearLayout layoutCheckinItem1;

  @NonNull
  public final LinearLayout layoutCheckinItem2;

  @NonNull
  public final LinearLayout layoutCheckinMain;

  @NonNull
  public final LinearLayout layoutCheckinRules;

  /**
   * The fields from here to layoutWednesday hold nested bindings, one per weekday row, each built
   * by ItemCheckinDateBinding.bind on the view found under the matching id. They hold bindings,
   * not the row views themselves.
   */
  @NonNull
  public final ItemCheckinDateBinding layoutFriday;

  @NonNull
  public final ItemCheckinDateBinding layoutMonday;

  @NonNull
  public final ItemCheckinDateBinding layoutSaturday;

  @NonNull
  public final ItemCheckinDateBinding layoutSunday;

  @NonNull
  public final ItemCheckinDateBinding layoutThursday;

  @NonNull
  public final ItemCheckinDateBinding layoutTuesday;

  @NonNull
  public final ItemCheckinDateBinding layoutWednesday;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final CommonTitleBarView titleBar;

  @NonNull
  public final TextView tvBtnCheckinText;

  @NonNull
  public final TextView tvCheckinGifText;

  @NonNull
  public final TextView tvCheckinGoldText;

  @NonNull
  public final TextView tvCheckinRulesContent;

  @NonNull
  public final TextView tvCheckinRulesTitle;

  @NonNull
  public final TextView tvCheckinTitle;

  /**
   * Only stores references, since all lookup and checking happen in bind first. The argument order
   * must match the call at the end of bind exactly: many parameters share a type, so a swap would
   * still compile and wire a field to the wrong view.
   */
  private ActivityCheckinBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnCheckin, @NonNull ImageView ivBtnCheckinIcon,
      @NonNull ImageView ivCheckinGif, @NonNull ImageView ivCheckinGifArrow,
      @NonNull ImageView ivCheckinGold, @NonNull ImageView ivCheckinGoldArrow,
      @NonNull ImageView ivTopBg, @NonNull LinearLayout layoutCheckinItem,
      @NonNull LinearLayout layoutCheckinItem1, @NonNull LinearLayout layoutCheckinItem2,
      @NonNull LinearLayout layoutCheckinMain, @NonNull LinearLayout layoutCheckinRules,
      @NonNull ItemCheckinDateBinding layoutFriday, @NonNull ItemCheckinDateBinding layoutMonday,
      @NonNull ItemCheckinDateBinding layoutSaturday, @NonNull ItemCheckinDateBinding layoutSunday,
      @NonNull ItemCheckinDateBinding layoutThursday, @NonNull ItemCheckinDateBinding layoutTuesday,
      @NonNull ItemCheckinDateBinding layoutWednesday, @NonNull NestedScrollView scrollContent,
      @NonNull CommonTitleBarView titleBar, @NonNull TextView tvBtnCheckinText,
      @NonNull TextView tvCheckinGifText, @NonNull TextView tvCheckinGoldText,
      @NonNull TextView tvCheckinRulesContent, @NonNull TextView tvCheckinRulesTitle,
      @NonNull TextView tvCheckinTitle) {
    this.rootView = rootView;
    this.btnCheckin = btnCheckin;
    this.ivBtnCheckinIcon = ivBtnCheckinIcon;
    this.ivCheckinGif = ivCheckinGif;
    this.ivCheckinGifArrow = ivCheckinGifArrow;
    this.ivCheckinGold = ivCheckinGold;
    this.ivCheckinGoldArrow = ivCheckinGoldArrow;
    this.ivTopBg = ivTopBg;
    this.layoutCheckinItem = layoutCheckinItem;
    this.layoutCheckinItem1 = layoutCheckinItem1;
    this.layoutCheckinItem2 = layoutCheckinItem2;
    this.layoutCheckinMain = layoutCheckinMain;
    this.layoutCheckinRules = layoutCheckinRules;
    this.layoutFriday = layoutFriday;
    this.layoutMonday = layoutMonday;
    this.layoutSaturday = layoutSaturday;
    this.layoutSunday = layoutSunday;
    this.layoutThursday = layoutThursday;
    this.layoutTuesday = layoutTuesday;
    this.layoutWednesday = layoutWednesday;
    this.scrollContent = scrollContent;
    this.titleBar = titleBar;
    this.tvBtnCheckinText = tvBtnCheckinText;
    this.tvCheckinGifText = tvCheckinGifText;
    this.tvCheckinGoldText = tvCheckinGoldText;
    this.tvCheckinRulesContent = tvCheckinRulesContent;
    this.tvCheckinRulesTitle = tvCheckinRulesTitle;
    this.tvCheckinTitle = tvCheckinTitle;
  }

  /**
   * Returns the view that was passed to bind, which is the inflated root of
   * R.layout.activity_checkin when the binding came from inflate.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. With a null parent, LayoutInflater creates no
   * layout params for the root from its layout_ attributes.
   */
  @NonNull
  public static ActivityCheckinBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is dereferenced to add the
   * root.
   */
  @NonNull
  public static ActivityCheckinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false for attachment even when attaching, so the call returns the layout's own root
    // rather than parent, and that root is what bind needs. Passing parent still lets
    // LayoutInflater build the root's layout params for that parent type.
    View root = inflater.inflate(R.layout.activity_checkin, parent, false);
    // Attaching happens before bind runs, so if bind then throws, the root stays added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view, but it must be a ConstraintLayout with every listed id somewhere below it,
   * or this throws. Lookups run in field order and stop at the first absent id, so later ids are
   * never checked.
   */
  @NonNull
  public static ActivityCheckinBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step assigns id before searching, not after, because the code following the block reads
    // id to name the lookup that failed.
    missingId: {
      id = R.id.btnCheckin;
      // ViewBindings.findChildViewById searches the children of rootView, so an id set on rootView
      // itself would not match. A view of some other class under this id fails with
      // ClassCastException at this generic assignment.
      LinearLayout btnCheckin = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckin == null) {
        break missingId;
      }

      id = R.id.ivBtnCheckinIcon;
      ImageView ivBtnCheckinIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnCheckinIcon == null) {
        break missingId;
      }

      id = R.id.ivCheckinGif;
      ImageView ivCheckinGif = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckinGif == null) {
        break missingId;
      }

      id = R.id.ivCheckinGifArrow;
      ImageView ivCheckinGifArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckinGifArrow == null) {
        break missingId;
      }

      id = R.id.ivCheckinGold;
      ImageView ivCheckinGold = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckinGold == null) {
        break missingId;
      }

      id = R.id.ivCheckinGoldArrow;
      ImageView ivCheckinGoldArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckinGoldArrow == null) {
        break missingId;
      }

      id = R.id.ivTopBg;
      ImageView ivTopBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTopBg == null) {
        break missingId;
      }

      id = R.id.layoutCheckinItem;
      LinearLayout layoutCheckinItem = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckinItem == null) {
        break missingId;
      }

      id = R.id.layoutCheckinItem1;
      LinearLayout layoutCheckinItem1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckinItem1 == null) {
        break missingId;
      }

      id = R.id.layoutCheckinItem2;
      LinearLayout layoutCheckinItem2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckinItem2 == null) {
        break missingId;
      }

      id = R.id.layoutCheckinMain;
      LinearLayout layoutCheckinMain = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckinMain == null) {
        break missingId;
      }

      id = R.id.layoutCheckinRules;
      LinearLayout layoutCheckinRules = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckinRules == null) {
        break missingId;
      }

      // Included rows are looked up as a plain View, because the found view becomes the root of a
      // nested binding rather than a field of this class.
      id = R.id.layoutFriday;
      View layoutFriday = ViewBindings.findChildViewById(rootView, id);
      if (layoutFriday == null) {
        break missingId;
      }
      // Runs right after its own null check. If an id further down is absent, this nested bind has
      // already run before the exception is thrown.
      ItemCheckinDateBinding binding_layoutFriday = ItemCheckinDateBinding.bind(layoutFriday);

      id = R.id.layoutMonday;
      View layoutMonday = ViewBindings.findChildViewById(rootView, id);
      if (layoutMonday == null) {
        break missingId;
      }
      ItemCheckinDateBinding binding_layoutMonday = ItemCheckinDateBinding.bind(layoutMonday);

      id = R.id.layoutSaturday;
      View layoutSaturday = ViewBindings.findChildViewById(rootView, id);
      if (layoutSaturday == null) {
        break missingId;
      }
      ItemCheckinDateBinding binding_layoutSaturday = ItemCheckinDateBinding.bind(layoutSaturday);

      id = R.id.layoutSunday;
      View layoutSunday = ViewBindings.findChildViewById(rootView, id);
      if (layoutSunday == null) {
        break missingId;
      }
      ItemCheckinDateBinding binding_layoutSunday = ItemCheckinDateBinding.bind(layoutSunday);

      id = R.id.layoutThursday;
      View layoutThursday = ViewBindings.findChildViewById(rootView, id);
      if (layoutThursday == null) {
        break missingId;
      }
      ItemCheckinDateBinding binding_layoutThursday = ItemCheckinDateBinding.bind(layoutThursday);

      id = R.id.layoutTuesday;
      View layoutTuesday = ViewBindings.findChildViewById(rootView, id);
      if (layoutTuesday == null) {
        break missingId;
      }
      ItemCheckinDateBinding binding_layoutTuesday = ItemCheckinDateBinding.bind(layoutTuesday);

      id = R.id.layoutWednesday;
      View layoutWednesday = ViewBindings.findChildViewById(rootView, id);
      if (layoutWednesday == null) {
        break missingId;
      }
      ItemCheckinDateBinding binding_layoutWednesday = ItemCheckinDateBinding.bind(layoutWednesday);

      id = R.id.scrollContent;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      // The title bar is a CommonTitleBarView under the id titleBar, the same id the contact and
      // FAQ bindings look up.
      id = R.id.titleBar;
      CommonTitleBarView titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tvBtnCheckinText;
      TextView tvBtnCheckinText = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnCheckinText == null) {
        break missingId;
      }

      id = R.id.tvCheckinGifText;
      TextView tvCheckinGifText = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckinGifText == null) {
        break missingId;
      }

      id = R.id.tvCheckinGoldText;
      TextView tvCheckinGoldText = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckinGoldText == null) {
        break missingId;
      }

      id = R.id.tvCheckinRulesContent;
      TextView tvCheckinRulesContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckinRulesContent == null) {
        break missingId;
      }

      id = R.id.tvCheckinRulesTitle;
      TextView tvCheckinRulesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckinRulesTitle == null) {
        break missingId;
      }

      id = R.id.tvCheckinTitle;
      TextView tvCheckinTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckinTitle == null) {
        break missingId;
      }

      // The cast happens only here, after all lookups have succeeded. A root that is not a
      // ConstraintLayout therefore throws ClassCastException, and only once no id is absent.
      return new ActivityCheckinBinding((ConstraintLayout) rootView, btnCheckin, ivBtnCheckinIcon,
          ivCheckinGif, ivCheckinGifArrow, ivCheckinGold, ivCheckinGoldArrow, ivTopBg,
          layoutCheckinItem, layoutCheckinItem1, layoutCheckinItem2, layoutCheckinMain,
          layoutCheckinRules, binding_layoutFriday, binding_layoutMonday, binding_layoutSaturday,
          binding_layoutSunday, binding_layoutThursday, binding_layoutTuesday,
          binding_layoutWednesday, scrollContent, titleBar, tvBtnCheckinText, tvCheckinGifText,
          tvCheckinGoldText, tvCheckinRulesContent, tvCheckinRulesTitle, tvCheckinTitle);
    }
    // Reached only through a break. id still holds the id whose lookup returned null, and
    // getResourceName turns it into package:type/entry form. For example, if ivCheckinGif is
    // absent, the name ends in id/ivCheckinGif, and no later id has been looked up.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning a partial binding, which is what guarantees that every public
    // field of a returned instance is non-null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Keeps typed references to the views of the dialog_purchase_notice layout, so callers avoid
 * repeated id lookups. Either inflate overload builds the layout and passes its root to bind. bind
 * looks up seventeen child views by id in a fixed order and stops with an exception at the first
 * one it cannot find. bind can also be called directly on a root that was inflated elsewhere from
 * the same layout. Every field is final and set once in the private constructor, so the holder
 * does not change after bind returns.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

public final class DialogPurchaseNoticeBinding implements ViewBinding {
  /**
   * The layout root, kept private and exposed only through getRoot; bind requires it to be a
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnContinuePurchase;

  @NonNull
  public final FrameLayout content1;

  @NonNull
  public final FrameLayout content2;

  @NonNull
  public final ImageView ivBgImage;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivEllipsis1;

  @NonNull
  public final ImageView ivEllipsis2;

  @NonNull
  public final ImageView ivPurchaseNotice;

  @NonNull
  public final ImageView ivTopImage;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvPill1Label;

  @NonNull
  public final TextView tvPill1Value;

  @NonNull
  public final TextView tvPill2Label;

  @NonNull
  public final TextView tvPill2Value;

  @NonNull
  public final FrameLayout viewPill1;

  @NonNull
  public final FrameLayout viewPill2;

  /**
   * Private so that instances come only from bind, which has already checked each view for null;
   * the constructor itself checks nothing.
   */
  private DialogPurchaseNoticeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnContinuePurchase, @NonNull FrameLayout content1,
      @NonNull FrameLayout content2, @NonNull ImageView ivBgImage, @NonNull ImageView ivClose,
      @NonNull ImageView ivEllipsis1, @NonNull ImageView ivEllipsis2,
      @NonNull ImageView ivPurchaseNotice, @NonNull ImageView ivTopImage,
      @NonNull TextView tvContent1, @NonNull TextView tvContent2, @NonNull TextView tvPill1Label,
      @NonNull TextView tvPill1Value, @NonNull TextView tvPill2Label,
      @NonNull TextView tvPill2Value, @NonNull FrameLayout viewPill1,
      @NonNull FrameLayout viewPill2) {
    this.rootView = rootView;
    this.btnContinuePurchase = btnContinuePurchase;
    this.content1 = content1;
    this.content2 = content2;
    this.ivBgImage = ivBgImage;
    this.ivClose = ivClose;
    this.ivEllipsis1 = ivEllipsis1;
    this.ivEllipsis2 = ivEllipsis2;
    this.ivPurchaseNotice = ivPurchaseNotice;
    this.ivTopImage = ivTopImage;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvPill1Label = tvPill1Label;
    this.tvPill1Value = tvPill1Value;
    this.tvPill2Label = tvPill2Label;
    this.tvPill2Value = tvPill2Value;
    this.viewPill1 = viewPill1;
    this.viewPill2 = viewPill2;
  }

  /**
   * Returns the same ConstraintLayout that was passed to bind, which is the view a dialog or
   * container should show.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes from the XML are not resolved against any
   * container, and nothing is attached.
   */
  @NonNull
  public static DialogPurchaseNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPurchaseNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params for that parent's type,
    // while false makes inflate return the root rather than the parent; attaching is done by hand
    // just below, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_purchase_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root has been attached, so a missing view still throws even though the
    // root may already be in the parent.
    return bind(root);
  }

  @NonNull
  public static DialogPurchaseNoticeBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first missing id, so with both ivClose and
      // tvContent1 absent only ivClose is reported.
      id = R.id.btnContinuePurchase;
      // ViewBindings.findChildViewById searches beneath the root, not the root itself, and returns
      // null instead of throwing when the id is absent.
      TextView btnContinuePurchase = ViewBindings.findChildViewById(rootView, id);
      if (btnContinuePurchase == null) {
        break missingId;
      }

      id = R.id.content1;
      FrameLayout content1 = ViewBindings.findChildViewById(rootView, id);
      if (content1 == null) {
        break missingId;
      }

      id = R.id.content2;
      FrameLayout content2 = ViewBindings.findChildViewById(rootView, id);
      if (content2 == null) {
        break missingId;
      }

      id = R.id.ivBgImage;
      ImageView ivBgImage = ViewBindings.findChildViewById(rootView, id);
      if (ivBgImage == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ivEllipsis1;
      ImageView ivEllipsis1 = ViewBindings.findChildViewById(rootView, id);
      if (ivEllipsis1 == null) {
        break missingId;
      }

      id = R.id.ivEllipsis2;
      ImageView ivEllipsis2 = ViewBindings.findChildViewById(rootView, id);
      if (ivEllipsis2 == null) {
        break missingId;
      }

      id = R.id.ivPurchaseNotice;
      ImageView ivPurchaseNotice = ViewBindings.findChildViewById(rootView, id);
      if (ivPurchaseNotice == null) {
        break missingId;
      }

      id = R.id.ivTopImage;
      ImageView ivTopImage = ViewBindings.findChildViewById(rootView, id);
      if (ivTopImage == null) {
        break missingId;
      }

      id = R.id.tvContent1;
      TextView tvContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = R.id.tvContent2;
      TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = R.id.tvPill1Label;
      TextView tvPill1Label = ViewBindings.findChildViewById(rootView, id);
      if (tvPill1Label == null) {
        break missingId;
      }

      id = R.id.tvPill1Value;
      TextView tvPill1Value = ViewBindings.findChildViewById(rootView, id);
      if (tvPill1Value == null) {
        break missingId;
      }

      id = R.id.tvPill2Label;
      TextView tvPill2Label = ViewBindings.findChildViewById(rootView, id);
      if (tvPill2Label == null) {
        break missingId;
      }

      id = R.id.tvPill2Value;
      TextView tvPill2Value = ViewBindings.findChildViewById(rootView, id);
      if (tvPill2Value == null) {
        break missingId;
      }

      id = R.id.viewPill1;
      FrameLayout viewPill1 = ViewBindings.findChildViewById(rootView, id);
      if (viewPill1 == null) {
        break missingId;
      }

      id = R.id.viewPill2;
      FrameLayout viewPill2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPill2 == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; a root that is not a ConstraintLayout
      // throws ClassCastException at this cast.
      return new DialogPurchaseNoticeBinding((ConstraintLayout) rootView, btnContinuePurchase,
          content1, content2, ivBgImage, ivClose, ivEllipsis1, ivEllipsis2, ivPurchaseNotice,
          ivTopImage, tvContent1, tvContent2, tvPill1Label, tvPill1Value, tvPill2Label,
          tvPill2Value, viewPill1, viewPill2);
    }
    // id still holds the first id that was not found, and getResourceName gives it in
    // package:type/entry form, so the message reads, for example, Missing required view with ID:
    // com.brilator.xgphone:id/ivClose.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

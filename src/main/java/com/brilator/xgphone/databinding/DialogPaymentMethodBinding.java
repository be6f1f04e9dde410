/*
 * Wraps the dialog_payment_method layout and exposes sixteen required child views under its
 * ConstraintLayout root. These are a title TextView, a close ImageView, a divider View and a
 * confirm TextView, plus three rows that each combine a LinearLayout, an icon, a radio image and a
 * label. Both inflate overloads pass the new root to bind, which looks up every ID in alphabetical
 * field order. bind calls the private constructor only after all sixteen are found, and the
 * binding keeps no state beyond these references.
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

import com.brilator.xgphone.R;

public final class DialogPaymentMethodBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object bind received, after the cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A TextView, so a Button under this ID also passes, as Button extends TextView.
   */
  @NonNull
  public final TextView btnConfirmPay;

  /**
   * Plain View: any widget type under this ID is accepted.
   */
  @NonNull
  public final View dividerAboveButton;

  @NonNull
  public final ImageView ivDialogClose;

  /**
   * Each row has its own icon and radio ImageView, and nothing in this class links a radio to its
   * row or to the other radios.
   */
  @NonNull
  public final ImageView ivPayAlipayIcon;

  @NonNull
  public final ImageView ivPayAlipayRadio;

  @NonNull
  public final ImageView ivPayGoogleIcon;

  @NonNull
  public final ImageView ivPayGoogleRadio;

  @NonNull
  public final ImageView ivPayWeChatIcon;

  @NonNull
  public final ImageView ivPayWeChatRadio;

  /**
   * The three row containers are LinearLayouts found independently of their icons and labels, so
   * bind does not require those views to be their children.
   */
  @NonNull
  public final LinearLayout layoutPayAlipay;

  @NonNull
  public final LinearLayout layoutPayGoogle;

  @NonNull
  public final LinearLayout layoutPayWeChat;

  @NonNull
  public final TextView tvDialogTitle;

  /**
   * Each row thus contributes four fields across these groups: layoutPay*, ivPay*Icon, ivPay*Radio
   * and tvPay*.
   */
  @NonNull
  public final TextView tvPayAlipay;

  @NonNull
  public final TextView tvPayGoogle;

  @NonNull
  public final TextView tvPayWeChat;

  /**
   * Sixteen positional parameters in the same order as the lookups: seven ImageViews, five
   * TextViews, three LinearLayouts and one View. A swapped pair in bind's call would still compile
   * but put the wrong views in the fields.
   */
  private DialogPaymentMethodBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnConfirmPay, @NonNull View dividerAboveButton,
      @NonNull ImageView ivDialogClose, @NonNull ImageView ivPayAlipayIcon,
      @NonNull ImageView ivPayAlipayRadio, @NonNull ImageView ivPayGoogleIcon,
      @NonNull ImageView ivPayGoogleRadio, @NonNull ImageView ivPayWeChatIcon,
      @NonNull ImageView ivPayWeChatRadio, @NonNull LinearLayout layoutPayAlipay,
      @NonNull LinearLayout layoutPayGoogle, @NonNull LinearLayout layoutPayWeChat,
      @NonNull TextView tvDialogTitle, @NonNull TextView tvPayAlipay,
      @NonNull TextView tvPayGoogle, @NonNull TextView tvPayWeChat) {
    this.rootView = rootView;
    this.btnConfirmPay = btnConfirmPay;
    this.dividerAboveButton = dividerAboveButton;
    this.ivDialogClose = ivDialogClose;
    this.ivPayAlipayIcon = ivPayAlipayIcon;
    this.ivPayAlipayRadio = ivPayAlipayRadio;
    this.ivPayGoogleIcon = ivPayGoogleIcon;
    this.ivPayGoogleRadio = ivPayGoogleRadio;
    this.ivPayWeChatIcon = ivPayWeChatIcon;
    this.ivPayWeChatRadio = ivPayWeChatRadio;
    this.layoutPayAlipay = layoutPayAlipay;
    this.layoutPayGoogle = layoutPayGoogle;
    this.layoutPayWeChat = layoutPayWeChat;
    this.tvDialogTitle = tvDialogTitle;
    this.tvPayAlipay = tvPayAlipay;
    this.tvPayGoogle = tvPayGoogle;
    this.tvPayWeChat = tvPayWeChat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPaymentMethodBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attaching, so the root is returned detached with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaymentMethodBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflate returning the layout's root rather than the parent. addView then
    // attaches it, which throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_payment_method, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPaymentMethodBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Sixteen checks run top to bottom. If only tvPayWeChat is absent, all fifteen earlier
      // lookups succeed and the message names that last ID.
      id = R.id.btnConfirmPay;
      TextView btnConfirmPay = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmPay == null) {
        break missingId;
      }

      id = R.id.dividerAboveButton;
      View dividerAboveButton = ViewBindings.findChildViewById(rootView, id);
      if (dividerAboveButton == null) {
        break missingId;
      }

      id = R.id.ivDialogClose;
      ImageView ivDialogClose = ViewBindings.findChildViewById(rootView, id);
      if (ivDialogClose == null) {
        break missingId;
      }

      // Each assignment casts to the declared type, so a view of the wrong class under an ID
      // throws ClassCastException here instead of reaching the missing-view message.
      id = R.id.ivPayAlipayIcon;
      ImageView ivPayAlipayIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPayAlipayIcon == null) {
        break missingId;
      }

      id = R.id.ivPayAlipayRadio;
      ImageView ivPayAlipayRadio = ViewBindings.findChildViewById(rootView, id);
      if (ivPayAlipayRadio == null) {
        break missingId;
      }

      id = R.id.ivPayGoogleIcon;
      ImageView ivPayGoogleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPayGoogleIcon == null) {
        break missingId;
      }

      id = R.id.ivPayGoogleRadio;
      ImageView ivPayGoogleRadio = ViewBindings.findChildViewById(rootView, id);
      if (ivPayGoogleRadio == null) {
        break missingId;
      }

      id = R.id.ivPayWeChatIcon;
      ImageView ivPayWeChatIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPayWeChatIcon == null) {
        break missingId;
      }

      id = R.id.ivPayWeChatRadio;
      ImageView ivPayWeChatRadio = ViewBindings.findChildViewById(rootView, id);
      if (ivPayWeChatRadio == null) {
        break missingId;
      }

      id = R.id.layoutPayAlipay;
      LinearLayout layoutPayAlipay = ViewBindings.findChildViewById(rootView, id);
      if (layoutPayAlipay == null) {
        break missingId;
      }

      id = R.id.layoutPayGoogle;
      LinearLayout layoutPayGoogle = ViewBindings.findChildViewById(rootView, id);
      if (layoutPayGoogle == null) {
        break missingId;
      }

      id = R.id.layoutPayWeChat;
      LinearLayout layoutPayWeChat = ViewBindings.findChildViewById(rootView, id);
      if (layoutPayWeChat == null) {
        break missingId;
      }

      id = R.id.tvDialogTitle;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      id = R.id.tvPayAlipay;
      TextView tvPayAlipay = ViewBindings.findChildViewById(rootView, id);
      if (tvPayAlipay == null) {
        break missingId;
      }

      id = R.id.tvPayGoogle;
      TextView tvPayGoogle = ViewBindings.findChildViewById(rootView, id);
      if (tvPayGoogle == null) {
        break missingId;
      }

      id = R.id.tvPayWeChat;
      TextView tvPayWeChat = ViewBindings.findChildViewById(rootView, id);
      if (tvPayWeChat == null) {
        break missingId;
      }

      // The ConstraintLayout cast on the root runs last, after every child lookup has passed.
      return new DialogPaymentMethodBinding((ConstraintLayout) rootView, btnConfirmPay,
          dividerAboveButton, ivDialogClose, ivPayAlipayIcon, ivPayAlipayRadio, ivPayGoogleIcon,
          ivPayGoogleRadio, ivPayWeChatIcon, ivPayWeChatRadio, layoutPayAlipay, layoutPayGoogle,
          layoutPayWeChat, tvDialogTitle, tvPayAlipay, tvPayGoogle, tvPayWeChat);
    }
    // Converts the ID to a name such as "com.brilator.xgphone:id/tvPayWeChat". An ID that is not a
    // resource throws Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the redeem-VIP item layout: a ConstraintLayout root holding one ImageView
 * and three TextViews, btnRedeem among them. Callers inflate through either inflate overload,
 * which hands the new view to bind, or they call bind directly on a view already inflated from
 * item_redeem_vip.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

@SuppressWarnings("unchecked")
public final class ItemRedeemVipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnRedeem;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvPoints;

  @NonNull
  public final TextView tvTitle;

  private ItemRedeemVipBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnRedeem,
      @NonNull ImageView ivIcon, @NonNull TextView tvPoints, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnRedeem = btnRedeem;
    this.ivIcon = ivIcon;
    this.tvPoints = tvPoints;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRedeemVipBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false), so the root is neither attached nor given
    // layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRedeemVipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_redeem_vip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRedeemVipBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btnRedeem, ivIcon, tvPoints, tvTitle. The first null breaks out
    // with id still holding that view's id, and the code after the block reports it.
    missingId: {
      id = R.id.btnRedeem;
      TextView btnRedeem = ViewBindings.findChildViewById(rootView, id);
      if (btnRedeem == null) {
        break missingId;
      }

      id = R.id.ivIcon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tvPoints;
      TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvPoints == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Only reached when all four lookups succeeded. The cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new ItemRedeemVipBinding((ConstraintLayout) rootView, btnRedeem, ivIcon, tvPoints,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException whose message ends with the resource
    // name of the absent id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Gives typed access to the VIP package item layout: a FrameLayout root holding the ImageView
 * ivPkgBg and three TextViews. Callers get an instance from either inflate overload or from bind
 * on an existing view. bind is the single place where child views are located and checked.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

@SuppressWarnings("unchecked")
public final class ItemVipPackageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivPkgBg;

  @NonNull
  public final TextView tvPkgCurrency;

  @NonNull
  public final TextView tvPkgPrice;

  @NonNull
  public final TextView tvPkgTitle;

  private ItemVipPackageBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivPkgBg,
      @NonNull TextView tvPkgCurrency, @NonNull TextView tvPkgPrice, @NonNull TextView tvPkgTitle) {
    this.rootView = rootView;
    this.ivPkgBg = ivPkgBg;
    this.tvPkgCurrency = tvPkgCurrency;
    this.tvPkgPrice = tvPkgPrice;
    this.tvPkgTitle = tvPkgTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVipPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemVipPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent argument only feeds layout params. attachToParent is applied by addView below, so
    // a true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.item_vip_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVipPackageBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block turns each failed lookup into a jump to the error path. Because id is
    // overwritten before every search, at the jump it holds the id of the view that was not found,
    // for example R.id.ivPkgBg when that view is missing, since it is checked first.
    missingId: {
      id = R.id.ivPkgBg;
      ImageView ivPkgBg = ViewBindings.findChildViewById(rootView, id);
      if (ivPkgBg == null) {
        break missingId;
      }

      id = R.id.tvPkgCurrency;
      TextView tvPkgCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvPkgCurrency == null) {
        break missingId;
      }

      id = R.id.tvPkgPrice;
      TextView tvPkgPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPkgPrice == null) {
        break missingId;
      }

      id = R.id.tvPkgTitle;
      TextView tvPkgTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPkgTitle == null) {
        break missingId;
      }

      // The FrameLayout cast throws ClassCastException for any other root type.
      return new ItemVipPackageBinding((FrameLayout) rootView, ivPkgBg, tvPkgCurrency, tvPkgPrice,
          tvPkgTitle);
    }
    // Reports the absent view by its resource name in a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

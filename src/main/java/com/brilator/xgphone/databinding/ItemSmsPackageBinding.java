/*
 * Gives typed access to the SMS package item layout: a ConstraintLayout root, the LinearLayout
 * layoutPackageCenter and five TextViews. Instances come only from bind, which the inflate
 * overloads call after inflating item_sms_package. bind checks every child in order and throws on
 * the first absent one, so the fields are never null.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

@SuppressWarnings("unchecked")
public final class ItemSmsPackageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout layoutPackageCenter;

  @NonNull
  public final TextView tvExchange;

  @NonNull
  public final TextView tvPackageCoins;

  @NonNull
  public final TextView tvPackageCount;

  @NonNull
  public final TextView tvPackageMain;

  @NonNull
  public final TextView tvPackageSub;

  /**
   * Private, so every instance passes through bind's checks.
   */
  private ItemSmsPackageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout layoutPackageCenter, @NonNull TextView tvExchange,
      @NonNull TextView tvPackageCoins, @NonNull TextView tvPackageCount,
      @NonNull TextView tvPackageMain, @NonNull TextView tvPackageSub) {
    this.rootView = rootView;
    this.layoutPackageCenter = layoutPackageCenter;
    this.tvExchange = tvExchange;
    this.tvPackageCoins = tvPackageCoins;
    this.tvPackageCount = tvPackageCount;
    this.tvPackageMain = tvPackageMain;
    this.tvPackageSub = tvPackageSub;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmsPackageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is left detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmsPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_sms_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmsPackageBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups run in declaration order, starting with layoutPackageCenter, and id is set
    // before each one. A layout lacking tvPackageCount and tvPackageSub fails naming
    // tvPackageCount, and tvPackageSub is never looked up.
    missingId: {
      id = R.id.layoutPackageCenter;
      LinearLayout layoutPackageCenter = ViewBindings.findChildViewById(rootView, id);
      if (layoutPackageCenter == null) {
        break missingId;
      }

      id = R.id.tvExchange;
      TextView tvExchange = ViewBindings.findChildViewById(rootView, id);
      if (tvExchange == null) {
        break missingId;
      }

      id = R.id.tvPackageCoins;
      TextView tvPackageCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageCoins == null) {
        break missingId;
      }

      id = R.id.tvPackageCount;
      TextView tvPackageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageCount == null) {
        break missingId;
      }

      id = R.id.tvPackageMain;
      TextView tvPackageMain = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageMain == null) {
        break missingId;
      }

      id = R.id.tvPackageSub;
      TextView tvPackageSub = ViewBindings.findChildViewById(rootView, id);
      if (tvPackageSub == null) {
        break missingId;
      }

      // All six children were found, so what remains is the cast, which throws ClassCastException
      // if the root of item_sms_package is not a ConstraintLayout.
      return new ItemSmsPackageBinding((ConstraintLayout) rootView, layoutPackageCenter,
          tvExchange, tvPackageCoins, tvPackageCount, tvPackageMain, tvPackageSub);
    }
    // Builds the message from the resource name, so the error text says which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

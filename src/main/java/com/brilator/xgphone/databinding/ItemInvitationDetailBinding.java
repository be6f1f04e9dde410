/*
 * Gives typed access to the LinearLayout root of item_invitation_detail and its two TextViews,
 * tvPhoneNumber and tvTime. The inflate overloads build the row and pass it to bind, and bind can
 * also wrap a row already present in a larger tree. bind constructs the object only after both ids
 * are found under the root; otherwise it throws NullPointerException naming the missing one.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

/**
 * Binds item_invitation_detail, one invited friend row (included four times in activity_share).
 */
public final class ItemInvitationDetailBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, and getRoot returns that type, so callers get the row's root without a
   * cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPhoneNumber;

  @NonNull
  public final TextView tvTime;

  private ItemInvitationDetailBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvPhoneNumber, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.tvPhoneNumber = tvPhoneNumber;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInvitationDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the row is unattached and has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInvitationDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the row; addView does so below when attachToParent is true,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_invitation_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInvitationDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // tvPhoneNumber is checked before tvTime, so it is the one reported when both are absent.
      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Unlike the dialog bindings in this package, the root is cast to LinearLayout here, so a
      // row whose root is another class throws ClassCastException.
      return new ItemInvitationDetailBinding((LinearLayout) rootView, tvPhoneNumber, tvTime);
    }
    // For example, a row lacking only tvTime leaves id at R.id.tvTime, and the message ends in
    // id/tvTime.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

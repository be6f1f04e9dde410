/*
 * Lets dialog code reach tvCancel, tvConfirm and tvPhoneNumber of the dialog_confirm_phone_number
 * layout as typed fields instead of repeated id lookups. The inflate overloads inflate the layout
 * and defer to bind, and a caller holding an inflated root can call bind directly. In either case
 * the private constructor runs only from bind.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

/**
 * Typed references to the three views of R.layout.dialog_confirm_phone_number. bind throws unless
 * all are present, so every field is non-null.
 */
public final class DialogConfirmPhoneNumberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvPhoneNumber;

  private DialogConfirmPhoneNumberBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvCancel, @NonNull TextView tvConfirm, @NonNull TextView tvPhoneNumber) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvPhoneNumber = tvPhoneNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogConfirmPhoneNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root comes back unattached and with no parent-derived
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogConfirmPhoneNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A null parent combined with attachToParent true throws NullPointerException at addView
    // below.
    View root = inflater.inflate(R.layout.dialog_confirm_phone_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogConfirmPhoneNumberBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it names the view that failed.
    int id;
    // Breaking out of this labeled block skips the return and falls through to the throw; the
    // normal path leaves the method from inside the block.
    missingId: {
      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvPhoneNumber;
      TextView tvPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNumber == null) {
        break missingId;
      }

      // The cast relies on the layout root being a ConstraintLayout; a different root class throws
      // ClassCastException.
      return new DialogConfirmPhoneNumberBinding((ConstraintLayout) rootView, tvCancel, tvConfirm,
          tvPhoneNumber);
    }
    // With tvConfirm absent, for example, the lookups stop there, id equals R.id.tvConfirm and the
    // message ends in id/tvConfirm; tvPhoneNumber is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

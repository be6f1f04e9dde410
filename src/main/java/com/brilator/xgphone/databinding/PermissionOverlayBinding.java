/*
 * Gives typed access to the permission overlay layout, a FrameLayout holding the TextViews tvTitle
 * and tvMessage. permissionOverlay is not looked up by id. bind casts the root to FrameLayout and
 * stores that same object both as the root and as permissionOverlay, then requires tvMessage and
 * tvTitle as children.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

@SuppressWarnings("unchecked")
public final class PermissionOverlayBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Same instance as the one getRoot returns.
   */
  @NonNull
  public final FrameLayout permissionOverlay;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private PermissionOverlayBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout permissionOverlay, @NonNull TextView tvMessage,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.permissionOverlay = permissionOverlay;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PermissionOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PermissionOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; a true attachToParent with a null parent makes
    // addView throw NullPointerException.
    View root = inflater.inflate(R.layout.permission_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PermissionOverlayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root view itself is the overlay container
      FrameLayout permissionOverlay = (FrameLayout) rootView;

      // Because the cast above runs first, a root that is not a FrameLayout throws
      // ClassCastException before either child is searched. After that, tvMessage is checked
      // before tvTitle, and id names whichever one is missing first.
      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new PermissionOverlayBinding((FrameLayout) rootView, permissionOverlay, tvMessage,
          tvTitle);
    }
    // Every break follows an assignment to id, so here it holds the missing view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

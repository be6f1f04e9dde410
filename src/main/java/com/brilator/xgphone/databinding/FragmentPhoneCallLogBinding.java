/*
 * Holds typed references to the four views of the fragment_phone_call_log layout under a
 * ConstraintLayout root: an empty-state image and text, a ProgressBar and a RecyclerView. Both
 * inflate methods inflate that layout and pass its root to bind. bind finds each id in a fixed
 * order and throws a NullPointerException naming the first one that is absent.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

public final class FragmentPhoneCallLogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivCallLogEmpty;

  @NonNull
  public final ProgressBar pbLoadingMore;

  @NonNull
  public final RecyclerView rvCallLogs;

  @NonNull
  public final TextView tvCallLogEmpty;

  /**
   * Private, so instances exist only after bind has found all four views.
   */
  private FragmentPhoneCallLogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivCallLogEmpty, @NonNull ProgressBar pbLoadingMore,
      @NonNull RecyclerView rvCallLogs, @NonNull TextView tvCallLogEmpty) {
    this.rootView = rootView;
    this.ivCallLogEmpty = ivCallLogEmpty;
    this.pbLoadingMore = pbLoadingMore;
    this.rvCallLogs = rvCallLogs;
    this.tvCallLogEmpty = tvCallLogEmpty;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhoneCallLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhoneCallLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater returning the layout root rather than parent. Attaching is then
    // done by addView, which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_phone_call_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhoneCallLogBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the failing id on the first missing view.
    int id;
    // Lookups run in field order, and id keeps the value of the failed step. If both
    // ivCallLogEmpty and tvCallLogEmpty are absent, only R.id.ivCallLogEmpty is reported.
    missingId: {
      id = R.id.ivCallLogEmpty;
      ImageView ivCallLogEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivCallLogEmpty == null) {
        break missingId;
      }

      id = R.id.pbLoadingMore;
      ProgressBar pbLoadingMore = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingMore == null) {
        break missingId;
      }

      id = R.id.rvCallLogs;
      RecyclerView rvCallLogs = ViewBindings.findChildViewById(rootView, id);
      if (rvCallLogs == null) {
        break missingId;
      }

      id = R.id.tvCallLogEmpty;
      TextView tvCallLogEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvCallLogEmpty == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even when all
      // four ids were found.
      return new FragmentPhoneCallLogBinding((ConstraintLayout) rootView, ivCallLogEmpty,
          pbLoadingMore, rvCallLogs, tvCallLogEmpty);
    }
    // getResourceName gives the full resource name for the message, for example one ending in
    // id/rvCallLogs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

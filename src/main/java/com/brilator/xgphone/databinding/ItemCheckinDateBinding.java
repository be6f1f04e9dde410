/*
 * Gives typed access to the three required child views of item_checkin_date, whose root must be a
 * LinearLayout. The inflate overloads build the view and pass it to bind. bind checks
 * ivCheckinSuccess, tvCheckinDay and tvCheckinReward in that order and throws on the first one it
 * does not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

public final class ItemCheckinDateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCheckinSuccess;

  @NonNull
  public final TextView tvCheckinDay;

  @NonNull
  public final TextView tvCheckinReward;

  private ItemCheckinDateBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivCheckinSuccess, @NonNull TextView tvCheckinDay,
      @NonNull TextView tvCheckinReward) {
    this.rootView = rootView;
    this.ivCheckinSuccess = ivCheckinSuccess;
    this.tvCheckinDay = tvCheckinDay;
    this.tvCheckinReward = tvCheckinReward;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCheckinDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCheckinDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the LinearLayout root is returned. A true attachToParent needs
    // a non-null parent, which receives the view before bind runs.
    View root = inflater.inflate(R.layout.item_checkin_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCheckinDateBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress. If tvCheckinDay is missing, the break leaves id at
    // R.id.tvCheckinDay, so the message names it and tvCheckinReward is never checked.
    missingId: {
      id = R.id.ivCheckinSuccess;
      ImageView ivCheckinSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckinSuccess == null) {
        break missingId;
      }

      id = R.id.tvCheckinDay;
      TextView tvCheckinDay = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckinDay == null) {
        break missingId;
      }

      id = R.id.tvCheckinReward;
      TextView tvCheckinReward = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckinReward == null) {
        break missingId;
      }

      // Cast to LinearLayout only after all three views are found. Any other root type throws
      // ClassCastException.
      return new ItemCheckinDateBinding((LinearLayout) rootView, ivCheckinSuccess, tvCheckinDay,
          tvCheckinReward);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

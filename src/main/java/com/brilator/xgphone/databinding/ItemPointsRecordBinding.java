/*
 * Gives typed access to the three text views of the points-record item layout, whose root is a
 * LinearLayout. Both inflate methods end in bind, which looks up each child by id and throws
 * before construction if one is absent, so any returned instance has every field set.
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

@SuppressWarnings("unchecked")
public final class ItemPointsRecordBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvRecordContent;

  @NonNull
  public final TextView tvRecordPoints;

  @NonNull
  public final TextView tvRecordTitle;

  private ItemPointsRecordBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvRecordContent, @NonNull TextView tvRecordPoints,
      @NonNull TextView tvRecordTitle) {
    this.rootView = rootView;
    this.tvRecordContent = tvRecordContent;
    this.tvRecordPoints = tvRecordPoints;
    this.tvRecordTitle = tvRecordTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPointsRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPointsRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflated root. Attaching happens by hand
    // below, so parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_points_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPointsRecordBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first missing view.
    // With tvRecordPoints and tvRecordTitle both absent, the message names tvRecordPoints.
    missingId: {
      id = R.id.tvRecordContent;
      TextView tvRecordContent = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordContent == null) {
        break missingId;
      }

      id = R.id.tvRecordPoints;
      TextView tvRecordPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordPoints == null) {
        break missingId;
      }

      id = R.id.tvRecordTitle;
      TextView tvRecordTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRecordTitle == null) {
        break missingId;
      }

      return new ItemPointsRecordBinding((LinearLayout) rootView, tvRecordContent, tvRecordPoints,
          tvRecordTitle);
    }
    // getResourceName turns the numeric id into its package:type/name text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

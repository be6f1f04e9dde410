/*
 * Gives typed access to the SMS list item layout, whose root is a SwipeMenuLayout from the
 * swipemenulib library holding a ConstraintLayout, an ImageView and five TextViews, btnDelete
 * among them. Either inflate overload produces the view and passes it to bind. bind resolves all
 * seven children before building the instance, so a returned binding never has a null field.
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
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

@SuppressWarnings("unchecked")
public final class ItemSmsBinding implements ViewBinding {
  @NonNull
  private final SwipeMenuLayout rootView;

  @NonNull
  public final TextView btnDelete;

  @NonNull
  public final ImageView ivSelect;

  @NonNull
  public final ConstraintLayout layoutContentRoot;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNumberOption;

  private ItemSmsBinding(@NonNull SwipeMenuLayout rootView, @NonNull TextView btnDelete,
      @NonNull ImageView ivSelect, @NonNull ConstraintLayout layoutContentRoot,
      @NonNull TextView tvContent, @NonNull TextView tvDate, @NonNull TextView tvName,
      @NonNull TextView tvNumberOption) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.ivSelect = ivSelect;
    this.layoutContentRoot = layoutContentRoot;
    this.tvContent = tvContent;
    this.tvDate = tvDate;
    this.tvName = tvName;
    this.tvNumberOption = tvNumberOption;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with parent for layout params only. When attachToParent is true the root is added
    // with addView afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_sms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmsBinding bind(@NonNull View rootView) {
    int id;
    // Seven lookups run in a fixed order, with btnDelete first and tvNumberOption last. Each one
    // assigns id before searching, so on a break id names the first view not found. For example,
    // with tvDate and tvName both absent, only tvDate is reported and tvName is never searched.
    missingId: {
      id = R.id.btnDelete;
      TextView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.ivSelect;
      ImageView ivSelect = ViewBindings.findChildViewById(rootView, id);
      if (ivSelect == null) {
        break missingId;
      }

      id = R.id.layoutContentRoot;
      ConstraintLayout layoutContentRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutContentRoot == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvNumberOption;
      TextView tvNumberOption = ViewBindings.findChildViewById(rootView, id);
      if (tvNumberOption == null) {
        break missingId;
      }

      // The root must be a SwipeMenuLayout. A layout with another root type passes the child
      // checks and then throws ClassCastException here.
      return new ItemSmsBinding((SwipeMenuLayout) rootView, btnDelete, ivSelect, layoutContentRoot,
          tvContent, tvDate, tvName, tvNumberOption);
    }
    // Converts the failing id to its resource name, so the message identifies the view by name
    // rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

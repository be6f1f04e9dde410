/*
 * Gives typed access to the five required child views of the item_call_log layout, whose root must
 * be a SwipeMenuLayout. Both inflate overloads inflate the layout without attaching it through the
 * inflater, then call bind. bind finds each view by id and builds the binding only when all five
 * are present; otherwise it throws. Fields are final and set once, so a binding always refers to
 * one fixed view tree.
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
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public final class ItemCallLogBinding implements ViewBinding {
  /**
   * Kept as SwipeMenuLayout so getRoot returns the swipe container itself without a cast.
   */
  @NonNull
  private final SwipeMenuLayout rootView;

  @NonNull
  public final TextView btnDeleteAll;

  @NonNull
  public final TextView btnDeleteItem;

  /**
   * Found below the root by id, so it is a child container and distinct from rootView.
   */
  @NonNull
  public final ConstraintLayout layoutContentRoot;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTime;

  private ItemCallLogBinding(@NonNull SwipeMenuLayout rootView, @NonNull TextView btnDeleteAll,
      @NonNull TextView btnDeleteItem, @NonNull ConstraintLayout layoutContentRoot,
      @NonNull TextView tvName, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.btnDeleteAll = btnDeleteAll;
    this.btnDeleteItem = btnDeleteItem;
    this.layoutContentRoot = layoutContentRoot;
    this.tvName = tvName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCallLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCallLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the SwipeMenuLayout itself. When attachToParent is
    // true, parent must not be null because addView is called on it.
    View root = inflater.inflate(R.layout.item_call_log, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCallLogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks here with id still set to the missing view's id. For example, if only
    // tvName is absent, the message names tvName and tvTime is never looked up.
    missingId: {
      id = R.id.btnDeleteAll;
      TextView btnDeleteAll = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteAll == null) {
        break missingId;
      }

      id = R.id.btnDeleteItem;
      TextView btnDeleteItem = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteItem == null) {
        break missingId;
      }

      id = R.id.layoutContentRoot;
      ConstraintLayout layoutContentRoot = ViewBindings.findChildViewById(rootView, id);
      if (layoutContentRoot == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The cast runs only after all five views are found. A root of another type throws
      // ClassCastException instead.
      return new ItemCallLogBinding((SwipeMenuLayout) rootView, btnDeleteAll, btnDeleteItem,
          layoutContentRoot, tvName, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

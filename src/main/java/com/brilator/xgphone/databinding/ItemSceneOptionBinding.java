/*
 * Wraps the scene-option item layout, whose root is itself a single TextView, so the binding has
 * no child fields and getRoot is the only view it offers.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brilator.xgphone.R;

@SuppressWarnings("unchecked")
public final class ItemSceneOptionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemSceneOptionBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSceneOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSceneOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used only for layout params; attachment happens below through addView.
    View root = inflater.inflate(R.layout.item_scene_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSceneOptionBinding bind(@NonNull View rootView) {
    // With no children to look up, the only check is for a null root, reported as
    // NullPointerException with the message rootView. A root that is not a TextView fails the cast
    // below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemSceneOptionBinding((TextView) rootView);
  }
}

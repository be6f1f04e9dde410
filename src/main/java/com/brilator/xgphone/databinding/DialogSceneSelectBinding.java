/*
 * Binds the dialog_scene_select layout: inflate builds the view tree and bind collects six typed
 * child references into an immutable holder. bind throws with the resource name of the first id it
 * cannot find. The holder includes containers as well as leaf views, since layoutSections is a
 * LinearLayout and scrollScene a NestedScrollView. Any views added to layoutSections later are not
 * covered by this binding, so the caller has to find or track them.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

public final class DialogSceneSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnSceneConfirm;

  @NonNull
  public final ImageView ivCloseScene;

  @NonNull
  public final LinearLayout layoutSections;

  /**
   * layoutTitle and rootView are both ConstraintLayout; layoutTitle is a nested child found by id,
   * while rootView is the inflated root itself.
   */
  @NonNull
  public final ConstraintLayout layoutTitle;

  /**
   * Looked up separately from layoutSections; bind does not check whether one contains the other.
   */
  @NonNull
  public final NestedScrollView scrollScene;

  @NonNull
  public final TextView tvTitle;

  private DialogSceneSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnSceneConfirm, @NonNull ImageView ivCloseScene,
      @NonNull LinearLayout layoutSections, @NonNull ConstraintLayout layoutTitle,
      @NonNull NestedScrollView scrollScene, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSceneConfirm = btnSceneConfirm;
    this.ivCloseScene = ivCloseScene;
    this.layoutSections = layoutSections;
    this.layoutTitle = layoutTitle;
    this.scrollScene = scrollScene;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSceneSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSceneSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only, and attaching is done below, so the returned binding
    // always wraps the layout root.
    View root = inflater.inflate(R.layout.dialog_scene_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSceneSelectBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Checked in order from btnSceneConfirm to tvTitle; the first null ends the block, and any
      // later ids are never looked up.
      id = R.id.btnSceneConfirm;
      TextView btnSceneConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnSceneConfirm == null) {
        break missingId;
      }

      id = R.id.ivCloseScene;
      ImageView ivCloseScene = ViewBindings.findChildViewById(rootView, id);
      if (ivCloseScene == null) {
        break missingId;
      }

      id = R.id.layoutSections;
      LinearLayout layoutSections = ViewBindings.findChildViewById(rootView, id);
      if (layoutSections == null) {
        break missingId;
      }

      id = R.id.layoutTitle;
      // The variable's declared type must match the view class in the layout; findChildViewById
      // casts to that type, so a mismatch throws ClassCastException here instead of reaching the
      // null check.
      ConstraintLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.scrollScene;
      NestedScrollView scrollScene = ViewBindings.findChildViewById(rootView, id);
      if (scrollScene == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all six views were found; the root must be a ConstraintLayout or the
      // cast throws.
      return new DialogSceneSelectBinding((ConstraintLayout) rootView, btnSceneConfirm,
          ivCloseScene, layoutSections, layoutTitle, scrollScene, tvTitle);
    }
    // For an absent layoutSections, the message ends in com.brilator.xgphone:id/layoutSections.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

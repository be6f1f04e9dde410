/*
 * Binds the activity-rules dialog: a confirm button, a scrollable content area with its text, a
 * title and a divider. inflate builds the tree and hands it to bind. bind resolves each of the
 * five ids in turn. It returns a binding with final fields only if all of them are found, and
 * otherwise throws naming the first one missing.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

/**
 * ViewBinding for R.layout.dialog_activity_rules
 */
public final class DialogActivityRulesBinding implements ViewBinding {
  /**
   * Root type is fixed by the cast in bind; a root of another class throws ClassCastException
   * there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final NestedScrollView scrollViewContent;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Declared as plain View, so any view class under R.id.viewDivider satisfies bind.
   */
  @NonNull
  public final View viewDivider;

  /**
   * Private, so instances come only from bind.
   */
  private DialogActivityRulesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnConfirm, @NonNull NestedScrollView scrollViewContent,
      @NonNull TextView tvContent, @NonNull TextView tvTitle, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.scrollViewContent = scrollViewContent;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActivityRulesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActivityRulesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; the addView below attaches only when asked and requires a
    // non-null parent in that case.
    View root = inflater.inflate(R.layout.dialog_activity_rules, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActivityRulesBinding bind(@NonNull View rootView) {
    int id;
    // The first lookup returning null breaks to the throw; id then holds that view's id, e.g.
    // R.id.tvContent if the text view is absent.
    missingId: {
      id = R.id.btnConfirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.scrollViewContent;
      NestedScrollView scrollViewContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollViewContent == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Reached only after btnConfirm, scrollViewContent, tvContent, tvTitle and viewDivider are
      // all found.
      return new DialogActivityRulesBinding((ConstraintLayout) rootView, btnConfirm,
          scrollViewContent, tvContent, tvTitle, viewDivider);
    }
    // Builds the package:id/entry name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

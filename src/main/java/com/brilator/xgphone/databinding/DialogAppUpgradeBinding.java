/*
 * Binds the app-upgrade dialog layout: a background, title and version badge areas, scrolling
 * content text, and later/upgrade buttons. inflate creates the view tree and delegates to bind.
 * bind checks twelve ids in a fixed order, and the first id not found ends the search with a
 * NullPointerException carrying its resource name. When all are present, the private constructor
 * stores them in final fields, so a binding keeps pointing at the same views for its whole life.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

/**
 * ViewBinding for R.layout.dialog_app_upgrade
 */
public final class DialogAppUpgradeBinding implements ViewBinding {
  /**
   * bind casts the incoming root to ConstraintLayout, so the layout must use that type at its top.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class under R.id.bg passes bind.
   */
  @NonNull
  public final View bg;

  @NonNull
  public final TextView btnLater;

  @NonNull
  public final TextView btnUpgrade;

  @NonNull
  public final ImageView ivTitleBg;

  @NonNull
  public final LinearLayout layoutButtonArea;

  @NonNull
  public final ConstraintLayout layoutContentArea;

  @NonNull
  public final ConstraintLayout layoutTitleBg;

  @NonNull
  public final LinearLayout layoutVersionBadge;

  /**
   * A plain ScrollView, not a NestedScrollView; the class in the layout must match, or the typed
   * lookup in bind throws ClassCastException.
   */
  @NonNull
  public final ScrollView scrollViewContent;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvVersion;

  /**
   * Private, so callers obtain instances only via bind, which has checked every argument is
   * non-null.
   */
  private DialogAppUpgradeBinding(@NonNull ConstraintLayout rootView, @NonNull View bg,
      @NonNull TextView btnLater, @NonNull TextView btnUpgrade, @NonNull ImageView ivTitleBg,
      @NonNull LinearLayout layoutButtonArea, @NonNull ConstraintLayout layoutContentArea,
      @NonNull ConstraintLayout layoutTitleBg, @NonNull LinearLayout layoutVersionBadge,
      @NonNull ScrollView scrollViewContent, @NonNull TextView tvContent, @NonNull TextView tvTitle,
      @NonNull TextView tvVersion) {
    this.rootView = rootView;
    this.bg = bg;
    this.btnLater = btnLater;
    this.btnUpgrade = btnUpgrade;
    this.ivTitleBg = ivTitleBg;
    this.layoutButtonArea = layoutButtonArea;
    this.layoutContentArea = layoutContentArea;
    this.layoutTitleBg = layoutTitleBg;
    this.layoutVersionBadge = layoutVersionBadge;
    this.scrollViewContent = scrollViewContent;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
    this.tvVersion = tvVersion;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no LayoutParams are derived for the root and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams for the root, but attachToRoot is false; attaching is done
    // by the addView below only on request, and then parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_app_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppUpgradeBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so that after a failed lookup it still names the missing view.
    int id;
    // The first null result breaks out to the throw, so later ids are not checked; if, say,
    // btnUpgrade is absent, id stays R.id.btnUpgrade.
    missingId: {
      id = R.id.bg;
      View bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.btnLater;
      TextView btnLater = ViewBindings.findChildViewById(rootView, id);
      if (btnLater == null) {
        break missingId;
      }

      id = R.id.btnUpgrade;
      TextView btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      id = R.id.ivTitleBg;
      ImageView ivTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBg == null) {
        break missingId;
      }

      id = R.id.layoutButtonArea;
      LinearLayout layoutButtonArea = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtonArea == null) {
        break missingId;
      }

      id = R.id.layoutContentArea;
      ConstraintLayout layoutContentArea = ViewBindings.findChildViewById(rootView, id);
      if (layoutContentArea == null) {
        break missingId;
      }

      id = R.id.layoutTitleBg;
      ConstraintLayout layoutTitleBg = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitleBg == null) {
        break missingId;
      }

      id = R.id.layoutVersionBadge;
      LinearLayout layoutVersionBadge = ViewBindings.findChildViewById(rootView, id);
      if (layoutVersionBadge == null) {
        break missingId;
      }

      id = R.id.scrollViewContent;
      ScrollView scrollViewContent = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.tvVersion;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      // Reached only when all twelve lookups succeeded; a root that is not a ConstraintLayout
      // fails this cast.
      return new DialogAppUpgradeBinding((ConstraintLayout) rootView, bg, btnLater, btnUpgrade,
          ivTitleBg, layoutButtonArea, layoutContentArea, layoutTitleBg, layoutVersionBadge,
          scrollViewContent, tvContent, tvTitle, tvVersion);
    }
    // getResourceName gives the package:id/entry form, so the message ends with the missing view's
    // entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

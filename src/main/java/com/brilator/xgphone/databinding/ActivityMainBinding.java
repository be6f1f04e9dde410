/*
 * Binds the main layout: a ConstraintLayout holding a ViewPager2, a bottom row of four tab entries
 * (each a container, an icon and a label), a divider, and an SMS delete control made of a layout,
 * an icon and text. inflate produces the tree, and bind collects eighteen child views by id in a
 * set order. If any is absent, bind throws with the name of the first missing one; otherwise it
 * passes them, with the root, to the private constructor. The root is exposed twice, through
 * getRoot and through the main field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brilator.xgphone.R;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Holds the same object as main, since bind casts the root once for each field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivSmsDeleteIcon;

  @NonNull
  public final ImageView ivTabContacts;

  @NonNull
  public final ImageView ivTabMine;

  @NonNull
  public final ImageView ivTabPhone;

  @NonNull
  public final ImageView ivTabSms;

  @NonNull
  public final LinearLayout layoutBottomTabs;

  @NonNull
  public final LinearLayout layoutSmsDeleteButton;

  /**
   * Each of the four tabs has a layout, an icon and a text field, and bind requires all twelve, so
   * a layout that drops a tab fails to bind instead of leaving a field null.
   */
  @NonNull
  public final LinearLayout layoutTabContacts;

  @NonNull
  public final LinearLayout layoutTabMine;

  @NonNull
  public final LinearLayout layoutTabPhone;

  @NonNull
  public final LinearLayout layoutTabSms;

  /**
   * Not searched for: bind casts the root into this field, so main is the view getRoot returns.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView tvSmsDeleteText;

  @NonNull
  public final TextView tvTabContacts;

  @NonNull
  public final TextView tvTabMine;

  @NonNull
  public final TextView tvTabPhone;

  @NonNull
  public final TextView tvTabSms;

  @NonNull
  public final View viewBottomDivider;

  /**
   * bind assigns this lookup as a ViewPager2, so the element with this id must be that class or
   * the assignment throws ClassCastException.
   */
  @NonNull
  public final ViewPager2 vpMain;

  /**
   * Private so instances come only from bind, after all eighteen lookups have succeeded; it stores
   * the references and checks nothing.
   */
  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivSmsDeleteIcon, @NonNull ImageView ivTabContacts,
      @NonNull ImageView ivTabMine, @NonNull ImageView ivTabPhone, @NonNull ImageView ivTabSms,
      @NonNull LinearLayout layoutBottomTabs, @NonNull LinearLayout layoutSmsDeleteButton,
      @NonNull LinearLayout layoutTabContacts, @NonNull LinearLayout layoutTabMine,
      @NonNull LinearLayout layoutTabPhone, @NonNull LinearLayout layoutTabSms,
      @NonNull ConstraintLayout main, @NonNull TextView tvSmsDeleteText,
      @NonNull TextView tvTabContacts, @NonNull TextView tvTabMine, @NonNull TextView tvTabPhone,
      @NonNull TextView tvTabSms, @NonNull View viewBottomDivider, @NonNull ViewPager2 vpMain) {
    this.rootView = rootView;
    this.ivSmsDeleteIcon = ivSmsDeleteIcon;
    this.ivTabContacts = ivTabContacts;
    this.ivTabMine = ivTabMine;
    this.ivTabPhone = ivTabPhone;
    this.ivTabSms = ivTabSms;
    this.layoutBottomTabs = layoutBottomTabs;
    this.layoutSmsDeleteButton = layoutSmsDeleteButton;
    this.layoutTabContacts = layoutTabContacts;
    this.layoutTabMine = layoutTabMine;
    this.layoutTabPhone = layoutTabPhone;
    this.layoutTabSms = layoutTabSms;
    this.main = main;
    this.tvSmsDeleteText = tvSmsDeleteText;
    this.tvTabContacts = tvTabContacts;
    this.tvTabMine = tvTabMine;
    this.tvTabPhone = tvTabPhone;
    this.tvTabSms = tvTabSms;
    this.viewBottomDivider = viewBottomDivider;
    this.vpMain = vpMain;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is detached and gets no container layout params; the caller must
    // attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lets the root's layout attributes resolve; the explicit addView below does the
    // attaching, so bind always receives the layout root. A true flag requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // id is reassigned before each search, so a break leaves the failing id for the message. When
    // several views are missing, the earliest in this order is reported, starting with
    // ivSmsDeleteIcon.
    missingId: {
      id = R.id.ivSmsDeleteIcon;
      ImageView ivSmsDeleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSmsDeleteIcon == null) {
        break missingId;
      }

      id = R.id.ivTabContacts;
      ImageView ivTabContacts = ViewBindings.findChildViewById(rootView, id);
      if (ivTabContacts == null) {
        break missingId;
      }

      id = R.id.ivTabMine;
      ImageView ivTabMine = ViewBindings.findChildViewById(rootView, id);
      if (ivTabMine == null) {
        break missingId;
      }

      id = R.id.ivTabPhone;
      ImageView ivTabPhone = ViewBindings.findChildViewById(rootView, id);
      if (ivTabPhone == null) {
        break missingId;
      }

      id = R.id.ivTabSms;
      ImageView ivTabSms = ViewBindings.findChildViewById(rootView, id);
      if (ivTabSms == null) {
        break missingId;
      }

      id = R.id.layoutBottomTabs;
      LinearLayout layoutBottomTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomTabs == null) {
        break missingId;
      }

      id = R.id.layoutSmsDeleteButton;
      LinearLayout layoutSmsDeleteButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutSmsDeleteButton == null) {
        break missingId;
      }

      id = R.id.layoutTabContacts;
      LinearLayout layoutTabContacts = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabContacts == null) {
        break missingId;
      }

      id = R.id.layoutTabMine;
      LinearLayout layoutTabMine = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabMine == null) {
        break missingId;
      }

      id = R.id.layoutTabPhone;
      LinearLayout layoutTabPhone = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabPhone == null) {
        break missingId;
      }

      id = R.id.layoutTabSms;
      LinearLayout layoutTabSms = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabSms == null) {
        break missingId;
      }

      // The cast comes in the middle of the sequence, so a root of another type throws
      // ClassCastException only after the first eleven lookups succeed, and any missing ids after
      // this point are never reported in that case.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tvSmsDeleteText;
      TextView tvSmsDeleteText = ViewBindings.findChildViewById(rootView, id);
      if (tvSmsDeleteText == null) {
        break missingId;
      }

      id = R.id.tvTabContacts;
      TextView tvTabContacts = ViewBindings.findChildViewById(rootView, id);
      if (tvTabContacts == null) {
        break missingId;
      }

      id = R.id.tvTabMine;
      TextView tvTabMine = ViewBindings.findChildViewById(rootView, id);
      if (tvTabMine == null) {
        break missingId;
      }

      id = R.id.tvTabPhone;
      TextView tvTabPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvTabPhone == null) {
        break missingId;
      }

      id = R.id.tvTabSms;
      TextView tvTabSms = ViewBindings.findChildViewById(rootView, id);
      if (tvTabSms == null) {
        break missingId;
      }

      id = R.id.viewBottomDivider;
      View viewBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomDivider == null) {
        break missingId;
      }

      id = R.id.vpMain;
      ViewPager2 vpMain = ViewBindings.findChildViewById(rootView, id);
      if (vpMain == null) {
        break missingId;
      }

      // At this point every lookup has succeeded; the root is cast again for rootView, which
      // yields the same object already stored in main.
      return new ActivityMainBinding((ConstraintLayout) rootView, ivSmsDeleteIcon, ivTabContacts,
          ivTabMine, ivTabPhone, ivTabSms, layoutBottomTabs, layoutSmsDeleteButton,
          layoutTabContacts, layoutTabMine, layoutTabPhone, layoutTabSms, main,
          tvSmsDeleteText, tvTabContacts, tvTabMine, tvTabPhone, tvTabSms, viewBottomDivider,
          vpMain);
    }
    // Converts the failing id to a name such as com.brilator.xgphone:id/vpMain, so the message
    // identifies the exact view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

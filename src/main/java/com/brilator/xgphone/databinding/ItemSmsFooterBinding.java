/*
 * Gives typed access to the SMS list footer layout: a LinearLayout root with the ProgressBar
 * pbLoadingMore and the TextView tvNoMoreData. Both inflate overloads end in bind, which requires
 * both children to exist before it builds the instance.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;

@SuppressWarnings("unchecked")
public final class ItemSmsFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar pbLoadingMore;

  @NonNull
  public final TextView tvNoMoreData;

  private ItemSmsFooterBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar pbLoadingMore, @NonNull TextView tvNoMoreData) {
    this.rootView = rootView;
    this.pbLoadingMore = pbLoadingMore;
    this.tvNoMoreData = tvNoMoreData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSmsFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSmsFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach stays false lets the inflater give the root the parent's layout
    // params. The explicit addView then attaches the root only on request.
    View root = inflater.inflate(R.layout.item_sms_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSmsFooterBinding bind(@NonNull View rootView) {
    int id;
    // pbLoadingMore is checked before tvNoMoreData, so when both are missing the exception names
    // pbLoadingMore.
    missingId: {
      id = R.id.pbLoadingMore;
      ProgressBar pbLoadingMore = ViewBindings.findChildViewById(rootView, id);
      if (pbLoadingMore == null) {
        break missingId;
      }

      id = R.id.tvNoMoreData;
      TextView tvNoMoreData = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMoreData == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new ItemSmsFooterBinding((LinearLayout) rootView, pbLoadingMore, tvNoMoreData);
    }
    // Reached only through a break, when id holds the missing child's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

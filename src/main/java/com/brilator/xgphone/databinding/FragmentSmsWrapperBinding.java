/*
 * Binds the fragment_sms_wrapper layout: a ConstraintLayout root holding an SmsTitleBarView, a
 * RecyclerView, a FrameLayout, two image views and a text view. As in the other bindings, inflate
 * creates the layout and passes its root to bind. bind requires all six views and throws on the
 * first one missing, so a partially bound instance is never built.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilator.xgphone.R;
import com.brilator.xgphone.widget.SmsTitleBarView;

/**
 * Holds final references to the six views found by bind. It sets no content, visibility or
 * listeners on them.
 */
public final class FragmentSmsWrapperBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivCreateSms;

    @NonNull
    public final ImageView ivSmsEmpty;

    /**
     * Found directly under rootView like the other views. bind does not check whether ivSmsEmpty
     * or tvSmsEmptyTip sit inside it.
     */
    @NonNull
    public final FrameLayout layoutEmpty;

    /**
     * This binding attaches neither an adapter nor a layout manager to the RecyclerView.
     */
    @NonNull
    public final RecyclerView rvMessages;

    @NonNull
    public final SmsTitleBarView smsTitleBar;

    @NonNull
    public final TextView tvSmsEmptyTip;

    private FragmentSmsWrapperBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivCreateSms, @NonNull ImageView ivSmsEmpty,
            @NonNull FrameLayout layoutEmpty, @NonNull RecyclerView rvMessages,
            @NonNull SmsTitleBarView smsTitleBar, @NonNull TextView tvSmsEmptyTip) {
        this.rootView = rootView;
        this.ivCreateSms = ivCreateSms;
        this.ivSmsEmpty = ivSmsEmpty;
        this.layoutEmpty = layoutEmpty;
        this.rvMessages = rvMessages;
        this.smsTitleBar = smsTitleBar;
        this.tvSmsEmptyTip = tvSmsEmptyTip;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentSmsWrapperBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSmsWrapperBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // As in the other bindings, false keeps the returned view the layout's root. addView then
        // requires parent to be non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_sms_wrapper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSmsWrapperBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Lookups run in alphabetical id order, starting with ivCreateSms. The first absent
            // view ends the block, and its id is the one reported.
            id = R.id.ivCreateSms;
            ImageView ivCreateSms = ViewBindings.findChildViewById(rootView, id);
            if (ivCreateSms == null) {
                break missingId;
            }

            id = R.id.ivSmsEmpty;
            ImageView ivSmsEmpty = ViewBindings.findChildViewById(rootView, id);
            if (ivSmsEmpty == null) {
                break missingId;
            }

            id = R.id.layoutEmpty;
            FrameLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
            if (layoutEmpty == null) {
                break missingId;
            }

            id = R.id.rvMessages;
            RecyclerView rvMessages = ViewBindings.findChildViewById(rootView, id);
            if (rvMessages == null) {
                break missingId;
            }

            id = R.id.smsTitleBar;
            SmsTitleBarView smsTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (smsTitleBar == null) {
                break missingId;
            }

            id = R.id.tvSmsEmptyTip;
            TextView tvSmsEmptyTip = ViewBindings.findChildViewById(rootView, id);
            if (tvSmsEmptyTip == null) {
                break missingId;
            }

            // Reached only when all six lookups succeeded. The cast requires the layout root to be
            // a ConstraintLayout.
            return new FragmentSmsWrapperBinding((ConstraintLayout) rootView, ivCreateSms, ivSmsEmpty,
                    layoutEmpty, rvMessages, smsTitleBar, tvSmsEmptyTip);
        }
        // For example, if only rvMessages is absent, id still holds R.id.rvMessages here and the
        // message ends with that resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

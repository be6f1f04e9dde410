/*
 * Binds the fragment_phone_wrapper layout, whose ConstraintLayout root holds a PhoneTitleBarView
 * and a ViewPager2. inflate builds the layout and hands the root to bind, which looks up both
 * views by id and throws if either is missing, so a returned binding has both fields set.
 */
package com.brilator.xgphone.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brilator.xgphone.R;
import com.brilator.xgphone.widget.PhoneTitleBarView;

/**
 * Phone模块外层Fragment的视图绑定，包含标题栏和内层ViewPager
 */
public final class FragmentPhoneWrapperBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final PhoneTitleBarView phoneTitleBar;

    /**
     * Inner pager of this wrapper. This binding sets no adapter or pages on it.
     */
    @NonNull
    public final ViewPager2 vpPhoneInner;

    private FragmentPhoneWrapperBinding(@NonNull ConstraintLayout rootView,
            @NonNull PhoneTitleBarView phoneTitleBar, @NonNull ViewPager2 vpPhoneInner) {
        this.rootView = rootView;
        this.phoneTitleBar = phoneTitleBar;
        this.vpPhoneInner = vpPhoneInner;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentPhoneWrapperBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentPhoneWrapperBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout's root for bind. When
        // attachToParent is true, the addView below needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_phone_wrapper, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentPhoneWrapperBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // The title bar is checked first, so if both views are absent the error names
            // phoneTitleBar.
            id = R.id.phoneTitleBar;
            PhoneTitleBarView phoneTitleBar = ViewBindings.findChildViewById(rootView, id);
            if (phoneTitleBar == null) {
                break missingId;
            }

            id = R.id.vpPhoneInner;
            ViewPager2 vpPhoneInner = ViewBindings.findChildViewById(rootView, id);
            if (vpPhoneInner == null) {
                break missingId;
            }

            return new FragmentPhoneWrapperBinding((ConstraintLayout) rootView,
                    phoneTitleBar, vpPhoneInner);
        }
        // Turns the failing id into its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

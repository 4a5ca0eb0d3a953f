/*
 * Binds the three child views of the image viewer layout (a close button, a progress bar and a
 * PhotoView) to typed final fields. The inflate overloads build the layout from
 * R.layout.activity_image_viewer and pass its root to bind. bind looks up each id under that root
 * and either returns a binding with every field set or throws, naming the first view it could not
 * find.
 */
package com.telmetec.runanubandh.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telmetec.runanubandh.R;
import com.github.chrisbanes.photoview.PhotoView;

public final class ActivityImageViewerBinding implements ViewBinding {
    /**
     * Root of the inflated tree; bind casts the given view to FrameLayout, so a root of any other
     * type fails with ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageButton btnClose;

    @NonNull
    public final ProgressBar imageProgress;

    @NonNull
    public final PhotoView photoView;

    private ActivityImageViewerBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnClose,
            @NonNull ProgressBar imageProgress, @NonNull PhotoView photoView) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.imageProgress = imageProgress;
        this.photoView = photoView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the root gets layout params that suit it; attaching happens
        // just below, so a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_image_viewer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityImageViewerBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in a fixed order, and each one runs only if the one before it found its
        // view.
        ImageButton btnClose = ViewBindings.findChildViewById(rootView, R.id.btnClose);
        if (btnClose != null) {
            ProgressBar imageProgress = ViewBindings.findChildViewById(rootView, R.id.imageProgress);
            if (imageProgress != null) {
                PhotoView photoView = ViewBindings.findChildViewById(rootView, R.id.photoView);
                if (photoView != null) {
                    return new ActivityImageViewerBinding((FrameLayout) rootView, btnClose, imageProgress, photoView);
                }

                id = R.id.photoView;
            } else {

                id = R.id.imageProgress;
            }
        } else {

            id = R.id.btnClose;
        }
        // Example: if btnClose and imageProgress resolve but photoView does not, id holds
        // R.id.photoView and the message ends with its full resource name, package:id/photoView.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

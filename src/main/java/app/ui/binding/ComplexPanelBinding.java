/*
 * Binds a ConstraintLayout panel with eleven required parts: five ImageViews, a RecyclerView,
 * three nested ConstraintLayouts, a TextView, and a SingleViewBinding for an included layout.
 * inflate builds the view tree from bind_complex_panel and passes its root to bind. bind can also
 * be called on its own for a root built elsewhere. bind checks the children in field order and
 * stops at the first one that is absent. Every field is final and set only by the constructor, so
 * an instance keeps the same view references for its whole life.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

public final class ComplexPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView firstImage;

    @NonNull
    public final ImageView secondImage;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final ConstraintLayout firstContainer;

    @NonNull
    public final ImageView thirdImage;

    @NonNull
    public final ImageView fourthImage;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ConstraintLayout secondContainer;

    @NonNull
    public final ImageView fifthImage;

    /**
     * Holds a binding built from the view found under include_view, not a plain View. Callers
     * reach the included layout's views through this nested object.
     */
    @NonNull
    public final SingleViewBinding innerBinding;

    @NonNull
    public final ConstraintLayout footerContainer;

    public ComplexPanelBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView firstImage,
            @NonNull ImageView secondImage, @NonNull RecyclerView recyclerView,
            @NonNull ConstraintLayout firstContainer, @NonNull ImageView thirdImage,
            @NonNull ImageView fourthImage, @NonNull TextView titleText,
            @NonNull ConstraintLayout secondContainer, @NonNull ImageView fifthImage,
            @NonNull SingleViewBinding innerBinding, @NonNull ConstraintLayout footerContainer) {
        this.rootView = rootView;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
        this.recyclerView = recyclerView;
        this.firstContainer = firstContainer;
        this.thirdImage = thirdImage;
        this.fourthImage = fourthImage;
        this.titleText = titleText;
        this.secondContainer = secondContainer;
        this.fifthImage = fifthImage;
        this.innerBinding = innerBinding;
        this.footerContainer = footerContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComplexPanelBinding inflate(@NonNull LayoutInflater inflater,
                                              @Nullable ViewGroup parent, boolean attachToParent) {
        // false is passed here even when attaching is requested, because LayoutInflater returns
        // the parent, not the new root, when it attaches itself. Passing parent still lets the
        // parent build the root's LayoutParams from the XML.
        View root = inflater.inflate(R.layout.bind_complex_panel, parent, false);
        // parent must be non-null whenever attachToParent is true, or addView is called on null.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView. If a child is missing, the exception is thrown with the
        // root already attached to parent.
        return bind(root);
    }

    @NonNull
    public static ComplexPanelBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first required child that is missing.
        int id;
        // Each findChildViewById result is cast to the declared local type when it is assigned. A
        // view that has the right id but a different class therefore throws ClassCastException
        // instead of taking the missing-id path. The lookup searches below the root, not the root
        // itself.
        missingId: {
            id = R.id.first_image;
            ImageView firstImage = ViewBindings.findChildViewById(rootView, id);
            if (firstImage == null) {
                break missingId;
            }

            id = R.id.bg1Iv;
            ImageView secondImage = ViewBindings.findChildViewById(rootView, id);
            if (secondImage == null) {
                break missingId;
            }

            id = R.id.recycler_view_complex_panel;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = R.id.content_layout;
            ConstraintLayout firstContainer = ViewBindings.findChildViewById(rootView, id);
            if (firstContainer == null) {
                break missingId;
            }

            id = R.id.third_image;
            ImageView thirdImage = ViewBindings.findChildViewById(rootView, id);
            if (thirdImage == null) {
                break missingId;
            }

            id = R.id.fourth_image;
            ImageView fourthImage = ViewBindings.findChildViewById(rootView, id);
            if (fourthImage == null) {
                break missingId;
            }

            id = R.id.title_text_complex_panel;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.second_container;
            ConstraintLayout secondContainer = ViewBindings.findChildViewById(rootView, id);
            if (secondContainer == null) {
                break missingId;
            }

            id = R.id.fifth_image;
            ImageView fifthImage = ViewBindings.findChildViewById(rootView, id);
            if (fifthImage == null) {
                break missingId;
            }

            id = R.id.include_view;
            // The include is fetched as a plain View because only its root is needed at this
            // point. That root's class does not matter here.
            View includeView = ViewBindings.findChildViewById(rootView, id);
            if (includeView == null) {
                break missingId;
            }
            // The nested binding is built before footer_container is checked. Its own checks
            // therefore run before a missing footer can be reported.
            SingleViewBinding innerBinding = SingleViewBinding.bind(includeView);

            id = R.id.footer_container;
            ConstraintLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
            if (footerContainer == null) {
                break missingId;
            }

            // All eleven lookups have passed at this point, and the cast of the root is the last
            // thing that can fail.
            return new ComplexPanelBinding((ConstraintLayout) rootView, firstImage, secondImage,
                    recyclerView, firstContainer, thirdImage, fourthImage, titleText,
                    secondContainer, fifthImage, innerBinding, footerContainer);
        }
        // For example, if bg1Iv is missing, id still holds R.id.bg1Iv, and the message ends with
        // its package:id/bg1Iv name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }


}

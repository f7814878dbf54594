/*
 * Binds the first-meeting recommendation layout to typed fields. inflate builds the view tree
 * unattached, may add it to the parent, and hands the root to bind. bind looks up the five
 * required children by id in a fixed order. The first missing child ends bind with a
 * NullPointerException naming its resource, so a built binding never holds a null view.
 */
package app.shared.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import com.ximalaya.qiqi.android.R;

/**
 * The first-meeting recommendation page (ares_fragment_first_meeting_recommend): its three animations and the buy / skip buttons.
 */
public final class AresFragmentFirstMeetingRecommendBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final LottieAnimationView coverAnimation;

    @NonNull
    public final LottieAnimationView textTopAnimation;

    @NonNull
    public final LottieAnimationView loadingAnimation;

    @NonNull
    public final View btnBuy;

    @NonNull
    public final View btnSkip;

    /**
     * Private, so instances come only from bind, after every view has been found.
     */
    private AresFragmentFirstMeetingRecommendBinding(@NonNull View rootView, @NonNull LottieAnimationView coverAnimation, @NonNull LottieAnimationView textTopAnimation, @NonNull LottieAnimationView loadingAnimation, @NonNull View btnBuy, @NonNull View btnSkip) {
        this.rootView = rootView;
        this.coverAnimation = coverAnimation;
        this.textTopAnimation = textTopAnimation;
        this.loadingAnimation = loadingAnimation;
        this.btnBuy = btnBuy;
        this.btnSkip = btnSkip;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static AresFragmentFirstMeetingRecommendBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false so the parent only supplies layout params. With true,
        // inflate would return the parent rather than the layout's root.
        View root = inflater.inflate(R.layout.ares_fragment_first_meeting_recommend, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AresFragmentFirstMeetingRecommendBinding bind(@NonNull View rootView) {
        // Lookups run in layout-field order; when several views are missing, only the first one
        // checked is reported.
        LottieAnimationView coverAnimation = ViewBindings.findChildViewById(rootView, R.id.coverAnimation);
        if (coverAnimation == null) {
            throw missing(rootView, R.id.coverAnimation);
        }
        LottieAnimationView textTopAnimation = ViewBindings.findChildViewById(rootView, R.id.textTopAnimation);
        if (textTopAnimation == null) {
            throw missing(rootView, R.id.textTopAnimation);
        }
        LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, R.id.loadingAnimation);
        if (loadingAnimation == null) {
            throw missing(rootView, R.id.loadingAnimation);
        }
        View btnBuy = ViewBindings.findChildViewById(rootView, R.id.btnBuy);
        if (btnBuy == null) {
            throw missing(rootView, R.id.btnBuy);
        }
        View btnSkip = ViewBindings.findChildViewById(rootView, R.id.btnSkip);
        if (btnSkip == null) {
            throw missing(rootView, R.id.btnSkip);
        }
        return new AresFragmentFirstMeetingRecommendBinding(rootView, coverAnimation, textTopAnimation, loadingAnimation, btnBuy, btnSkip);
    }

    /**
     * Returns the exception instead of throwing it, so each call site can write throw and the
     * compiler sees bind end there. getResourceName gives the id in package:type/name form for the
     * message.
     */
    private static NullPointerException missing(View rootView, int id) {
        return new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

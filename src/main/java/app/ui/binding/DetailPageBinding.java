/*
 * Binds the detail page layout. inflate creates the view tree, and bind resolves twenty-one
 * required descendants in a fixed order; two of them are included layouts, which are wrapped in
 * SingleViewBinding and NetworkErrorBinding. Every lookup must succeed before the constructor
 * runs, so a caller holding a returned instance can use any field without null checks. The first
 * missing id ends the lookup chain and is reported by resource name in a NullPointerException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ximalaya.qiqi.android.R;

public final class DetailPageBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout tagContainer;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView thumbImage;

    @NonNull
    public final HorizontalScrollView tagScroll;

    @NonNull
    public final ImageView arrowImage;

    @NonNull
    public final HorizontalScrollView filterScroll;

    @NonNull
    public final RecyclerView listView;

    @NonNull
    public final RecyclerView gridView;

    @NonNull
    public final ImageView badgeImage;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final ConstraintLayout bannerLayout;

    @NonNull
    public final LottieAnimationView animationView;

    @NonNull
    public final ImageView statusImage;

    @NonNull
    public final TextView statusText;

    @NonNull
    public final ConstraintLayout footerLayout;

    @NonNull
    public final TextView priceText;

    @NonNull
    public final ImageView favoriteImage;

    @NonNull
    public final SingleViewBinding singleViewBinding;

    @NonNull
    public final ConstraintLayout detailLayout;

    @NonNull
    public final HorizontalScrollView bottomScroll;

    @NonNull
    public final NetworkErrorBinding networkErrorLayout;

    /**
     * Arguments are stored by position, so bind must pass them in exactly this order. Many
     * parameters share a type: six ImageView, four ConstraintLayout, three TextView, three
     * HorizontalScrollView and two RecyclerView. A swapped pair therefore still compiles but wires
     * the wrong view to a field.
     */
    public DetailPageBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout tagContainer, @NonNull TextView titleText,
            @NonNull ImageView thumbImage, @NonNull HorizontalScrollView tagScroll,
            @NonNull ImageView arrowImage, @NonNull HorizontalScrollView filterScroll,
            @NonNull RecyclerView listView, @NonNull RecyclerView gridView,
            @NonNull ImageView badgeImage, @NonNull ImageView closeImage,
            @NonNull ConstraintLayout bannerLayout, @NonNull LottieAnimationView animationView,
            @NonNull ImageView statusImage, @NonNull TextView statusText,
            @NonNull ConstraintLayout footerLayout, @NonNull TextView priceText,
            @NonNull ImageView favoriteImage, @NonNull SingleViewBinding singleViewBinding,
            @NonNull ConstraintLayout detailLayout, @NonNull HorizontalScrollView bottomScroll,
            @NonNull NetworkErrorBinding networkErrorLayout) {
        this.rootView = rootView;
        this.tagContainer = tagContainer;
        this.titleText = titleText;
        this.thumbImage = thumbImage;
        this.tagScroll = tagScroll;
        this.arrowImage = arrowImage;
        this.filterScroll = filterScroll;
        this.listView = listView;
        this.gridView = gridView;
        this.badgeImage = badgeImage;
        this.closeImage = closeImage;
        this.bannerLayout = bannerLayout;
        this.animationView = animationView;
        this.statusImage = statusImage;
        this.statusText = statusText;
        this.footerLayout = footerLayout;
        this.priceText = priceText;
        this.favoriteImage = favoriteImage;
        this.singleViewBinding = singleViewBinding;
        this.detailLayout = detailLayout;
        this.bottomScroll = bottomScroll;
        this.networkErrorLayout = networkErrorLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DetailPageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated detached and attached by hand only when asked, so the root still gets layout
        // parameters from parent. A true attachToParent with a null parent throws at addView.
        View root = inflater.inflate(R.layout.bind_detail_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DetailPageBinding bind(@NonNull View rootView) {
        int id;
        // Each id is assigned before its lookup, so a break leaves in id the first one not found;
        // later views are never searched in that case.
        missingId: {
            id = R.id.detail_layout;
            // The LinearLayout under R.id.detail_layout is the object stored in the tagContainer
            // field. The detailLayout field is filled later, from R.id.footer_container.
            LinearLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
            if (detailLayout == null) {
                break missingId;
            }

            id = R.id.detail_title;
            TextView detailTitle = ViewBindings.findChildViewById(rootView, id);
            if (detailTitle == null) {
                break missingId;
            }

            id = R.id.first_image;
            ImageView detailThumb = ViewBindings.findChildViewById(rootView, id);
            if (detailThumb == null) {
                break missingId;
            }

            // R.id.bgScrollView becomes tagScroll, and R.id.filter below becomes filterScroll.
            // Both are HorizontalScrollView, so only the id decides which field gets which view.
            id = R.id.bgScrollView;
            HorizontalScrollView detailTags = ViewBindings.findChildViewById(rootView, id);
            if (detailTags == null) {
                break missingId;
            }

            id = R.id.find_arrow;
            ImageView findArrow = ViewBindings.findChildViewById(rootView, id);
            if (findArrow == null) {
                break missingId;
            }

            id = R.id.filter;
            HorizontalScrollView filter = ViewBindings.findChildViewById(rootView, id);
            if (filter == null) {
                break missingId;
            }

            id = R.id.list_view;
            RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
            if (listView == null) {
                break missingId;
            }

            // The view with R.id.recycler_view_complex_panel becomes gridView, while
            // R.id.list_view above becomes listView. Both are RecyclerView, so the layout ids, not
            // the types, keep the two lists apart.
            id = R.id.recycler_view_complex_panel;
            RecyclerView gridView = ViewBindings.findChildViewById(rootView, id);
            if (gridView == null) {
                break missingId;
            }

            id = R.id.badge;
            ImageView badge = ViewBindings.findChildViewById(rootView, id);
            if (badge == null) {
                break missingId;
            }

            id = R.id.dialog_close;
            ImageView dialogClose = ViewBindings.findChildViewById(rootView, id);
            if (dialogClose == null) {
                break missingId;
            }

            // R.id.content_layout is stored as bannerLayout, and R.id.footer further down as
            // footerLayout.
            id = R.id.content_layout;
            ConstraintLayout banner = ViewBindings.findChildViewById(rootView, id);
            if (banner == null) {
                break missingId;
            }

            id = R.id.animation_view_detail_page;
            LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
            if (animationView == null) {
                break missingId;
            }

            id = R.id.status_image;
            ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
            if (statusImage == null) {
                break missingId;
            }

            id = R.id.status_text_detail_page;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = R.id.footer;
            ConstraintLayout footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = R.id.price_text_detail_page;
            TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }

            id = R.id.favorite_image;
            ImageView favoriteImage = ViewBindings.findChildViewById(rootView, id);
            if (favoriteImage == null) {
                break missingId;
            }

            id = R.id.include_view;
            View singleView = ViewBindings.findChildViewById(rootView, id);
            if (singleView == null) {
                break missingId;
            }
            // The included layout's root is handed to SingleViewBinding.bind. Any exception from
            // that call leaves this method before the remaining lookups run.
            SingleViewBinding binding_singleView = SingleViewBinding.bind(singleView);

            id = R.id.footer_container;
            ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }

            // This id, and the network error id below, are read through fully qualified R classes
            // rather than the imported one, so each resolves to the value that class defines.
            id = org.jaltavia.R.id.scrollView;
            HorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = com.ximalaya.qiqi.android.R.id.networkErrorLayout;
            View networkErrorLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (networkErrorLayoutView == null) {
                break missingId;
            }
            // As with the single-view include, the view found here is only converted into a
            // NetworkErrorBinding; that binding is what the field holds.
            NetworkErrorBinding networkErrorLayout = NetworkErrorBinding.bind(networkErrorLayoutView);

            // The root is cast to ConstraintLayout, which throws ClassCastException for any other
            // root type. The twenty-one found views then go to the constructor in its parameter
            // order.
            return new DetailPageBinding((ConstraintLayout) rootView, detailLayout, detailTitle,
                    detailThumb, detailTags, findArrow, filter, listView, gridView, badge,
                    dialogClose, banner, animationView, statusImage, statusText, footer, priceText,
                    favoriteImage, binding_singleView, layout, scrollView, networkErrorLayout);
        }
        // getResourceName turns the int id into the full package:type/entry name used in the
        // message. It throws Resources.NotFoundException if the resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Maps the bind_player_control layout, a ConstraintLayout-rooted tree, onto final fields through
 * fourteen child lookups, one of which feeds a nested binding. inflate creates the tree and
 * optionally attaches it, then bind walks the required ids in a fixed sequence, keeping each found
 * child and stopping at the first null. The child with R.id.view is not stored as a plain view: it
 * is passed to StatsPanelBinding.bind, and the result becomes controlBar. When any id is missing,
 * the NullPointerException carries that id's resource name, and no binding object is created.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

public final class PlayerControlBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView coverImage;

    @NonNull
    public final ImageView fullscreenButton;

    /**
     * Unlike the other fields, this holds a nested binding built from a child view, so that
     * child's own views are reached through it.
     */
    @NonNull
    public final StatsPanelBinding controlBar;

    @NonNull
    public final ImageView moreButton;

    @NonNull
    public final ImageView muteButton;

    @NonNull
    public final ImageView nextButton;

    @NonNull
    public final ImageView playButton;

    @NonNull
    public final ImageView previousButton;

    @NonNull
    public final AppCompatSeekBar progressSeekBar;

    @NonNull
    public final TextView currentTimeText;

    @NonNull
    public final TextView totalTimeText;

    @NonNull
    public final ImageView thumbnailImage;

    public PlayerControlBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
            @NonNull TextView titleText, @NonNull ImageView coverImage,
            @NonNull ImageView fullscreenButton, @NonNull StatsPanelBinding controlBar,
            @NonNull ImageView moreButton, @NonNull ImageView muteButton,
            @NonNull ImageView nextButton, @NonNull ImageView playButton,
            @NonNull ImageView previousButton, @NonNull AppCompatSeekBar progressSeekBar,
            @NonNull TextView currentTimeText, @NonNull TextView totalTimeText,
            @NonNull ImageView thumbnailImage) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.titleText = titleText;
        this.coverImage = coverImage;
        this.fullscreenButton = fullscreenButton;
        this.controlBar = controlBar;
        this.moreButton = moreButton;
        this.muteButton = muteButton;
        this.nextButton = nextButton;
        this.playButton = playButton;
        this.previousButton = previousButton;
        this.progressSeekBar = progressSeekBar;
        this.currentTimeText = currentTimeText;
        this.totalTimeText = totalTimeText;
        this.thumbnailImage = thumbnailImage;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PlayerControlBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root; parent receives it only
        // through addView, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.bind_player_control, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PlayerControlBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required child that is missing.
        int id;
        missingId: {
            id = R.id.top_layout;
            CardView cardView = ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.title_text_player_control;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // coverImage comes from R.id.bg and fullscreenButton from R.id.bg2. The field names do
            // not follow the ids, so layout changes must keep both ids on ImageViews.
            id = R.id.bg;
            ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
            if (coverImage == null) {
                break missingId;
            }

            id = R.id.bg2;
            ImageView fullscreenButton = ViewBindings.findChildViewById(rootView, id);
            if (fullscreenButton == null) {
                break missingId;
            }

            id = R.id.view;
            // Looked up as a plain View because only its presence is checked here; its children
            // are resolved by StatsPanelBinding.bind.
            View controlBar = ViewBindings.findChildViewById(rootView, id);
            if (controlBar == null) {
                break missingId;
            }
            // This nested bind runs as soon as the child is found, before the remaining nine ids
            // are checked, so anything it throws surfaces ahead of a missing-view error for a
            // later id.
            StatsPanelBinding binding_controlBar = StatsPanelBinding.bind(controlBar);

            // moreButton is bound from R.id.icon_image_button_panel.
            id = R.id.icon_image_button_panel;
            ImageView moreButton = ViewBindings.findChildViewById(rootView, id);
            if (moreButton == null) {
                break missingId;
            }

            id = R.id.mute_button;
            ImageView muteButton = ViewBindings.findChildViewById(rootView, id);
            if (muteButton == null) {
                break missingId;
            }

            id = R.id.next_button;
            ImageView nextButton = ViewBindings.findChildViewById(rootView, id);
            if (nextButton == null) {
                break missingId;
            }

            id = R.id.play_button;
            ImageView playButton = ViewBindings.findChildViewById(rootView, id);
            if (playButton == null) {
                break missingId;
            }

            id = R.id.previous_button;
            ImageView previousButton = ViewBindings.findChildViewById(rootView, id);
            if (previousButton == null) {
                break missingId;
            }

            id = R.id.progress_seek_bar;
            // A view with this id that is not an AppCompatSeekBar fails the assignment with
            // ClassCastException.
            AppCompatSeekBar progressSeekBar = ViewBindings.findChildViewById(rootView, id);
            if (progressSeekBar == null) {
                break missingId;
            }

            id = R.id.current_time_text;
            TextView currentTimeText = ViewBindings.findChildViewById(rootView, id);
            if (currentTimeText == null) {
                break missingId;
            }

            id = R.id.total_time_text;
            TextView totalTimeText = ViewBindings.findChildViewById(rootView, id);
            if (totalTimeText == null) {
                break missingId;
            }

            id = R.id.thumbnail_image;
            ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbnailImage == null) {
                break missingId;
            }

            // Arguments follow the constructor's parameter order, which matches the field
            // declarations, with binding_controlBar in the sixth slot.
            return new PlayerControlBinding((ConstraintLayout) rootView, cardView, titleText,
                    coverImage, fullscreenButton, binding_controlBar, moreButton, muteButton,
                    nextButton, playButton, previousButton, progressSeekBar, currentTimeText,
                    totalTimeText, thumbnailImage);
        }
        // id is the last id assigned before the break. For example, if R.id.play_button is absent,
        // the message names that resource even though the six earlier lookups succeeded.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

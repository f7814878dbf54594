/*
 * Holds typed references to the eight required children of a ConstraintLayout-rooted card layout,
 * one of them a Guideline. bind resolves them one by one through ViewBindings.findChildViewById
 * and stops at the first that is absent, reporting its resource name in a NullPointerException.
 * When all are present it casts the root and passes everything to the constructor in field
 * declaration order. The constructor only stores its arguments and checks nothing itself.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.blive.R;

public final class CardItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final CardView cardView;

    @NonNull
    public final TextView captionText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView valueText;

    @NonNull
    public final TextView labelText;

    public CardItemBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
            @NonNull TextView captionText, @NonNull TextView titleText,
            @NonNull Guideline guideline, @NonNull ImageView iconImage,
            @NonNull TextView subtitleText, @NonNull TextView valueText, @NonNull TextView labelText) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.captionText = captionText;
        this.titleText = titleText;
        this.guideline = guideline;
        this.iconImage = iconImage;
        this.subtitleText = subtitleText;
        this.valueText = valueText;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Each step assigns id before searching, so the value left in id after a break is exactly the
     * id that failed. The lookup is generic, so a child with the expected id but a different class
     * fails with ClassCastException at the assignment, not with the missing-view error.
     */
    @NonNull
    public static CardItemBinding bind(@NonNull View view) {
        // Leaves the block with the id of the first required child that is missing.
        int id;
        missingId: {
            id = R.id.card_view;
            CardView cardView = ViewBindings.findChildViewById(view, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.caption_text_card_item;
            TextView captionText = ViewBindings.findChildViewById(view, id);
            if (captionText == null) {
                break missingId;
            }

            id = R.id.title_text_card_item;
            TextView titleText = ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            // Ids are matched by int value, so this R field and the ids around it must
            // resolve to the ids the inflated layout actually assigns.
            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(view, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.icon_image_card_item;
            ImageView iconImage = ViewBindings.findChildViewById(view, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.subtitle_text_card_item;
            TextView subtitleText = ViewBindings.findChildViewById(view, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = R.id.value_text;
            TextView valueText = ViewBindings.findChildViewById(view, id);
            if (valueText == null) {
                break missingId;
            }

            // labelText is bound from R.id.message_text, so search by that id, not the field name,
            // when changing the layout.
            id = R.id.message_text;
            TextView labelText = ViewBindings.findChildViewById(view, id);
            if (labelText == null) {
                break missingId;
            }

            // The root cast comes last, so a root that is not a ConstraintLayout is reported only
            // once every child was found.
            return new CardItemBinding((ConstraintLayout) view, cardView, captionText, titleText,
                    guideline, iconImage, subtitleText, valueText, labelText);
        }
        // getResourceName turns the int id into its package:type/name form for the message, and it
        // throws Resources.NotFoundException if these resources do not know the id.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

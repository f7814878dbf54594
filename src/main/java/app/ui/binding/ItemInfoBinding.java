/*
 * Binds an item row whose root is a ConstraintLayout holding an icon and two texts. There is only
 * bind, so the caller inflates the layout. bind checks the three required views in order and
 * throws with the name of the first missing id. The constructor also looks up a retry view by id
 * itself, without any check.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;

public final class ItemInfoBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView primaryText;

    @NonNull
    public final TextView secondaryText;

    /**
     * Filled in the constructor rather than by bind, so the found-or-throw rule that guards the
     * other fields is not applied to it.
     */
    @NonNull
    public final android.view.View retryButton;

    public ItemInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconImage,
            @NonNull TextView primaryText, @NonNull TextView secondaryText) {
        this.rootView = rootView;
        this.iconImage = iconImage;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
      // findChildViewById searches only the descendants of rootView and yields null when none
      // matches; the result is stored as returned.
      this.retryButton = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.retryButton);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemInfoBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.icon_image_item_info;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.primary_text;
            TextView primaryText = ViewBindings.findChildViewById(rootView, id);
            if (primaryText == null) {
                break missingId;
            }

            id = R.id.secondary_text;
            TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
            if (secondaryText == null) {
                break missingId;
            }

            // A root that is not a ConstraintLayout fails this cast with ClassCastException.
            return new ItemInfoBinding((ConstraintLayout) rootView, iconImage, primaryText,
                    secondaryText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps an inflated button-panel layout so callers reach its views through typed final fields
 * instead of repeated id lookups. inflate builds the view tree from the layout resource and hands
 * the root to bind. bind finds each required descendant by id, wraps the included panel view in a
 * StatsPanelBinding, and passes everything to the constructor. A missing view stops construction
 * with a NullPointerException naming that id, so a binding that is returned has every field set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.ximalaya.qiqi.android.R;

public final class ButtonPanelBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final StatsPanelBinding panelBinding;

    @NonNull
    public final ImageView iconImage;

    @NonNull
    public final TextView labelText;

    public ButtonPanelBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialButton actionButton, @NonNull StatsPanelBinding panelBinding,
            @NonNull ImageView iconImage, @NonNull TextView labelText) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.panelBinding = panelBinding;
        this.iconImage = iconImage;
        this.labelText = labelText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonPanelBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is always inflated detached, with parent used only to supply layout
        // parameters; attaching is then done by hand below, so the view is added at most once.
        // When attachToParent is true, parent must be non-null or addView throws.
        View root = inflater.inflate(R.layout.bind_button_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonPanelBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the id before it searches, so on break the id variable names the first
        // view that was not found. For example, a layout that has the action button but no
        // R.id.view leaves R.id.view in id, and the message names that id.
        missingId: {
            id = R.id.action_button_button_panel;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.view;
            View panel = ViewBindings.findChildViewById(rootView, id);
            if (panel == null) {
                break missingId;
            }
            // The included layout's root is handed to StatsPanelBinding.bind; any exception from
            // that call leaves this method before the icon and label lookups run.
            StatsPanelBinding binding_panel = StatsPanelBinding.bind(panel);

            id = R.id.icon_image_button_panel;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = R.id.label_text;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a root of any other type fails here with
            // ClassCastException even when every child was found.
            return new ButtonPanelBinding((ConstraintLayout) rootView, actionButton, binding_panel,
                    iconImage, labelText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

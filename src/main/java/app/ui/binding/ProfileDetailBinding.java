/*
 * Gives typed access to the views of a profile detail screen. inflate creates the layout from
 * R.layout.bind_profile_detail and hands it to bind, and bind can also be called on a view
 * inflated elsewhere. bind looks up thirty-four views by id in a fixed order and wraps the one at
 * R.id.section in its own IncludedLayoutBinding. It then either returns a complete instance or
 * throws, naming the first missing id. Ids come from two resource classes: most from
 * com.ximalaya.qiqi.android.R and one from com.baijiayun.live.ui.R.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ximalaya.qiqi.android.R;
import com.ximalaya.qiqi.android.view.CustomSmartRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Fields are final and assigned only in the constructor, so a binding keeps pointing at the views
 * it was built with. To reach the views of another inflated layout, a new instance must be made
 * through bind.
 */
public final class ProfileDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout actionLayout;

  @NonNull
  public final ImageView avatarBadge;

  @NonNull
  public final CircleImageView avatarImage;

  @NonNull
  public final ImageView badgeIcon;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final CardView bottomCard;

  @NonNull
  public final TextView countText;

  @NonNull
  public final ConstraintLayout detailLayout;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final View dividerView;

  @NonNull
  public final ConstraintLayout extraLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final ImageView leftIcon;

  /**
   * Unlike the other fields, this is a nested binding object built from the view at R.id.section,
   * not a view itself.
   */
  @NonNull
  public final IncludedLayoutBinding includedLayout;

  @NonNull
  public final CardView topCard;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView topIcon;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView subtitleText;

  /**
   * sideList and itemList are two separate RecyclerViews, so each needs its own adapter and layout
   * manager set by the caller.
   */
  @NonNull
  public final RecyclerView sideList;

  @NonNull
  public final TextView sideTitleText;

  @NonNull
  public final ImageView tagIcon;

  @NonNull
  public final LinearLayout tagLayout;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final CustomSmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final CardView middleCard;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView shareIcon;

  @NonNull
  public final ConstraintLayout shareLayout;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final ImageView rightIcon;

  /**
   * Parameter order follows the lookups in bind, not the field declarations. Beside the root there
   * are nine ImageViews, seven TextViews, eight ConstraintLayouts and three CardViews among the
   * parameters. Swapping two of the same type compiles silently and binds each view to the other's
   * field.
   */
  public ProfileDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView countText, @NonNull ImageView avatarBadge,
      @NonNull ConstraintLayout actionLayout, @NonNull TextView descriptionText,
      @NonNull CardView topCard, @NonNull CardView middleCard, @NonNull ImageView badgeIcon,
      @NonNull CardView bottomCard, @NonNull ImageView leftIcon, @NonNull ImageView coverImage,
      @NonNull ConstraintLayout bottomLayout, @NonNull ConstraintLayout detailLayout,
      @NonNull IncludedLayoutBinding includedLayout, @NonNull ImageView topIcon,
      @NonNull ImageView tagIcon, @NonNull TextView subtitleText,
      @NonNull CircleImageView avatarImage, @NonNull RecyclerView sideList,
      @NonNull TextView sideTitleText, @NonNull ImageView shareIcon,
      @NonNull TextView titleText, @NonNull RecyclerView itemList, @NonNull TextView nameText,
      @NonNull LinearLayout tagLayout, @NonNull ImageView statusIcon,
      @NonNull CustomSmartRefreshLayout refreshLayout, @NonNull ImageView rightIcon,
      @NonNull ConstraintLayout extraLayout, @NonNull ConstraintLayout footerLayout,
      @NonNull ConstraintLayout infoLayout, @NonNull View dividerView,
      @NonNull TextView statusText, @NonNull ConstraintLayout contentLayout,
      @NonNull ConstraintLayout shareLayout) {
    this.rootView = rootView;
    this.countText = countText;
    this.avatarBadge = avatarBadge;
    this.actionLayout = actionLayout;
    this.descriptionText = descriptionText;
    this.topCard = topCard;
    this.middleCard = middleCard;
    this.badgeIcon = badgeIcon;
    this.bottomCard = bottomCard;
    this.leftIcon = leftIcon;
    this.coverImage = coverImage;
    this.bottomLayout = bottomLayout;
    this.detailLayout = detailLayout;
    this.includedLayout = includedLayout;
    this.topIcon = topIcon;
    this.tagIcon = tagIcon;
    this.subtitleText = subtitleText;
    this.avatarImage = avatarImage;
    this.sideList = sideList;
    this.sideTitleText = sideTitleText;
    this.shareIcon = shareIcon;
    this.titleText = titleText;
    this.itemList = itemList;
    this.nameText = nameText;
    this.tagLayout = tagLayout;
    this.statusIcon = statusIcon;
    this.refreshLayout = refreshLayout;
    this.rightIcon = rightIcon;
    this.extraLayout = extraLayout;
    this.footerLayout = footerLayout;
    this.infoLayout = infoLayout;
    this.dividerView = dividerView;
    this.statusText = statusText;
    this.contentLayout = contentLayout;
    this.shareLayout = shareLayout;
  }

  /**
   * Returns the view passed to bind; when the binding comes from inflate, this is the inflated
   * layout and never parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false, so a non-null parent only supplies layout params for the
   * root without adding it yet. The root is then added only when attachToParent is true, which
   * needs a non-null parent. With a null parent, the root gets no layout params from it.
   */
  @NonNull
  public static ProfileDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bind_profile_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView. So when attachToParent is true and a view is missing,
    // the exception is thrown with the root already attached to parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout for the cast in the final return. Each lookup searches the
   * views beneath it.
   */
  @NonNull
  public static ProfileDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in the constructor's parameter order and stop at the first null, so only one
    // missing id is reported. For example, if both R.id.top_card and R.id.share_layout are absent,
    // the message names the top_card resource and share_layout is never checked.
    missingId: {
      id = R.id.count_text_profile_detail;
      // findChildViewById is generic, so its result is cast to the local's declared type at this
      // assignment. A view of the wrong class at an id throws ClassCastException here rather than
      // reaching the missing-view throw; the same holds for every lookup below.
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView avatarBadge = ViewBindings.findChildViewById(rootView, id);
      if (avatarBadge == null) {
        break missingId;
      }

      id = R.id.shadow_layout_player_controls;
      ConstraintLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = R.id.description_text_profile_detail;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.top_card;
      CardView topCard = ViewBindings.findChildViewById(rootView, id);
      if (topCard == null) {
        break missingId;
      }

      id = R.id.middle_card;
      CardView middleCard = ViewBindings.findChildViewById(rootView, id);
      if (middleCard == null) {
        break missingId;
      }

      id = R.id.badge_icon;
      ImageView badgeIcon = ViewBindings.findChildViewById(rootView, id);
      if (badgeIcon == null) {
        break missingId;
      }

      id = R.id.bottom_card;
      CardView bottomCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomCard == null) {
        break missingId;
      }

      id = R.id.left_icon_profile_detail;
      ImageView leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.cover_image_profile_detail;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = R.id.bottom_layout_profile_detail;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.detail_layout_profile_detail;
      ConstraintLayout detailLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailLayout == null) {
        break missingId;
      }

      id = R.id.section;
      View includedLayout = ViewBindings.findChildViewById(rootView, id);
      if (includedLayout == null) {
        break missingId;
      }
      // The view found at R.id.section is passed as a plain View to IncludedLayoutBinding.bind.
      // That call runs before the remaining lookups, and anything it throws leaves this method
      // uncaught.
      IncludedLayoutBinding binding_includedLayout = IncludedLayoutBinding.bind(includedLayout);

      id = R.id.image_bg;
      ImageView topIcon = ViewBindings.findChildViewById(rootView, id);
      if (topIcon == null) {
        break missingId;
      }

      id = R.id.first_icon;
      ImageView tagIcon = ViewBindings.findChildViewById(rootView, id);
      if (tagIcon == null) {
        break missingId;
      }

      id = R.id.custom_title;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.icon_image_button_panel;
      // This lookup succeeds only if the view at this id is a CircleImageView or a subclass.
      CircleImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.side_list;
      RecyclerView sideList = ViewBindings.findChildViewById(rootView, id);
      if (sideList == null) {
        break missingId;
      }

      id = R.id.side_title_text;
      TextView sideTitleText = ViewBindings.findChildViewById(rootView, id);
      if (sideTitleText == null) {
        break missingId;
      }

      id = R.id.share_icon;
      ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
        break missingId;
      }

      id = R.id.title_text_profile_detail;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.item_list;
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }

      id = R.id.name_text_profile_detail;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.tag_layout;
      LinearLayout tagLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagLayout == null) {
        break missingId;
      }

      id = R.id.status_icon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      // This id comes from a resource class of another package. It must
      // resolve to the id used in this layout, or the lookup fails here.
      id = com.baijiayun.live.ui.R.id.refreshLayout;
      CustomSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.right_icon_profile_detail;
      ImageView rightIcon = ViewBindings.findChildViewById(rootView, id);
      if (rightIcon == null) {
        break missingId;
      }

      id = R.id.extra_layout;
      ConstraintLayout extraLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraLayout == null) {
        break missingId;
      }

      id = R.id.footer_layout_profile_detail;
      ConstraintLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.info_layout;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.divider_view_profile_detail;
      // Typed only as View, so a view of any class at this id is accepted. Callers get no
      // widget-specific methods through this field.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.status_text_profile_detail;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.content_layout_profile_detail;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.share_layout;
      ConstraintLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      // Reached only after all thirty-four lookups and the nested bind have succeeded. Arguments
      // must stay in the constructor's order: countText and descriptionText, for instance, are
      // both TextViews, so exchanging them would compile yet bind each to the other's field.
      return new ProfileDetailBinding((ConstraintLayout) rootView, countText, avatarBadge,
          actionLayout, descriptionText, topCard, middleCard, badgeIcon, bottomCard, leftIcon,
          coverImage, bottomLayout, detailLayout, binding_includedLayout, topIcon, tagIcon,
          subtitleText, avatarImage, sideList, sideTitleText, shareIcon, titleText, itemList,
          nameText, tagLayout, statusIcon, refreshLayout, rightIcon, extraLayout, footerLayout,
          infoLayout, dividerView, statusText, contentLayout, shareLayout);
    }
    // id still holds the lookup that broke out of the block, so the message names that view. If
    // the id is not found in rootView's resources, getResourceName throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

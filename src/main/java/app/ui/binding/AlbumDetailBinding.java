/*
 * Holds typed references to the children of one inflated layout so callers reach them without
 * repeated lookups. inflate builds the view tree from a layout resource, attaches it to the parent
 * if asked, and always hands the root to bind. bind looks up each required child by id in a fixed
 * order and throws a NullPointerException naming the first id it cannot find. Only when every
 * required child exists does it call the constructor. The constructor stores those views and then
 * runs a second set of lookups, using ids from another resource class, for the remaining fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.baijiayun.live.ui.R;
import com.ximalaya.qiqi.android.view.AlbumTagImageLayout;

/**
 * Every field is final, so a binding stays tied to the one view tree it was built from; to point
 * at another tree, create a new binding.
 */
public final class AlbumDetailBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to ConstraintLayout, and it is what getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout albumDetailTop;

  @NonNull
  public final ImageView ivAlbumImage;

  @NonNull
  public final TextView ivPlay;

  @NonNull
  public final ConstraintLayout layoutAlbum;

  @NonNull
  public final ConstraintLayout layoutAlbumInfo;

  @NonNull
  public final View line;

  @NonNull
  public final ConstraintLayout layoutAlbumTitle;

  @NonNull
  public final AlbumTagImageLayout tkvWrap;

  @NonNull
  public final ImageView tvAlbum;

  /**
   * Holds a nested binding built by ItemInfoBinding.bind from the view found under the tv_collect
   * id, not the view itself.
   */
  @NonNull
  public final ItemInfoBinding tvCollect;

  @NonNull
  public final ProgressBar tvComment;

  /**
   * bind fills this from the view under the recyclerView id.
   */
  @NonNull
  public final RecyclerView tvHotTime;

  @NonNull
  public final ImageView tvMore;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvNumber;

  @NonNull
  public final TextView tvPlay;

  @NonNull
  public final TextView tvWatchAll;

  /**
   * This field and each field after it are not constructor parameters; the constructor fills each
   * one by its own lookup from rootView and stores the result as returned.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout infoLayout;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerView;

  @NonNull
  public final android.widget.TextView timeText;

  @NonNull
  public final android.widget.TextView countText;

  @NonNull
  public final android.widget.TextView statusText;

  @NonNull
  public final com.ximalaya.qiqi.android.view.AlbumTagImageLayout albumTagImage;

  @NonNull
  public final android.widget.ImageView moreIcon;

  @NonNull
  public final android.widget.ProgressBar progressBar;

  @NonNull
  public final android.widget.TextView nameText;

  @NonNull
  public final android.widget.ImageView coverImage;

  @NonNull
  public final android.widget.TextView titleText;

  @NonNull
  public final android.widget.ImageView playIcon;

  /**
   * Holds a nested binding for the view under the includedBar id, or null when the constructor
   * finds no such view.
   */
  @NonNull
  public final ItemInfoBinding includedBar;

  /**
   * bind has already located and null-checked every argument; a direct caller must supply non-null
   * views, because only the trailing fields are looked up here.
   */
  public AlbumDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout albumDetailTop, @NonNull ImageView ivAlbumImage,
      @NonNull TextView ivPlay, @NonNull ConstraintLayout layoutAlbum,
      @NonNull ConstraintLayout layoutAlbumInfo, @NonNull View line,
      @NonNull ConstraintLayout layoutAlbumTitle, @NonNull AlbumTagImageLayout tkvWrap,
      @NonNull ImageView tvAlbum, @NonNull ItemInfoBinding tvCollect, @NonNull ProgressBar tvComment,
      @NonNull RecyclerView tvHotTime, @NonNull ImageView tvMore, @NonNull TextView tvName,
      @NonNull TextView tvNumber, @NonNull TextView tvPlay, @NonNull TextView tvWatchAll) {
    this.rootView = rootView;
    this.albumDetailTop = albumDetailTop;
    this.ivAlbumImage = ivAlbumImage;
    this.ivPlay = ivPlay;
    this.layoutAlbum = layoutAlbum;
    this.layoutAlbumInfo = layoutAlbumInfo;
    this.line = line;
    this.layoutAlbumTitle = layoutAlbumTitle;
    this.tkvWrap = tkvWrap;
    this.tvAlbum = tvAlbum;
    this.tvCollect = tvCollect;
    this.tvComment = tvComment;
    this.tvHotTime = tvHotTime;
    this.tvMore = tvMore;
    this.tvName = tvName;
    this.tvNumber = tvNumber;
    this.tvPlay = tvPlay;
    this.tvWatchAll = tvWatchAll;
    // These lookups search the tree under rootView using ids from the second resource class,
    // independently of the checks bind made.
    this.infoLayout = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.infoLayout);
    this.recyclerView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.recyclerView);
    this.timeText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.timeText);
    this.countText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.countText);
    this.statusText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.statusText);
    this.albumTagImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.albumTagImage);
    this.moreIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.moreIcon);
    this.progressBar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.progressBar);
    this.nameText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.nameText);
    this.coverImage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.coverImage);
    this.titleText = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.titleText);
    this.playIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.playIcon);
    // The included view is fetched as a plain View first so that its own binding can be built from
    // it.
    View includedBarView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, com.ximalaya.qiqi.android.R.id.includedBar);
    // The nested binding is built only when a view was found; otherwise includedBar is set to null
    // and ItemInfoBinding.bind is not called.
    this.includedBar = includedBarView == null ? null : ItemInfoBinding.bind(includedBarView);
  }

  /**
   * Returns the ConstraintLayout the binding was created with, as the ViewBinding interface
   * requires.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToRoot false, so parent only supplies layout params. It then adds the root
   * itself when attachToParent is true, and parent must be non-null in that case or addView
   * throws. The inflated root always passes through bind, so a layout missing a required child
   * fails here.
   */
  @NonNull
  public static AlbumDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.bind_album_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Walks the required ids in order inside the labelled block. Each miss breaks out with id still
   * set to the failed lookup. For example, if tv_name is absent, the exception names tv_name even
   * though the nine views before it were found. Included layouts are wrapped in their own binding
   * as soon as their view is found.
   */
  @NonNull
  public static AlbumDetailBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the exception.
    int id;
    // Leaving this block by break means a lookup failed; its normal path ends in a return, so the
    // code after it runs only on a miss.
    missingId: {
      id = R.id.album_detail_top;
      ConstraintLayout albumDetailTop = ViewBindings.findChildViewById(rootView, id);
      if (albumDetailTop == null) {
        break missingId;
      }

      id = R.id.iv_album_image;
      ImageView ivAlbumImage = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbumImage == null) {
        break missingId;
      }

      id = R.id.iv_play;
      TextView ivPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivPlay == null) {
        break missingId;
      }

      id = R.id.layout_album;
      ConstraintLayout layoutAlbum = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlbum == null) {
        break missingId;
      }

      id = R.id.content_layout;
      ConstraintLayout layoutAlbumInfo = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlbumInfo == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.layout_album_title;
      ConstraintLayout layoutAlbumTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutAlbumTitle == null) {
        break missingId;
      }

      id = R.id.tkv_wrap;
      AlbumTagImageLayout tkvWrap = ViewBindings.findChildViewById(rootView, id);
      if (tkvWrap == null) {
        break missingId;
      }

      id = R.id.tv_album;
      ImageView tvAlbum = ViewBindings.findChildViewById(rootView, id);
      if (tvAlbum == null) {
        break missingId;
      }

      id = R.id.tv_collect;
      // This is fetched as a plain View because it is the root of an included layout, which the
      // next statement wraps in a binding.
      View tvCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvCollect == null) {
        break missingId;
      }
      ItemInfoBinding binding_tvCollect = ItemInfoBinding.bind(tvCollect);

      id = R.id.tv_comment;
      ProgressBar tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      // Note the field name and id differ: tvHotTime is looked up under recyclerView.
      id = R.id.recyclerView;
      RecyclerView tvHotTime = ViewBindings.findChildViewById(rootView, id);
      if (tvHotTime == null) {
        break missingId;
      }

      id = R.id.tv_more;
      ImageView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_number;
      TextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      id = R.id.tv_play;
      TextView tvPlay = ViewBindings.findChildViewById(rootView, id);
      if (tvPlay == null) {
        break missingId;
      }

      id = R.id.tv_watch_all;
      TextView tvWatchAll = ViewBindings.findChildViewById(rootView, id);
      if (tvWatchAll == null) {
        break missingId;
      }

      // The cast expects the root to be a ConstraintLayout; a root of any other type throws
      // ClassCastException here.
      return new AlbumDetailBinding((ConstraintLayout) rootView, albumDetailTop,
          ivAlbumImage, ivPlay, layoutAlbum, layoutAlbumInfo, line, layoutAlbumTitle,
          tkvWrap, tvAlbum, binding_tvCollect, tvComment, tvHotTime, tvMore, tvName, tvNumber,
          tvPlay, tvWatchAll);
    }
    // getResourceName turns the numeric id left from the failed lookup into its resource name for
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the bind_reading_web layout: a FrameLayout root holding two loading views, a TextureView,
 * a WebView from the imported SDK package rather than android.webkit, and two inner FrameLayouts.
 * inflate builds the tree and passes the root to bind. bind resolves the six children by id in
 * order and returns only when each one exists; otherwise it throws with the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.tencent.smtt.sdk.WebView;
import com.ximalaya.qiqi.android.R;
import com.ximalaya.qiqi.android.cocos.view.BckV5LoadingView;
import com.ximalaya.qiqi.android.cocos.view.ReadingLoadingView;

public final class ReadingWebBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ReadingLoadingView loadingView;

  @NonNull
  public final BckV5LoadingView bckLoadingView;

  @NonNull
  public final TextureView textureView;

  /**
   * Typed as the imported SDK WebView class, so a platform android.webkit.WebView under web_view
   * fails the cast in bind, since that platform class cannot be an instance of this one.
   */
  @NonNull
  public final WebView webView;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final FrameLayout overlayFrame;

  public ReadingWebBinding(@NonNull FrameLayout rootView,
      @NonNull ReadingLoadingView loadingView, @NonNull BckV5LoadingView bckLoadingView,
      @NonNull TextureView textureView, @NonNull WebView webView,
      @NonNull FrameLayout contentFrame, @NonNull FrameLayout overlayFrame) {
    this.rootView = rootView;
    this.loadingView = loadingView;
    this.bckLoadingView = bckLoadingView;
    this.textureView = textureView;
    this.webView = webView;
    this.contentFrame = contentFrame;
    this.overlayFrame = overlayFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReadingWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent resolves the root's layout params. The manual addView below keeps bind
    // working on the inflated FrameLayout rather than on the parent.
    View root = inflater.inflate(R.layout.bind_reading_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReadingWebBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.loading_view;
      // The two loading views are looked up first, so a layout lacking loading_view reports that
      // id even if every later view is missing too.
      ReadingLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.bck_loading_view;
      BckV5LoadingView bckLoadingView = ViewBindings.findChildViewById(rootView, id);
      if (bckLoadingView == null) {
        break missingId;
      }

      id = R.id.texture_view;
      TextureView textureView = ViewBindings.findChildViewById(rootView, id);
      if (textureView == null) {
        break missingId;
      }

      id = R.id.web_view;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.overlay_frame;
      FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
      if (overlayFrame == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast; contentFrame and overlayFrame are separate
      // FrameLayouts found below it.
      return new ReadingWebBinding((FrameLayout) rootView, loadingView, bckLoadingView,
          textureView, webView, contentFrame, overlayFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Builds Glide image requests for the app through a subclass of Glide's RequestBuilder, so that
 * most chained calls keep returning GlideRequest and the app's GlideOptions setters can be called
 * straight on a request. Each option setter reuses or converts the builder's options as a
 * GlideOptions and changes them. It then stores the result in the inherited requestOptions field
 * and returns the same builder, so it changes this request in place rather than producing a copy.
 * The inherited builder methods overridden here only delegate to the base class and narrow the
 * return type with a cast. A request is created through one of the two package-private
 * constructors, then given a model by a load overload and options by the setters.
 */
package com.ximalaya.ting.kid.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequest<TranscodeType> extends com.bumptech.glide.RequestBuilder<TranscodeType>  implements Cloneable {
  /**
   * Declared with the base return type yet forwards to apply_2, so both entry points reach the
   * base builder's apply and yield the same builder; call apply_2 when the GlideRequest type is
   * needed for further chaining.
   */
  @CheckResult
  @NonNull
  public com.bumptech.glide.RequestBuilder<TranscodeType> apply(@NonNull RequestOptions requestOptions) {
    return apply_2(requestOptions);
  }

  /**
   * Copy constructor: builds a request for transcodeClass that starts from the state of other,
   * whose resource type may differ; getDownloadOnlyRequest uses it to turn any request into a File
   * request.
   */
  GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull com.bumptech.glide.RequestBuilder<?> other) {
    super(transcodeClass, other);
  }

  /**
   * Package-private, so only code in this package can create a root request; the Glide instance,
   * request manager and context go straight to the base builder.
   */
  GlideRequest(@NonNull Glide glide, @NonNull com.bumptech.glide.RequestManager requestManager,
      @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Backs the base builder's download-only path: a File-typed builder is made from this one, and
   * the inherited DOWNLOAD_ONLY_OPTIONS are applied to that new builder through apply_2.
   */
  @Override
  @CheckResult
  @NonNull
  protected GlideRequest<File> getDownloadOnlyRequest() {
    return new GlideRequest<>(File.class, this).apply_2(DOWNLOAD_ONLY_OPTIONS);
  }

  /**
   * The annotation limits the multiplier to 0.0 through 1.0; Glide scales the target size by it,
   * so 0.5 on a 300x200 view loads about 150x100.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> sizeMultiplier_2(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
    // getMutableOptions() yields the options this builder may change; when they are already
    // GlideOptions, the GlideOptions setter runs on them directly.
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).sizeMultiplier_3(sizeMultiplier);
    } else {
      // Otherwise a new GlideOptions is seeded from the current requestOptions through apply_2
      // before the setter runs, so settings made earlier on this request carry over; every setter
      // below repeats this two-branch shape.
      this.requestOptions = new GlideOptions().apply_2(requestOptions).sizeMultiplier_3(sizeMultiplier);
    }
    // Returning this rather than a new builder means a chain such as
    // load(url).centerCrop_2().priority_2(p) configures one single object.
    return this;
  }

  /**
   * flag chooses whether source loading runs on Glide's unlimited source executor instead of its
   * regular one.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> useUnlimitedSourceGeneratorsPool_2(boolean flag) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).useUnlimitedSourceGeneratorsPool_3(flag);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).useUnlimitedSourceGeneratorsPool_3(flag);
    }
    return this;
  }

  /**
   * When flag is true, frames of animated resources are decoded on Glide's animation executor
   * rather than the source executor.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> useAnimationPool_2(boolean flag) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).useAnimationPool_3(flag);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).useAnimationPool_3(flag);
    }
    return this;
  }

  /**
   * With flag true the request is served only from the memory or disk caches and fails instead of
   * fetching from the model's source when nothing is cached.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> onlyRetrieveFromCache_2(boolean flag) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).onlyRetrieveFromCache_3(flag);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).onlyRetrieveFromCache_3(flag);
    }
    return this;
  }

  /**
   * strategy decides which of the source data and the decoded, transformed resource Glide writes
   * to and reads from its disk cache.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> diskCacheStrategy_2(@NonNull DiskCacheStrategy strategy) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).diskCacheStrategy_3(strategy);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).diskCacheStrategy_3(strategy);
    }
    return this;
  }

  /**
   * priority is a hint Glide uses to order this load among pending ones, for example loading
   * visible items ahead of prefetches.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> priority_2(@NonNull Priority priority) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).priority_3(priority);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).priority_3(priority);
    }
    return this;
  }

  /**
   * Both placeholder setters choose what is shown while the load runs; the Drawable form accepts
   * null and the int form takes a drawable resource id.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> placeholder_2(@Nullable Drawable drawable) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).placeholder_4(drawable);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).placeholder_4(drawable);
    }
    return this;
  }

  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> placeholder_3(@DrawableRes int resourceId) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).placeholder_5(resourceId);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).placeholder_5(resourceId);
    }
    return this;
  }

  /**
   * fallback is shown when the model passed to load is null, as opposed to error_2 and error_3,
   * which cover a failed load of a non-null model.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> fallback_2(@Nullable Drawable drawable) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).fallback_4(drawable);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).fallback_4(drawable);
    }
    return this;
  }

  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> fallback_3(@DrawableRes int resourceId) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).fallback_5(resourceId);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).fallback_5(resourceId);
    }
    return this;
  }

  /**
   * Sets a drawable shown when the load fails; this differs from error(RequestBuilder) further
   * down, which starts a whole second request instead.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> error_2(@Nullable Drawable drawable) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).error_4(drawable);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).error_4(drawable);
    }
    return this;
  }

  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> error_3(@DrawableRes int resourceId) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).error_5(resourceId);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).error_5(resourceId);
    }
    return this;
  }

  /**
   * theme is used when Glide resolves drawable resources for this request, so themed attributes
   * inside those drawables resolve against it.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> theme_2(@Nullable Resources.Theme theme) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).theme_3(theme);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).theme_3(theme);
    }
    return this;
  }

  /**
   * skip true bypasses the memory cache for both reading and writing; the disk cache is still
   * governed by diskCacheStrategy_2.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> skipMemoryCache_2(boolean skip) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).skipMemoryCache_3(skip);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).skipMemoryCache_3(skip);
    }
    return this;
  }

  /**
   * width and height pass on unchecked; with Glide's override rule they replace the size measured
   * from the target, so a 1080-wide view with 200x200 still requests a 200x200 load.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> override_2(int width, int height) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).override_4(width, height);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).override_4(width, height);
    }
    return this;
  }

  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> override_3(int size) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).override_5(size);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).override_5(size);
    }
    return this;
  }

  /**
   * signature is mixed into the cache keys, so a new Key, such as one built from a file's
   * modification time, makes earlier cached results miss.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> signature_2(@NonNull Key signature) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).signature_3(signature);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).signature_3(signature);
    }
    return this;
  }

  /**
   * Sets any Glide Option by its key; the type parameter T ties value to the option's type, so a
   * mismatched value fails at compile time.
   */
  @CheckResult
  @NonNull
  public <T> GlideRequest<TranscodeType> set_2(@NonNull Option<T> option, @NonNull T value) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).set_3(option, value);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).set_3(option, value);
    }
    return this;
  }

  /**
   * decodeClass names the resource type Glide must decode to, which can differ from TranscodeType
   * when a transcoder converts the result afterwards.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> decode_2(@NonNull Class<?> decodeClass) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).decode_3(decodeClass);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).decode_3(decodeClass);
    }
    return this;
  }

  /**
   * format, together with encodeQuality_2, controls how transformed bitmaps are compressed when
   * written to the disk cache.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> encodeFormat_2(@NonNull Bitmap.CompressFormat format) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).encodeFormat_3(format);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).encodeFormat_3(format);
    }
    return this;
  }

  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> encodeQuality_2(@IntRange(from = 0,to = 100) int value) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).encodeQuality_3(value);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).encodeQuality_3(value);
    }
    return this;
  }

  /**
   * The annotation requires value to be zero or more; it is the frame position used when decoding
   * from video sources.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> frame_2(@IntRange(from = 0) long value) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).frame_3(value);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).frame_3(value);
    }
    return this;
  }

  /**
   * format is the preferred bitmap decoding format; Glide may still decode in another one when the
   * source or platform doesn't allow it.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> format_2(@NonNull DecodeFormat format) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).format_3(format);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).format_3(format);
    }
    return this;
  }

  /**
   * Stops Glide from decoding into hardware bitmaps, which matters when pixels must be read or
   * drawn on a software Canvas.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> disallowHardwareConfig_2() {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).disallowHardwareConfig_3();
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).disallowHardwareConfig_3();
    }
    return this;
  }

  /**
   * strategy decides how far the source image is downsampled relative to the requested size before
   * any transformation runs.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> downsample_2(@NonNull DownsampleStrategy strategy) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).downsample_3(strategy);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).downsample_3(strategy);
    }
    return this;
  }

  /**
   * The annotation requires value to be zero or more; Glide gives it to its network loaders as a
   * timeout in milliseconds.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> timeout_2(@IntRange(from = 0) int value) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).timeout_3(value);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).timeout_3(value);
    }
    return this;
  }

  /**
   * Each optional transform applies only when the decoded resource type supports it and is skipped
   * otherwise, while the non-optional forms such as centerCrop_2 fail the load for unsupported
   * types.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalCenterCrop_2() {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).optionalCenterCrop_3();
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).optionalCenterCrop_3();
    }
    return this;
  }

  /**
   * Scales until the image fills the size, then crops the overflow: a 400x200 source into 100x100
   * is scaled by 0.5 to 200x100, and the middle 100x100 is kept.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> centerCrop_2() {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).centerCrop_3();
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).centerCrop_3();
    }
    return this;
  }

  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalFitCenter_2() {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).optionalFitCenter_3();
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).optionalFitCenter_3();
    }
    return this;
  }

  /**
   * Scales the whole image to fit inside the size while keeping its aspect ratio: 400x200 into
   * 100x100 gives 100x50.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> fitCenter_2() {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).fitCenter_3();
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).fitCenter_3();
    }
    return this;
  }

  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalCenterInside_2() {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).optionalCenterInside_3();
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).optionalCenterInside_3();
    }
    return this;
  }

  /**
   * Behaves like fitCenter but never enlarges: a 50x20 source in 100x100 stays 50x20, while
   * 400x200 still shrinks to 100x50.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> centerInside_2() {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).centerInside_3();
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).centerInside_3();
    }
    return this;
  }

  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalCircleCrop_2() {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).optionalCircleCrop_3();
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).optionalCircleCrop_3();
    }
    return this;
  }

  /**
   * Crops to the largest centred circle and leaves the corners transparent.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> circleCrop_2() {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).circleCrop_3();
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).circleCrop_3();
    }
    return this;
  }

  /**
   * Sets a single bitmap transformation; transforms_2 instead applies several in argument order,
   * so a crop listed before a rounding step rounds the cropped result.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> transform_2(@NonNull Transformation<Bitmap> transformation) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).transform_4(transformation);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).transform_4(transformation);
    }
    return this;
  }

  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> transforms_2(@NonNull Transformation<Bitmap>... transformations) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).transforms_3(transformations);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).transforms_3(transformations);
    }
    return this;
  }

  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> optionalTransform_2(@NonNull Transformation<Bitmap> transformation) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).optionalTransform_4(transformation);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).optionalTransform_4(transformation);
    }
    return this;
  }

  /**
   * The class-specific variants register transformation only for resourceClass, which lets callers
   * target a resource type other than Bitmap.
   */
  @CheckResult
  @NonNull
  public <T> GlideRequest<TranscodeType> optionalTransform_3(@NonNull Class<T> resourceClass,
      @NonNull Transformation<T> transformation) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).optionalTransform_5(resourceClass, transformation);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).optionalTransform_5(resourceClass, transformation);
    }
    return this;
  }

  @CheckResult
  @NonNull
  public <T> GlideRequest<TranscodeType> transform_3(@NonNull Class<T> resourceClass,
      @NonNull Transformation<T> transformation) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).transform_5(resourceClass, transformation);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).transform_5(resourceClass, transformation);
    }
    return this;
  }

  /**
   * Clears every transformation added before it in the chain; setters called after it can still
   * add new ones.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> dontTransform_2() {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).dontTransform_3();
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).dontTransform_3();
    }
    return this;
  }

  /**
   * Turns off the transition animation when the resource is shown on the target.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> dontAnimate_2() {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).dontAnimate_3();
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).dontAnimate_3();
    }
    return this;
  }

  /**
   * config goes to GlideOptions.config without a null check here, so any null handling rests with
   * that method.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> config(Bitmap.Config config) {
    if (getMutableOptions() instanceof GlideOptions) {
      this.requestOptions = ((GlideOptions) getMutableOptions()).config(config);
    } else {
      this.requestOptions = new GlideOptions().apply_2(requestOptions).config(config);
    }
    return this;
  }

  /**
   * Central apply path: the base apply merges requestOptions into this builder's options, and the
   * cast narrows the result back to GlideRequest; both apply and getDownloadOnlyRequest pass
   * through here.
   */
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> apply_2(@NonNull RequestOptions requestOptions) {
    return (GlideRequest<TranscodeType>) super.apply(requestOptions);
  }

  /**
   * The overrides from here on only delegate to the base builder; each unchecked cast relies on
   * the base method returning this builder, whose runtime class is GlideRequest.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> transition(@NonNull TransitionOptions<?,
      ? super TranscodeType> transitionOptions) {
    return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
  }

  /**
   * Replaces any listeners set earlier with requestListener, whereas addListener below keeps them
   * and appends; passing null here leaves no listener.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> listener(
      @Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.listener(requestListener);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> addListener(
      @Nullable com.bumptech.glide.request.RequestListener<TranscodeType> requestListener) {
    return (GlideRequest<TranscodeType>) super.addListener(requestListener);
  }

  /**
   * errorBuilder starts only if this request fails, and it can load a different model, for example
   * a lower-resolution copy of the image.
   */
  @Override
  @NonNull
  public GlideRequest<TranscodeType> error(@Nullable com.bumptech.glide.RequestBuilder<TranscodeType> errorBuilder) {
    return (GlideRequest<TranscodeType>) super.error(errorBuilder);
  }

  /**
   * thumbnailRequest runs alongside the main load, and its result is shown until the main one
   * finishes.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> thumbnail(
      @Nullable com.bumptech.glide.RequestBuilder<TranscodeType> thumbnailRequest) {
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
  }

  @Override
  @SafeVarargs
  @CheckResult
  @NonNull
  public final GlideRequest<TranscodeType> thumbnail(
      @Nullable com.bumptech.glide.RequestBuilder<TranscodeType>... thumbnailRequests) {
    return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequests);
  }

  /**
   * Builds the thumbnail from this same request at a fraction of the target size, so 0.1 on a
   * 500x500 target first loads 50x50.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
    return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
  }

  /**
   * Each load overload records the model; the typed overloads let Glide pick a matching loader,
   * and a null model leads to the fallback drawable.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable Object model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
    return (GlideRequest<TranscodeType>) super.load(bitmap);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
    return (GlideRequest<TranscodeType>) super.load(drawable);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable String string) {
    return (GlideRequest<TranscodeType>) super.load(string);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
    return (GlideRequest<TranscodeType>) super.load(uri);
  }

  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable File file) {
    return (GlideRequest<TranscodeType>) super.load(file);
  }

  /**
   * resourceId is an Android drawable or raw resource id, boxed as Integer so that null is
   * accepted.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@DrawableRes @RawRes @Nullable Integer resourceId) {
    return (GlideRequest<TranscodeType>) super.load(resourceId);
  }

  /**
   * Overrides a base method marked deprecated, so call sites get a deprecation warning; the same
   * address given as a String or Uri goes through the other overloads.
   */
  @Override
  @Deprecated
  @CheckResult
  public GlideRequest<TranscodeType> load(@Nullable URL url) {
    return (GlideRequest<TranscodeType>) super.load(url);
  }

  /**
   * model is the encoded image bytes held in memory rather than an address to fetch from.
   */
  @Override
  @CheckResult
  @NonNull
  public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
    return (GlideRequest<TranscodeType>) super.load(model);
  }

  /**
   * super.clone copies through Object.clone, so the copy's runtime class is GlideRequest and the
   * cast holds.
   */
  @CheckResult
  @Override
  public GlideRequest<TranscodeType> clone() {
    return (GlideRequest<TranscodeType>) super.clone();
  }
}

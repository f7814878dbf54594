/*
 * Computes the size of a video surface from the parent's MeasureSpecs and from the video's size,
 * rotation, sample aspect ratio and scale mode. The setters only store state, so they must be
 * called before measure. measure writes measuredWidth and measuredHeight, which the getters then
 * read. Until a positive video size is set, the result is the default size derived from the specs.
 */
package media.view;

import android.view.View;

import java.lang.ref.WeakReference;

public class AspectRatioMeasurer {

    public WeakReference<View> viewRef;

    // 0: 原始比例适应; 1: 原始比例填充（裁剪）; 3: 直接使用 MeasureSpec;
    // 4: 16:9 适应; 5: 4:3 适应; 其他: 原始比例适应，且不超过视频尺寸
    public int scaleMode = 0;

    public int videoWidth;
    public int videoHeight;
    public int rotation;
    public int sarNum;
    public int sarDen;

    public int measuredWidth;
    public int measuredHeight;


    public AspectRatioMeasurer(View view) {
        viewRef = new WeakReference<>(view);
    }

    public void setScaleMode(int scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSampleAspectRatio(int sarNum, int sarDen) {
        this.sarNum = sarNum;
        this.sarDen = sarDen;
    }

    public void setVideoSize(int videoWidth, int videoHeight) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }


    /**
     * For rotation 90 or 270, the two specs are swapped first, so all later math and the stored
     * result use the swapped axes.
     */
    public void measure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = widthMeasureSpec;
        int height = heightMeasureSpec;

        if (rotation == 90 || rotation == 270) {
            int temp = width;
            width = height;
            height = temp;
        }

        // 根据视频尺寸和 MeasureSpec 得到的默认尺寸
        int defaultWidth = View.getDefaultSize(videoWidth, width);
        int defaultHeight = View.getDefaultSize(videoHeight, height);

        // The stored values are the specs themselves, not sizes extracted from them.
        if (scaleMode == 3) {
            measuredWidth = width;
            measuredHeight = height;
            return;
        }


        int finalWidth = defaultWidth, finalHeight = defaultHeight;


        // A zero or negative video dimension skips all fitting, which also keeps the integer
        // divisions below from dividing by zero.
        if (videoWidth > 0 && videoHeight > 0) {
            int widthSpecMode = View.MeasureSpec.getMode(width);
            int widthSpecSize = View.MeasureSpec.getSize(width);
            int heightSpecMode = View.MeasureSpec.getMode(height);
            int heightSpecSize = View.MeasureSpec.getSize(height);
            if (widthSpecMode == View.MeasureSpec.AT_MOST && heightSpecMode == View.MeasureSpec.AT_MOST) {

                // 我们处理三种宽高比（Aspect Ratio）：
                // 1. 视频的原始宽高比
                // 2. 4:3
                // 3. 16:9
                // 其中第一个宽高比，根据视频的 SAR（Sample Aspect Ratio，采样宽高比）进行修正。
                final float whRatio;
                switch (scaleMode) {
                    case 5:
                        // The specs were swapped for 90 or 270, so the fixed ratio is inverted to
                        // match; for example, 16:9 becomes 9:16.
                        whRatio = (rotation == 90 || rotation == 270) ? 3F / 4F : 4F / 3F;
                        break;
                    case 4:
                        whRatio = (rotation == 90 || rotation == 270) ? 9F / 16F : 16F / 9F;
                        break;
                    default:
                        float originRatio = videoWidth / (float) videoHeight;
                        // 根据 SAR 修正宽高比
                        if (sarNum > 0 && sarDen > 0) {
                            // For example, a 720x576 video with SAR 16:15 has a ratio of 1.25,
                            // corrected to about 1.333.
                            originRatio = originRatio * sarNum / sarDen;
                        }
                        whRatio = originRatio;
                        break;
                }
                // Compares the video ratio with the box ratio in float. A zero height size makes
                // the box ratio infinite or NaN, so the height branch runs and both sizes become
                // zero.
                boolean shouldBeWider = whRatio > (float) widthSpecSize / (float) heightSpecSize;
                switch (scaleMode) {
                    case 0:
                    case 4:
                    case 5:
                        // Fit: for example, a 16:9 ratio in a 1080x1920 box gives 1080x607, with
                        // bars above and below.
                        if (shouldBeWider) {
                            // too wide, fix width
                            width = widthSpecSize;
                            height = (int)(width / whRatio);
                        } else {
                            // too high, fix height
                            height = heightSpecSize;
                            width = (int)(height * whRatio);
                        }
                        break;
                    case 1:
                        // Fill: the same 16:9 video in a 1080x1920 box gives 3413x1920, so the
                        // width exceeds the box.
                        if (shouldBeWider) {
                            // fill: fix height, width may overflow
                            height = heightSpecSize;
                            width = (int)(height * whRatio);
                        } else {
                            // fill: fix width, height may overflow
                            width = widthSpecSize;
                            height = (int)(width / whRatio);
                        }
                        break;
                    default:
                        // Any other mode caps the fitted side at the video's own size. For
                        // example, a 640x360 video in a 1080x1920 box keeps width 640 and a height
                        // of roughly 360 after truncation.
                        if (shouldBeWider) {
                            // too wide, fix width
                            width = Math.min(videoWidth, widthSpecSize);
                            height = (int)(width / whRatio);
                        } else {
                            // too high, fix height
                            height = Math.min(videoHeight, heightSpecSize);
                            width = (int)(height * whRatio);
                        }
                        break;
                }

            } else if (widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode == View.MeasureSpec.EXACTLY) {
                width = widthSpecSize;
                height = heightSpecSize;
                // we adjust size based on aspect ratio
                if (videoWidth * height < width * videoHeight) {
                    width = height * videoWidth / videoHeight;
                } else if (videoWidth * height > width * videoHeight) {
                    height = width * videoHeight / videoWidth;
                }
            } else if (widthSpecMode == View.MeasureSpec.EXACTLY) {
                // only the width is correct, so we adjust the height accordingly
                width = widthSpecSize;
                // Height follows the video ratio and is then capped by an AT_MOST height, which
                // can change the ratio.
                height = width * videoHeight / videoWidth;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // cannot set the height higher than the MeasureSpec height
                    height = heightSpecSize;
                }
            } else if (heightSpecMode == View.MeasureSpec.EXACTLY) {
                // only the height is correct, so we adjust the width accordingly
                height = heightSpecSize;
                width = height * videoWidth / videoHeight;
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // cannot set the width higher than the MeasureSpec width
                    width = widthSpecSize;
                }
            } else {
                // neither of the dimension is correct, we adjust width based on aspect ratio
                width = videoWidth;
                height = videoHeight;
                if (heightSpecMode == View.MeasureSpec.AT_MOST && height > heightSpecSize) {
                    // we adjust size based on aspect ratio
                    height = heightSpecSize;
                    width = height * videoWidth / videoHeight;
                }
                if (widthSpecMode == View.MeasureSpec.AT_MOST && width > widthSpecSize) {
                    // we adjust size based on aspect ratio
                    width = widthSpecSize;
                    height = width * videoHeight / videoWidth;
                }
            }

            // Reached for every positive video size; otherwise the defaults from getDefaultSize
            // stay.
            finalWidth = width;
            finalHeight = height;

        }

        measuredWidth = finalWidth;
        measuredHeight = finalHeight;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }
}

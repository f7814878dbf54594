/*
 * Helpers that read and change the video resolution through ExoPlayer's DefaultTrackSelector, and
 * build readable track names for logging. A resolution is addressed by one flat position that
 * counts every track of every group in the first video renderer that has track groups, in group
 * order. getResolution turns the current selection override into that position, and
 * changeResoultionIfExists turns a position back into a group and track and installs a new
 * override. The private build* and join helpers produce names such as "1280 X 720 - 2.50 Mbps",
 * which only feed log lines.
 */
package com.ximalaya.ting.android.player.video.util;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.util.Locale;

import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;

public class ResoultionUtil {

    private static String buildAudioChannelString(Format format) {
        // Maps the channel count to a layout name; 6 and 7 both read as 5.1, other counts of 3 or
        // more read as generic surround, and an unset or non-positive count gives an empty string
        // that joinWithSeparator later drops.
        int channelCount = format.channelCount;
        if (channelCount != Format.NO_VALUE && channelCount >= 1) {
            switch (channelCount) {
                case 1:
                    return "Mono";
                case 2:
                    return "Stereo";
                case 6:
                case 7:
                    return "5.1 surround sound";
                case 8:
                    return "7.1 surround sound";
                default:
                    return "Surround sound";
            }
        }
        return "";
    }

    private static String buildBitrateString(Format format) {
        int bitrate = format.bitrate;
        // Bits per second shown in megabits with two decimals, e.g. 2500000 gives "2.50 Mbps"; the
        // format uses the default locale, so the decimal mark can differ.
        return bitrate == Format.NO_VALUE ? "" : String.format("%1$.2f Mbps", bitrate / 1000000f);
    }


    private static String buildLabelString(Format format) {
        return TextUtils.isEmpty(format.label) ? "" : format.label;
    }


    private static String buildLanguageOrLabelString(Format format) {
        // Language and roles are tried first; the label is used only when both are empty.
        String languageString = joinWithSeparator(buildLanguageString(format), buildRoleString(format));
        if (TextUtils.isEmpty(languageString)) {
            languageString = buildLabelString(format);
        }
        return languageString;
    }

    private static String buildLanguageString(Format format) {
        String language = format.language;
        // An empty or undetermined tag yields an empty string; otherwise the tag becomes a display
        // name in the device's default locale, e.g. "en" gives "English" on an English device.
        return !TextUtils.isEmpty(language) && !C.LANGUAGE_UNDETERMINED.equals(language)
                ? (Util.SDK_INT >= 21 ? Locale.forLanguageTag(language) : new Locale(language)).getDisplayName() : "";
    }

    private static String buildResolutionString(Format format) {
        int width = format.width;
        int height = format.height;
        // An empty string when either dimension is unset, otherwise e.g. "1280 X 720".
        return width == Format.NO_VALUE || height == Format.NO_VALUE ? ""
                : width + " X " + height;
    }

    private static String buildRoleString(Format format) {
        // Role words are appended with no separator, so alternate plus commentary gives
        // "AlternateCommentary"; caption and music-description flags share the single "CC" word.
        String roles = "";
        int roleFlags = format.roleFlags;
        if ((roleFlags & C.ROLE_FLAG_ALTERNATE) != 0) {
            roles += "Alternate";
        }
        if ((roleFlags & C.ROLE_FLAG_SUPPLEMENTARY) != 0) {
            roles += "Supplementary";
        }
        if ((format.roleFlags & C.ROLE_FLAG_COMMENTARY) != 0) {
            roles += "Commentary";
        }
        if ((format.roleFlags & (C.ROLE_FLAG_CAPTION | C.ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND)) != 0) {
            roles += "CC";
        }
        return roles;
    }


    /**
     * Applies the track at flat position oldResouPosition of the first video renderer as a
     * selection override and returns true once that position is found. Example: groups of 2 and 3
     * tracks give positions 0–1 and 2–4, so position 3 maps to group 1, track 1. Returns false
     * when track info or parameters are missing, no video renderer has groups, or the position is
     * out of range.
     */
    public static boolean changeResoultionIfExists(@NonNull DefaultTrackSelector defaultTrackSelector, int oldResouPosition) {
        boolean changeSuc = false;
        DefaultTrackSelector.MappedTrackInfo mappedTrackInfo = defaultTrackSelector.getCurrentMappedTrackInfo();
        DefaultTrackSelector.Parameters parameter = defaultTrackSelector.getParameters();
        if (mappedTrackInfo != null && parameter != null) {
            for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                if (isVideoTrackType(mappedTrackInfo, rendererIndex)) {
                    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                    if (trackGroups != null && trackGroups.length > 0) {
                        int currentTrackIndex = -1;
                        for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                            TrackGroup group = trackGroups.get(groupIndex);
                            if (group != null) {
                                for (int j = 0; j < group.length; j++) {
                                    // The counter runs across all groups; after the break only the
                                    // inner loop ends, but later groups keep pushing the counter
                                    // past the target, so no second match can occur.
                                    if (++currentTrackIndex == oldResouPosition) {
                                        // Starts from parameters with every renderer's overrides
                                        // cleared, so only the video renderer ends up with the new
                                        // override.
                                        DefaultTrackSelector.ParametersBuilder trackSelectorParameter = getTrackSelectorParameter(mappedTrackInfo, parameter);
                                        if (trackSelectorParameter != null) {
                                            DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(groupIndex, j);
                                            trackSelectorParameter.setSelectionOverride(rendererIndex, mappedTrackInfo.getTrackGroups(rendererIndex), override);
                                            defaultTrackSelector.setParameters(trackSelectorParameter);
                                            Log.i("video_test", "XmExoPlayer: changeResolution: " + getTrackName(group.getFormat(j)));
                                        }
                                        // Reported as success even if no builder came back, since
                                        // the position itself was found.
                                        changeSuc = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Only the first video renderer with track groups is considered.
                    break;
                }
            }
        }
        return changeSuc;
    }

    /**
     * Returns the flat position (counted the same way as in changeResoultionIfExists) of the track
     * named by the current override on the first video renderer. A track counts only if the
     * renderer fully handles its format. With no override, no handled match, or no track info, 0
     * is returned, which is indistinguishable from the first track.
     */
    public static int getResolution(@NonNull DefaultTrackSelector defaultTrackSelector) {
        int resolutionIndex = 0;
        DefaultTrackSelector.MappedTrackInfo mappedTrackInfo = defaultTrackSelector.getCurrentMappedTrackInfo();
        DefaultTrackSelector.Parameters parameter = defaultTrackSelector.getParameters();
        if (mappedTrackInfo != null && parameter != null) {

            for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                if (isVideoTrackType(mappedTrackInfo, rendererIndex)) {
                    int rendererType = mappedTrackInfo.getRendererType(rendererIndex);
                    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                    DefaultTrackSelector.SelectionOverride ov = parameter.getSelectionOverride(rendererIndex, trackGroups);
                    int currentTrackIndex = -1;
                    for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                        TrackGroup group = trackGroups.get(groupIndex);
                        for (int j = 0; j < group.length; j++) {
                            ++currentTrackIndex;
                            boolean trackIsSupported = mappedTrackInfo.getTrackSupport(rendererIndex, groupIndex, j) == C.FORMAT_HANDLED;
                            boolean isSelect = trackIsSupported && ov != null && ov.groupIndex == groupIndex && ov.containsTrack(j);
                            if (isSelect) {
                                resolutionIndex = currentTrackIndex;
                                return resolutionIndex;
                            }
                        }
                    }
                }
            }
        }
        return resolutionIndex;
    }

    private static String getTrackName(Format format) {
        // Picks which detail strings to join by the inferred type; video shows roles, size and
        // bitrate, audio shows language or label, channels and bitrate.
        int trackType = inferPrimaryTrackType(format);

        String trackName;
        if (trackType == C.TRACK_TYPE_VIDEO) {
            trackName = joinWithSeparator(buildRoleString(format), buildResolutionString(format), buildBitrateString(format));
        } else if (trackType == C.TRACK_TYPE_AUDIO) {
            trackName = joinWithSeparator(buildLanguageOrLabelString(format), buildAudioChannelString(format), buildBitrateString(format));
        } else {
            trackName = buildLanguageOrLabelString(format);
        }

        // Every part was empty, so a fixed placeholder is used instead of an empty name.
        if (trackName.length() == 0) {
            trackName = "Unknown";
        }
        return trackName;
    }


    /**
     * Builds on the current parameters, then drops all overrides and re-enables every renderer, so
     * the caller can add one fresh override without older ones lingering.
     */
    private static DefaultTrackSelector.ParametersBuilder getTrackSelectorParameter(@NonNull DefaultTrackSelector.MappedTrackInfo mappedTrackInfo, @NonNull DefaultTrackSelector.Parameters oldParameter) {
        DefaultTrackSelector.ParametersBuilder builder = oldParameter.buildUpon();
        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            builder.clearSelectionOverrides(i)
                    .setRendererDisabled(i, false);
        }
        return builder;
    }

    /**
     * Section headings for the log; callers pass only types accepted by isSupportedTrackType, so
     * the exception branch is not reached from printLogsForResolution.
     */
    private static String getTrackTypeString(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_AUDIO:
                return "音频";
            case C.TRACK_TYPE_TEXT:
                return "字幕";
            case C.TRACK_TYPE_VIDEO:
                return "视频";
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Infers the type from the strongest evidence first: the sample MIME type, then the codec
     * string (video before audio), then dimensions, then channel count or sample rate.
     */
    private static int inferPrimaryTrackType(Format format) {
        int trackType = MimeTypes.getTrackType(format.sampleMimeType);
        if (trackType != C.TRACK_TYPE_UNKNOWN) {
            return trackType;
        }
        if (MimeTypes.getVideoMediaMimeType(format.codecs) != null) {
            return C.TRACK_TYPE_VIDEO;
        }
        if (MimeTypes.getAudioMediaMimeType(format.codecs) != null) {
            return C.TRACK_TYPE_AUDIO;
        }
        if (format.width != Format.NO_VALUE || format.height != Format.NO_VALUE) {
            return C.TRACK_TYPE_VIDEO;
        }

        if (format.channelCount != Format.NO_VALUE || format.sampleRate != Format.NO_VALUE) {
            return C.TRACK_TYPE_AUDIO;
        }

        return C.TRACK_TYPE_UNKNOWN;
    }

    private static boolean isSupportedTrackType(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
            case C.TRACK_TYPE_AUDIO:
            case C.TRACK_TYPE_TEXT:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for a renderer of video type that has at least one track group; null track info
     * gives false.
     */
    private static boolean isVideoTrackType(DefaultTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
        if (mappedTrackInfo == null) {
            return false;
        }
        TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
        return (trackGroups != null && trackGroups.length != 0)
                && (mappedTrackInfo.getRendererType(rendererIndex) == C.TRACK_TYPE_VIDEO);
    }

    /**
     * Joins the non-empty items with " - ", e.g. ("", "1280 X 720", "2.50 Mbps") gives "1280 X 720
     * - 2.50 Mbps".
     */
    private static String joinWithSeparator(String... items) {
        String itemList = "";
        for (String item : items) {
            if (item.length() > 0) {
                itemList = TextUtils.isEmpty(itemList) ? item : String.format("%1$s - %2$s", itemList, item);
            }
        }
        return itemList;
    }

    /**
     * 打印分辨率信息
     */
    public static void printLogsForResolution(@NonNull DefaultTrackSelector defaultTrackSelector) {
        // Any exception while reading the track info is caught and logged, so this diagnostic call
        // never throws to the caller.
        try {
            DefaultTrackSelector.MappedTrackInfo mappedTrackInfo = defaultTrackSelector.getCurrentMappedTrackInfo();
            DefaultTrackSelector.Parameters parameter = defaultTrackSelector.getParameters();
            StringBuilder sb = new StringBuilder();
            sb.append("当前视频相关信息\n");
            // Lists every renderer that has groups and is video, audio or text, one line per track
            // with its name, whether the format is handled, and whether the override selects it.
            for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); rendererIndex++) {
                if (showTabForRenderer(mappedTrackInfo, rendererIndex)) {
                    sb.append(getTrackTypeString(mappedTrackInfo.getRendererType(rendererIndex))).append("\n");
                    TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
                    DefaultTrackSelector.SelectionOverride ov = parameter.getSelectionOverride(rendererIndex, trackGroups);
                    for (int groupIndex = 0; groupIndex < trackGroups.length; groupIndex++) {
                        TrackGroup group = trackGroups.get(groupIndex);
                        for (int j = 0; j < group.length; j++) {
                            sb.append(ResoultionUtil.getTrackName(group.getFormat(j))).append(",");
                            boolean trackIsSupported = mappedTrackInfo.getTrackSupport(rendererIndex, groupIndex, j) == C.FORMAT_HANDLED;
                            boolean isSelect = ov != null && ov.groupIndex == groupIndex && ov.containsTrack(j);
                            sb.append(trackIsSupported);
                            sb.append(", 是否使用:").append(isSelect);
                            sb.append("\n");
                        }
                    }
                }
            }
            Log.i("video_test", "ResoultionUtil: printLogsForResolution: " + sb.toString());
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("video_test", "ResoultionUtil: printLogsForResolution: " + ex.getMessage());
        }
    }

    /**
     * Renderers with no track groups or of another type are left out of the log.
     */
    private static boolean showTabForRenderer(DefaultTrackSelector.MappedTrackInfo mappedTrackInfo, int rendererIndex) {
        TrackGroupArray rendererTrackGroups = mappedTrackInfo.getTrackGroups(rendererIndex);
        if (rendererTrackGroups.length == 0) {
            return false;
        }
        int trackType = mappedTrackInfo.getRendererType(rendererIndex);
        return isSupportedTrackType(trackType);
    }


}

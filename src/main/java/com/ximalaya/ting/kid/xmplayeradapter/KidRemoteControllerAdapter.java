/*
 * Supplies the player service with what it needs for the playback notification: cover artwork,
 * media metadata, channel and id values, layout choice, and the filling of RemoteViews for
 * ConcreteTrack, PictureBookMedia and ExemplaryCourseMedia items. onSetContentView is the entry
 * point for each redraw; it fills texts, cover and theme-dependent icons through setContentView
 * and setIcon, then binds click broadcasts through the two action setters. The broadcast
 * PendingIntents and the two resolved text colors are kept in fields and reused across redraws.
 * The action strings from getOperationActions must stay equal to the actions those PendingIntents
 * broadcast.
 */
package com.ximalaya.ting.kid.xmplayeradapter;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.media.MediaMetadataCompat;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import com.ximalaya.ting.kid.glide.GlideApp;
import com.ximalaya.ting.kid.playerservice.PlayerHandle;
import com.ximalaya.ting.kid.playerservice.context.RemoteControllerAdapter;
import com.ximalaya.ting.kid.playerservice.internal.XPlayerHandle;
import com.ximalaya.ting.kid.playerservice.model.Media;
import com.ximalaya.ting.kid.xmplayeradapter.media.ExemplaryCourseMedia;
import com.ximalaya.ting.kid.xmplayeradapter.media.PictureBookMedia;
import com.ximalaya.ting.kid.xmplayeradapter.receiver.NotifyBroadcastReceiver;
import com.ximalaya.ting.kid.xmplayeradapter.utils.PlayerUiHelper;

public class KidRemoteControllerAdapter implements RemoteControllerAdapter {

    public static final String NOTIFICATION_TO_HOME_PAGE = "/notify_to_home";
    public static final String NOTIFICATION_TO_PLAYING_PAGE = "/notify_to_player";

    /**
     * Returned as-is by getFastSeekStep; this class applies no unit or scaling to it.
     */
    public static final int FAST_SEEK_STEP = 15;
    public static final int NOTIFICATION_ID = 2;
    private static final String CHANNEL_ID = "playing";

    /**
     * Theme flag from the last redraw; null until the first setContentView call, so the first
     * redraw always reloads the colors.
     */
    private Boolean isLightThemeCur = null;
    /**
     * Broadcast PendingIntents, each created on first use in the action setters and then reused
     * for every later redraw.
     */
    private PendingIntent actionClose;
    private PendingIntent actionTogglePlaying;
    private PendingIntent actionBackward;
    private PendingIntent actionForward;

    private Context context;
    private String channelName;
    /**
     * Text colors resolved from resources; colorWhite is used on dark themes and colorPrimary on
     * light ones.
     */
    private int colorWhite;
    private int colorPrimary;

    public KidRemoteControllerAdapter(Context context) {
        this.context = context;
        channelName = context.getString(R.string.channel_name_playing);
        // Colors are resolved once here so they are ready even before the first redraw's theme
        // check.
        updateThemeColor();
    }

    private void updateThemeColor() {
        colorWhite = ContextCompat.getColor(context, R.color.white);
        colorPrimary = ContextCompat.getColor(context, R.color.notification_primary);
    }

    @Override
    public String[] getOperationActions() {
        // These four strings must match the actions put into the PendingIntents in
        // setContentViewActions and setBigContentViewActions.
        return new String[]{
                "com.ximalaya.ting.kid.action_toggle_playing",
                "com.ximalaya.ting.kid.action_forward",
                "com.ximalaya.ting.kid.action_backward",
                "com.ximalaya.ting.kid.action_close"
        };
    }

    @Override
    public BroadcastReceiver getActionReceiver(XPlayerHandle handle) {
        return new NotifyBroadcastReceiver(handle);
    }

    @Override
    public Bitmap getMediaArtwork(Media media) throws Exception {
        // Unknown media types give a null cover here, unlike getMediaArtworkUrl, which returns an
        // empty string.
        String cover = getCoverPath(media);
        // submit().get() waits for the Glide load to finish, so this call blocks its thread and
        // rethrows load failures as the declared Exception; override(330) sets the decoded size.
        return GlideApp.with(context)
                .asBitmap()
                .load(cover)
                .override(330)
                .submit()
                .get();
    }


    private String getCoverPath(Media media) {
        String cover = null;
        if (media instanceof ConcreteTrack) {
            ConcreteTrack ct = (ConcreteTrack) media;
            cover = ct.getCoverImageUrl();
        } else if (media instanceof PictureBookMedia) {
            PictureBookMedia pbm = (PictureBookMedia) media;
            cover = pbm.getPictureBookDetail().getCoverPath();
        } else if (media instanceof ExemplaryCourseMedia) {
            ExemplaryCourseMedia cm = (ExemplaryCourseMedia) media;
            cover = cm.getCoverPath();
        }
        return cover;
    }


    @Override
    public String getMediaArtworkUrl(Media media) {
        // Starts as an empty string so unknown media types yield "" rather than null;
        // getMediaArtworkId relies on this same value.
        String cover = "";
        if (media instanceof ConcreteTrack) {
            ConcreteTrack ct = (ConcreteTrack) media;
            cover = ct.getCoverImageUrl();
        } else if (media instanceof PictureBookMedia) {
            PictureBookMedia pbm = (PictureBookMedia) media;
            cover = pbm.getPictureBookDetail().getCoverPath();
        } else if (media instanceof ExemplaryCourseMedia) {
            ExemplaryCourseMedia em = (ExemplaryCourseMedia) media;
            cover = em.getCoverPath();
        }
        return cover;
    }

    @Override
    public String getMediaArtworkId(Media media) {
        // The cover URL doubles as the artwork identity, so two media with the same cover share
        // one id.
        return getMediaArtworkUrl(media);
    }

    @Override
    public MediaMetadataCompat getMediaMetadata(Media media) {
        // Both fields default to empty strings, so unknown media produce metadata with empty title
        // and artist.
        String title = "";
        String album = "";

        if (media instanceof ConcreteTrack) {
            ConcreteTrack ct = (ConcreteTrack) media;
            title = ct.getName();
            album = ct.getAlbumName();

        } else if (media instanceof PictureBookMedia) {
            PictureBookMedia pbm = (PictureBookMedia) media;
            title = pbm.getBookName();

        } else if (media instanceof ExemplaryCourseMedia) {
            ExemplaryCourseMedia cm = (ExemplaryCourseMedia) media;
            title = cm.getTitle();
            album = cm.getUnitName();
        }

        return new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, album)
                .build();

    }

    @Override
    public String getChannelId() {
        return CHANNEL_ID;
    }

    @Override
    public String getChannelName() {
        return channelName;
    }

    @Override
    public int getSmallIconId() {
        return R.drawable.mipush_small_notification;
    }

    @Override
    public int getNotificationId() {
        return NOTIFICATION_ID;
    }

    @Override
    public int getFastSeekStep() {
        return FAST_SEEK_STEP;
    }

    @Override
    public int getContentViewLayout(Media currentMedia, XPlayerHandle handle, boolean isLightTheme, boolean isBigContent) {
        // Picture books get their own layouts in both sizes; every other media type, including
        // null, uses the generic ones.
        if (currentMedia instanceof PictureBookMedia) {
            return isBigContent ? R.layout.notificartion_big_content_view_picture_book : R.layout.notificartion_content_view_picture_book;
        } else {
            return isBigContent ? R.layout.notificartion_big_content_view : R.layout.notificartion_content_view;
        }

    }

    @Override
    public void onSetContentView(Media currentMedia,
                                 XPlayerHandle handle,
                                 Bitmap artWork,
                                 RemoteViews contentView,
                                 boolean isLightContentTheme,
                                 boolean isBigContent) {
        // Order matters: texts, cover and theme icons are set first, then the play/pause icon, and
        // click bindings last, chosen by layout size.
        setContentView(contentView, currentMedia, artWork, handle, isLightContentTheme, isBigContent);
        setIcon(handle, contentView, isLightContentTheme, isBigContent);
        if (isBigContent) {
            setBigContentViewActions(contentView, handle);
        } else {
            setContentViewActions(contentView, handle);
        }
    }

    private void setContentView(RemoteViews contentView, Media currentMedia, Bitmap artWork, PlayerHandle handle, boolean isLightTheme, boolean isBigContent) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setClassName(context, "com.ximalaya.ting.kid.MainActivity");
        // With media present the link ends in /notify_to_player, otherwise in /notify_to_home, so
        // a tap lands on the player page or the home page.
        intent.setData(Uri.parse("itingkid://wireless" + (currentMedia != null ? NOTIFICATION_TO_PLAYING_PAGE :
                NOTIFICATION_TO_HOME_PAGE)));
        // Request code 1 keeps this activity PendingIntent apart from the broadcast ones, which
        // use 0; FLAG_UPDATE_CURRENT reuses a matching existing intent and replaces its extras.
        PendingIntent openApp = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        contentView.setOnClickPendingIntent(R.id.content, openApp);

        String name;
        String album;
        if (currentMedia != null) {

            if (currentMedia instanceof ConcreteTrack) {
                ConcreteTrack ct = (ConcreteTrack) currentMedia;
                // Tracks show their display name, not the plain name that getMediaMetadata uses.
                name = ct.getDisplayName();
                album = ct.getAlbumName();

            } else if (currentMedia instanceof PictureBookMedia) {
                PictureBookMedia pbm = (PictureBookMedia) currentMedia;
                // Picture books show no item name; the book name goes into the album line instead.
                name = "";
                album = pbm.getBookName();

            } else if (currentMedia instanceof ExemplaryCourseMedia) {
                ExemplaryCourseMedia cvm = (ExemplaryCourseMedia) currentMedia;
                name = cvm.getTitle();
                album = cvm.getUnitName();

            } else {
                name = "";
                album = "";
            }

            contentView.setTextViewText(R.id.tv_name, name);
            contentView.setTextViewText(R.id.tv_album, album);

        } else {
            // With no media the view shows a placeholder text and the default cover; a non-null
            // artWork passed in still replaces that cover below.
            contentView.setTextViewText(R.id.tv_name, context.getString(R.string.no_playing_media));
            contentView.setTextViewText(R.id.tv_album, "");
            contentView.setImageViewResource(R.id.img_cover, R.drawable.ic_default_cover);
        }
        if (currentMedia instanceof PictureBookMedia) {
            //在点读页面控制也不展示上下一集按钮
            contentView.setViewVisibility(R.id.img_next, View.INVISIBLE);
            contentView.setViewVisibility(R.id.img_pre, View.INVISIBLE);
            // The play/pause button is hidden too, so a picture book notification keeps only close
            // and the body tap; INVISIBLE keeps the layout spacing.
            contentView.setViewVisibility(R.id.img_pause, View.INVISIBLE);
        } else {
            contentView.setViewVisibility(R.id.img_next, View.VISIBLE);
            contentView.setViewVisibility(R.id.img_pre, View.VISIBLE);
            contentView.setViewVisibility(R.id.img_pause, View.VISIBLE);
        }
        if (artWork != null) {
            contentView.setImageViewBitmap(R.id.img_cover, artWork);
        }
        // On a dark theme (isLightTheme false) the white or pressed variants are used; the next
        // icon switches to a disabled drawable when there is no next media.
        if (!handle.hasNextMedia()) {
            if (!isLightTheme) {
                contentView.setImageViewResource(R.id.img_next, R.drawable.ic_notification_next_disable_white);
            } else {
                contentView.setImageViewResource(R.id.img_next, R.drawable.ic_notification_next_disable);
            }

        } else {
            if (!isLightTheme) {
                contentView.setImageViewResource(R.id.img_next, R.drawable.ic_notification_next_pressed);
            } else {
                contentView.setImageViewResource(R.id.img_next, R.drawable.ic_notification_next);
            }
        }

        if (!isLightTheme) {
            contentView.setImageViewResource(R.id.img_close, R.drawable.ic_notification_close_pressed);
        } else {
            contentView.setImageViewResource(R.id.img_close,
                    R.drawable.ic_notification_close);
        }

        // Reloads the colors the first time a theme flag is seen and whenever it flips, e.g. null
        // then true then false reloads twice.
        if(isLightThemeCur == null || isLightThemeCur != isLightTheme) {
            isLightThemeCur = isLightTheme;
            updateThemeColor();
        }

        int titleColor = (!isLightTheme ? colorWhite :
                colorPrimary);

        contentView.setTextColor(R.id.tv_name, titleColor);
        contentView.setTextColor(R.id.tv_album, titleColor);

        // Only the big layout carries a previous button, so its icon is set only for big content.
        if (isBigContent) {
            if (!handle.hasPrevMedia()) {
                if (!isLightTheme) {
                    contentView.setImageViewResource(R.id.img_pre, R.drawable.ic_notification_pre_disable_white);
                } else {
                    contentView.setImageViewResource(R.id.img_pre, R.drawable.ic_notification_pre_disable);
                }
            } else {
                if (!isLightTheme) {
                    contentView.setImageViewResource(R.id.img_pre, R.drawable.ic_notification_prev_pressed);
                } else {
                    contentView.setImageViewResource(R.id.img_pre, R.drawable.ic_notification_prev);
                }
            }
        }
    }

    private void setIcon(PlayerHandle handle, RemoteViews contentView, boolean isLightTheme, boolean isBigContent) {

        // When the helper returns true the play drawables are shown, otherwise the pause
        // drawables; isBigContent picks the full or small size.
        if (PlayerUiHelper.shouldSelectPlayPauseButton(handle)) {
            if (!isLightTheme) {
                contentView.setImageViewResource(R.id.img_pause, isBigContent ? R.drawable.ic_notification_play_pressed :
                        R.drawable.ic_notification_play_small_pressed);
            } else {
                contentView.setImageViewResource(R.id.img_pause, isBigContent ? R.drawable.ic_notification_play :
                        R.drawable.ic_notification_play_small);
            }
        } else {
            if (!isLightTheme) {
                contentView.setImageViewResource(R.id.img_pause, isBigContent ? R.drawable.ic_notification_pause_pressed :
                        R.drawable.ic_notification_pause_small_pressed);
            } else {
                contentView.setImageViewResource(R.id.img_pause, isBigContent ? R.drawable.ic_notification_pause :
                        R.drawable.ic_notification_pause_small);
            }
        }
    }

    private void setBigContentViewActions(RemoteViews contentView, PlayerHandle playerHandle) {
        // The big layout needs all small-layout bindings plus the previous button, so those are
        // applied first.
        setContentViewActions(contentView, playerHandle);

        // With no previous media no click intent is attached to img_pre in this call, matching the
        // disabled icon set in setContentView.
        if (playerHandle.hasPrevMedia()) {
            Intent backward = new Intent();
            backward.setAction("com.ximalaya.ting.kid.action_backward");
            // Built only once; the Intent made above is used only on that first creation, and
            // later calls reuse the cached PendingIntent.
            if(actionBackward == null) {
                actionBackward = PendingIntent.getBroadcast(context, 0, backward, 0);
            }
            contentView.setOnClickPendingIntent(R.id.img_pre, actionBackward);
        }
    }

    private void setContentViewActions(RemoteViews contentView, PlayerHandle playerHandle) {

        Intent closeIntent = new Intent("com.ximalaya.ting.kid.action_close");
        if(actionClose == null) {
            // All broadcasts share request code 0 but differ by action, so each gets its own
            // PendingIntent.
            actionClose = PendingIntent.getBroadcast(context, 0, closeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        contentView.setOnClickPendingIntent(R.id.img_close, actionClose);

        Intent playIntent = new Intent("com.ximalaya.ting.kid.action_toggle_playing");
        if(actionTogglePlaying == null) {
            actionTogglePlaying = PendingIntent.getBroadcast(context, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        contentView.setOnClickPendingIntent(R.id.img_pause, actionTogglePlaying);

        // The forward broadcast is bound only when a next media exists, matching the disabled next
        // icon chosen in setContentView.
        if (playerHandle.hasNextMedia()) {
            Intent forward = new Intent("com.ximalaya.ting.kid.action_forward");
            if(actionForward == null) {
                actionForward = PendingIntent.getBroadcast(context, 0, forward, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            contentView.setOnClickPendingIntent(R.id.img_next, actionForward);
        }
    }

}

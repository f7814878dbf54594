// Stand-in for ijkplayer's IMediaDataSource (tv.danmaku.ijk.media.player.misc), which is not
// served: a source of media bytes handed to a video player. Nothing in the tree reads through it
// yet, so it declares no members.
package tv.danmaku.ijk.media.player.misc;

public interface IMediaDataSource {
}

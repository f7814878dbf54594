/*
 * Parses the background music offered for follow-read recording and turns each entry into a
 * DownloadBgm with its source track id, title, play path and duration.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.domain.model.track.DownloadBgm;
import java.util.List;

/** The background music available for follow-read recording. */
public class BgmListWrapper extends BaseWrapper<BgmListWrapper.Data> {

    public static class Data {
        public List<BgmItem> bgmList;
    }

    public static class BgmItem implements Convertible<DownloadBgm> {
        public long sourceTrackId;
        public String title;
        public String playPath;
        public long duration;

        @Override
        public DownloadBgm convert() {
            // DownloadBgm takes its values by position, so this order must match its constructor.
            return new DownloadBgm(sourceTrackId, title, playPath, duration);
        }
    }
}

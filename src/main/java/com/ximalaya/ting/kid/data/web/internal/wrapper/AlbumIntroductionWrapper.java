/*
 * Parses an album introduction's list of text and picture pairs; each pair becomes an
 * AlbumIntroduction.TextPicture, so BaseWrapper.bulkConvert can turn the whole list in order.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.domain.model.album.AlbumIntroduction;
import java.util.List;

/** An album's introduction: its texts and pictures in order. */
public class AlbumIntroductionWrapper extends BaseWrapper<AlbumIntroductionWrapper.Data> {

    public static class Data {
        public List<TextPictureWrapper> textPictures;
    }

    /**
     * A pair missing its text or picture passes null on for that part.
     */
    public static class TextPictureWrapper implements Convertible<AlbumIntroduction.TextPicture> {
        public String text;
        public String picture;

        @Override
        public AlbumIntroduction.TextPicture convert() {
            return new AlbumIntroduction.TextPicture(text, picture);
        }
    }
}

package com.ximalaya.ting.kid.domain.model.album;

import java.util.List;

/** An album's introduction: its text and pictures in order. */
public class AlbumIntroduction {

    public List<TextPicture> textPictures;

    public AlbumIntroduction(List<TextPicture> textPictures) {
        this.textPictures = textPictures;
    }

    /** One piece of the introduction: a text, a picture, or both. */
    public static class TextPicture {

        public String text;
        public String picture;

        public TextPicture(String text, String picture) {
            this.text = text;
            this.picture = picture;
        }
    }
}

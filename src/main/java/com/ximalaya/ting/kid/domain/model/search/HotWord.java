package com.ximalaya.ting.kid.domain.model.search;

/** A word many people search for. */
public class HotWord {

    public final String word;

    public HotWord(String word) {
        this.word = word;
    }
}

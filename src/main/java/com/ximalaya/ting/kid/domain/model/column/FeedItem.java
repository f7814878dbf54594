package com.ximalaya.ting.kid.domain.model.column;

/** An album theme shown in the home feed. */
public class FeedItem {
}

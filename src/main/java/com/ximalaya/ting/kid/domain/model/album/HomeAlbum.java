package com.ximalaya.ting.kid.domain.model.album;

/** An album shown on the home page to a user who has not signed in. */
public class HomeAlbum {
}

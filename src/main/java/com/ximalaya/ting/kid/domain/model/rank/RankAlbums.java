/*
 * Empty class that declares no fields or methods, so it carries no data.
 */
package com.ximalaya.ting.kid.domain.model.rank;

public class RankAlbums {
}

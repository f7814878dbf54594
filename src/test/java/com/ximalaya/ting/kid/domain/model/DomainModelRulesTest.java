/*
 * Checks three rules of the domain model with plain JUnit and no Android runtime. Paging reports a
 * next page while the items covered so far stay below the total. A download album counts, sums and
 * splits only the tracks the test treats as complete. A rank that Gson parses from JSON survives
 * Java serialization together with its nested album list. The track helper builds download tracks
 * from just a state and a length.
 */
package com.ximalaya.ting.kid.domain.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.ximalaya.ting.kid.domain.model.common.paging.PagingInfo;
import com.ximalaya.ting.kid.domain.model.rank.Rank;
import com.ximalaya.ting.kid.domain.model.track.DownloadAlbum;
import com.ximalaya.ting.kid.domain.model.track.DownloadTrack;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

import org.junit.Test;

/** Rules the domain model keeps: paging, the download album's complete tracks, a rank serialized with its albums. */
public class DomainModelRulesTest {

    private static DownloadTrack track(int state, long length) {
        DownloadTrack t = new DownloadTrack();
        t.setDownloadState(state);
        t.setContentLength(length);
        return t;
    }

    @Test
    public void pagingHasNextWhileCoveredItemsAreBelowTotal() {
        // With 45 items and 20 per page, page 2 covers 40 items, which is below 45, so there is a
        // next page. Page 3 covers 60, so there is none.
        assertTrue(new PagingInfo(2, 45, 20).hasNext());
        assertFalse(new PagingInfo(3, 45, 20).hasNext());
    }

    @Test
    public void downloadAlbumCountsOnlyCompleteTracks() {
        // The states are 2, 1 and 2. The two state-2 tracks count as complete, and their lengths
        // sum to 1000 + 2500 = 3500. The state-1 track of 700 is the only incomplete one.
        DownloadAlbum album = new DownloadAlbum.Builder()
                .setAlbumId(1)
                .setList(Arrays.asList(track(2, 1000), track(1, 700), track(2, 2500)))
                .build();
        assertEquals(2, album.getCompleteCount());
        assertEquals(3500, album.getCompleteLength());
        assertEquals(1, album.getIncompleteList().size());
        // An album built without a list answers a null complete list rather than an empty one, yet
        // its complete count is still 0.
        DownloadAlbum empty = new DownloadAlbum.Builder().setAlbumId(1).build();
        assertNull(empty.getCompleteList());
        assertEquals(0, empty.getCompleteCount());
        // The two albums differ in their tracks and share only album id 1, yet they are equal, so
        // equality ignores the track list.
        assertEquals(album, empty);
    }

    @Test
    public void aRankIsSerializedWithItsAlbums() throws Exception {
        Rank rank = new Gson().fromJson("{\"rankType\":1,\"rankListTitle\":\"总榜\",\"rank\":[{\"albumId\":7,\"title\":\"a\"}]}", Rank.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The write and read back succeed only if Rank and its album items are Serializable;
        // otherwise writeObject throws NotSerializableException.
        new ObjectOutputStream(bytes).writeObject(rank);
        Rank back = (Rank) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("总榜", back.getRankListTitle());
        assertEquals(7, back.getRank().get(0).getAlbumId());
    }
}

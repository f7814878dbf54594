/*
 * Parses one page of follow-read recordings and turns each item into a FollowTrack. Most fields
 * are copied across as they are, with the read-set fields renamed, while the score and wrong-word
 * fields arrive as JSON text and are parsed a second time through the shared Gson in JsonUtils.
 * ReadingsWrapper reuses the same item type for its read-record list, so a change here affects
 * both answers.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper;

import com.ximalaya.ting.kid.data.web.internal.util.JsonUtils;
import com.ximalaya.ting.kid.domain.model.upload.FollowTrack;
import com.ximalaya.ting.kid.domain.model.upload.ScoreInfo;
import com.ximalaya.ting.kid.domain.model.upload.WrongWord;
import java.util.List;

/** One page of follow-read recordings. */
public class FollowTracksWrapper extends BaseWrapper<FollowTracksWrapper.Data> {

    public static class Data {
        public List<FollowTrackItem> content;
        public int currentPage;
        public int pageSize;
        public int totalSize;
    }

    /** A recording as the backend lists it; the wrong words and score come as JSON text. */
    public static class FollowTrackItem implements Convertible<FollowTrack> {
        public long recordId;
        public long readSetRecordId;
        public long readSetId;
        public int readSetType;
        public int readType;
        public int practiceType;
        public long uploadId;
        public long createTime;
        public long duration;
        public String title;
        public String readTitle;
        public String coverPath;
        public String scoreInfo;
        public String wrongWord;

        @Override
        public FollowTrack convert() {
            FollowTrack t = new FollowTrack();
            t.setRecordId(recordId);
            // Fields prefixed readSet map onto setters without the prefix, for example readSetId
            // to setSetId and readSetType to setSetType.
            t.setSetRecordId(readSetRecordId);
            t.setSetId(readSetId);
            t.setSetType(readSetType);
            t.setReadType(readType);
            t.setPracticeType(practiceType);
            t.setUploadId(uploadId);
            t.setCreateTime(createTime);
            t.setDuration(duration);
            t.setTitle(title);
            t.setReadTitle(readTitle);
            t.setCoverPath(coverPath);
            // Gson's fromJson gives null for null or empty text, so a recording without a score or
            // wrong-word list gets null objects rather than an error; text that is not valid JSON
            // throws JsonSyntaxException out of convert.
            t.setScoreInfo(JsonUtils.gson.fromJson(scoreInfo, ScoreInfo.class));
            t.setWrongWord(JsonUtils.gson.fromJson(wrongWord, WrongWord.class));
            return t;
        }
    }
}

package com.ximalaya.ting.android.exoplayer.extractor;

import com.google.android.exoplayer2.ParserException;

import com.google.android.exoplayer2.util.ParsableByteArray;

import com.google.android.exoplayer2.extractor.TrackOutput;

/**
 * Parses tag payloads.
 */
public abstract class TagPayloadReader {

    /**
     * Signals a format the reader cannot handle.
     */
    public static final class UnsupportedFormatException extends ParserException {
        public UnsupportedFormatException(String msg) {
            super(msg);
        }
    }

    /**
     * Output that parsed samples are written to.
     */
    public final TrackOutput format;

    /**
     * @param format The {@link TrackOutput} of the reader.
     */
    public TagPayloadReader(TrackOutput format) {
        this.format = format;
    }

    /**
     * Parses tag data.
     *
     * @param data        Data to consume.
     * @param timeUs      The media time of the data to consume.
     * @throws ParserException
     * @return True if the data was consumed in its entirety. False if the data was only consumed
     *     partially.
     */
    public final boolean consume(ParsableByteArray data, long timeUs) throws ParserException {
        // Short-circuits: the payload is read only when consumeHeader returns true, so after a
        // partial header the payload stays unread in data.
        return consumeHeader(data) && consumePayload(data, timeUs);
    }

    /**
     * Consume tag header data.
     *
     * @param data The header data to consume.
     * @return True if the data was consumed in its entirety. False if the data was only consumed
     *     partially.
     * @throws ParserException Thrown if the tag header data is not valid.
     */
    public abstract boolean consumeHeader(ParsableByteArray data) throws ParserException;

    /**
     * Consume tag payload data.
     *
     * @param data        Payload data to consume.
     * @param timeUs      The timestamp associated with the payload.
     * @return True if the data was consumed in its entirety. False if the data was only consumed
     *     partially.
     * @throws ParserException Thrown if the tag payload data is not valid.
     */
    public abstract boolean consumePayload(ParsableByteArray data, long timeUs)
            throws ParserException;
}

/*
 * Gives ExoPlayer a fresh array of container extractors for each progressive stream, built from
 * per-format flags and a TS mode stored in this factory. The setters chain builder-style. They and
 * createExtractors are synchronized on the instance, so settings changed on one thread are read
 * whole when extractors are built on another. The MP4 and fragmented MP4 extractors are this
 * package's own mp4 classes, not ExoPlayer's.
 */
package com.ximalaya.ting.exoplayer;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.amr.AmrExtractor;
import com.google.android.exoplayer2.extractor.flv.FlvExtractor;
import com.google.android.exoplayer2.extractor.mkv.MatroskaExtractor;
import com.google.android.exoplayer2.extractor.mp3.Mp3Extractor;
import com.google.android.exoplayer2.extractor.ogg.OggExtractor;
import com.google.android.exoplayer2.extractor.ts.Ac3Extractor;
import com.google.android.exoplayer2.extractor.ts.Ac4Extractor;
import com.google.android.exoplayer2.extractor.ts.AdtsExtractor;
import com.google.android.exoplayer2.extractor.ts.PsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.wav.WavExtractor;
import com.ximalaya.ting.exoplayer.mp4.FragmentedMp4Extractor;
import com.ximalaya.ting.exoplayer.mp4.Mp4Extractor;

public final class LooseExtractorsFactory implements ExtractorsFactory {
  /**
   * When true, bit 1 is ORed into the MP3, ADTS and AMR flags at creation time. The stored
   * per-format flags are never changed by it.
   */
  private boolean constantBitrateSeekingEnabled;
  private int tsMode;
  private int adtsFlags;
  private int amrFlags;
  private int tsFlags;
  private int mp3Flags;
  private int mp4Flags;
  private int fragmentedMp4Flags;
  private int matroskaFlags;
  
  public LooseExtractorsFactory() {
    // The TS mode starts at 1 rather than Java's default 0, so a factory that never calls
    // setTsExtractorMode still builds its TsExtractor with mode 1.
    this.tsMode = 1;
  }
  
  public synchronized LooseExtractorsFactory setConstantBitrateSeekingEnabled(boolean constantBitrateSeekingEnabled) {
    this.constantBitrateSeekingEnabled = constantBitrateSeekingEnabled;
    return this;
  }
  
  public synchronized LooseExtractorsFactory setAdtsExtractorFlags(int flags) {
    this.adtsFlags = flags;
    return this;
  }

  public synchronized LooseExtractorsFactory setAmrExtractorFlags(int flags) {
    this.amrFlags = flags;
    return this;
  }
  
  public synchronized LooseExtractorsFactory setMatroskaExtractorFlags(int flags) {
    this.matroskaFlags = flags;
    return this;
  }

  public synchronized LooseExtractorsFactory setMp4ExtractorFlags(int flags) {
    this.mp4Flags = flags;
    return this;
  }
  
  public synchronized LooseExtractorsFactory setFragmentedMp4ExtractorFlags(int flags) {
    this.fragmentedMp4Flags = flags;
    return this;
  }
  
  public synchronized LooseExtractorsFactory setMp3ExtractorFlags(int flags) {
    this.mp3Flags = flags;
    return this;
  }

  public synchronized LooseExtractorsFactory setTsExtractorMode(int mode) {
    this.tsMode = mode;
    return this;
  }

  public synchronized LooseExtractorsFactory setTsExtractorFlags(int flags) {
    this.tsFlags = flags;
    return this;
  }

  /**
   * Each call builds new extractor instances, because extractors hold per-stream parsing state and
   * cannot be shared. ExoPlayer sniffs them in array order and takes the first that accepts the
   * input, so reordering changes which format wins for ambiguous data. For example, mp3Flags 4
   * with constant-bitrate seeking enabled gives Mp3Extractor flags 5 (4|1).
   */
  public synchronized Extractor[] createExtractors() {
    return new Extractor[] { 
      new Mp3Extractor(this.mp3Flags | (this.constantBitrateSeekingEnabled ? 1 : 0)),
      new AdtsExtractor(this.adtsFlags | (this.constantBitrateSeekingEnabled ? 1 : 0)), 
      new Ac3Extractor(), 
      new TsExtractor(this.tsMode, this.tsFlags, TsExtractor.DEFAULT_TIMESTAMP_SEARCH_BYTES), 
      new FlvExtractor(), 
      new OggExtractor(), 
      new PsExtractor(), 
      new WavExtractor(), 
      new AmrExtractor(this.amrFlags | (this.constantBitrateSeekingEnabled ? 1 : 0)), 
      new Ac4Extractor(),
      new MatroskaExtractor(this.matroskaFlags),
      new FragmentedMp4Extractor(this.fragmentedMp4Flags),
      new Mp4Extractor(this.mp4Flags)
      };
  }
}

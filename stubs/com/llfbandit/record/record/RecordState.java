// Stand-in for the record plugin's com.llfbandit.record.record.RecordState (not served): the
// recorder states with the ids the Dart side reads.
package com.llfbandit.record.record;

public enum RecordState {
    PAUSE(0), RECORD(1), STOP(2);

    public final int id;

    RecordState(int id) {
        this.id = id;
    }
}

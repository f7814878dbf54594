package com.ximalaya.ting.kid.domain.service.listener;

import com.ximalaya.ting.kid.domain.model.userdata.PlayRecord;

import java.util.List;

/** Told the play records that came in. */
public interface PlayRecordListener {

    void onPlayRecordChanged(List<PlayRecord> records);
}

/*
 * Builds block crash records from the base fill plus the common fields, with no header. It
 * requires a dump, but it turns off upload and subprocess handling.
 */
package com.ralnevan.insight.runtime.crash;

import android.content.Context;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.entity.CrashEntity;
import com.ralnevan.insight.util.CrashInfoFiller;

public class BlockCrash extends CrashHandler {
    public BlockCrash(Context context, CrashConfig crashConfig, CrashCallback crashCallback) {
        super(CrashType.BLOCK, context, crashConfig, crashCallback);
    }

    @Override
    public CrashEntity fillEntity(CrashEntity crashEntity) {
        crashEntity = super.fillEntity(crashEntity);
        fillCommonEntity(crashEntity);
        // Passing a null header means the filler works from the entity and config alone.
        CrashInfoFiller.fill(crashEntity, null, config);
        return crashEntity;
    }

    @Override
    public boolean isDumpRequired() {
        return true;
    }

    @Override
    public boolean isUploadEnabled() {
        return false;
    }

    @Override
    public boolean isSubprocessAllowed() {
        return false;
    }
}

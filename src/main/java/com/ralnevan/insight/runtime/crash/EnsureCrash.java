/*
 * Builds ensure crash records the same way as BlockCrash, from the base fill and the common fields
 * with no header. Here, though, no dump is required, and both upload and subprocess handling are
 * off.
 */
package com.ralnevan.insight.runtime.crash;

import android.content.Context;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.entity.CrashEntity;
import com.ralnevan.insight.util.CrashInfoFiller;

public class EnsureCrash extends CrashHandler {
    public EnsureCrash(Context context, CrashConfig crashConfig, CrashCallback crashCallback) {
        super(CrashType.ENSURE, context, crashConfig, crashCallback);
    }

    @Override
    public CrashEntity fillEntity(CrashEntity crashEntity) {
        crashEntity = super.fillEntity(crashEntity);
        fillCommonEntity(crashEntity);
        // The header argument is null because this handler never creates a header.
        CrashInfoFiller.fill(crashEntity, null, config);
        return crashEntity;
    }

    @Override
    public boolean isDumpRequired() {
        // Returning false keeps ensure records from asking for a dump, which BlockCrash does
        // request.
        return false;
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

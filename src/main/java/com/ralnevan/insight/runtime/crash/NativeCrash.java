/*
 * Builds native crash records over several calls, one step at a time, instead of in a single fill.
 * Step 0 creates the header with basic data and runs CrashInfoFiller, step 1 adds detail and
 * runtime data, and step 2 adds the common data. Steps 1 and 2 read back the header that step 0
 * stored, so the steps must run in order. Upload and subprocess handling are both off.
 */
package com.ralnevan.insight.runtime.crash;

import android.content.Context;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.entity.CrashEntity;
import com.ralnevan.insight.entity.Header;
import com.ralnevan.insight.nativecrash.NativeCrashInfo;
import com.ralnevan.insight.util.CrashInfoFiller;

class NativeCrash extends CrashHandler {

    public NativeCrash(Context context, CrashConfig crashConfig, CrashCallback crashCallback) {
        super(CrashType.NATIVE, context, crashConfig, crashCallback);
    }

    @Override
    public boolean isUploadEnabled() {
        return false;
    }

    @Override
    public boolean isSubprocessAllowed() {
        return false;
    }

    @Override
    public CrashEntity fillEntity(int step, CrashEntity crashEntity) {
        // Each step starts from the base class's work for that step number before the case below
        // adds to it.
        crashEntity = super.fillEntity(step, crashEntity);
        // Each step fills a further part of the header
        switch (step) {
            case 0:
                Header crashHeader = Header.create(context);
                crashHeader.fillBasic();
                crashEntity.setHeader(crashHeader);
                CrashInfoFiller.fill(crashEntity, crashHeader, config);
                break;
            case 1:
                // This relies on step 0 having already stored a header on the same entity.
                crashHeader = crashEntity.getHeader();
                crashHeader.fillDetail();
                crashHeader.fillRuntime();
                break;
            case 2:
                crashHeader = crashEntity.getHeader();
                Header.fillCommon(crashHeader);
                break;
            // Any step number above 2 changes nothing beyond what the base class did.
            default:
                break;
        }
        return crashEntity;
    }

    @Override
    public void onEntityReady(CrashEntity crashEntity) {
    }

    @Override
    public int getNativeCrashType() {
        // The type comes from static state held by NativeCrashInfo, not from this handler or the
        // entity.
        return NativeCrashInfo.getType();
    }
}

/*
 * Builds ANR crash records by filling the whole header in a single pass, including basic, detail,
 * runtime, common and extra data, and adds the process name. Unlike the block, ensure and native
 * handlers in this package, it returns true for subprocess handling.
 */
package com.ralnevan.insight.runtime.crash;

import android.content.Context;

import com.ralnevan.insight.CrashType;
import com.ralnevan.insight.entity.CrashEntity;
import com.ralnevan.insight.entity.Header;
import com.ralnevan.insight.util.CrashInfoFiller;
import com.ralnevan.insight.util.DeviceUtils;

class AnrCrash extends CrashHandler {
    public AnrCrash(Context context, CrashConfig crashConfig, CrashCallback crashCallback) {
        super(CrashType.ANR, context, crashConfig, crashCallback);
    }

    @Override
    public boolean isSubprocessAllowed() {
        return true;
    }

    @Override
    public CrashEntity fillEntity(CrashEntity crashEntity) {
        // The base class fills the entity first; everything below adds to the result it returns.
        crashEntity = super.fillEntity(crashEntity);
        Header crashHeader = Header.create(context);
        Header.fillCommon(crashHeader);
        Header.fillExtra(crashHeader);
        crashHeader.fillBasic();
        crashHeader.fillDetail();
        crashHeader.fillRuntime();
        // The header is attached before CrashInfoFiller runs, and it is also passed to the filler
        // directly.
        crashEntity.setHeader(crashHeader);
        // The process name lets a report from a subprocess be told apart from one raised in the
        // main process.
        crashEntity.put("process_name", (Object) DeviceUtils.getProcessName(context));
        CrashInfoFiller.fill(crashEntity, crashHeader, config);
        return crashEntity;
    }
}

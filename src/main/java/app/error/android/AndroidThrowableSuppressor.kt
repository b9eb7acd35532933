/*
 * Uses the direct addSuppressed call when the SDK level is unknown or at least KITKAT, and falls
 * back to the reflective parent below that.
 */
package app.error.android

import android.os.Build
import app.error.ThrowableSuppressor

open class AndroidThrowableSuppressor : ThrowableSuppressor() {
    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val sdkInt = SdkVersionHolder.sdkInt
        if (sdkInt == null || sdkInt >= Build.VERSION_CODES.KITKAT) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    object SdkVersionHolder {
        /**
         * Any failure, a non-Int value, or a value of 0 or less leaves null, which selects the
         * direct call.
         */
        val sdkInt = try {
            Class.forName("android.os.Build\$VERSION")
                .getField("SDK_INT")
                .get(null) as? Int
        } catch (e: Throwable) {
            null
        }.takeIf {
            it != null && it > 0
        }
    }
}

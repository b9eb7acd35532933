/*
 * Adds a suppressed exception to a Throwable through reflection. SuppressedMethodHolder looks up
 * Throwable.addSuppressed once, on first access, and addSuppressed invokes it on cause. When no
 * such method exists, the call silently does nothing.
 */
package app.error

import java.lang.reflect.Method

open class ThrowableSuppressor {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        SuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
    }

    object SuppressedMethodHolder {
        val addSuppressedMethod: Method?

        init {
            val methods: Array<Method> =
                Throwable::class.java.getMethods()
            var found: Method? = null
            for (m in methods) {
                if (m.getName() == "addSuppressed") {
                    val params: Array<Class<*>> = m.getParameterTypes()
                    // Only the overload taking exactly one Throwable parameter matches.
                    if (params.size == 1 && params[0] == Throwable::class.java) {
                        found = m
                        break
                    }
                }
            }
            addSuppressedMethod = found

            // Looks up getSuppressed; the result is not kept
            for (t in methods) {
                if (t.getName() == "getSuppressed") break
            }
        }
    }
}

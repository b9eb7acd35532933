/*
 * Passes error-level log entries to a report sender through a task runner, and lets callers ask
 * for a send. The config's opt-out setting and a closed flag filter entries before they reach the
 * runner.
 */
package co.ab180.airbridge.internal

import android.util.Log
import co.ab180.airbridge.AirbridgeConfig
import co.ab180.airbridge.internal.a0.TaskRunner
import co.ab180.dependencies.org.koin.java.KoinJavaComponent.inject
import p3.f1_2
import java.util.concurrent.atomic.AtomicBoolean

internal class ReporterImpl : Reporter {
    private val config: AirbridgeConfig by inject(AirbridgeConfig::class.java)
    private val reportSender: ReportSender by inject(ReportSender::class.java)

    private val closed = AtomicBoolean(false)
    private val runner = TaskRunner("report-runner")

    /**
     * Only one interceptor is made per reporter, and getInterceptor hands out this same instance.
     */
    private val interceptor = object : Logger.Interceptor {
        override fun log(priority: Int, tag: String?, message: String?, throwable: Throwable?) {
            // check opt-out and report error level only
            if (!config.isErrorLogCollectionEnabled() || priority < Log.ERROR || closed.get())
                return

            runner.run {
                reportSender.log(priority, tag, message, throwable)
            }
        }
    }

    override fun close() {
        // The flag is set before the runner is cancelled, so later log calls return early instead
        // of scheduling more work.
        closed.set(true)
        runner.cancel()
    }

    override fun report(): f1_2 {
        // The caller gets whatever runner.run returns for the send task.
        return runner.run {
            reportSender.send()
        }
    }

    override fun getInterceptor(): Logger.Interceptor {
        return interceptor
    }
}

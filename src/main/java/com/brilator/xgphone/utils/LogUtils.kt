/*
 * Wraps android.util.Log in a singleton that drops every call below a shared, mutable minPriority
 * threshold and otherwise writes under one global tag or a caller-given tag. Each level method
 * first checks canLog, then formats with String.format only when arguments are given, and for
 * throwables appends the stack trace text after a newline into the same entry. The global tag
 * comes from the replaceable Config, so configure should run before the logging it is meant to
 * affect. Business helpers prefix the message with a category label but still log under the global
 * tag.
 */
package com.brilator.xgphone.utils

object LogUtils {

    private const val TAG = "XGPhone"

    const val VERBOSE = android.util.Log.VERBOSE
    const val DEBUG = android.util.Log.DEBUG
    const val INFO = android.util.Log.INFO
    const val WARN = android.util.Log.WARN
    const val ERROR = android.util.Log.ERROR
    const val ASSERT = android.util.Log.ASSERT

    @Volatile
    @JvmStatic
    var minPriority = android.util.Log.WARN

    private var config = Config()

    /**
     * A blank configured tag falls back to TAG, so logcat never gets an empty tag from this path.
     */
    private fun globalTag(): String = config.globalTag.ifBlank { TAG }

    private fun canLog(priority: Int): Boolean {
        // priority 是 VERBOSE/DEBUG/.../ASSERT，越大优先级越高
        return priority >= minPriority
    }

    fun init() {
        // Under the default WARN threshold this INFO line is filtered out.
        i(TAG, "LogUtils initialized")
    }

    data class Config(
        val globalTag: String = "XGPhone",
        val showThreadInfo: Boolean = false,
        val methodCount: Int = 1,
        val methodOffset: Int = 5,
        val enableEmojiInBusinessLogs: Boolean = true
    )

    fun configure(newConfig: Config) {
        /**
         * Replaces the whole Config; later calls read the new global tag through globalTag().
         */
        config = newConfig
        i(TAG, "LogUtils configured with tag: ${newConfig.globalTag}")
    }

    // --- v ---
    fun v(message: String, vararg args: Any?) {
        if (!canLog(VERBOSE)) return
        // Formatting is skipped with no args, so a message like "100%" is logged literally; with
        // args, a pattern that does not match them throws from String.format.
        if (args.isNotEmpty()) android.util.Log.v(globalTag(), String.format(message, *args))
        else android.util.Log.v(globalTag(), message)
    }

    fun v(t: Throwable, message: String, vararg args: Any?) {
        if (!canLog(VERBOSE)) return
        val msg = if (args.isNotEmpty()) String.format(message, *args) else message
        // Stack trace text is joined to the message so both land in one entry at this level.
        android.util.Log.v(globalTag(), msg + "\n" + android.util.Log.getStackTraceString(t))
    }

    // --- d ---
    fun d(message: String, vararg args: Any?) {
        if (!canLog(DEBUG)) return
        if (args.isNotEmpty()) android.util.Log.d(globalTag(), String.format(message, *args))
        else android.util.Log.d(globalTag(), message)
    }

    fun d(tag: String, message: String, vararg args: Any?) {
        if (!canLog(DEBUG)) return
        val msg = if (args.isNotEmpty()) String.format(message, *args) else message
        // Uses the caller's tag as given, bypassing the global tag.
        android.util.Log.d(tag, msg)
    }

    fun d(t: Throwable, message: String, vararg args: Any?) {
        if (!canLog(DEBUG)) return
        val msg = if (args.isNotEmpty()) String.format(message, *args) else message
        android.util.Log.d(globalTag(), msg + "\n" + android.util.Log.getStackTraceString(t))
    }

    // --- i ---
    fun i(message: String, vararg args: Any?) {
        if (!canLog(INFO)) return
        if (args.isNotEmpty()) android.util.Log.i(globalTag(), String.format(message, *args))
        else android.util.Log.i(globalTag(), message)
    }

    fun i(tag: String, message: String, vararg args: Any?) {
        if (!canLog(INFO)) return
        val msg = if (args.isNotEmpty()) String.format(message, *args) else message
        android.util.Log.i(tag, msg)
    }

    fun i(t: Throwable, message: String, vararg args: Any?) {
        if (!canLog(INFO)) return
        val msg = if (args.isNotEmpty()) String.format(message, *args) else message
        android.util.Log.i(globalTag(), msg + "\n" + android.util.Log.getStackTraceString(t))
    }

    // --- w ---
    fun w(message: String, vararg args: Any?) {
        if (!canLog(WARN)) return
        if (args.isNotEmpty()) android.util.Log.w(globalTag(), String.format(message, *args))
        else android.util.Log.w(globalTag(), message)
    }

    fun w(tag: String, message: String, vararg args: Any?) {
        if (!canLog(WARN)) return
        val msg = if (args.isNotEmpty()) String.format(message, *args) else message
        android.util.Log.w(tag, msg)
    }

    fun w(tag: String, message: String, t: Throwable) {
        if (!canLog(WARN)) return
        // Hands the throwable to Log.w itself instead of concatenating the trace.
        android.util.Log.w(tag, message, t)
    }

    fun w(t: Throwable, message: String, vararg args: Any?) {
        if (!canLog(WARN)) return
        val msg = if (args.isNotEmpty()) String.format(message, *args) else message
        android.util.Log.w(globalTag(), msg + "\n" + android.util.Log.getStackTraceString(t))
    }

    // --- e ---
    fun e(message: String, vararg args: Any?) {
        if (!canLog(ERROR)) return
        if (args.isNotEmpty()) android.util.Log.e(globalTag(), String.format(message, *args))
        else android.util.Log.e(globalTag(), message)
    }

    fun e(tag: String, message: String, vararg args: Any?) {
        if (!canLog(ERROR)) return
        val msg = if (args.isNotEmpty()) String.format(message, *args) else message
        android.util.Log.e(tag, msg)
    }

    fun e(tag: String, message: String, t: Throwable) {
        if (!canLog(ERROR)) return
        android.util.Log.e(tag, message, t)
    }

    fun e(t: Throwable, message: String, vararg args: Any?) {
        if (!canLog(ERROR)) return
        val msg = if (args.isNotEmpty()) String.format(message, *args) else message
        android.util.Log.e(globalTag(), msg + "\n" + android.util.Log.getStackTraceString(t))
    }

    // --- wtf ---
    fun wtf(message: String, vararg args: Any?) {
        // Gated at ASSERT, the highest level, so this passes at any threshold up to ASSERT.
        if (!canLog(ASSERT)) return
        if (args.isNotEmpty()) android.util.Log.wtf(globalTag(), String.format(message, *args))
        else android.util.Log.wtf(globalTag(), message)
    }

    fun wtf(t: Throwable, message: String, vararg args: Any?) {
        if (!canLog(ASSERT)) return
        val msg = if (args.isNotEmpty()) String.format(message, *args) else message
        android.util.Log.wtf(globalTag(), msg + "\n" + android.util.Log.getStackTraceString(t))
    }

    // --- json/xml ---
    fun json(json: String) {
        if (!canLog(DEBUG)) return
        val tag = globalTag()
        android.util.Log.d(tag, "========== JSON START ==========")
        // Each line becomes its own DEBUG entry between the markers, so logcat's per-entry size
        // limit applies per line rather than to the whole payload; an empty string still logs one
        // empty line.
        json.lines().forEach { android.util.Log.d(tag, it) }
        android.util.Log.d(tag, "========== JSON END ==========")
    }

    fun xml(xml: String) {
        if (!canLog(DEBUG)) return
        val tag = globalTag()
        android.util.Log.d(tag, "========== XML START ==========")
        xml.lines().forEach { android.util.Log.d(tag, it) }
        android.util.Log.d(tag, "========== XML END ==========")
    }

    fun log(priority: Int, tag: String, message: String, throwable: Throwable?) {
        if (!canLog(priority)) return
        if (throwable != null) {
            // The priority is passed through unchecked to Log.println, so it should be one of the
            // level constants above.
            android.util.Log.println(priority, tag, message + "\n" + android.util.Log.getStackTraceString(throwable))
            return
        }
        android.util.Log.println(priority, tag, message)
    }

    fun addLogAdapter(adapter: Any) {
        // no-op on android.util.Log
    }

    fun clearLogAdapters() {
        // no-op
    }

    // ---- business helpers ----
    fun network(tag: String = "Network", message: String) {
        if (!canLog(INFO)) return
        // The category name goes into the message text, not the logcat tag; because tag has a
        // default but comes first, callers must name message to rely on it.
        android.util.Log.i(globalTag(), "🌐 [$tag] $message")
    }

    fun database(message: String) {
        if (!canLog(DEBUG)) return
        // Database lines are DEBUG, so they are hidden under the default threshold.
        android.util.Log.d(globalTag(), "💾 [Database] $message")
    }
    fun userAction(message: String) {
        if (!canLog(INFO)) return
        android.util.Log.i(globalTag(), "👤 [UserAction] $message")
    }

    fun performance(message: String) {
        if (!canLog(WARN)) return
        // Performance entries go out at WARN, so they show under the default threshold.
        android.util.Log.w(globalTag(), "[Performance] $message")
    }

    fun error(error: Throwable, message: String = "Error occurred") {
        if (!canLog(ERROR)) return
        // Passes only at ERROR or a lower threshold; the trace follows the message in the same
        // entry.
        android.util.Log.e(globalTag(), "[Error] $message\n" + android.util.Log.getStackTraceString(error))
    }

    fun success(message: String) {
        if (!canLog(INFO)) return
        android.util.Log.i(globalTag(), "[Success] $message")
    }

    fun warning(message: String) {
        if (!canLog(WARN)) return
        android.util.Log.w(globalTag(), "[Warning] $message")
    }
}

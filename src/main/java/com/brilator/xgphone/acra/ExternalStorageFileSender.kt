/*
 * An ACRA ReportSender that saves each crash report as a JSON file in an "acra" folder. That
 * folder sits in the app-specific external files directory, or in internal filesDir when external
 * storage is unavailable. Each file name joins a timestamp and a random suffix. The JSON is
 * written by hand with string escaping. getCrashReportDirectory applies the same folder choice so
 * CrashLogExporter can find the files. Every failure reaches ACRA as a ReportSenderException.
 */
package com.brilator.xgphone.acra

import android.content.Context
import java.io.File
import java.io.FileWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import org.acra.data.CrashReportData
import org.acra.sender.ReportSender
import org.acra.sender.ReportSenderException

/**
 * 实现 ReportSender 以便将崩溃数据以 JSON 形式写入应用外部存储目录。
 * 文件保存路径：/Android/data/<package>/files/acra/
 */
class ExternalStorageFileSender(private val context: Context) : ReportSender {

    override fun send(context: Context, errorContent: CrashReportData) {
        try {
            val file = createCrashFile(errorContent)
            if (file == null) {
                // A null file only comes from createCrashFile catching an exception.
                throw ReportSenderException("Failed to create crash report file (external and internal storage unavailable)")
            }
            writeCrashReport(file, errorContent)
        } catch (e: ReportSenderException) {
            // Rethrown unchanged so the generic catch below does not wrap it a second time.
            throw e
        } catch (e: Exception) {
            // Other failures, such as an IOException while writing, are wrapped so ACRA receives a
            // ReportSenderException.
            throw ReportSenderException("Failed to save crash report to external storage", e)
        }
    }

    private fun createCrashFile(errorContent: CrashReportData): File? {
        return try {
            // getExternalFilesDir returns null when shared storage is not currently available.
            val externalDir: File? = context.getExternalFilesDir(null)
            if (externalDir == null) {
                // 外部存储不可用，降级到应用内部存储
                val internalDir = File(context.filesDir, ACRA_DIR_NAME)
                if (!internalDir.exists()) {
                    // The result of mkdirs is not checked. If creation fails, FileWriter fails
                    // later in writeCrashReport and send wraps that error.
                    internalDir.mkdirs()
                }
                val fileName = generateFileName()
                File(internalDir, fileName)
            } else {
                // 确保目录存在（getExternalFilesDir 通常已经创建了目录，但为了安全起见再次检查）
                val crashDir = File(externalDir, ACRA_DIR_NAME)
                if (!crashDir.exists()) {
                    crashDir.mkdirs()
                }

                val fileName = generateFileName()
                File(crashDir, fileName)
            }
        } catch (e: Exception) {
            // 出现异常时返回 null
            null
        }
    }

    /**
     * Second-level timestamp plus a random suffix, e.g. crash_report_2024-01-02_03-04-05_1a2b3c4d.json.
     */
    private fun generateFileName(): String {
        val timestamp = SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault()).format(Date())
        // The first 8 characters of a UUID string are hex digits. They keep two reports written in
        // the same second from getting the same name.
        val suffix = UUID.randomUUID().toString().take(8)
        return "${FILE_PREFIX}_${timestamp}_${suffix}${FILE_EXTENSION}"
    }

    private fun writeCrashReport(file: File, errorContent: CrashReportData) {
        // use closes the writer even when writing throws. FileWriter creates the file or truncates
        // an existing one.
        FileWriter(file).use { writer ->
            // 将 CrashReportData 转换为 JSON 格式
            writer.appendLine("{")
            
            // 添加自定义说明字段
            writer.appendLine("  \"说明\": \"应用崩溃报告（方便搜索）\",")
            // No newline is written here. Each entry below starts by writing ",\n", so commas fall
            // only between values. For two entries the output is the header, then ",\n  k1: v1",
            // then ",\n  k2: v2", then "\n}".
            writer.append("  \"分隔线\": \"——————————————————————————\"")
            
            val dataMap = errorContent.toMap()
            val mapEntries = dataMap.entries.toList()
            for (i in mapEntries.indices) {
                val (key, value) = mapEntries[i]
                writer.appendLine(",")
                writer.append("  \"${escapeJson(key)}\": ")
                // Strings and any other object types are written as quoted, escaped strings.
                // Numbers and booleans are written bare as JSON literals.
                when (value) {
                    is String -> writer.append("\"${escapeJson(value)}\"")
                    is Number -> writer.append(value.toString())
                    is Boolean -> writer.append(value.toString())
                    null -> writer.append("null")
                    else -> writer.append("\"${escapeJson(value.toString())}\"")
                }
            }

            writer.appendLine()
            writer.append("}")
        }
    }

    private fun escapeJson(str: String): String {
        return str
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("\n", "\\n")
            .replace("\r", "\\r")
            .replace("\t", "\\t")
    }

    /**
     * 获取崩溃报告目录路径（用于外部访问）
     */
    fun getCrashReportDirectory(): String {
        val externalDir = context.getExternalFilesDir(null)
        // Returns the path even when the folder does not exist yet. The exporter checks for
        // existence itself.
        return if (externalDir != null) {
            File(externalDir, ACRA_DIR_NAME).absolutePath
        } else {
            File(context.filesDir, ACRA_DIR_NAME).absolutePath
        }
    }

    companion object {
        private const val ACRA_DIR_NAME = "acra"
        private const val FILE_PREFIX = "crash_report"
        private const val FILE_EXTENSION = ".json"
    }
}

/*
 * Shares up to the newest maxFiles crash-report JSON files through the system share chooser. It
 * asks ExternalStorageFileSender for the directory that sender writes to, then filters and sorts
 * the files there. Each file becomes a FileProvider content URI, and all of them go into one
 * ACTION_SEND_MULTIPLE intent. Any exception is logged, not thrown.
 */
package com.brilator.xgphone.acra

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import com.brilator.xgphone.utils.LogUtils
import java.io.File

object CrashLogExporter {

    fun exportLatestCrashes(context: Context, maxFiles: Int = 5) {
        try {
            val sender = ExternalStorageFileSender(context)
            // Resolves external storage first and internal storage second, the same rule the
            // sender uses when writing, so the exporter looks where reports were saved.
            val dirPath = sender.getCrashReportDirectory()
            val dir = File(dirPath)
            if (!dir.exists() || !dir.isDirectory) {
                LogUtils.w("CrashLogExporter", "崩溃日志目录不存在：$dirPath")
                return
            }

            // listFiles returns null when the directory cannot be read, which ends up as an empty
            // list. Files are sorted newest first, so with 8 reports and maxFiles 5 the five most
            // recent are kept.
            val files = dir.listFiles { f ->
                f.isFile && f.name.startsWith("crash_report_") && f.name.endsWith(".json")
            }?.sortedByDescending { it.lastModified() }
                ?.take(maxFiles)
                ?: emptyList()

            if (files.isEmpty()) {
                LogUtils.w("CrashLogExporter", "没有可导出的崩溃日志文件")
                return
            }

            // getUriForFile throws if a file lies outside the paths configured for this authority;
            // the catch below logs that.
            val uris: List<Uri> = files.map { file ->
                FileProvider.getUriForFile(
                    context,
                    "com.brilator.xgphone.fileprovider",
                    file
                )
            }

            val intent = Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                type = "application/json"
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
                // The read grant lets the receiving app open the content URIs without storage
                // permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            context.startActivity(
                Intent.createChooser(
                    intent,
                    "分享崩溃日志"
                ).apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
            )
        } catch (e: Exception) {
            LogUtils.e(e, "CrashLogExporter 导出崩溃日志失败")
        }
    }
}

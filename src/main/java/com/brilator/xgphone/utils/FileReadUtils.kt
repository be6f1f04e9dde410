package com.brilator.xgphone.utils

import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object FileReadUtils {
    /**
     * Loads the entire file into memory. Returns null when the resolver gives no stream, when a
     * file URI has no path, or when any exception occurs.
     */
    suspend fun readFileBytesFromUri(context: Context, uriString: String): ByteArray? {
        return withContext(Dispatchers.IO) {
            try {
                val uri = Uri.parse(uriString)
                val inputStream: InputStream? = when {
                    uriString.startsWith("content://") -> {
                        context.contentResolver.openInputStream(uri)
                    }
                    uriString.startsWith("file://") -> {
                        // return@withContext ends the whole IO block with null, not just this
                        // branch.
                        val path = uri.path ?: return@withContext null
                        FileInputStream(path)
                    }
                    else -> {
                        FileInputStream(uriString)
                    }
                }

                // use closes the stream even if readBytes throws; a null stream yields null.
                inputStream?.use { stream ->
                    stream.readBytes()
                }
            } catch (e: Exception) {
                LogUtils.e(e, "FileReadUtils: 从URI读取文件失败: $uriString")
                null
            }
        }
    }

    suspend fun getFileNameFromUri(context: Context, uriString: String): String? {
        return withContext(Dispatchers.IO) {
            try {
                val uri = Uri.parse(uriString)

                when {
                    uriString.startsWith("content://") -> {
                        // Queries all columns and reads DISPLAY_NAME from the first row. The
                        // result is null when that column is absent, the cursor is empty, or the
                        // query returns no cursor.
                        val cursor: Cursor? = context.contentResolver.query(
                            uri,
                            null,
                            null,
                            null,
                            null
                        )
                        cursor?.use {
                            val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                            if (nameIndex >= 0 && it.moveToFirst()) {
                                it.getString(nameIndex)
                            } else {
                                null
                            }
                        }
                    }
                    uriString.startsWith("file://") -> {
                        val path = uri.path ?: return@withContext null
                        // File.name is the last path segment, so "/data/x/report.pdf" gives
                        // "report.pdf".
                        File(path).name
                    }
                    else -> {
                        File(uriString).name
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(e, "FileReadUtils: 获取文件名失败: $uriString")
                null
            }
        }
    }

    /**
     * -1 means unknown or failed. For plain paths, File.length returns 0 for a missing file, so a
     * missing path reports 0, not -1.
     */
    suspend fun getFileSizeFromUri(context: Context, uriString: String): Long {
        return withContext(Dispatchers.IO) {
            try {
                val uri = Uri.parse(uriString)

                when {
                    uriString.startsWith("content://") -> {
                        val cursor: Cursor? = context.contentResolver.query(
                            uri,
                            null,
                            null,
                            null,
                            null
                        )
                        cursor?.use {
                            val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                            if (sizeIndex >= 0 && it.moveToFirst()) {
                                it.getLong(sizeIndex)
                            } else {
                                -1L
                            }
                        } ?: -1L
                    }
                    uriString.startsWith("file://") -> {
                        uri.path?.let { File(it).length() } ?: -1L
                    }
                    else -> {
                        File(uriString).length()
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(e, "FileReadUtils: 获取文件大小失败: $uriString")
                -1L
            }
        }
    }

    /**
     * Unlike its siblings, this is not a suspend function and does not switch dispatchers. It
     * returns null on any exception or when the resolver knows no type.
     */
    fun getMimeTypeFromUri(context: Context, uriString: String): String? {
        return try {
            val uri = Uri.parse(uriString)
            context.contentResolver.getType(uri)
        } catch (e: Exception) {
            LogUtils.e(e, "FileReadUtils: 获取MIME类型失败: $uriString")
            null
        }
    }

    suspend fun isFileReadable(context: Context, uriString: String): Boolean {
        return withContext(Dispatchers.IO) {
            try {
                val uri = Uri.parse(uriString)

                when {
                    uriString.startsWith("content://") -> {
                        // Readable means the resolver returned a stream, which is opened and
                        // closed at once without being read.
                        context.contentResolver.openInputStream(uri)?.use { true } ?: false
                    }
                    uriString.startsWith("file://") -> {
                        // Both checks must pass; a missing path yields false.
                        uri.path?.let { File(it).exists() && File(it).canRead() } ?: false
                    }
                    else -> {
                        File(uriString).exists() && File(uriString).canRead()
                    }
                }
            } catch (e: Exception) {
                LogUtils.e(e, "FileReadUtils: 检查文件可读性失败: $uriString")
                false
            }
        }
    }
}

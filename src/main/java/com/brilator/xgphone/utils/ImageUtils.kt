/*
 * Saves a Bitmap as a JPEG into the shared Pictures collection, and wraps FileUtils for images
 * kept in the "files" cache directory. The save path depends on the API level: on Q and later it
 * inserts a MediaStore entry and streams into it. On earlier versions it writes straight to the
 * public Pictures folder and then registers the file. Cached images are written with
 * downloadAndCacheImage and read back with getCachedImageBitmap from the returned path.
 */
package com.brilator.xgphone.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File

object ImageUtils {

    /**
     * quality is passed to Bitmap.compress, which accepts 0 to 100. The result is false on any
     * exception or failed write.
     */
    fun saveBitmapToGallery(context: Context, bitmap: Bitmap, fileName: String? = null, quality: Int = 100): Boolean {
        return try {
            // With no name given, a call at millisecond time 123 produces "image_123.jpg"; ".jpg"
            // is always appended.
            val name = fileName ?: "image_${System.currentTimeMillis()}"
            val displayName = "$name.jpg"

            // From Q on, the entry goes through MediaStore with RELATIVE_PATH, so the app does not
            // write to a raw public path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, displayName)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                }

                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
                uri?.let {
                    // A null output stream or a false return from compress both count as not
                    // saved.
                    val saved = context.contentResolver.openOutputStream(it)?.use { outputStream ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                    } ?: false
                    // The entry inserted above is deleted so a failed save leaves no empty item in
                    // the gallery.
                    if (!saved) {
                        context.contentResolver.delete(it, null, null)
                    }
                    saved
                } ?: false
            } else {
                // Before Q the file is written directly into the public Pictures directory.
                @Suppress("DEPRECATION")
                val directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                if (!directory.exists()) {
                    directory.mkdirs()
                }
                
                val file = File(directory, displayName)
                file.outputStream().use { outputStream ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
                }

                // The path is registered through DATA so the file shows up in MediaStore queries.
                // The insert result is not checked, and success is reported once the write
                // finishes without an exception.
                context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
                    put(MediaStore.Images.Media.DATA, file.absolutePath)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                })
                true
            }
        } catch (e: Exception) {
            LogUtils.e("保存图片到相册失败: ${e.message}")
            e.printStackTrace()
            false
        }
    }
    
    /**
     * 下载并缓存图片
     * @param context 上下文
     * @param imageUrl 图片URL
     * @param fileName 文件名
     * @return 本地缓存路径，null表示失败
     */
    suspend fun downloadAndCacheImage(
        context: Context,
        imageUrl: String,
        fileName: String
    ): String? {
        // The extension is fixed to "jpg", so the image lands at <cacheDir>/files/<fileName>.jpg.
        return FileUtils.downloadAndCacheFile(
            context = context,
            url = imageUrl,
            fileName = fileName,
            extension = "jpg"
        )
    }
    
    /**
     * 从本地缓存路径读取图片
     * @param localPath 本地缓存路径
     * @return Bitmap对象，null表示失败
     */
    fun getCachedImageBitmap(localPath: String): Bitmap? {
        return try {
            // decodeFile returns null for a missing or undecodable file rather than throwing, so
            // null can come from either branch.
            BitmapFactory.decodeFile(localPath)
        } catch (e: Exception) {
            LogUtils.e("读取缓存图片失败: ${e.message}")
            null
        }
    }
    
    /**
     * 清理图片缓存文件
     * @param context 上下文
     */
    fun clearContactImageCache(context: Context) {
        // "files" is the directory FileUtils.downloadAndCacheFile writes to for every extension,
        // so this removes every cached file there, not only images.
        FileUtils.clearCacheDirectory(context, "files")
    }
}

/*
 * Downloads remote files through Glide, copies them into the app cache, and reads, checks,
 * measures and deletes what is kept there. downloadAndCacheFile writes into the "files"
 * subdirectory of context.cacheDir, and the path it returns is what readCachedFileBytes and
 * isFileExistsAndReadable expect. clearCacheDirectory deletes only the files directly inside one
 * subdirectory, and clearAllCache applies it to each top-level directory. Every method catches its
 * own exceptions, logs through LogUtils and returns null, false or 0 instead of throwing.
 */
package com.brilator.xgphone.utils

import android.content.Context
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 文件缓存工具类
 * 使用Glide来实现文件下载和缓存
 */
object FileUtils {
    
    /**
     * 下载并缓存文件
     * @param context 上下文
     * @param url 文件URL
     * @param fileName 文件名
     * @param extension 文件扩展名
     * @return 缓存文件的本地路径，null表示失败
     */
    suspend fun downloadAndCacheFile(
        context: Context,
        url: String,
        fileName: String,
        extension: String = "jpg"
    ): String? = withContext(Dispatchers.IO) {
        // Any failure here, whether network, decode, directory or copy, is caught below and turns
        // into a null result.
        try {
            // 使用Glide下载文件到缓存
            val target = Glide.with(context)
                .downloadOnly()
                .load(url)
                .submit()
            // get() blocks until Glide finishes, which is why the whole body runs under
            // withContext(Dispatchers.IO).
            val file = try {
                target.get()
            } finally {
                // The target is released in finally so it is let go even when get() throws.
                Glide.with(context).clear(target)
            }
            
            // 将Glide的缓存文件复制到我们自己的缓存目录
            val cacheDir = File(context.cacheDir, "files")
            // The return value of mkdirs is ignored; if the directory still cannot be made, copyTo
            // throws and the method returns null.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            
            // For example, fileName "avatar_1" with the default extension gives
            // <cacheDir>/files/avatar_1.jpg, and a second call with the same name replaces that
            // file.
            val localCacheFile = File(cacheDir, "$fileName.$extension")
            file.copyTo(localCacheFile, overwrite = true)
            
            com.brilator.xgphone.utils.LogUtils.d("文件缓存成功: ${localCacheFile.absolutePath}")
            localCacheFile.absolutePath
        } catch (e: Exception) {
            com.brilator.xgphone.utils.LogUtils.e("下载并缓存文件失败: ${e.message}")
            null
        }
    }
    
    /**
     * 从本地缓存路径读取文件字节数组
     * @param localPath 本地缓存路径
     * @return 文件字节数组
     */
    fun readCachedFileBytes(localPath: String): ByteArray? {
        // The whole file is loaded into memory; a missing or unreadable path throws and yields
        // null.
        return try {
            val file = File(localPath)
            file.readBytes()
        } catch (e: Exception) {
            com.brilator.xgphone.utils.LogUtils.e("读取缓存文件失败: ${e.message}")
            null
        }
    }
    
    /**
     * 检查本地缓存文件是否存在且可读
     * @param localPath 本地缓存路径
     * @return 文件是否存在且可读
     */
    fun isFileExistsAndReadable(localPath: String): Boolean {
        return try {
            val file = File(localPath)
            // A zero-length file counts as not usable, so an empty copy reads as absent.
            file.exists() && file.canRead() && file.length() > 0
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * 清理指定目录下的缓存文件
     * @param context 上下文
     * @param subDir 缓存子目录
     */
    fun clearCacheDirectory(context: Context, subDir: String) {
        try {
            val cacheDir = File(context.cacheDir, subDir)
            // A missing path or one that is a plain file is a silent no-op.
            if (cacheDir.exists() && cacheDir.isDirectory) {
                // Only direct children that are files are removed; subdirectories and their
                // contents stay.
                cacheDir.listFiles()?.forEach { file ->
                    if (file.isFile) {
                        val deleted = file.delete()
                        if (deleted) {
                            com.brilator.xgphone.utils.LogUtils.d("删除缓存文件: ${file.name}")
                        } else {
                            com.brilator.xgphone.utils.LogUtils.w("删除缓存文件失败: ${file.name}")
                        }
                    }
                }
                // This message is logged even if some deletions failed above.
                com.brilator.xgphone.utils.LogUtils.d("$subDir 缓存目录已清理")
            }
        } catch (e: Exception) {
            com.brilator.xgphone.utils.LogUtils.e("清理缓存目录失败: ${e.message}")
        }
    }
    
    /**
     * 获取缓存目录大小
     * @param context 上下文
     * @param subDir 缓存子目录
     * @return 缓存目录大小（字节）
     */
    fun getCacheDirectorySize(context: Context, subDir: String): Long {
        return try {
            val cacheDir = File(context.cacheDir, subDir)
            if (!cacheDir.exists()) {
                // This early return is inside the try and exits the method directly with 0.
                return 0L
            }
            
            // walkTopDown recurses, so files in nested subdirectories are counted even though
            // clearCacheDirectory would leave them in place.
            cacheDir.walkTopDown()
                .filter { it.isFile }
                .map { it.length() }
                .sum()
        } catch (e: Exception) {
            com.brilator.xgphone.utils.LogUtils.e("获取缓存目录大小失败: ${e.message}")
            0L
        }
    }
    
    /**
     * 清理所有应用缓存
     * @param context 上下文
     */
    fun clearAllCache(context: Context) {
        try {
            val cacheDir = context.cacheDir
            cacheDir?.listFiles()?.forEach { subDir ->
                if (subDir.isDirectory) {
                    // Each top-level directory is emptied only of its direct files, so directories
                    // nested deeper keep their contents.
                    clearCacheDirectory(context, subDir.name)
                } else if (subDir.isFile) {
                    // The delete result for top-level files is not checked or logged.
                    subDir.delete()
                }
            }
            com.brilator.xgphone.utils.LogUtils.d("所有应用缓存已清理")
        } catch (e: Exception) {
            com.brilator.xgphone.utils.LogUtils.e("清理所有缓存失败: ${e.message}")
        }
    }
    
    /**
     * 创建临时文件
     * @param context 上下文
     * @param prefix 文件前缀
     * @param extension 文件扩展名
     * @return 临时文件，null表示失败
     */
    fun createTempFile(context: Context, prefix: String, extension: String): File? {
        return try {
            // The JDK inserts a generated number between prefix and suffix, and a prefix shorter
            // than three characters throws IllegalArgumentException, which yields null here.
            File.createTempFile(prefix, ".$extension", context.cacheDir)
        } catch (e: Exception) {
            com.brilator.xgphone.utils.LogUtils.e("创建临时文件失败: ${e.message}")
            null
        }
    }
}

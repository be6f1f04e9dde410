/*
 * Extracts a list of ID-value pairs from the tail of an APK for ChannelReader. getSignatureBlocks
 * opens the file read-only and scans backward for the 22-byte end record. It reads two
 * little-endian numbers from that record to decide how many trailing bytes to load, then passes
 * those bytes to parseSignatureBlock. The parser expects a leading 32-bit length equal to the rest
 * of the buffer, followed by repeated ID, length and data entries. Any exception or failed check
 * returns null, and the file is closed in finally.
 */
package com.brilator.xgphone.baidu.channel

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

// 百度

object PayloadReader {

    /**
     * 获取Apk中Signing Block的ID-Value
     * @param apkPath apk路径
     * @return Signing Block 列表，读取失败时为 null
     * @throws IOException
     */
    @Throws(IOException::class)
    fun getSignatureBlocks(apkPath: String): Array<ChannelReader.SignatureBlock>? {
        // Declared outside try so the finally block can close it even when a later read throws.
        var rafFile: RandomAccessFile? = null
        return try {
            val apkFile = File(apkPath)
            if (!apkFile.exists() || apkFile.length() < 4) {
                return null
            }

            val raf = RandomAccessFile(apkFile, "r")
            rafFile = raf
            // 1、查找并获取EOCD 数据
            val filesize = raf.length().toInt()
            val eocd = findEocd(raf, filesize) ?: return null

            // 2、从EOCD 数据中解析Signing Block偏移值
            val commentLength = readCommentLength(eocd)
            val valueByteLen = readSignatureStartOffset(eocd)
            val blockByteLen = commentLength + 4 + valueByteLen
            // For example, a comment length of 0 and a value of 1000 give 1004 bytes to load from
            // the end of the file; a count larger than the file size minus the 22-byte record is
            // rejected.
            if (blockByteLen > filesize - 22) {
                return null
            }

            // 3、获取Signing Block数据
            raf.seek(filesize.toLong() - blockByteLen)
            val signatureBlock = ByteArray(blockByteLen)
            raf.readFully(signatureBlock)
            parseSignatureBlock(signatureBlock)
        } catch (ex: Exception) {
            null
        } finally {
            rafFile?.close()
        }
    }

    @Throws(IOException::class)
    private fun findEocd(
        rafFile: RandomAccessFile,
        filesize: Int
    ): ByteArray? {
        if (filesize < 22) {
            return null
        }

        // Look for the end of central directory
        val buffer = ByteArray(2)
        // Starts where a record with no trailing comment would begin and steps back one byte at a
        // time, down to offset 0.
        var i = (filesize - 22).toLong()
        while (i >= 0) {
            rafFile.seek(i)
            if (rafFile.read(buffer) == -1) {
                break
            }
            // A two-byte check comes first; only on a hit are all 22 bytes read and the first four
            // compared.
            if (buffer[0].toInt() == 80 && buffer[1].toInt() == 75) {
                rafFile.seek(i)
                val eocd = ByteArray(22)
                if (rafFile.read(eocd) == 22 && eocd[0].toInt() == 80 && eocd[1].toInt() == 75
                    && eocd[2].toInt() == 5 && eocd[3].toInt() == 6
                ) {
                    return eocd
                }
            }
            i--
        }

        return null
    }

    private fun readCommentLength(eocd: ByteArray): Int {
        // Infix operators here evaluate left to right, giving ((byte 21 and 255) shl 8) or (byte
        // 20 and 255), a little-endian 16-bit value; for example, bytes 0x10 and 0x00 at 20 and 21
        // give 16.
        return eocd[21].toInt() and 255 shl 8 or (eocd[20].toInt() and 255)
    }

    private fun readSignatureStartOffset(eocd: ByteArray): Int {
        // Little-endian 32-bit value from bytes 16 to 19; masking each byte with 255 stops sign
        // extension from setting higher bits.
        return ((eocd[19].toInt() and 255) shl 24) or
                ((eocd[18].toInt() and 255) shl 16) or
                ((eocd[17].toInt() and 255) shl 8) or
                (eocd[16].toInt() and 255)
    }

    private fun parseSignatureBlock(buffer: ByteArray): Array<ChannelReader.SignatureBlock>? {
        val buf = ByteBuffer.wrap(buffer)
        buf.order(ByteOrder.LITTLE_ENDIAN)
        buf.rewind()
        // Reading the first int advances the buffer, so remaining() is the rest of it; for
        // example, a 20-byte buffer must start with 16.
        if (buf.int != buf.remaining()) {
            return null
        }

        val blocks = ArrayList<ChannelReader.SignatureBlock>()
        // Each entry needs 8 bytes for its ID and length; fewer leftover bytes end the loop.
        while (buf.hasRemaining() && buf.remaining() >= 8) {
            val id = buf.int
            val len = buf.int
            // A negative or oversized length stops parsing but keeps the entries already read.
            if (len < 0 || len > buf.remaining()) {
                break
            }
            val dataBlock = ByteArray(len)
            // Fills dataBlock from the buffer and advances the position by len.
            buf[dataBlock]
            blocks.add(ChannelReader.SignatureBlock(id, dataBlock))
        }

        // An empty result is returned as null, which makes ChannelReader return null as well.
        return if (blocks.isEmpty()) null else blocks.toTypedArray()
    }
}

/*
 * Reads the device's own line number and carrier details from TelephonyManager, and provides
 * string helpers to clean, classify, mask and normalise phone numbers. getPhoneNumber checks
 * permission, reads line1Number, cleans it while keeping a leading '+', then strips the 86 prefix
 * only when isChinesePhoneNumber accepts the result; other numbers keep '+' and country code. A
 * Chinese mobile is taken throughout as 11 digits starting with 1, optionally preceded by "+86" or
 * "86". Failures are logged through LogUtils and reported as null rather than thrown.
 */
package com.brilator.xgphone.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.telephony.TelephonyManager

import androidx.core.content.ContextCompat

import com.brilator.xgphone.R
import com.google.i18n.phonenumbers.PhoneNumberUtil

import java.util.Locale

/**
 * 手机号获取工具类（Kotlin 单例对象）
 * 用于获取和处理手机号信息
 */
object PhoneNumberUtils {
    
    /**
     * 获取手机号
     * 
     * 注意：
     * 1. Android 8.0+ 需要 READ_PHONE_NUMBERS 权限，更低版本需要 READ_PHONE_STATE 权限
     * 2. 如果获取不到，会返回 null
     * 
     * @param context 上下文
     * @return 手机号字符串，如果获取不到则返回 null
     */
    fun getPhoneNumber(context: Context): String? {
        // 根据 Android 版本选择对应的权限
        val requiredPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Manifest.permission.READ_PHONE_NUMBERS
        } else {
            Manifest.permission.READ_PHONE_STATE
        }
        
        // 检查权限
        if (ContextCompat.checkSelfPermission(context, requiredPermission) 
            != PackageManager.PERMISSION_GRANTED) {
            LogUtils.d("获取手机号失败：未授予 $requiredPermission 权限")
            // Only the one version-specific permission is checked, so on Android 8.0+ holding
            // READ_PHONE_STATE alone still returns null here.
            return null
        }
        
        return try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) 
                as? TelephonyManager
            
            // Many SIMs do not store their own number, so null or blank is a normal outcome, not
            // only an error.
            val line1Number = telephonyManager?.line1Number
            
            if (line1Number.isNullOrBlank()) {
                LogUtils.d("获取手机号失败：TelephonyManager 返回空值")
                return null
            }
            
            // 使用专门的清理方法，从原始手机号提取，不去掉国家代码
            // 这样可以自动识别是否为中国号码，并在必要时去掉 +86
            val cleanedPhone = cleanPhoneNumber(line1Number, removeCountryCode = false)
            
            // Cleaning keeps only digits plus a leading '+', so this is reached when the raw value
            // has no digits and does not start with '+'.
            if (cleanedPhone.isBlank()) {
                LogUtils.d("获取手机号失败：清理后的手机号为空")
                return null
            }
            
            // 如果是中国号码（11位，以1开头），去掉 +86 后返回
            val finalPhone = if (isChinesePhoneNumber(cleanedPhone)) {
                // Example: "+86 138-1234-5678" cleans to "+8613812345678", is accepted as Chinese
                // and becomes "13812345678"; "+1 415 555 2671" cleans to "+14155552671" and is
                // returned as is.
                normalizeForLookup(cleanedPhone)
            } else {
                // 国际号码或其他号码，保留完整格式（包含国家代码）
                cleanedPhone
            }
            
            // Both values are masked, so the full number never reaches the log.
            LogUtils.d("成功获取手机号：${maskPhoneNumber(finalPhone)}（原始：${maskPhoneNumber(line1Number)}）")
            
            finalPhone
        } catch (e: Exception) {
            LogUtils.d("获取手机号异常：${e.message}")
            null
        }
    }
    
    /**
     * 清理手机号，提取数字和加号
     * 
     * @param phoneNumber 原始手机号（可能包含空格、横线、括号等）
     * @param removeCountryCode 是否去掉国家代码（默认 true，去掉 +86）
     * @return 清理后的手机号
     */
    private fun cleanPhoneNumber(phoneNumber: String, removeCountryCode: Boolean = true): String {
        // With the default removeCountryCode=true only "+86" is stripped; any other '+' prefix
        // loses just the '+', so "+1 415" becomes "1415".
        val trimmed = phoneNumber.trim()
        
        // 检查是否有国家代码（以 + 开头）
        val hasCountryCode = trimmed.startsWith("+")
        
        // 如果需要去掉国家代码且存在国家代码，先提取出来
        if (removeCountryCode && hasCountryCode && trimmed.startsWith("+86")) {
            // 去掉 +86，只保留后面的数字
            val withoutCountryCode = trimmed.substring(3) // 去掉 "+86"
            // Example: "+86 138 1234 5678" gives "13812345678"; a number written "86…" without '+'
            // is not stripped on this path.
            val digitsOnly = withoutCountryCode.filter { it.isDigit() }
            return digitsOnly
        }
        
        // 如果不需要去掉国家代码，或者没有国家代码，提取数字和加号
        val cleaned = if (hasCountryCode && !removeCountryCode) {
            // 保留国家代码：提取加号和数字
            trimmed.substring(0, 1) + trimmed.substring(1).filter { it.isDigit() }
        } else {
            // 移除特殊字符，只保留数字
            trimmed.filter { it.isDigit() }
        }
        
        // Example with removeCountryCode=false: " +86 (138) 1234-5678 " gives "+8613812345678";
        // only the first '+' survives, and any later '+' is dropped with the other non-digits.
        return cleaned
    }
    
    /**
     * 清理手机号（保留国家代码）
     * @param phoneNumber 原始手机号
     * @return 清理后的手机号（保留国家代码，如 +86 开头）
     */
    fun cleanPhoneNumberWithCountryCode(phoneNumber: String): String {
        // Never strips any country code, including +86.
        return cleanPhoneNumber(phoneNumber, removeCountryCode = false)
    }
    
    /**
     * 脱敏手机号（用于日志显示）
     * 示例：138****5678
     * 
     * @param phoneNumber 手机号
     * @return 脱敏后的手机号
     */
    fun maskPhoneNumber(phoneNumber: String): String {
        // 先移除国家代码
        val withoutCountryCode = removeCountryCode(phoneNumber)
        // Masking works on the national part only, so "+86 13812345678" and "13812345678" mask the
        // same way.
        val digitsOnly = withoutCountryCode.filter { it.isDigit() }
        
        // Example: 11 digits "13812345678" give prefix "138" and suffix "5678", so "138****5678";
        // for any length of 8 or more the prefix is three digits. The stars are always four,
        // whatever the number of hidden digits.
        return if (digitsOnly.length >= 8) {
            // 8位及以上的号码
            val prefix = digitsOnly.substring(0, minOf(3, digitsOnly.length - 4))
            val suffix = digitsOnly.substring(digitsOnly.length - 4)
            "$prefix****$suffix"
        } else if (digitsOnly.length >= 4) {
            // 其他长度，至少显示前1位和后2位
            val prefix = digitsOnly.substring(0, 1)
            // Example: "12345" gives "1****45"; fewer than 4 digits are returned unmasked.
            val suffix = digitsOnly.substring(digitsOnly.length - 2)
            "$prefix****$suffix"
        } else {
            // 太短，直接返回
            digitsOnly
        }
    }
    
    /**
     * 移除国家代码，提取纯手机号
     * 支持格式：
     * - +8613812345678 -> 13812345678
     * - 8613812345678 -> 13812345678
     * - 13812345678 -> 13812345678 (已经是纯手机号)
     * 
     * @param phoneNumber 原始手机号（可能包含国家代码）
     * @return 纯手机号（仅数字，不含国家代码）
     */
    private fun removeCountryCode(phoneNumber: String): String {
        // The checks run in order, so "+86" is handled before the general '+' branch, and a bare
        // "86" prefix is stripped only when exactly 11 digits follow.
        var trimmed = phoneNumber.trim()
        
        if (trimmed.startsWith("+86")) {
            // 处理 +86 开头的格式
            trimmed = trimmed.substring(3).trim()
        } else if (trimmed.startsWith("86") && trimmed.length > 2) {
            // 处理 86 开头的格式（中国手机号标准格式：86 + 11位手机号）
            val afterCountryCode = trimmed.substring(2).trim()
            val digitsOnly = afterCountryCode.filter { it.isDigit() }
            // 如果移除开头的86后得到的是11位数字（中国手机号），则认为是带国家代码的格式
            // 否则不移除，保留原样
            if (digitsOnly.length == 11) {
                trimmed = afterCountryCode
            }
        } else if (trimmed.startsWith("+")) {
            // 处理其他以 + 开头的国际号码
            // 移除 + 号，然后尝试匹配国家代码（1-3位数字）
            val withoutPlus = trimmed.substring(1)
            // 匹配国家代码：1-3位数字（如 +1, +86, +852 等）
            val countryCodePattern = Regex("^(\\d{1,3})(.+)")
            // The quantifier is greedy, so up to three digits are taken as the code:
            // "+14155552671" splits into "141" and "55552671".
            val match = countryCodePattern.find(withoutPlus)
            if (match != null) {
                val countryCode = match.groupValues[1]
                val remainingNumber = match.groupValues[2]
                // 如果剩余部分长度合理（至少4位），认为是有效的国际号码
                if (remainingNumber.filter { it.isDigit() }.length >= 4) {
                    // If fewer than 4 digits remain, the whole number, code included, is kept and
                    // reduced to digits below.
                    trimmed = remainingNumber.trim()
                }
            }
        }
        
        // 只保留数字
        return trimmed.filter { it.isDigit() }
    }
    
    /**
     * 检查手机号是否有效
     * 
     * @param phoneNumber 手机号
     * @return true 表示有效，false 表示无效
     */
    fun isValidPhoneNumber(phoneNumber: String?): Boolean {
        // A leading '+' only needs 5 digits in total, country code included, so "+1234" fails and
        // "+12345" passes; without '+' exactly 11 digits starting with 1 are required, so
        // "8613812345678" is rejected.
        if (phoneNumber.isNullOrBlank()) {
            return false
        }
        
        // 检查是否是国际格式（以 + 开头）
        if (phoneNumber.startsWith("+")) {
            // 国际格式：至少要有 5 位数字
            val digitsOnly = phoneNumber.filter { it.isDigit() }
            return digitsOnly.length >= 5
        }
        
        // 国内格式：提取数字
        val digitsOnly = phoneNumber.filter { it.isDigit() }
        
        // 国内手机号：11 位，以 1 开头
        return digitsOnly.length == 11 && digitsOnly.startsWith("1")
    }
    
    /**
     * 检查是否是中国手机号（11位，以1开头，且没有国家代码或国家代码是+86）
     * 
     * @param phoneNumber 手机号
     * @return true 表示是中国手机号，false 表示其他国家或格式无效
     */
    fun isChinesePhoneNumber(phoneNumber: String?): Boolean {
        if (phoneNumber.isNullOrBlank()) {
            return false
        }
        
        // A leading "+86" or "86" is dropped before the 11-digit test, so "+86 138 1234 5678" and
        // "8613812345678" both pass, while "+1 13812345678" yields 12 digits and fails.
        val trimmed = phoneNumber.trim()
        
        // 检查是否有 +86 国家代码
        val hasChinaCountryCode = trimmed.startsWith("+86")
        
        // 提取纯手机号（去除国家代码）
        val digitsOnly = if (hasChinaCountryCode) {
            // 有 +86，提取后面的数字
            val afterCountryCode = trimmed.substring(3)
            afterCountryCode.filter { it.isDigit() }
        } else if (trimmed.startsWith("86")) {
            // 可能是 86 开头（不带+的国家代码）
            val afterCountryCode = trimmed.substring(2)
            // The "86" is removed whatever follows it; a plain Chinese mobile starts with 1, so it
            // never reaches this branch.
            afterCountryCode.filter { it.isDigit() }
        } else {
            // 没有国家代码，直接提取数字
            trimmed.filter { it.isDigit() }
        }
        
        // 中国手机号：11 位，以 1 开头
        return digitsOnly.length == 11 && digitsOnly.startsWith("1")
    }
    
    /**
     * 获取手机号的国家代码（如果有）
     * 
     * @param phoneNumber 手机号
     * @return 国家代码（如 +86），如果没有则返回 null
     */
    fun getCountryCode(phoneNumber: String?): String? {
        if (phoneNumber.isNullOrBlank()) {
            return null
        }
        
        val trimmed = phoneNumber.trim()
        
        // 检查是否以 +86 开头
        if (trimmed.startsWith("+86")) {
            // "+86" is matched first and returned without consulting the library.
            return "+86"
        }
        
        // 检查是否以其他国家代码开头
        if (trimmed.startsWith("+")) {
            // 提取 + 后面的 1-3 位数字
            val digits = Regex("^\\+(\\d{1,3})").find(trimmed)?.groupValues?.get(1) ?: return null
            // Calling codes are prefix-free, so the shortest known prefix is the code: +1 for
            // "+14155552671", not +141. Digits that start no known code are returned as they are.
            val known = PhoneNumberUtil.getInstance().supportedCallingCodes
            // The regex allows at most three digits, so toInt cannot overflow; a '+' not followed
            // by a digit has already returned null.
            return "+" + ((1..digits.length).map { digits.take(it) }.firstOrNull { it.toInt() in known } ?: digits)
        }
        
        // 检查是否以 86 开头（不带+）
        if (trimmed.startsWith("86") && trimmed.length > 2) {
            // The unprefixed form is returned without '+', so callers receive "86" rather than
            // "+86"; any longer string starting "86" qualifies, even "861".
            return "86"
        }
        
        // Numbers with no '+' or "86" prefix, such as a bare "13812345678", have no code.
        return null
    }
    
    /**
     * 获取 SIM 卡运营商名称
     * 
     * @param context 上下文
     * @return 运营商名称，如果获取不到则返回 null
     */
    fun getCarrierName(context: Context): String? {
        // networkOperatorName is the network the phone is registered on, which can differ from the
        // SIM's operator when roaming; the SIM name is only a fallback when it is blank.
        return try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) 
                as? TelephonyManager
            // 获取网络运营商名称（当前注册的网络）
            var operatorName = telephonyManager?.networkOperatorName
            // 如果网络运营商名称为空，尝试获取 SIM 卡运营商名称
            if (operatorName.isNullOrBlank()) {
                operatorName = telephonyManager?.simOperatorName
            }
            // 标准化运营商名称，统一不同语言的显示
            operatorName?.let { normalizeCarrierName(context, it) }
        } catch (e: Exception) {
            LogUtils.d("获取运营商信息异常：${e.message}")
            // Both names blank or null leads to null, not an empty string.
            null
        }
    }
    
    /**
     * 标准化运营商名称，将不同变体统一为标准名称
     * @param context 应用上下文，用于获取国际化字符串
     * @param carrierName 原始运营商名称
     * @return 标准化后的运营商名称
     */
    private fun normalizeCarrierName(context: Context, carrierName: String): String {
        val trimmed = carrierName.trim()
        // Locale.ROOT keeps lowercasing independent of the device language, so Latin keywords
        // match under any locale.
        val lower = trimmed.lowercase(Locale.ROOT)
        val resources = context.resources
        
        // Branches are tried in order and the first match wins, so a name containing both "移动" and
        // "telecom" maps to China Mobile; matched names come from string resources and follow the
        // app's locale.
        return when {
            // 中国移动的各种变体 -> 统一名称
            trimmed.contains("移动") || 
            lower.contains("cmcc") || 
            lower.contains("china mobile") ||
            lower.contains("chn-mobile") ||
            lower.contains("chinamobile") -> resources.getString(R.string.carrier_name_china_mobile)
            
            // 中国联通的各种变体 -> 统一名称
            trimmed.contains("联通") || 
            lower.contains("unicom") || 
            lower.contains("cucc") ||
            lower.contains("chn-unicom") ||
            lower.contains("chinaunicom") -> resources.getString(R.string.carrier_name_china_unicom)
            
            // 中国电信的各种变体 -> 统一名称
            trimmed.contains("电信") || 
            lower.contains("telecom") || 
            lower.contains("ctcc") ||
            lower.contains("chn-telecom") ||
            lower.contains("chinatelecom") -> resources.getString(R.string.carrier_name_china_telecom)
            
            // 其他运营商保持原名（去除首尾空白）
            else -> trimmed
        }
    }
    
    /**
     * 标准化手机号用于查询匹配
     * 去除非数字字符，若为 86 + 11 位手机号则去除 86 前缀
     * @param phone 原始手机号
     * @return 标准化后的手机号（如果有86前缀则去除）
     */
    fun normalizeForLookup(phone: String): String {
        // Example: "+86 138 1234 5678" gives "8613812345678", 13 digits, and becomes
        // "13812345678"; "8612345" stays "8612345". The 11 remaining digits are not checked to
        // start with 1.
        var cleaned = phone.filter { it.isDigit() }
        // 如果以86开头且长度为13，去除86前缀
        if (cleaned.startsWith("86") && cleaned.length == 13) {
            cleaned = cleaned.substring(2)
        }
        return cleaned
    }
    
    /**
     * 获取运营商代码（MCC+MNC）
     * 
     * @param context 上下文
     * @return 运营商代码，如果获取不到则返回 null
     */
    fun getCarrierCode(context: Context): String? {
        return try {
            val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) 
                as? TelephonyManager
            // simOperator holds the SIM's MCC+MNC digits; a blank value, for example with no SIM
            // ready, becomes null.
            telephonyManager?.simOperator?.takeIf { it.isNotBlank() }
        } catch (e: Exception) {
            LogUtils.d("获取运营商代码异常：${e.message}")
            null
        }
    }
}

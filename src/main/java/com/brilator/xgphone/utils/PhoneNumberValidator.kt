/*
 * Parses a phone string with libphonenumber and reports whether it is valid or derives data from
 * it, using defaultRegion for numbers written without a leading plus. Every public method follows
 * the same steps: reject null or blank input, trim, parse, then check validity. Any parse
 * exception or invalid number becomes false or null.
 */
package com.brilator.xgphone.utils

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber

object PhoneNumberValidator {
    
    /**
     * One library instance shared by every method instead of being fetched on each call.
     */
    private val phoneUtil = PhoneNumberUtil.getInstance()
    
    /**
     * 验证手机号是否有效
     * @param phoneNumber 手机号码
     * @param defaultRegion 默认区域代码，如 "CN"、"US" 等
     */
    fun isValidPhoneNumber(phoneNumber: String?, defaultRegion: String = "CN"): Boolean {
        // Null, empty and whitespace-only input return false before the parser is reached.
        if (phoneNumber.isNullOrBlank()) {
            return false
        }
        
        return try {
            // defaultRegion only matters when the trimmed text has no leading plus; a number
            // written as +1 keeps its own country whatever region is passed.
            val parsedNumber = phoneUtil.parse(phoneNumber.trim(), defaultRegion)
            phoneUtil.isValidNumber(parsedNumber)
        } catch (e: Exception) {
            false
        }
    }
    
    /**
     * 格式化手机号为国际格式
     * @param phoneNumber 手机号码
     * @param defaultRegion 默认区域代码
     * @return 格式化后的手机号，如果无效则返回 null
     */
    fun formatInternational(phoneNumber: String?, defaultRegion: String = "CN"): String? {
        if (phoneNumber.isNullOrBlank()) {
            return null
        }
        
        return try {
            val parsedNumber = phoneUtil.parse(phoneNumber.trim(), defaultRegion)
            if (phoneUtil.isValidNumber(parsedNumber)) {
                // E164 gives a plus, the country code and the digits with no spaces, e.g. "131
                // 2345 6789" with region CN becomes "+8613123456789".
                phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.E164)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 格式化手机号为国内格式
     * @param phoneNumber 手机号码
     * @param defaultRegion 默认区域代码
     * @return 格式化后的手机号，如果无效则返回 null
     */
    fun formatNational(phoneNumber: String?, defaultRegion: String = "CN"): String? {
        if (phoneNumber.isNullOrBlank()) {
            return null
        }
        
        return try {
            val parsedNumber = phoneUtil.parse(phoneNumber.trim(), defaultRegion)
            if (phoneUtil.isValidNumber(parsedNumber)) {
                // NATIONAL drops the country code and keeps the country's own grouping, e.g.
                // "+8613123456789" becomes "131 2345 6789".
                phoneUtil.format(parsedNumber, PhoneNumberUtil.PhoneNumberFormat.NATIONAL)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 获取手机号的国家/地区代码
     * @param phoneNumber 手机号码
     * @param defaultRegion 默认区域代码
     * @return 国家代码，如果无效则返回 null
     */
    fun getCountryCode(phoneNumber: String?, defaultRegion: String = "CN"): Int? {
        if (phoneNumber.isNullOrBlank()) {
            return null
        }
        
        return try {
            val parsedNumber = phoneUtil.parse(phoneNumber.trim(), defaultRegion)
            if (phoneUtil.isValidNumber(parsedNumber)) {
                // Calling code of the parsed number, e.g. 86 for a mainland China number even when
                // it was typed without a plus.
                parsedNumber.countryCode
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 获取手机号的区域代码
     * @param phoneNumber 手机号码
     * @param defaultRegion 默认区域代码
     * @return 区域代码，如果无效则返回 null
     */
    fun getRegionCode(phoneNumber: String?, defaultRegion: String = "CN"): String? {
        if (phoneNumber.isNullOrBlank()) {
            return null
        }
        
        return try {
            val parsedNumber = phoneUtil.parse(phoneNumber.trim(), defaultRegion)
            if (phoneUtil.isValidNumber(parsedNumber)) {
                // Region comes from the number itself, so it can differ from defaultRegion when
                // the input starts with another country's plus prefix.
                phoneUtil.getRegionCodeForNumber(parsedNumber)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 检查手机号类型
     * @param phoneNumber 手机号码
     * @param defaultRegion 默认区域代码
     * @return 手机号类型，如果无效则返回 null
     */
    fun getNumberType(phoneNumber: String?, defaultRegion: String = "CN"): PhoneNumberUtil.PhoneNumberType? {
        if (phoneNumber.isNullOrBlank()) {
            return null
        }
        
        return try {
            val parsedNumber = phoneUtil.parse(phoneNumber.trim(), defaultRegion)
            if (phoneUtil.isValidNumber(parsedNumber)) {
                phoneUtil.getNumberType(parsedNumber)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }
    
    /**
     * 验证中国手机号
     * @param phoneNumber 手机号码
     */
    fun isChinesePhoneNumber(phoneNumber: String?): Boolean {
        return if (phoneNumber.isNullOrBlank()) {
            false
        } else {
            try {
                val parsedNumber = phoneUtil.parse(phoneNumber.trim(), "CN")
                // All three checks must pass. A number with another country's plus prefix fails
                // the region test even though CN is the parse default, and only type MOBILE
                // passes, so fixed lines and every other type return false.
                phoneUtil.isValidNumber(parsedNumber) && 
                phoneUtil.getRegionCodeForNumber(parsedNumber) == "CN" &&
                phoneUtil.getNumberType(parsedNumber) == PhoneNumberUtil.PhoneNumberType.MOBILE
            } catch (e: Exception) {
                false
            }
        }
    }
}

/*
 * Reads phone entries from the Android contacts provider and builds a lookup map from normalized
 * number to contact name. loadContacts returns one Contact per distinct whitespace-free number, in
 * display-name order. getContactNameMap keys those contacts by PhoneNumberUtils.normalizeForLookup
 * and turns permission and other errors into an empty map.
 */
package com.brilator.xgphone.repository

import android.content.Context
import android.provider.ContactsContract
import android.util.Log
import com.brilator.xgphone.model.Contact
import com.brilator.xgphone.utils.LogUtils
import com.brilator.xgphone.utils.PhoneNumberUtils

object ContactsRepository {

    fun getContactNameMap(context: Context): Map<String, String> {
        return try {
            // Entries with an empty lookup key or empty name are dropped; because rows arrive
            // sorted by name, the name kept for a shared key is the first in that order.
            val map = loadContacts(context)
                .mapNotNull { c ->
                    val key = PhoneNumberUtils.normalizeForLookup(c.phoneNumber)
                    if (key.isEmpty() || c.name.isEmpty()) {
                        null
                    } else {
                        key to c.name
                    }
                }
                // 同一号码保留第一个联系人名称
                .distinctBy { it.first }
                .toMap()
            LogUtils.d(
                "ContactsRepository",
                "联系人映射表构建完成，共 ${map.size} 条"
            )
            map
        } catch (_: SecurityException) {
            LogUtils.d(
                "ContactsRepository",
                "无通讯录权限，跳过联系人名称匹配"
            )
            emptyMap()
        } catch (e: Exception) {
            LogUtils.log(
                Log.ERROR,
                "ContactsRepository",
                "构建联系人映射表异常",
                e
            )
            emptyMap()
        }
    }

    /**
     * Exceptions from the query propagate to the caller; only getContactNameMap converts them into
     * an empty result.
     */
    fun loadContacts(context: Context): List<Contact> {
        val uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            "photo_uri"
        )
        val sortOrder = "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} ASC"

        val contacts = mutableListOf<Contact>()
        val resolver = context.contentResolver

        // A null cursor yields an empty list, and use closes the cursor even if reading throws.
        resolver.query(uri, projection, null, null, sortOrder)?.use { cursor ->
            val idIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID)
            val nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
            val phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
            val picIndex = cursor.getColumnIndex("photo_uri")

            val phoneDedup = HashSet<String>()

            while (cursor.moveToNext()) {
                // getColumnIndex returns -1 for a missing column, so each field falls back to an
                // empty string, or to null for the photo.
                val id = if (idIndex >= 0) cursor.getString(idIndex) ?: "" else ""
                val name = if (nameIndex >= 0) cursor.getString(nameIndex) ?: "" else ""
                val phoneNumber = if (phoneIndex >= 0) cursor.getString(phoneIndex) ?: "" else ""
                val contactPic = if (picIndex >= 0) cursor.getString(picIndex) else null

                // E.g. "+1 555 0100" becomes "+15550100"; a number made only of whitespace is
                // skipped.
                val cleanedPhone = phoneNumber.filterNot { it.isWhitespace() }
                if (cleanedPhone.isBlank()) continue

                // add returns false for a number already seen, so only the first row for each
                // cleaned number is kept.
                if (phoneDedup.add(cleanedPhone)) {
                    contacts.add(Contact(id, name, cleanedPhone, contactPic))
                }
            }
        }

        return contacts
    }
}

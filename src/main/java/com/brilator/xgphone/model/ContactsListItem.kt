/*
 * Lets one list hold letter header rows alongside contact rows.
 */
package com.brilator.xgphone.model

/**
 * 联系人列表项（可以是联系人或分组标签）
 */
sealed class ContactsListItem {
    data class Section(val letter: String) : ContactsListItem()
    data class ContactItem(val contact: Contact) : ContactsListItem()
}

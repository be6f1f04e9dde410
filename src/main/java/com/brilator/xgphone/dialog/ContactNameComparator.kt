/*
 * Orders contacts by their name strings in natural, case-sensitive order.
 */
package com.brilator.xgphone.dialog

import com.brilator.xgphone.model.Contact

internal class ContactNameComparator : Comparator<Contact> {
    override fun compare(o1: Contact, o2: Contact): Int = compareValues(o1.name, o2.name)
}

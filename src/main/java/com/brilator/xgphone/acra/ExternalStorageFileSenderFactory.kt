/*
 * Supplies ACRA's report sender: each call to create builds a new ExternalStorageFileSender from
 * the context it is given.
 */
package com.brilator.xgphone.acra

import android.content.Context
import org.acra.config.CoreConfiguration
import org.acra.sender.ReportSender
import org.acra.sender.ReportSenderFactory

/**
 * 将 ExternalStorageFileSender 交给 ACRA：ACRA 通过 ServiceLoader
 * (META-INF/services/org.acra.sender.ReportSenderFactory) 找到本工厂。
 */
class ExternalStorageFileSenderFactory : ReportSenderFactory {
    override fun create(context: Context, config: CoreConfiguration): ReportSender = ExternalStorageFileSender(context)
}

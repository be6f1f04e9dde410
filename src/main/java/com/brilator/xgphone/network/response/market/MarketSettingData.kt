/*
 * Holds the market settings response as a Gson-mapped data class. Each property is bound to the
 * JSON key named in its SerializedName annotation, and groups of settings are parsed into nested
 * setting objects. SimpleShowSetting is shared by four of the fields. Callers read the fields
 * directly after parsing; nothing here is computed or changed.
 */
package com.brilator.xgphone.network.response.market

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves its
 * property null, and each reader must handle that case. For example, reviewing is a Boolean?
 * rather than a plain flag, so an absent value means neither true nor false.
 */
data class MarketSettingData(
         @SerializedName("osType")
         val osType: String?=null,
         @SerializedName("marketingAppId")
         val marketingAppId: Int?=null,
         @SerializedName("vipCheckPosition")
         val vipCheckPosition: Int?=null,
         @SerializedName("reviewing")
         val reviewing: Boolean?=null,  // 是否在审核过程中
         @SerializedName("star5Setting")
         val star5Setting: Star5Setting?=null,
         @SerializedName("star5v2Setting")
         val star5v2Setting: Star5v2Setting?=null,
         @SerializedName("inviteSetting")
         val inviteSetting: InviteSetting?=null, // 邀请有礼
         @SerializedName("marketingSetting")
         val marketingSetting: SimpleShowSetting?=null,
         @SerializedName("fissionSetting")
         val fissionSetting: SimpleShowSetting?=null,
         @SerializedName("purchaseSetting")
         val purchaseSetting: PurchaseSetting?=null,
         @SerializedName("signSetting")
         val signSetting: SimpleShowSetting?=null,
         @SerializedName("xrflSetting")
         val xrflSetting: SimpleShowSetting?=null,
         @SerializedName("urlSetting")
         val urlSetting: UrlSetting?=null,
         @SerializedName("contactUs")
         val contactUs: ContactUs?=null,
         @SerializedName("migrationSetting")
         val migrationSetting: MigrationSetting?=null,
         @SerializedName("verSetting")
         val verSetting: VerSetting?=null, // 检测更新
         @SerializedName("trialSetting")
         val trialSetting: TrialSetting?=null,
         @SerializedName("customerService7MoorSetting")
         val customerService7MoorSetting: CustomerService7MoorSetting?=null,
         @SerializedName("realNameAuth")
         val realNameAuth: Int?=null, // 是否开启实名认证系统
         @SerializedName("realNameCnt")
         val realNameCnt: Int? = null ,
 )

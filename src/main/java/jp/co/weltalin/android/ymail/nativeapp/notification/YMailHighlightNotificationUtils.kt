/*
 * Stores each account's highlight notification settings as a Gson JSON list, encrypted with
 * AesCrypto in the account store's highlightData field, and keeps Android notification channels in
 * step with it. Every change loads the whole list, changes it in memory and writes the whole list
 * back. New or edited entries go to the front of the list. Each account gets a positive account
 * index that fixes the channel ID and a block of notification IDs, and each highlight gets its own
 * 100-ID slice of that block.
 */
package jp.co.weltalin.android.ymail.nativeapp.notification

import account.AccountModel
import android.annotation.TargetApi
import android.content.Context
import android.os.Build
import app.crypto.AesCrypto
import app.mail.AccountConfigHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import jp.co.weltalin.android.ymail.nativeapp.notification.highlightNotification.HighlightNotificationData
import jp.co.weltalin.android.ymail.nativeapp.notification.highlightNotification.ObfuscatedHighlightNotificationData
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.CybeVioHelper
import notification.NotificationChannelManager

/**
 * YMailHighlightNotificationUtils
 * ハイライト通知マネージャー
 */
object YMailHighlightNotificationUtils {

    /**
     * ```
     * 保存済みのハイライト通知設定を復号して取得
     * ```
     *
     * データが無い場合や復号・変換に失敗した場合は空リストを返す
     */
    @JvmStatic
    fun loadHighlightNotifications(context: Context, accountName: String): List<HighlightNotificationData> {
        // An empty highlightData means nothing has been saved yet, so decryption is skipped. A
        // failure in decryption or JSON parsing also yields an empty list rather than an
        // exception.
        val account = AccountConfigHolder.resolveAccountStoreForApp(accountName)
        val data = account.highlightData
        if (data.isEmpty()) {
            return emptyList()
        }
        return try {
            val json = AesCrypto.decrypt(context, data)
            Gson().fromJson<List<HighlightNotificationData>>(json, object : TypeToken<List<HighlightNotificationData>>() {}.type)
        } catch (ex: Exception) {
            emptyList()
        }
    }

    /** False when encryption fails and nothing was stored. */
    fun saveHighlightNotifications(context: Context, accountName: String, settingDataList: List<HighlightNotificationData>): Boolean {
        val account = AccountConfigHolder.resolveAccountStoreForApp(accountName)
        // Serialization happens outside the try, so only a failure in encryption or in the store
        // write turns into false.
        val json = Gson().toJson(settingDataList)
        return try {
            account.highlightData = AesCrypto.encrypt(context, json)
            true
        } catch (ex: Exception) {
            false
        }
    }

    fun getHighlightNotificationSettingsFromObfuscatedData(context: Context?, accountName: String?): List<HighlightNotificationData> {
        if (context == null || accountName == null) {
            return emptyList()
        }
        val prefs = AccountConfigHolder.resolveAccountStoreForApp(accountName)
        val data = prefs.highlightData
        if (data.isEmpty()) {
            return emptyList()
        }
        return try {
            val json = AesCrypto.decrypt(context, data)
            val list: List<ObfuscatedHighlightNotificationData> =
                Gson().fromJson(json, object : TypeToken<List<ObfuscatedHighlightNotificationData>>() {}.type)
            list.map { it.toNormalData() }
        } catch (ex: Exception) {
            emptyList()
        }
    }

    /**
     * ```
     * ハイライト通知を追加
     * ```
     * @param fromList メールアドレスリスト(送信元)
     * @param subjectList 件名キーワードリスト
     * @param title         ハイライト名
     * @param soundString   サウンド(String)
     * @param vibration     バイブレーション(boolean)
     * @param led           LED
     */
    fun addHighlightNotification(context: Context,
                                 allYahooAccounts: List<AccountModel>,
                                 targetAccountModel: AccountModel,
                                 fromList: List<String>,
                                 subjectList: List<String>,
                                 title: String,
                                 soundString: String,
                                 vibration: Boolean,
                                 led: Int,
                                 ) {
        val yid = targetAccountModel.accountName
        val accountStore = AccountConfigHolder.resolveAccountStoreForApp(yid)
        // An index of 0 marks an account that has no index yet, because allocateAccountIndex only
        // hands out values from 1 up.
        var accountIndex = accountStore.highlightAccountIndex
        if (accountIndex == 0) {
            // 新規発行
            accountIndex = allocateAccountIndex(context, yid)
        }
        val manager = NotificationChannelManager.from(context)
        val channelId = manager.generateHighlightChannelId(accountIndex)
        // The new highlight starts issuing IDs at the bottom of its free range, so
        // notificationIdIndex and notificationIdRangeMin are equal at first.
        val notificationIdRangeMin = findFreeNotificationIdRange(context, yid, accountIndex)
        val notificationIdIndex = notificationIdRangeMin
        val data = HighlightNotificationData(
             title
            ,fromList
            ,subjectList
            ,channelId
            ,notificationIdIndex
            ,notificationIdRangeMin
            ,soundString
            ,vibration
            ,led
            )
        val list = loadHighlightNotifications(context, yid).toMutableList()
        list.add(0, data)
        // The channel is created only after the settings are saved, so a failed save leaves no
        // channel without a stored entry. It also needs Android O or later and a non-null current
        // yid.
        if (!saveHighlightNotifications(context, yid, list)) return
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if( CybeVioHelper.from(context).currentYid != null ) {
                manager.createHighlightChannel(allYahooAccounts, targetAccountModel, data)
            }
        }
    }

    /**
     * Accountのハイライトデータを削除
     *
     * チャンネルIDが一致するデータを削除する
     */
    fun removeHighlightNotification(context: Context, accountModel: AccountModel, data: HighlightNotificationData){
        var yid = accountModel.accountName
        val list = loadHighlightNotifications(context, yid).toMutableList()
        // Only the first entry whose channelId matches is removed. The method returns at once
        // afterwards, so the list is not iterated again after the removal.
        list.forEach {
            if( it.channelId == data.channelId ) {
                list.remove(it)
                if (!saveHighlightNotifications(context, yid, list)) return
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val manager = NotificationChannelManager.from(context)
                    // The channel is deleted only if the shortened list was saved.
                    manager.deleteHighlightChannel(data)
                }
                return
            }
        }
    }

    /**
     * ハイライトの編集
     * */
    fun editHighlightNotificationSettings(
        context: Context,
        targetAccountModel: AccountModel,
        fromList: List<String>,
        subjectList: List<String>,
        title: String,
        editSound: String,
        vibration: Boolean,
        led: Int,
        channelId: String,
    ) {
        val yid = targetAccountModel.accountName
        val list = loadHighlightNotifications(context, yid).toMutableList()
        // A matching entry is edited in place and moved to the front. If nothing matches, the
        // unchanged list is still written back.
        var hit = list.find{ it.channelId == channelId }
        if( hit != null ) {
            list.remove(hit)
            hit.fromAddressList = fromList
            hit.subjectKeywordList = subjectList
            hit.title = title
            hit.sound = editSound
            hit.vibration = vibration
            hit.led = led
            list.add(0, hit)
        }
        // The boolean result of the save is not checked here.
        saveHighlightNotifications(context, yid, list)
    }

    /**
     * チャンネルIDで指定したハイライトを更新し、チャネルにも反映する
     * */
    @TargetApi(Build.VERSION_CODES.O)
    fun updateHighlightNotificationByChannel(
         context: Context
        ,allYahooAccounts: List<AccountModel>
        ,targetAccountModel: AccountModel
        ,fromList: List<String>
        ,subjectList: List<String>
        ,title: String
        ,channelId: String
        ) {
        val yid = targetAccountModel.accountName
        val list = loadHighlightNotifications(context, yid).toMutableList()
        var hitData = list.find{ it.channelId == channelId }
        val data: HighlightNotificationData? = hitData
        data?.let {
            list.remove(it)
            it.fromAddressList = fromList
            it.subjectKeywordList = subjectList
            it.title = title
            list.add(0, it)
            val manager = NotificationChannelManager.from(context)
            // The channel is updated before the list is saved, and only when a matching entry
            // exists.
            manager.updateHighlightChannel(allYahooAccounts, targetAccountModel, it)
        }
        saveHighlightNotifications(context, yid, list)
    }

    /**
     * 通知IDインデックスを進めて保存し、進める前の値を返す
     * */
    @JvmStatic
    fun bumpNotificationIdIndex(context: Context, data: HighlightNotificationData, accountName: String): Int {
        val list = loadHighlightNotifications(context, accountName).toMutableList()
        val ret = data.notificationIdIndex
        // IDs cycle through the 100 values from rangeMin to rangeMin + 99. For example, with
        // rangeMin 100001, an index of 100099 advances to 100100, and 100100 wraps back to 100001.
        // The value returned is the one before the advance.
        val max = data.notificationIdRangeMin + 100
        val next = data.notificationIdIndex + 1
        for (it in list) {
            // The stored entry is found by equality with the given data, not by channelId. If no
            // entry is equal, the list is saved without changes.
            if (it == data) {
                if (max > next) {
                    it.notificationIdIndex = next
                } else {
                    it.notificationIdIndex = data.notificationIdRangeMin
                }
                break
            }
        }
        saveHighlightNotifications(context, accountName, list)
        return ret
    }

    /**
     * find free notification id range
     */
    private fun findFreeNotificationIdRange(context: Context, yid: String, accountIndex: Int): Int {
        val list = loadHighlightNotifications(context, yid).map { it.notificationIdRangeMin }.toMutableList()
        val digits = 100000
        // Each account index owns a block of 100000 IDs, scanned in steps of 100 to match the
        // slice width used by bumpNotificationIdIndex. For example, with account index 2 and range
        // minimums 200001 and 200101 already taken, the result is 200201.
        var suffix = (accountIndex * digits) + 1
        val step = 100
        while (list.contains(suffix)) {
            suffix += step
        }
        return suffix
    }

    /**
     * 未使用のアカウントインデックスを割り当てて保存する
     */
    @JvmStatic
    fun allocateAccountIndex(context: Context, activeYID: String): Int  {
        val manager = CybeVioHelper.from(context)
        // Gathers the current highlight index of every account yid that CybeVioHelper lists,
        // including accounts still at 0.
        val accountList = manager.yidList
        val list = mutableListOf<Int>()
        for (account in accountList) {
            list.add(AccountConfigHolder.resolveAccountStoreForApp(account.toString()).highlightAccountIndex)
        }

        // Picks the smallest positive integer not in use. For example, with indices 1, 0 and 3 in
        // use, the result is 2. The value is saved to the active account before it is returned.
        var suffix = 1
        while (list.contains(suffix)) {
            suffix += 1
        }
        AccountConfigHolder.resolveAccountStoreForApp(activeYID).highlightAccountIndex = suffix
        return suffix
    }
}

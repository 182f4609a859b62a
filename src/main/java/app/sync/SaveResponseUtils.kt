/*
 * Stores account addresses from two kinds of server response in the Room account-information
 * table, then refreshes the account's stored mail address. saveCascadeAccountInfo reads a user
 * model and saveJWSAccountInfo reads an accounts result. Each one deletes the account's rows and
 * inserts DEFAULT, FROM, ALIAS and DEA rows in one transaction, using the private helpers
 * saveMailAddress, saveJwsAccount and saveAddressModels. saveJWSAccountInfo then walks the same
 * models again outside the transaction. For FREE entries it applies calendar, guideline and
 * consent state, and it collects SENDAS and POPIN entries for SyncModelMapper.replaceExtAccounts.
 * Both public functions use runBlocking, so the caller's thread waits until the database work and
 * the address update finish.
 */
package app.sync

import account.AccountModel
import account.IdMasker
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import androidx.room.withTransaction
import dagger.hilt.android.EntryPointAccessors
import app.account.guidelines.updateAccountGuidelines
import app.appeal.TelreBexStatus
import app.di.UseCaseProvider
import app.mail.AccountConfigHolder
import app.mail.dto.AccountInformationDto
import app.mail.store.AccountInformationDao
import app.mail.util.AppUtils
import app.mail.util.DatabaseManager
import app.permission.PermissionState
import app.prefs.AppPrefs
import app.request.RequestParams
import app.util.StringUtils
import telrebex.TelreBexUtils
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiAccountModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSAccountModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailDisposableAddressModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailExtAccountModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailUserModel
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSAccountsResponse
import jp.co.weltalin.android.ymail.nativeapp.database.YMailContentProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import permission.SwitchChange
import sync.listener.ActionListener

/**
 * API レスポンスのアカウント情報を DB に保存する。
 */
object SaveResponseUtils {

    /**
     * JWSAccountModel から [YMailExtAccountModel] を組み立てる。
     */
    private fun JWSAccountModel.toExtAccountModel(): YMailExtAccountModel {
        // A null or empty serverUri gives a null uri. Host and scheme are read only from a
        // hierarchical URI, so an absent or opaque URI leaves both server and protocol as empty
        // strings.
        val uri = serverUri.takeIf { !TextUtils.isEmpty(it) }?.let(Uri::parse)
        val server = if (uri != null && AppUtils.isHierarchicalUri(uri)) uri.host else ""
        val protocol = if (uri != null && AppUtils.isHierarchicalUri(uri)) uri.scheme else ""
        val extAccountModel = YMailExtAccountModel()
        extAccountModel.setFromName(name)
        extAccountModel.setReplyTo(accountType)
        extAccountModel.server = server
        extAccountModel.protocol = protocol
        extAccountModel.username = loginId
        // The description wins when present. Without one, a POP-in-only account is named by
        // joining loginId and the parsed server with "@", and any other account uses its address.
        extAccountModel.accountName =
            if (description.isNullOrEmpty()) {
                if (isPopInOnly) "$loginId@$server" else address
            } else {
                description
            }
        extAccountModel.address = address
        extAccountModel.setColorIndicator(SyncModelMapper.toColorCode(colorIndicator))
        // The default-account flag is used as the from-allowed flag, the same mapping
        // saveJwsAccount uses for fromAllowed.
        extAccountModel.setMailFromAllowed(isDefaultAccount)
        extAccountModel.popinIndex = popinIndex
        return extAccountModel
    }

    /**
     * Inserts one row with fromAllowed set to true and no colour or reply-to. A null address
     * inserts nothing, so no DEFAULT or FROM row is written when the server sends none. A null
     * addressType is stored as an empty string.
     */
    private suspend fun saveMailAddress(
        accountInfoDao: AccountInformationDao,
        accountModel: AccountModel,
        mailAddress: String?,
        mailAddressName: String?,
        addressType: String?,
        originalAccountId: String? = null,
    ) {
        if (mailAddress == null) return
        accountInfoDao.insertAccountInformation(
            AccountInformationDto(
                accountId = accountModel.accountId.value,
                originalId = originalAccountId,
                mailAddress = mailAddress,
                mailAddressName = mailAddressName,
                type = addressType.orEmpty(),
                fromAllowed = true,
                colorIndicator = null,
                replyTo = null,
            ),
        )
    }

    /**
     * Writes one ALIAS or DEA entry from the JWS response. It keeps the server id as originalId
     * and takes fromAllowed from isDefaultAccount. An entry with an empty address is skipped.
     */
    private suspend fun saveJwsAccount(
        accountInfoDao: AccountInformationDao,
        jwsAccountModel: JWSAccountModel,
        accountModel: AccountModel,
    ) {
        if (jwsAccountModel.address.isEmpty()) return
        accountInfoDao.insertAccountInformation(
            AccountInformationDto(
                accountId = accountModel.accountId.value,
                originalId = jwsAccountModel.id,
                mailAddress = jwsAccountModel.address,
                mailAddressName = StringUtils.trimWhitespace(jwsAccountModel.name),
                type = jwsAccountModel.type,
                fromAllowed = jwsAccountModel.isDefaultAccount,
                colorIndicator = SyncModelMapper.toColorCode(jwsAccountModel.colorIndicator),
                replyTo = jwsAccountModel.accountType,
            ),
        )
    }

    /**
     * Entries with empty addresses are dropped before mapping. originalId is always null here. A
     * colour is set only for disposable-address models, and every other model gets a null colour.
     */
    private suspend fun saveAddressModels(
        accountInfoDao: AccountInformationDao,
        accountModel: AccountModel,
        addressType: String?,
        userAccountModel: Array<out IApiAccountModel>,
    ) {
        val targetList = userAccountModel.filter { it.address.isNotEmpty() }
        val dtoList = targetList.map { model ->
            AccountInformationDto(
                accountId = accountModel.accountId.value,
                originalId = null,
                mailAddress = model.address,
                mailAddressName = StringUtils.trimWhitespace(model.name),
                type = addressType.orEmpty(),
                fromAllowed = model.isDefaultAccount,
                colorIndicator = (model as? YMailDisposableAddressModel)?.let { SyncModelMapper.toColorCode(it.colorIndicator) },
                replyTo = model.accountType,
            )
        }
        // All remaining rows go to the DAO in a single vararg call. If every entry was filtered
        // out, the array is empty.
        accountInfoDao.insertAccountInformation(*dtoList.toTypedArray())
    }

    /**
     * Rows are written in this order: DEFAULT, FROM, ALIAS, DEA. The address fallback after the
     * transaction can depend on that order.
     */
    fun saveCascadeAccountInfo(
        context: Context,
        userData: YMailUserModel,
        accountModel: AccountModel,
    ) {
        val db = DatabaseManager.buildDatabase(context)
        val accountInfoDao = db.accountInformationDao()
        val sendPref = userData.userSendPref

        runBlocking(Dispatchers.IO) {
            db.withTransaction {
                // Clearing first keeps addresses removed on the server from surviving. Because
                // this runs inside withTransaction, the clear and the inserts commit together.
                accountInfoDao.deleteByAccountId(accountModel.accountId.value)
                saveMailAddress(accountInfoDao, accountModel, sendPref.defaultId, null, "DEFAULT")
                // The send preference is itself an IApiAccountModel, so its own address becomes
                // the single FROM row.
                saveAddressModels(accountInfoDao, accountModel, "FROM", arrayOf<IApiAccountModel>(sendPref))
                if (userData.aliasInfo != null) {
                    saveAddressModels(accountInfoDao, accountModel,
                        "ALIAS", userData.aliasInfo.aliasList.toTypedArray())
                }
                // DEA rows are written only when both nested objects exist and the list is
                // non-empty.
                userData.disposableAddressInfo?.disposableAddressList?.also { deaList ->
                    if (!deaList.isNullOrEmpty()) {
                        saveAddressModels(accountInfoDao, accountModel,
                            "DEA", deaList.toTypedArray())
                    }
                }
            }
            // This runs after the transaction has committed, so the flow read below sees the rows
            // just inserted.
            val useCase = EntryPointAccessors.fromApplication(context, UseCaseProvider::class.java).accountUseCase()
            // Fallback order: the server's defaultId, then the address of the first row the DAO
            // flow emits, then the masked authentication id. For example, with a null defaultId
            // and FROM and ALIAS rows stored, the first emitted row's address is used.
            val defaultAddress = sendPref.defaultId
                ?: accountInfoDao.observeByAccountId(accountModel.accountId.value).first().firstOrNull()?.mailAddress
                ?: IdMasker.mask(accountModel.authenticationId.value)
            useCase.updateAccountMailAddress(accountModel.accountId, defaultAddress)
        }
    }

    /**
     * A missing data-lab model, consent or status, or any string other than the three listed,
     * gives UNDEFINED. The state is stored by ordinal, so the stored number depends on the
     * declaration order of PermissionState.
     */
    private fun applyDataLabConsent(appPrefs: AppPrefs, model: JWSAccountModel) {
        val consent =
            when (model.guidelinesAccount.guidelinesDataLabModel?.consent?.status) {
                "deny" -> PermissionState.DENY
                "allow" -> PermissionState.ALLOW
                "neutral" -> PermissionState.NEUTRAL
                else -> PermissionState.UNDEFINED
            }
        appPrefs.dataProvisionStatus = consent.ordinal
    }

    fun saveJWSAccountInfo(
        context: Context,
        provider: YMailContentProvider,
        accountsResult: JWSAccountsResponse.JWSGetAccountsResult,
        defaultMailAddress: String?,
        config: AppPrefs,
        accountModel: AccountModel,
        info: RequestParams,
        listener: ActionListener.SyncAction?,
    ) {
        // A null accounts list returns before the database is opened. Nothing is deleted, and the
        // stored address is not updated.
        val accounts = accountsResult.accounts ?: return
        val db = DatabaseManager.buildDatabase(context)
        val accountInfoDao = db.accountInformationDao()
        runBlocking(Dispatchers.IO) {
            // Null entries and entries with an empty type are dropped here. Both passes below use
            // this list.
            val models = accounts.filterNotNull().filter { it.type.isNotEmpty() }
            // The delete and every insert commit together, as in saveCascadeAccountInfo, so readers (and another
            // read of the user data storing at the same time) never see the account with its rows removed but not yet
            // replaced, nor its DEFAULT row after a FROM row of the same address.
            db.withTransaction {
                accountInfoDao.deleteByAccountId(accountModel.accountId.value)

                // The DEFAULT row's originalId comes from the first FREE entry. With no FREE entry
                // it stays null.
                val freeAccount = models.firstOrNull { it.type == "FREE" }
                saveMailAddress(
                    accountInfoDao,
                    accountModel,
                    defaultMailAddress,
                    null,
                    "DEFAULT",
                    freeAccount?.id,
                )
                // FREE addresses go through saveMailAddress, so their FROM rows always allow
                // sending whatever isDefaultAccount says. SENDAS, POPIN and other types get no row
                // in this pass.
                for (model in models) {
                    when (model.type) {
                        "FREE" -> saveMailAddress(accountInfoDao, accountModel, model.address, model.name, "FROM", model.id)
                        "ALIAS", "DEA" -> saveJwsAccount(accountInfoDao, model, accountModel)
                    }
                }
            }

            // This second pass runs outside the transaction, after the address rows have
            // committed.
            val extAccountList = mutableListOf<YMailExtAccountModel>()
            for (model in models) {
                when (model.type) {
                    "FREE" -> {
                        // Calendar state is synced only for a FREE entry that has an address. The
                        // guideline steps below run either way.
                        if (model.address.isNotEmpty()) {
                            SyncModelMapper.syncCalendarStatus(context, model, accountModel)
                        }
                        val statusName =
                            model.guidelinesAccount.autoOrganizeStatus
                        val currentTelreBexStatus =
                            TelreBexStatus.fromStatusName(statusName)
                        // The change type is computed from the account and the server's current
                        // status before syncGuidelines and updateAccountGuidelines run below.
                        info.put(
                            "automatic_organization_status_difference_type",
                            SwitchChange.changeFor(
                                accountModel,
                                model.guidelinesAccount.isDataDiscovery,
                                currentTelreBexStatus,
                            ),
                        )
                        SyncModelMapper.syncGuidelines(model, config)
                        // A null listener, or any other action, leaves this false.
                        val enableTelreBexFeat =
                            ActionListener.SyncAction.ChangeTelreBexStatus ==
                                listener
                        val isOrganizationStatusLater: Boolean =
                            TelreBexStatus.LATER ==
                                TelreBexUtils.getOrganizationStatus(
                                    accountModel.accountName,
                                )
                        val hasAccountSetOrganizationStatus: Boolean =
                            currentTelreBexStatus == TelreBexStatus.NEUTRAL ||
                                currentTelreBexStatus ==
                                TelreBexStatus.DENY
                        // A stored skip date of 0 means no skip has been recorded.
                        val hasTelreBexLastSkipDate: Boolean =
                            AccountConfigHolder
                                .resolveAccountStoreForApp(accountModel.accountName)
                                .telreBexPermissionDialogLastSkippingDate != 0L
                        // Guidelines are updated except in two cases. One: this sync is not
                        // ChangeTelreBexStatus, the stored status is LATER and the
                        // server status is NEUTRAL or DENY. Two: this sync is
                        // ChangeTelreBexStatus, a skip date is recorded, the stored
                        // status is LATER and the server status is DENY.
                        if ((enableTelreBexFeat || !isOrganizationStatusLater || !hasAccountSetOrganizationStatus) && (
                                !enableTelreBexFeat ||
                                    !hasTelreBexLastSkipDate ||
                                    !isOrganizationStatusLater ||
                                    currentTelreBexStatus != TelreBexStatus.DENY
                                )
                        ) {
                            // Example: with no ChangeTelreBexStatus listener, a stored LATER and a
                            // server NEUTRAL, the first group is false and the update is skipped.
                            // With the same stored LATER and a server ALLOW, both groups hold and
                            // the update runs.
                            updateAccountGuidelines(accountModel, model)
                        }

                        // Consent is applied for every FREE entry, whether or not the guidelines
                        // were updated above.
                        applyDataLabConsent(config, model)
                    }
                    "SENDAS", "POPIN" -> {
                        // Only SENDAS and POPIN entries become external accounts. Other types in
                        // this pass are ignored.
                        val extAccount = model.toExtAccountModel()
                        extAccountList.add(extAccount)
                    }
                }
            }

            // This is called even when no external accounts were collected, with an empty list and
            // a count of 0.
            SyncModelMapper.replaceExtAccounts(
                context,
                provider,
                extAccountList,
                extAccountList.size,
                config,
                accountModel.accountName,
            )

            val accountUseCase = EntryPointAccessors.fromApplication(context, UseCaseProvider::class.java).accountUseCase()
            // This uses the same fallback chain as saveCascadeAccountInfo, starting from the
            // defaultMailAddress argument instead of the send preference.
            val defaultAddress = defaultMailAddress
                ?: accountInfoDao.observeByAccountId(accountModel.accountId.value).first().firstOrNull()?.mailAddress
                ?: IdMasker.mask(accountModel.authenticationId.value)
            accountUseCase.updateAccountMailAddress(accountModel.accountId, defaultAddress)
        }
    }
}

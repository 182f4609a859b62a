/*
 * Tests the message-filter use case against reflection-made fakes that throw on any member not
 * given an answer, so each test also proves which repositories the use case never touches. The
 * filter repository fake returns a fixed filter list from its mailbox lookup and records every
 * list posted to filterMessages. The assertions compare that record with the FolderCreateResult
 * values the flow emits.
 */
package mail.browsing

import account.AccountId
import account.AccountModel
import account.AccountType
import app.appeal.FolderDataModel
import app.appeal.FolderType
import app.filter.FolderCreateResult
import app.filter.MessageFilterDefaultFolder
import app.repository.AccountDetailsRepository
import app.repository.AccountSettingsStore
import app.repository.FolderRepository
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import mail.filter.model.ActionType
import mail.filter.model.FilterField
import mail.filter.model.FilterOperator
import mail.filter.model.FilterString
import mail.filter.model.FolderActionBean
import mail.filter.model.MatchType
import mail.filter.model.MessageFilter
import mail.filter.model.MessageFilterAction
import mail.filter.model.MessageFilterActionValue
import mail.filter.model.MessageFilterBase
import mail.filter.model.MessageFilterCriterion
import mail.filter.model.MessageFilterIndex
import mail.filter.model.MessageFilterMobileAlert
import mail.model.AuthenticationId
import mail.model.FolderId
import messagefilter.TelsaTro
import org.junit.Assert.assertEquals
import org.junit.Test
import prefs.PrefsStore
import java.lang.reflect.Proxy

class MessageFilterUseCaseTest {

    /** An implementation of [type] that answers only the members named in [answers]. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> fake(type: Class<T>, answers: Map<String, (List<Any?>) -> Any?>): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
            val answer = answers[method.name] ?: throw AssertionError("unexpected call ${method.name}")
            // args is null when the called method takes no parameters, so it becomes an empty
            // list. Answers are looked up by name alone, so overloads share one. toString, equals
            // and hashCode also reach this handler and fail unless answered.
            answer((args ?: arrayOf<Any?>()).toList())
        } as T

    private val account = AccountModel(
        accountId = AccountId(1),
        mailAddress = "user@example.com",
        authenticationId = AuthenticationId("auth"),
        name = "user",
        accountType = AccountType(0),
    )

    /**
     * Folder order reads as empty, and writes are accepted and dropped; these are the only
     * preference calls the tests allow.
     */
    private val prefs = fake(PrefsStore::class.java, mapOf<String, (List<Any?>) -> Any?>("getFolderOrder" to { _: List<Any?> -> emptyList<Any>() }, "setFolderOrder" to { _: List<Any?> -> Unit }))

    /**
     * A user folder, F1, owned by account 1 and authentication id auth, as the account above is,
     * and named as the first test's folder and filters are.
     */
    private val folder = FolderDataModel(
        AccountId(1), AuthenticationId("auth"), FolderId("F1"), "通知不要なメール", null, null,
        0, 0, FolderType.USER, 0, false, null, 0L, null,
    )

    /**
     * Builds a filter that moves mail whose sender contains the given text to folderId, with the
     * action labelled by the filter's own name.
     */
    private fun filter(index: Int, name: String, sender: String, folderId: String) = MessageFilter(
        MessageFilterIndex(index),
        name,
        MatchType.AnyMatch,
        listOf(MessageFilterAction(ActionType.MoveToFolder, MessageFilterActionValue(FolderActionBean(folderId, name), null))),
        listOf(MessageFilterCriterion(FilterField.Sender, FilterOperator.Contains, false, FilterString(sender))),
    )

    /**
     * The fourth argument of filterMessages is the filter list being saved; it is recorded in
     * posted and handed back as the result.
     */
    private fun filterRepository(filters: List<MessageFilter>, posted: MutableList<List<MessageFilter>>) = fake(
        TelsaTro::class.java,
        mapOf<String, (List<Any?>) -> Any?>(
            "fetchMailboxInfo" to { _: List<Any?> -> MessageFilterBase(MessageFilterMobileAlert(null, null), filters, null, emptyList()) },
            "filterMessages" to { args: List<Any?> -> (args[3] as List<MessageFilter>).also { posted.add(it) } },
        )
    )

    /**
     * Account details and the settings store answer nothing, so a call to either one fails the
     * test.
     */
    private fun useCase(folders: FolderRepository, filters: TelsaTro) = MessageFilterUseCase(
        fake(AccountDetailsRepository::class.java, emptyMap()),
        folders,
        filters,
        fake(AccountSettingsStore::class.java, emptyMap()),
        prefs,
    )

    @Test
    fun folderNamedLikeAnExistingFilterIsRefusedBeforeAnyFolderIsMade() = runBlocking {
        val posted = mutableListOf<List<MessageFilter>>()
        // An existing filter already has the requested folder name and moves mail to another
        // folder, F9.
        val existing = filter(0, "通知不要なメール", "other@example.com", "F9")
        // This folder repository answers nothing, so any attempt to make a folder would throw
        // instead of reaching the asserted refusal.
        val results = useCase(fake(FolderRepository::class.java, emptyMap()), filterRepository(listOf(existing), posted))
            .createFolderAndSuperEasyFilter(account, "news@example.com", "通知不要なメール", "mbox")
            .toList()

        assertEquals(
            listOf(FolderCreateResult.Idle, FolderCreateResult.FolderCreateError.SameFilterName("通知不要なメール")),
            results
        )
        assertEquals(emptyList<List<MessageFilter>>(), posted)
    }

    @Test
    fun senderJoinsTheFilterOfTheDefaultFolder() = runBlocking {
        val posted = mutableListOf<List<MessageFilter>>()
        // Only getFolderPolicy is answered, and it names F1 as the default folder.
        val folders = fake(
            FolderRepository::class.java,
            mapOf<String, (List<Any?>) -> Any?>("getFolderPolicy" to { _: List<Any?> -> flowOf(MessageFilterDefaultFolder(folder, false)) })
        )
        // The existing filter, at index 3, already moves another sender to F1.
        val existing = filter(3, "通知不要なメール", "old@example.com", "F1")
        val results = useCase(folders, filterRepository(listOf(existing), posted))
            .createSuperEasyFilter(account, "news@example.com", "mbox")
            .toList()

        assertEquals(listOf(FolderCreateResult.Idle, FolderCreateResult.Complete(true)), results)
        // There is one save holding one filter: the sender joins the existing filter instead of
        // becoming a second one.
        val saved = posted.single().single()
        assertEquals(MessageFilterIndex(3), saved.index)
        // The new sender comes after the old one in the criteria.
        assertEquals(listOf("old@example.com", "news@example.com"), saved.criterionList.map { it.filterString.value })
    }
}

/*
 * Collects, by constructor injection, the use cases and repositories the message list works with
 * and exposes each as a property. A single injected object therefore hands all of them on; this
 * class itself only adds the banner state. incentiveInformationUseCase is internal, so only code
 * in the same module can read it.
 */
package jp.co.weltalin.android.ymail.presentation.messagelist

import androidx.lifecycle.MutableLiveData
import app.session.SessionHandle
import app.symenia.usecase.SymeNiaAwareUseCase
import app.symenia.usecase.SymeNiaConfigUseCase
import app.ui.progress.ProgressEvent
import experiment.ExperimentStatusRepository
import incentive3.IncentiveInformationUseCase
import javax.inject.Inject
import mail.browsing.AllAccountFoldersUseCase
import mail.browsing.CalendarUseCase
import mail.browsing.DataProvisionUseCase
import mail.browsing.DraftRepository
import mail.browsing.FunctionAppealUseCase
import mail.browsing.ImapLoginGuideUpdateUseCase
import mail.browsing.TrainingPromotionUseCase
import usecase.privacypolicy.PrivacyPolicyAgreementUseCase

/**
 * Holds what the message list view model reads and publishes: the use cases behind the list's
 * appeals, banners and sidebar, and the banner state the list observes (one event per load).
 */
class MessageListFlowProvider @Inject internal constructor(
    val functionAppealUseCase: FunctionAppealUseCase,
    val allAccountFoldersUseCase: AllAccountFoldersUseCase,
    val trainingPromotionUseCase: TrainingPromotionUseCase,
    val dataProvisionUseCase: DataProvisionUseCase,
    val symeNiaConfigUseCase: SymeNiaConfigUseCase,
    val symeNiaAwareUseCase: SymeNiaAwareUseCase,
    val privacyPolicyAgreementUseCase: PrivacyPolicyAgreementUseCase,
    val imapLoginGuideUpdateUseCase: ImapLoginGuideUpdateUseCase,
    internal val incentiveInformationUseCase: IncentiveInformationUseCase,
    val experimentStatusRepository: ExperimentStatusRepository,
    val draftRepository: DraftRepository,
    val calendarUseCase: CalendarUseCase,
    val brileTraUseCase: SessionHandle
) {
    /**
     * Created without a value, so observers receive nothing until a ProgressEvent is set. After
     * that, each newly active observer receives the latest event.
     */
    val bannerInfoState = MutableLiveData<ProgressEvent>()
}

package mail.browsing

import app.repository.AccountRepository
import app.repository.TutorialRepository
import kotlinx.coroutines.flow.first
import tutorial.ImapLoginGuideTutorial

class ImapLoginGuideUpdateUseCase(
    private val accountRepository: AccountRepository,
    private val imapLoginGuideUpdateRepository: TutorialRepository,
) {

    suspend fun loadImapLoginGuideTutorial(
        isNewInstall: Boolean,
        shownTutorialBeforeVersion: Boolean,
        shownTutorialCurrentVersion: Boolean,
    ): ImapLoginGuideTutorial {

        //the tutorial is not shown on a new install or when already shown in this version
        return if (shownTutorialCurrentVersion || isNewInstall) {
            ImapLoginGuideTutorial(null)
        } else {
            // first() takes only the current account list and then stops collecting.
            val accounts = accountRepository.allAccounts.first()

            //don't show tutorial if an account already exists
            if (accounts.isNotEmpty()) {
                return ImapLoginGuideTutorial(null)
            }

            // Reached only when this is not a new install, nothing was shown in this version and
            // no account exists.
            imapLoginGuideUpdateRepository.getTutorialState(shownTutorialBeforeVersion)
        }
    }
}

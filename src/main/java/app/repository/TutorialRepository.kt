/*
 * Suspends to return an ImapLoginGuideTutorial computed from a single Boolean flag.
 */
package app.repository

import tutorial.ImapLoginGuideTutorial

interface TutorialRepository {

    suspend fun getTutorialState(shownTutorialBeforeVersion: Boolean): ImapLoginGuideTutorial
}

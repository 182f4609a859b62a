/*
 * Shows two full-screen tutorials, a welcome tutorial and an update (login guide) tutorial, as
 * fragments added over the host's content area under the tags "welcome_tutorial" and
 * "update_tutorial". Callers first set the account models, either through loadTutorial or by
 * passing them to a start method, and then start a tutorial; the visibility checks just look up
 * those tags in the fragment manager. Finishing records completion and sets a suppression flag in
 * the config for that kind of account. On each resume the listener is told whether the tutorial
 * finished or was skipped, unless a suppressed address-based tutorial is removed instead.
 */
package app.mail.migration;

import android.content.Context;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import account.AccountModel;

import app.account.AccountUseCase;

import app.zendano.ImapLoginGuideFragment;
import app.zendano.ImapWelcomeTutorialFragment;

import app.mail4.ReturnFlowValueController;

import app.settings.ResultData;

import app.util.FragmentUtils;

import tutorial.ImapLoginGuideTutorial;

public class TutorialController {

    private final Context context;
    private final FragmentManager fragmentManager;
    private final AccountUseCase repository;
    private final GlobalConfig view;

    /**
     * Set only by onTutorialFinished; onResume uses it to choose between onFinished and onSkipped.
     */
    private boolean completed = false;
    /**
     * Once set, an address-based current account makes onResume remove the tutorials and turns the
     * action bar methods into no-ops.
     */
    private boolean suppressed = false;
    /**
     * The step at which a welcome tutorial is rebuilt in showPendingTutorials;
     * startWelcomeTutorial resets it to 0.
     */
    private int stepIndex = 0;

    /**
     * Must be non-null before onResume, hideActionBar or showActionBar runs with suppressed set,
     * since those checks call it directly; the show methods return early when it is null.
     */
    private AccountModel currentTutorial;
    /**
     * Read only by the address-based branch of showWelcomeTutorial, so it must be set before that
     * branch runs.
     */
    private AccountModel nextTutorial;
    private ImapLoginGuideTutorial settings;

    private TutorialListener listener;
    private DismissListener dismissListener;
    private final TutorialController.FragmentHost activity;

    public TutorialController(
            Context context,
            TutorialController.FragmentHost activity,
            GlobalConfig view,
            AccountUseCase repository
    ) {
        this.context = context;
        this.activity = activity;
        // Taken once from the host, so every add, remove and lookup uses the same manager.
        this.fragmentManager = activity.getSupportFragmentManager();
        this.view = view;
        this.repository = repository;
    }

    /**
     * Sets a suppression flag rather than any progress view: address-based accounts suppress the
     * IMAP welcome dialog, others the general welcome dialog, the same pair that isBlocked reads.
     */
    private void setProgressVisible(Boolean isAddressBased) {
        if (isAddressBased) {
            view.setSuppressImapWelcomeDialog(true);
        } else {
            view.setWelcomeDialogSuppressed(true);
        }
    }

    private void setActionBarVisible(boolean isVisible) {

        // Only an AppCompatActivity host has a support action bar; for any other host this does
        // nothing.
        if (!(activity instanceof AppCompatActivity)) return;

        ActionBar actionBar = ((AppCompatActivity) activity)
                .getSupportActionBar();

        if (actionBar == null) return;

        if (isVisible) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    private void showUpdateTutorial() {

        if (currentTutorial == null) return;

        setActionBarVisible(false);

        String address = currentTutorial.getAccountName();

        Fragment fragment =
                ImapLoginGuideFragment.newInstance(address, settings);

        // Adding to android.R.id.content covers the whole screen, and the tag is how the later
        // lookups and removals find it.
        FragmentUtils.addFragmentToManager(
                fragmentManager,
                fragment,
                android.R.id.content,
                "update_tutorial"
        );
    }

    private void showWelcomeTutorial(int stepIndex) {

        if (currentTutorial == null) return;

        String oldAddress = currentTutorial.getAccountName();

        Fragment fragment;

        // Address-based accounts get the two-address tutorial at the given step; others get a
        // single-account fragment built by ResultData.
        if (currentTutorial.isMailAddressBased()) {

            String newAddress = nextTutorial.getAccountName();

            fragment = ImapWelcomeTutorialFragment.newInstance(
                    oldAddress,
                    newAddress,
                    stepIndex
            );
        } else {

            fragment = ResultData.createWithAccount(oldAddress);
        }

        FragmentUtils.addFragmentToManager(
                fragmentManager,
                fragment,
                android.R.id.content,
                "welcome_tutorial"
        );
    }

    private void showPendingTutorials() {

        // The fragment is removed and then added again, but only when the removal succeeds, so a
        // welcome tutorial comes back at the stored stepIndex.
        if (isWelcomeTutorialShown()
                && FragmentUtils.removeFragmentByTag(
                fragmentManager,
                "welcome_tutorial"
        )) {
            showWelcomeTutorial(stepIndex);
        }

        if (isUpdateTutorialShown()
                && FragmentUtils.removeFragmentByTag(
                fragmentManager,
                "update_tutorial"
        )) {
            showUpdateTutorial();
        }
    }

    public boolean isUpdateTutorialShown() {
        return FragmentUtils.hasFragmentInManager(
                fragmentManager,
                "update_tutorial"
        );
    }

    public boolean isWelcomeTutorialShown() {
        return FragmentUtils.hasFragmentInManager(
                fragmentManager,
                "welcome_tutorial"
        );
    }

    public ImapLoginGuideTutorial getSettings() {
        return settings;
    }

    public Fragment findWelcomeFragment(FragmentActivity activity) {
        return FragmentUtils.findFragment(
                activity,
                "welcome_tutorial"
        );
    }

    /**
     * The back stack is cleared after each removal that succeeds; the dismiss listener is called
     * even when nothing was removed.
     */
    public void removeTutorials() {

        boolean removedWelcome =
                FragmentUtils.removeFragmentByTag(
                        fragmentManager,
                        "welcome_tutorial"
                );

        if (removedWelcome) {
            FragmentUtils.clearManagerBackStack(fragmentManager);
        }

        boolean removedUpdate =
                FragmentUtils.removeFragmentByTag(
                        fragmentManager,
                        "update_tutorial"
                );

        if (removedUpdate) {
            FragmentUtils.clearManagerBackStack(fragmentManager);
        }

        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Both this method and hasActiveTutorial give the same answer as isAnyTutorialShown.
     */
    public boolean isTutorialDisplayed() {
        return isAnyTutorialShown();
    }

    public boolean hasActiveTutorial() {
        return isAnyTutorialShown();
    }

    public boolean isAnyTutorialShown() {
        return FragmentUtils.hasFragmentInManager(
                fragmentManager,
                "welcome_tutorial"
        ) || FragmentUtils.hasFragmentInManager(
                fragmentManager,
                "update_tutorial"
        );
    }

    /**
     * Returns true while the flag for that kind is still unset; for example, after
     * onTutorialFinished with an address-based account, isBlocked(true) returns false.
     */
    public boolean isBlocked(Boolean value) {

        if (value) {
            return !view.isImapWelcomeDialogSuppressed();
        } else {
            return !view.isWelcomeDialogSuppressed();
        }
    }

    public void reset() {
        removeTutorials();
    }

    /**
     * The current model is resolved from the folder id, and the next model is derived from it
     * through findRoot.
     */
    public void loadTutorial(String folderId) {

        currentTutorial =
                ReturnFlowValueController.getAccountModel(
                        repository,
                        folderId
                );

        nextTutorial =
                repository.findRoot(currentTutorial);
    }

    /**
     * The flag is set before the listener runs, so a later onResume also reports onFinished.
     */
    public void onTutorialFinished(AccountModel account) {

        completed = true;

        setProgressVisible(account.isMailAddressBased());

        if (listener != null) {
            listener.onFinished();
        }
    }

    public void suppressTutorial() {
        suppressed = true;
    }

    public void setStepIndex(int value) {
        stepIndex = value;
    }

    public void clearListener() {
        listener = null;
    }

    /**
     * Runs on every resume, so the listener is told again each time until clearListener removes
     * it.
     */
    public void onResume() {

        if (suppressed && currentTutorial.isMailAddressBased()) {
            removeTutorials();
            return;
        }

        if (listener == null) return;

        if (completed) {
            listener.onFinished();
        } else {
            listener.onSkipped();
        }
    }

    public void hideActionBar() {

        if (suppressed && currentTutorial.isMailAddressBased()) return;

        setActionBarVisible(false);
    }

    public void showActionBar() {

        if (suppressed && currentTutorial.isMailAddressBased()) return;

        setActionBarVisible(true);
    }

    /**
     * Starts nothing new; it only rebuilds tutorials that are already present.
     */
    public void showTutorialIfNeeded() {

        if (isAnyTutorialShown()) {
            showPendingTutorials();
        }
    }

    public void setSettings(ImapLoginGuideTutorial settings) {
        this.settings = settings;
    }

    public void setDismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public void setListener(TutorialListener listener) {
        this.listener = listener;
    }

    /**
     * Both fields are assigned before showUpdateTutorial, which reads them to build the fragment.
     */
    public void startUpdateTutorial(
            AccountModel model,
            ImapLoginGuideTutorial settings
    ) {

        this.currentTutorial = model;

        this.settings = settings;

        showUpdateTutorial();

        setActionBarVisible(false);
    }

    /**
     * The fragment opens at step 0 and the stored index is reset to match, so a later rebuild also
     * starts from the first step.
     */
    public void startWelcomeTutorial(AccountModel currentTutorial, AccountModel accountModel) {
        this.currentTutorial = currentTutorial;
        this.nextTutorial = accountModel;
        this.showWelcomeTutorial(0);
        this.setStepIndex(0);
    }

    public interface TutorialControllerProvider {
        TutorialController getTutorialController();
    }

    /**
     * Supplies the fragment manager; the action bar is reached only by casting the host to
     * AppCompatActivity.
     */
    public interface FragmentHost {
        FragmentManager getSupportFragmentManager();
    }

    /**
     * onFinished comes from onTutorialFinished and from onResume after completion; onSkipped comes
     * only from onResume.
     */
    public interface TutorialListener {

        void onFinished();

        void onSkipped();
    }

    /**
     * Called at the end of removeTutorials.
     */
    public interface DismissListener {

        void onDismiss();
    }
}

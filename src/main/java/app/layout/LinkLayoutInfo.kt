/*
 * Turns a SymeNiaEntryPoint state into two flags that pick which link layout to show: fromState
 * builds the value, and shouldShowAnyLayout folds both flags into one answer.
 */
package app.layout

import app.symenia.model.SymeNiaEntryPoint

/**
 * 訴求リンクの表示状態。表示状態によって表示されるレイアウトが決まる。
 */
data class LinkLayoutInfo(val shouldShowBenefitLayout: Boolean, val shouldShowRegistrationLayout: Boolean) {
    /**
     * どれかのレイアウトを表示したい状態か？
     *
     * @return どれか一つでもtrueならtrue, すべてfalseならfalse
     */
    fun shouldShowAnyLayout() = shouldShowBenefitLayout || shouldShowRegistrationLayout

    /**
     * The text names UiDataLypRegularLinkInformation rather than LinkLayoutInfo, so searches
     * through logged output must use that name.
     */
    override fun toString(): String {
        return "UiDataLypRegularLinkInformation(shouldShowBenefitLayout=$shouldShowBenefitLayout, shouldShowRegistrationLayout=$shouldShowRegistrationLayout)"
    }

    companion object {
        /**
         * Exhaustive when without else: a new SymeNiaEntryPoint constant fails compilation until
         * mapped here. At most one flag is true.
         */
        fun fromState(state: SymeNiaEntryPoint): LinkLayoutInfo {
            // For example, HIDE gives both flags false, so shouldShowAnyLayout returns false,
            // while BENEFIT gives only the benefit flag true.
            return when (state) {
                SymeNiaEntryPoint.BENEFIT -> LinkLayoutInfo(
                    shouldShowBenefitLayout = true,
                    shouldShowRegistrationLayout = false,
                )
                SymeNiaEntryPoint.REGISTRATION -> LinkLayoutInfo(
                    shouldShowBenefitLayout = false,
                    shouldShowRegistrationLayout = true,
                )
                SymeNiaEntryPoint.HIDE -> LinkLayoutInfo(
                    shouldShowBenefitLayout = false,
                    shouldShowRegistrationLayout = false,
                )
            }
        }
    }
}

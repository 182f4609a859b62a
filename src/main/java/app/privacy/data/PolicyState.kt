/*
 * Models the policy screen as one of three states: nothing to show, displaying a config with its
 * contents, or dismissed.
 */
package app.privacy.data

import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentsResponse
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.CurrentConfig

sealed class PolicyState {
    object Empty : PolicyState()

    // 표시할 현재 설정과 콘텐츠 응답을 함께 가진 상태
    internal data class Display(
        val currentConfig: CurrentConfig,
        val contentsResponse: ContentsResponse
    ) : PolicyState()

    object Dismissed : PolicyState()
}

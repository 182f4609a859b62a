package app.mail.repository

import account.AccountModel
import app.cache.AccountDataCache
import experiment.ExperimentStatusRepository
import app.filter.MiffyFilterItem
import app.repository.AccountSettingsStore

/**
 * [AccountSettingsStore] 인터페이스의 구현체
 *
 * <p>
 * [AccountSettingsStore] 인터페이스를 구현해 설정 정보를 저장하여 불러오는 메소드를 제공하는 클래스
 * </p>
 *
 * @property miffyService 미핏 설정을 불러오기 위한 객체
 */
class MiffyFilterRepositoryImpl(
    private val miffyService: ExperimentStatusRepository,
): AccountSettingsStore {

    /**
     * 미핏 설정 정보를 반환하는 함수
     *
     * [AccountDataCache] 에서 현재 계정의 미핏 설정값을 불러온다.
     *
     * @param account 미핏설정을 불러올 계정
     * @return 미핏 설정
     */
    override fun getSettings(account: AccountModel): MiffyFilterItem {
        // Settings are read only from AccountDataCache, never from miffyService.
        return AccountDataCache.getItem(account)
    }

    /**
     * 미핏 설정 정보를 저장하는 함수
     *
     * [AccountDataCache] 에 값을 저장한다.
     *
     * @param account 미핏설정을 불러올 계정
     * @param item 저장할 미핏 설정
     */
    override fun saveSettings(account: AccountModel, item: MiffyFilterItem) {
        // This writes only to AccountDataCache. miffyService is not updated.
        AccountDataCache.putItem(account, item)
    }

    /**
     * 미핏 설정 정보를 불러오는 함수
     *
     * [miffyService] 에서 값을 불러올 수 없다면 빈 상태([MiffyFilterItem])를 반환한다.
     *
     * @return 미핏 설정 정보
     */
    override suspend fun loadSettings(): MiffyFilterItem {
        // Null content becomes a default MiffyFilterItem, so this never returns null. Non-null
        // content of another type throws ClassCastException.
        return miffyService.getStatusWithContent<MiffyFilterItem>("super_easy_filter").second ?: MiffyFilterItem()
    }
}

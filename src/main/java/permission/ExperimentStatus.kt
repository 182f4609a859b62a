package permission

/**
 * 実験状態
 */
enum class ExperimentStatus {

  /**
   * 実験許可
   */
  AVAILABLE,
  /**
   * 実験拒否
   */
  UNAVAILABLE,
  /**
   * バケットIDが動作条件を満たさない
   */
  ILLEGAL_BUCKET_ID,
  /**
   * 実験IDが動作条件を満たさない
   */
  ILLEGAL_EXPERIMENT_ID,
  /**
   * 未初期化
   */
  NOT_INITIALIZED
}

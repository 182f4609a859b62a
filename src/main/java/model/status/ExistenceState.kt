/*
 * Three states for whether something exists, with Unknown kept separate from NotExists.
 */
package model.status

/**
 * 存在状態
 */
enum class ExistenceState {
    Unknown,
    NotExists,
    Exists,
}

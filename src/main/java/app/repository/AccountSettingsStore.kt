/*
 * Reads and writes a MiffyFilterItem for each account; loadSettings suspends and takes no account.
 */
package app.repository

import account.AccountModel
import app.filter.MiffyFilterItem

interface AccountSettingsStore {
  
  fun getSettings(account: AccountModel): MiffyFilterItem
  
  fun saveSettings(account: AccountModel, settings: MiffyFilterItem)
  
  suspend fun loadSettings(): MiffyFilterItem
}

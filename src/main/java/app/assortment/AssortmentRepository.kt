/*
 * Contract for removing assortment data tied to an account.
 */
package app.assortment

import account.AccountModel

interface AssortmentRepository {
    suspend fun deleteAssortmentByAccount(accountModel: AccountModel?)
}

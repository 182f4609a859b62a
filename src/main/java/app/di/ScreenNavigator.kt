/*
 * Builds the AssortmentRepository as an AssortmentFolderDataRepository that receives the context
 * and the whole database rather than a single DAO; each call creates a new repository.
 */
package app.di

import android.content.Context
import app.assortment.AssortmentFolderDataRepository
import app.assortment.AssortmentRepository
import jp.co.weltalin.android.infrastructure.database.AppDatabase

object ScreenNavigator {

    fun provideAssortmentRepository(
        context: Context,
        database: AppDatabase
    ): AssortmentRepository {
        return AssortmentFolderDataRepository(
            context,
            database,
        )
    }
}

package app.mail.repository

import app.mail.store.IconImageDao
import app.repository.ReloadableRepository
import task.firstOrNull

internal class IconImageRepositoryImpl(private val iconImageDao: IconImageDao) : ReloadableRepository {
    override suspend fun deleteByUnusedIconSizeUrl() {
        // Nothing is emitted or stored, so there is nothing to do.
        val icon = iconImageDao.observeIcons().firstOrNull() ?: return
        // Only URLs containing "48.png" are kept and re-inserted. Nothing is written when none
        // match.
        val icons = icon.filter { it.url.contains("48.png") }
        if (icons.isNotEmpty()) {
            iconImageDao.insertIcons(iconImages = *icons.toTypedArray())
        }
    }
}

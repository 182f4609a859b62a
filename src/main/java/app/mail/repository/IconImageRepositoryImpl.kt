package app.mail.repository

import app.mail.store.IconImageDao
import app.repository.ReloadableRepository
import kotlinx.coroutines.flow.firstOrNull

internal class IconImageRepositoryImpl(private val iconImageDao: IconImageDao) : ReloadableRepository {
    override suspend fun reloadAll() {
        // Nothing is emitted or stored, so there is nothing to do.
        val icon = iconImageDao.observeIcons().firstOrNull() ?: return
        // Icons whose URL contains "48.png" are of the unused size and are deleted. Nothing is
        // written when none match.
        val icons = icon.filter { it.url.contains("48.png") }
        if (icons.isNotEmpty()) {
            iconImageDao.delete(iconImages = *icons.toTypedArray())
        }
    }
}

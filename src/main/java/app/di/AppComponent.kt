/*
 * Exposes the message-count repository and the assortment repository to whatever holds the
 * component.
 */
package app.di

import app.assortment.AssortmentRepository
import app.repository.MessageCountRepository

interface AppComponent {
    fun getRepository(): MessageCountRepository
    fun getStorage(): AssortmentRepository
}

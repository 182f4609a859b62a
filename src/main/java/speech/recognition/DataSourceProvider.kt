/*
 * Lazily creates one audio source from the factory and caches it; setDataSource replaces it and
 * clearDataSource drops it, so the next get creates one anew.
 */
package speech.recognition

import audio.AudioSourceFactory

class DataSourceProvider(
    private val dataSourceFactory: AudioSourceFactory
) {
    private var dataSource: audio.AudioSource? = null

    fun getOrCreateDataSource(): audio.AudioSource {
        return dataSource ?: dataSourceFactory.createSource().also {
            setDataSource(it)
        }
    }

    fun setDataSource(dataSource: audio.AudioSource) {
        this.dataSource = dataSource
    }

    fun clearDataSource() {
        dataSource = null
    }
}

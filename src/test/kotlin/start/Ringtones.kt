package start

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import org.robolectric.shadows.ShadowContentResolver
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The device's notification sound, which a phone has and Robolectric's device lacks (there RingtoneManager.getRingtone
 * answers null for the default sound, as Android does for a sound it cannot open): the system setting names a sound of
 * the internal media store, the media store lists it with its title, and the media player opens it.
 */
object Ringtones {
    const val TITLE = "Chime"
    private val sound: Uri = ContentUris.withAppendedId(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, 1)

    fun install(app: Context) {
        Settings.System.putString(app.contentResolver, Settings.System.NOTIFICATION_SOUND, sound.toString())
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, InternalSounds().apply { attachInfo(app, ProviderInfo().apply { authority = MediaStore.AUTHORITY }) })
        listOf(Settings.System.DEFAULT_NOTIFICATION_URI, sound).forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, it), ShadowMediaPlayer.MediaInfo()) }
    }

    /** The media store's audio as the device holds it: the internal volume has the one sound, the others none. */
    private class InternalSounds : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
            MatrixCursor(projection ?: arrayOf(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE)).apply {
                if (uri.pathSegments.firstOrNull() == MediaStore.VOLUME_INTERNAL) addRow(columnNames.map {
                    when (it) { MediaStore.Audio.Media._ID -> 1; MediaStore.Audio.Media.TITLE -> TITLE; MediaStore.Audio.Media.TITLE_KEY -> TITLE.lowercase(); else -> null }
                })
            }
        override fun getType(uri: Uri) = "audio/ogg"
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    }
}

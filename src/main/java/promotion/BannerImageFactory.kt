/*
 * Turns an image URL into a Bitmap through Picasso, returning null instead of failing when the
 * image can't be loaded.
 */
package promotion

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.net.Uri
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class BannerImageFactory {
    // Loads the image synchronously off the caller's dispatcher; any load exception yields null.
    @SuppressLint("ResourceType")
    suspend fun createBodyBitmap(url: String): Bitmap? {
        return try {
            val uri = Uri.parse(url)
            withContext(Dispatchers.IO) {
                // Picasso's get() blocks until the image is decoded, which is why it runs on the
                // IO dispatcher.
                Picasso.get().load(uri).get()
            }
        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation still propagates; otherwise the generic catch
            // below would turn it into a null result.
            throw e
        } catch (e: Exception) {
            null
        }
    }

}

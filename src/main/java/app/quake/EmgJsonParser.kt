/*
 * Turns a JSON response text into an Emgs holding up to three kinds of emergency information.
 * parse builds one JSONObject and hands it to three private readers, one each for the EMG, EMG2
 * and EMG3 sections, whose results fill Emgs in that order. Each reader returns null when its
 * section or its Result object is missing. It also logs and returns null when a field inside is
 * absent or malformed, so one bad section does not discard the others. Text that is not a JSON
 * object fails the whole parse.
 */
package app.quake

import app.error.ServiceException
import app.log2.Logger
import app.log2.LoggerProvider
import app.model.EmergencyInfo
import app.model.Emgs
import app.model.MapImage
import java.text.SimpleDateFormat
import java.util.Locale
import org.json.JSONObject

class EmgJsonParser(private val logger: Logger = LoggerProvider.logger) : Parser<String, Emgs> {

    private fun parseEmgResult(json: JSONObject): EmergencyInfo.Emg1? {
        // A missing EMG or Result object is not treated as an error, so null is returned without
        // logging.
        val emg = json.optJSONObject("EMG")?.optJSONObject("Result") ?: return null
        return try {
            // ObservationTime must end in an ISO 8601 zone designator, such as "Z", for the X
            // pattern to parse it; the instant is kept as epoch milliseconds.
            val refTime = EmgJsonParser.dateFormat.parse(emg.getString("ObservationTime")).time
            val category = emg.getInt("Category")
            val maxIntensity = emg.getString("MaxSeismicIntensity")
            val placeName = emg.getString("EpicenterAreaName")
            val smartphoneUrl = emg.getString("UrlSmartphone")
            val text = emg.getString("Text")
            val imageList = emg.optJSONArray("Image")
            // Picks the first Image entry whose Area is "99". With no Image array or no match,
            // mapImage stays null, but an entry lacking Area or Url throws and drops the whole
            // section.
            val mapImage = imageList?.let { jsonArr ->
                (0 until jsonArr.length()).asSequence().map { jsonArr.getJSONObject(it) }.firstOrNull {
                    it.getString("Area") == "99"
                }
            }?.let {
                MapImage(it.getString("Area"), it.getString("Url"))
            }
            EmergencyInfo.Emg1(refTime, category, maxIntensity, placeName, smartphoneUrl, text, mapImage)
        } catch (ex: Exception) {
            logger.error(json.javaClass.simpleName, ex)

            null
        }
    }

    private fun parseEmg2Result(json: JSONObject): EmergencyInfo.Emg2? {
        val emg = json.optJSONObject("EMG2")?.optJSONObject("Result") ?: return null
        return try {
            // EMG2 takes its time from RefTime, in the same zoned format as EMG.
            val refTime = EmgJsonParser.dateFormat.parse(emg.getString("RefTime")).time
            val level = emg.getInt("Level")
            val url = emg.getString("UrlSmartphone")
            val text = emg.getString("Text")
            val imageList = emg.optJSONArray("Image")
            // Same lookup as in EMG, but matching Area "1".
            val mapImage = imageList?.let { jsonArr ->
                (0 until jsonArr.length()).asSequence().map { jsonArr.getJSONObject(it) }.firstOrNull {
                    it.getString("Area") == "1"
                }
            }?.let {
                MapImage(it.getString("Area"), it.getString("Url"))
            }
            EmergencyInfo.Emg2(refTime, level, url, text, mapImage)
        } catch (ex: Exception) {
            logger.error(json.javaClass.simpleName, ex)

            null
        }
    }

    private fun parseEmg3Result(json: JSONObject): EmergencyInfo.Emg3? {
        val emg = json.optJSONObject("EMG3")?.optJSONObject("Result") ?: return null
        return try {
            // ProdRefTime is epoch seconds held as a string, so "12" becomes 12000 ms; a
            // non-numeric value throws and drops the section.
            val refTime = emg.getString("ProdRefTime").toLong() * 1000
            val title = emg.getString("Title")
            val heading = emg.getString("Heading")
            // A JSON null or an absent Article or Url becomes an empty string instead of failing
            // the section.
            val article = if (emg.isNull("Article")) "" else emg.getString("Article")
            val url = if (emg.isNull("Url")) "" else emg.getString("Url")
            EmergencyInfo.Emg3(refTime, title, heading, article, url)
        } catch (ex: Exception) {
            logger.error(json.javaClass.simpleName, ex)

            null
        }
    }

    @Throws(ServiceException::class)
    override fun parse(input: String): Emgs {
        try {
            val json = JSONObject(input)

            // Field errors are already caught inside each reader, so a JSON syntax error ends up
            // here and is wrapped together with the raw input.
            return Emgs(parseEmgResult(json), parseEmg2Result(json), parseEmg3Result(json))
        } catch (ex: Exception) {
            throw ServiceException.invalidJson(input, ex)
        }
    }

    companion object {
        /**
         * A single formatter is shared by every parser instance.
         */
        private val dateFormat = createDateFormat()

        private fun createDateFormat(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX", Locale.US)
        }
    }
}

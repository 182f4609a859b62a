/*
 * Reads and writes Events as a JSON object with one required integer field, total. fromJson walks
 * the object's keys once, matches them against the prebuilt options and skips any other key. It
 * builds Events only after endObject. toJson writes the same single field back.
 */
package jp.co.weltalin.android.infrastructure.api.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.calendar.GetCalendarScheduleApiImpl.Events
import com.squareup.moshi.internal.Util

class GetCalendarScheduleApiImpl_EventsJsonAdapter(moshi: Moshi):JsonAdapter<Events>(){
  
  /**
   * selectName returns index 0 for "total" and -1 for any key that does not match.
   */
  private val options:JsonReader.Options = JsonReader.Options.of("total");

  private val intAdapter:JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total");

  override fun toString(): String {
		val builder = StringBuilder(55)
    builder.append("GeneratedJsonAdapter(").append("GetCalendarScheduleApiImpl.Events").append(')')
    val toString = builder.toString();return toString
  }

  override fun fromJson(reader:JsonReader):Events {
		reader.beginObject();
  var total:Int? = null; 
  
  while(reader.hasNext()){
			when (reader.selectName(options)) {
  			0 -> {
        
        			total = intAdapter.fromJson(reader)
        			// An explicit JSON null for total is rejected here rather than stored.
        			if (total == null) {throw Util.unexpectedNull("total", "total", reader); }}
				-1 -> {
				// Both the name and the value are skipped, so parsing resumes at the next key.
				reader.skipName()
				reader.skipValue()}}}
		reader.endObject()
		// Reached when the key never appeared; for example, {"count": 3} throws missingProperty.
		if (total == null) {
  throw Util.missingProperty("total", "total", reader);
}
		
var fromJson = GetCalendarScheduleApiImpl.Events(total);
  return fromJson}

  override fun toJson(writer:JsonWriter, value_:Events?) {
		// A null value cannot be written directly; callers that need this must wrap the adapter
		// with nullSafe().
		if (value_ == null) {
      
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      

		writer.beginObject();
  writer.name("total");
  intAdapter.toJson(writer, value_.total);
  writer.endObject()}

}

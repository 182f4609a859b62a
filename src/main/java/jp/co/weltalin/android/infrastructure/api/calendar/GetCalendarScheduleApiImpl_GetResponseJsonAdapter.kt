/*
 * Reads and writes GetResponse, whose only JSON key is events, and hands the nested object to the
 * Events adapter obtained from Moshi. Unlike the Events reader, it accepts a missing events key
 * and leaves result null, which fetchEvents then treats as an error. Unknown keys are skipped, and
 * if events appears twice the later value wins.
 */
package jp.co.weltalin.android.infrastructure.api.calendar

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import jp.co.weltalin.android.infrastructure.api.calendar.GetCalendarScheduleApiImpl.Events
import jp.co.weltalin.android.infrastructure.api.calendar.GetCalendarScheduleApiImpl.GetResponse

class GetCalendarScheduleApiImpl_GetResponseJsonAdapter(moshi: Moshi):JsonAdapter<GetResponse>(){
  
  private val options:JsonReader.Options = JsonReader.Options.of("events");

  /**
   * The Kotlin property is named result, so that name is passed for use in error messages, while
   * the JSON key stays events.
   */
  private val eventsAdapter:JsonAdapter<Events?> = moshi.adapter(Events::class.java,
    emptySet(), "result");

  override fun toString(): String {
		val builder = StringBuilder(60)
    builder.append("GeneratedJsonAdapter(").append("GetCalendarScheduleApiImpl.GetResponse")
      .append(')')
    val toString = builder.toString();return toString
  }

  override fun fromJson(reader:JsonReader):GetResponse {
		reader.beginObject();
  var result:Events? = null; 
  
  while(reader.hasNext()){
			when (reader.selectName(options)) {
  			0 -> {
        
        			result = eventsAdapter.fromJson(reader)}
				-1 -> {
				reader.skipName()
				reader.skipValue()}}}
		reader.endObject()
		
// With {} as input the loop never runs, and this builds GetResponse(null).
var fromJson = GetCalendarScheduleApiImpl.GetResponse(result);
  return fromJson}

  override fun toJson(writer:JsonWriter, value_:GetResponse?) {
		if (value_ == null) {
      
        throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
      }
      

		writer.beginObject();
  writer.name("events");
  eventsAdapter.toJson(writer, value_.result);
  writer.endObject()}

}

/*
 * Builds one shared Moshi instance for the SDK's JSON. It registers a Date adapter, hand-written
 * adapters that map AgreementType, ContentType and ContentItemType to strings and
 * PpaAgreementStatus to an int, and then KotlinJsonAdapterFactory. Moshi tries adapters in the
 * order they were added, so these specific adapters win. The reflective factory handles the
 * remaining Kotlin classes such as Agreement, and their enum properties are then routed through
 * the adapters above.
 */
package jp.co.weltalin.android.privacypolicyagreement.sdk.infra.moshi

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.ToJson
import java.util.Date
import json.DateAdapter
import json.IntValued
import json.StringValued
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.AgreementType
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentItemType
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.ContentType
import jp.co.weltalin.android.privacypolicyagreement.sdk.vo.PpaAgreementStatus
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

object JsonConverter {
    val moshi: Moshi = Moshi.Builder()
        .add(Date::class.java, DateAdapter)
        .add(AgreementType::class.java, object : JsonAdapter<Enum<*>>() {
            @ToJson
            override fun toJson(writer: JsonWriter, value: Enum<*>?) {
                writer.value((value as StringValued?)?.toValue())
            }

            @FromJson
            override fun fromJson(reader: JsonReader): Enum<*> {
                val value = reader.nextString()
                // values() is scanned for the first constant whose toValue() equals the string.
                // "strictly-required" gives STRICTLY_REQUIRED, while the constant name
                // "STRICTLY_REQUIRED" matches nothing, throws IllegalArgumentException and so
                // fails the whole parse.
                return AgreementType.values().find { it.toValue() == value } ?: throw IllegalArgumentException("${AgreementType::class.java.simpleName}: $value is invalid.")
            }
        })
        .add(ContentType::class.java, object : JsonAdapter<Enum<*>>() {
            @ToJson
            override fun toJson(writer: JsonWriter, value: Enum<*>?) {
                // The cast depends on ContentType implementing StringValued.
                writer.value((value as StringValued?)?.toValue())
            }

            @FromJson
            override fun fromJson(reader: JsonReader): Enum<*> {
                val value = reader.nextString()
                return ContentType.values().find { it.toValue() == value } ?: throw IllegalArgumentException("${ContentType::class.java.simpleName}: $value is invalid.")
            }
        })
        .add(ContentItemType::class.java, object : JsonAdapter<Enum<*>>() {
            @ToJson
            override fun toJson(writer: JsonWriter, value: Enum<*>?) {
                // The cast depends on ContentItemType implementing StringValued.
                writer.value((value as StringValued?)?.toValue())
            }

            @FromJson
            override fun fromJson(reader: JsonReader): Enum<*> {
                val value = reader.nextString()
                return ContentItemType.values().find { it.toValue() == value } ?: throw IllegalArgumentException("${ContentItemType::class.java.simpleName}: $value is invalid.")
            }
        })
        .add(PpaAgreementStatus::class.java, object : JsonAdapter<Enum<*>>() {
            @ToJson
            override fun toJson(writer: JsonWriter, value: Enum<*>?) {
                writer.value((value as IntValued?)?.toValue())
            }

            @FromJson
            override fun fromJson(reader: JsonReader): Enum<*> {
                val value = reader.nextInt()
                return PpaAgreementStatus.values().find { it.toValue() == value } ?: throw IllegalArgumentException("${PpaAgreementStatus::class.java.simpleName}: $value is invalid.")
            }
        })
        .add(KotlinJsonAdapterFactory())
        .build()
}

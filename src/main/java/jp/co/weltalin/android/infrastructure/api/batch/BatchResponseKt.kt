/*
 * Extension functions that each pull one typed payload out of a BatchResponse. Each function keeps
 * only the entries whose apiName matches a fixed operation and whose response is present. It
 * parses each such entry with BatchResponseParser, casts the result to that operation's response
 * class and takes the first one, mapping folders or messages to app models where needed. A null
 * result, a null responses list or no matching entry gives null, and a parsed object of another
 * type makes the cast throw ClassCastException.
 */
package jp.co.weltalin.android.infrastructure.api.batch

import jp.co.weltalin.android.infrastructure.api.folders.DefaultFoldersApiImpl
import jp.co.weltalin.android.infrastructure.api.getmessage.DefaultGetMessageApiImpl
import jp.co.weltalin.android.infrastructure.api.messagedetail.DefaultMessageDetailApiImpl
import app.mail.mapper.toFolderInfo
import app.mail.mapper.toMessageDetail
import api.batch.BatchResponseParser

/**
 * Every matching entry is parsed before firstOrNull runs, so a later duplicate is parsed and then
 * dropped; a null folders list also gives null.
 */
fun BatchResponse.toFolders() = result?.responses?.filter {
  it.apiName == "GetFolders" &&
      it.response != null
}?.map {
  (BatchResponseParser.parseBatchResponse(
      it.apiName,
      it.response!!
  ) as DefaultFoldersApiImpl.GetResponse).result
}?.firstOrNull()?.folders?.map {
  it.toFolderInfo()
}

fun BatchResponse.toDisplayMessages() = result?.responses?.filter {
  it.apiName == "GetDisplayMessage" &&
      it.response != null
}?.map {
  (BatchResponseParser.parseBatchResponse(
      "GetDisplayMessage",
      it.response!!
  ) as DefaultMessageDetailApiImpl.PostResponse).result
}?.firstOrNull()?.messages?.map {
  it.toMessageDetail()
}

/**
 * Uses the same filter, parse and first-match steps as toListMessagesResultFromBatch and returns
 * the raw result without mapping it.
 */
fun BatchResponse.toListMessagesResult() = result?.responses?.filter {
  it.apiName == "ListMessages" &&
      it.response != null
}?.map {
  (BatchResponseParser.parseBatchResponse(
      "ListMessages",
      it.response!!
  ) as DefaultGetMessageApiImpl.GetResponse).result
}?.firstOrNull()

fun BatchResponse.toListMessagesResultFromBatch() = result?.responses?.filter {
  it.apiName == "ListMessages" &&
      it.response != null
}?.map {
  (BatchResponseParser.parseBatchResponse(
      "ListMessages",
      it.response!!
  ) as DefaultGetMessageApiImpl.GetResponse).result
}?.firstOrNull()

fun BatchResponse.toPostFolderResponse() = result?.responses?.filter {
  it.apiName == "PostFolders" &&
      it.response != null
}?.map {
  (BatchResponseParser.parseBatchResponse(
      it.apiName,
      it.response!!
  ) as DefaultFoldersApiImpl.PostResponse).result
}?.firstOrNull()?.toFolderInfo()

fun BatchResponse.toPutFolderResponse() = result?.responses?.filter {
  it.apiName == "PutFolders" &&
      it.response != null
}?.map {
  (BatchResponseParser.parseBatchResponse(
      it.apiName,
      it.response!!
  ) as DefaultFoldersApiImpl.PutResponse).result
}?.firstOrNull()?.toFolderInfo()

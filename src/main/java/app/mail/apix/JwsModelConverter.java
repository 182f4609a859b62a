/*
 * Converts mail requests and models from the Cascade/YahooMail shapes into JWS shapes, and
 * rewrites local database rows so their folder keys and message IDs match JWS values. For stored
 * rows, updateFolderAndMessageIds or updateAndCollectIds reads YMUMID and FID, groupUmidsByFolder
 * matches each FID to a folder in the server result, updateFolderIds writes that folder's FID once
 * per folder group, and updateIdColumns then rewrites the message IDs through ApiMapper.toUrlSafe.
 * Folder IDs are translated in both directions by matching the folder table's OLD_FID column,
 * falling back to system folders. The request converters build new JWS parameter objects, and the
 * convert*Request methods swap them into a request only when it still holds a Cascade parameter.
 * Every method is static and no state is shared between calls.
 */
package app.mail.apix;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import app.appeal.SystemFolder;

import app.database.FolderDao;
import app.database.MessageInfoDao;
import app.database.MessageListBaseDao;
import app.database.TableAccessor;

import app.util.ArrayUtils;
import app.util.StringUtils;
import app.util.SqlUtils;

import app.sync.MailUtil;

import app.mail.MailRequestManager;
import app.mail.SignatureController;

import app.account6.AccountCounter;
import app.account6.AccountFull;
import app.account6.FolderModel;

import account.AccountModel;

import app.contract2.FidHolder;
import app.contract2.YmumidHolder;

import app.request.RequestParams;

import protocol.ProtocolType;

import sync.listener.ActionListener;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterActionModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageHeaderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeMessageAttachmentModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeSaveMessageModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSFolderModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSMessageAttachmentModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSMessageFilterActionModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSMessageFlagModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSMessageHeaderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSSignatureModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.JWSSimpleBodyModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMessageFilterCriterionModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailReplyToModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailSaveMessageParam;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostFolderRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostMessageFilterRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailPostMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSaveMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailSendMessageRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetFolderResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.JWSMessageFilterResponse;
import jp.co.weltalin.android.ymail.nativeapp.model.CascadeBaseAccountModel;
import jp.co.weltalin.android.ymail.nativeapp.model.YMailAttachFileModelBase;

public final class JwsModelConverter {

  /**
   * JWS へ移行済みであることをリスナーに通知します。
   */
  public static void notifyJwsMigration(ActionListener.SyncAction action, RequestParams params, ActionListener listener) {
    // Nothing is sent when the action is already JWSMigration, so a migration notice never
    // triggers another one, or when the params carry no callback_target.
    if (params != null && !ActionListener.SyncAction.JWSMigration.equals(action) && params.get("callback_target") != null) {
      MailRequestManager manager = MailRequestManager.getInstance();
      // This mutates the caller's params, so the flag stays on them after the notification.
      params.put("jws_migrated", Boolean.TRUE);
      manager.notifyListenersOfError(ActionListener.SyncAction.JWSMigration, params, null, listener);
    }
  }

  /**
   * フォルダ毎にグループ化したレコードのカラムを一括更新します。
   */
  private static <T extends IApiFolderModel, U extends FidHolder & YmumidHolder> void updateFolderIds(ContentProvider cp, IYMailGetFolderResult<T> folders, String groupingColumn,
                                                                                                      String columnToUpdate, TableAccessor parentAccessor, List<U> models) {
    // A null result means the models or folders were null or the folders could not be indexed; no
    // rows are written then.
    Map<String, List<String>> mumidGroupedByFolder = groupUmidsByFolder(models, folders);
    if (mumidGroupedByFolder != null) {
      // One ContentValues is reused for every group, and each put overwrites the same single key,
      // so no earlier folder's value carries over.
      ContentValues values = new ContentValues(1);
      for (Map.Entry<String, List<String>> entry : mumidGroupedByFolder.entrySet()) {
        values.put(columnToUpdate, entry.getKey());
        // This issues one write per folder, covering every row whose grouping column is in that
        // folder's ID list, rather than one write per message.
        parentAccessor.saveValues(cp, values, groupingColumn, ArrayUtils.toStringArray(entry.getValue()));
      }
    }
  }

  /**
   * 指定されたメールのみに対してフォルダキーを更新します。
   */
  public static <T extends IApiFolderModel> void updateFolderAndMessageIds(Context context, ContentProvider cp, IYMailGetFolderResult<T> result, Collection<String> mumids) {
    // A null or empty collection makes this a no-op, so no query is run.
    if (mumids != null && !mumids.isEmpty()) {
      MessageInfoDao dao = MessageInfoDao.getInstance();
      List<AccountFull> updatedRows = dao.queryMessagesByYmumid(context, new String[]{"YMUMID", "FID"}, ArrayUtils.toStringArray(mumids));
      // Folder keys must be updated first, while the rows still match on their original YMUMID
      // values; rewriting YMUMID first would make these selections miss.
      updateFolderIds(cp, result, "YMUMID", "FID", dao, updatedRows);
      // Passing MID as idColumn means MID is written for every ID, while YMUMID is rewritten only
      // when the URL-safe form differs.
      updateIdColumns(cp, dao, "MID", "YMUMID", mumids);
    }
  }

  /**
   * 指定された条件に一致するレコードのフォルダキーを更新した上で、対象のメール ID を返します。
   */
  public static <T extends IApiFolderModel> List<String> updateAndCollectIds(Context context, ContentProvider cp, MessageListBaseDao dao,
                                                                            IYMailGetFolderResult<T> folders, String rowsSelection) {
    // The selection is used with no arguments, so it must be a complete SQL condition.
    List<AccountCounter> updatedRows = dao.queryByAccount(context, new String[]{"YMUMID", "FID"}, rowsSelection, null);
    List<String> mumids = MailUtil.getYmumids(updatedRows);
    updateFolderIds(cp, folders, "YMUMID", "FID", dao, updatedRows);
    // With a null idColumn, only YMUMID is touched, and only for IDs whose URL-safe form differs;
    // IDs that are already URL-safe cause no write.
    updateIdColumns(cp, dao, null, "YMUMID", mumids);
    // The IDs returned are the values read before conversion, and an empty list replaces null so
    // callers never receive null.
    return mumids != null ? mumids : new ArrayList<String>();
  }

  /**
   * 指定された各 ID を変換し、変換後の値でカラムを更新します。
   */
  public static void updateIdColumns(ContentProvider cp, TableAccessor<?> parentAccessor, String idColumn, String idColumnToUpdate, Collection<String> columnValues) {
    // Each write is keyed on the original ID in idColumnToUpdate; the new value lands in idColumn
    // and, when it changed, in idColumnToUpdate itself.
    if (columnValues != null && !columnValues.isEmpty()) {
      ContentValues values = new ContentValues(2);
      for (String uid : columnValues) {
        String yurlYmumid = ApiMapper.toUrlSafe(uid);
        if (!TextUtils.isEmpty(idColumn)) {
          values.put(idColumn, yurlYmumid);
        }
        // 変換で値が変わった場合のみ、更新キーのカラム自体も書き換えます。
        if (!TextUtils.equals(yurlYmumid, uid)) {
          values.put(idColumnToUpdate, yurlYmumid);
        }
        // Example: with idColumn null and an ID that toUrlSafe leaves unchanged, values stays
        // empty and no database call is made.
        if (values.size() > 0) {
          parentAccessor.saveValues(cp, values, idColumnToUpdate, uid);
        }
        // Values are cleared after each ID so that one ID's columns are not written for the next.
        values.clear();
      }
    }
  }

  /**
   * 指定されたモデルを変換します。
   */
  public static JWSMessageAttachmentModel toJwsAttachment(CascadeMessageAttachmentModel src) {
    // A null source yields an empty model with no disposition set.
    JWSMessageAttachmentModel dest = new JWSMessageAttachmentModel();
    if (src == null) {
      return dest;
    }
    dest.setDisposition("attachment");
    String partId = src.getPartId();
    String mid = toJwsId(src.getMid());
    // When both a JWS message ID and a part ID exist, the attachment points at the existing
    // message part; otherwise it is described by URI.
    if (!TextUtils.isEmpty(mid) && !TextUtils.isEmpty(partId)) {
      dest.setMidAndPartId(mid, partId);
    } else {
      dest.setUri(src.getUri());
      YMailAttachFileModelBase fModel = src.getFileModel();
      if (fModel != null) {
        // A file model, when present, replaces the source URI with its JWS_V3 protocol URL.
        dest.setUri(fModel.getProtocolUrl(ProtocolType.JWS_V3));
        dest.setFileModel(fModel);
      }
    }
    return dest;
  }

  /**
   * フォルダパスを正規化します。<br>
   * UTF-8 で URLDecode した値を EUC-JP で URLEncode し、「\」を「/」に置き換えて小文字にします。失敗時は null を返します。
   */
  public static String normalizeFolderPath(String path) {
    String normalizedPath = null;
    try {
      // The BOM is stripped before decoding so it does not end up in the encoded path;
      // encodeFolderName adds it.
      String pureFileName = URLDecoder.decode(StringUtils.removeUtf8Bom(path), "UTF-8");
      // Any failure during decoding or encoding is swallowed and leaves the result null.
      normalizedPath = URLEncoder.encode(pureFileName, "EUC-JP").replaceAll("\\\\", "/").toLowerCase();
    } catch (Exception e) {
      //ignore
    }
    return normalizedPath;
  }

  /**
   *【移行】指定された JWS の FID 値に対応する、YahooMail 向けのフォルダ ID を返します。
   */
  public static String getOldFolderId(Context context, String account, String jwsFolderId) {
    if (context == null) {
      return null;
    }
    // The row matched is the one whose OLD_FID equals the given ID or its encodeFolderName form,
    // within this account.
    FolderModel folder = queryFolderRow(context, account, jwsFolderId, new String[]{"OLD_FID", "IS_SYSTEM"});
    // A row is used only when it reports not visible; otherwise the lookup falls through to the
    // system-folder check.
    if (folder != null && !folder.isVisible()) {
      return folder.getFolderId();
    }
    // Without a usable row, the ID is returned unchanged only if it names a system folder, and
    // null otherwise.
    if (SystemFolder.findByFolderId(jwsFolderId) == null) {
      return null;
    }
    return jwsFolderId;
  }

  /**
   *【移行】指定された YahooMail の FID 値に対応する、JWS 向けのフォルダ ID を返します。
   */
  public static String getFolderId(Context context, String account, String ymFolderId) {
    if (context == null) {
      return null;
    }
    // This is the same lookup as getOldFolderId, but it returns the row's FID instead of its
    // folder ID.
    FolderModel folder = queryFolderRow(context, account, ymFolderId, new String[]{"FID", "IS_SYSTEM"});
    if (folder != null && !folder.isVisible()) {
      return folder.getFid();
    }
    // The result is null when there is no usable row and the ID is not a system folder; callers
    // must handle that.
    return getSystemFolderName(ymFolderId);
  }

  /**
   *【移行】フォルダ更新用のパラメータを JWS 用のモデルに変換します。
   */
  public static JWSFolderModel toJwsFolderModel(Context context, String account, YMailPostFolderRequest.CascadePostFolderParam params) {
    JWSFolderModel model = new JWSFolderModel();
    if (params != null) {
      model.setName(params.getName());
      // The parent is always set to "1", whatever the params contain.
      model.setParentFid("1");
      String folderId = params.getFolderId();
      model.setFolderId(folderId);
      // The JWS FID comes from getFolderId and is null when the folder ID has no mapping.
      model.setFid(getFolderId(context, account, folderId));
      model.setChildFids(params.getChildFids());
    }
    return model;
  }

  /**
   *【移行】フォルダ ID を EUC-JP で URLDecode し、UTF-8 で URLEncode した値に変換します。失敗時は null を返します。
   */
  public static String encodeFolderName(String src) {
    try {
      // Example: "a-b" decodes and re-encodes to "a-b", then becomes "a%2db" below, because
      // URLEncoder leaves "_" and "-" as they are and they are escaped here by hand.
      String name = URLEncoder.encode(URLDecoder.decode(src, "EUC-JP"), "UTF-8");
      // Lower-casing applies to the whole string, so escapes such as %2F become %2f, and the BOM
      // is prefixed last.
      return StringUtils.addUtf8Bom(name.replaceAll("/", "\\").replaceAll("_", "%5f").replaceAll("-", "%2d").toLowerCase());
    } catch (Exception e) {
      // Malformed escapes or an unsupported charset end up here, giving null.
      return null;
    }
  }

  /**
   * フォルダフィルタの検索条件を変換します。
   */
  public static List<YMailMessageFilterCriterionModel> toJwsFilterCriteria(List<YMailMessageFilterCriterionModel> src) {
    // A null or empty list returns null rather than an empty list.
    if (src != null && !src.isEmpty()) {
      // Both maps are rebuilt on every call.
      Map<String, String> fields = getFilterFieldMap();
      Map<String, String> operators = getFilterOperatorMap();
      List<YMailMessageFilterCriterionModel> dest = new ArrayList<YMailMessageFilterCriterionModel>(src.size());
      for (YMailMessageFilterCriterionModel model : src) {
        if (model == null) {
          continue;
        }
        String value = model.getValue();
        // Criteria with an empty value are dropped, so the result can be shorter than the input.
        if (TextUtils.isEmpty(value)) {
          continue;
        }
        // Field or operator names missing from the maps turn into null, and the criterion is still
        // added; for example, "doesNotContain" maps to "NOTCONTAINS".
        String field = fields.get(model.getField());
        String operator = operators.get(model.getOperator());
        dest.add(new YMailMessageFilterCriterionModel(field, operator, value, model.isMatchCase()));
      }
      return dest;
    }
    return null;
  }

  /**
   * フォルダ振り分けフィルタのモデルを変換します。
   */
  public static JWSMessageFilterModel toJwsMessageFilter(CascadeMessageFilterModel src) {
    JWSMessageFilterModel dest = new JWSMessageFilterModel();
    if (src == null) {
      return dest;
    }
    dest.setIndex(src.getIndex());
    dest.setName(src.getName());
    String matchType = src.getMatchType();
    // The match type is upper-cased, and a null match type stays null.
    dest.setMatchType(matchType != null ? matchType.toUpperCase() : matchType);
    dest.setCriterionList(toJwsFilterCriteria(src.getCriterionList()));
    IApiMessageFilterActionModel action = src.getMoveFolderAction();
    // Only the move-folder action is carried across; no other action type is read.
    if (action != null) {
      JWSMessageFilterActionModel jwsAction = new JWSMessageFilterActionModel();
      jwsAction.setMoveFolder(action.getFolder());
      dest.addAction(jwsAction);
    }
    return dest;
  }

  /**
   * {@link YMailPostMessageFilterRequest.CascadePostMessageFilterParam} を変換します。
   */
  public static JWSMessageFilterResponse.JWSFilterResult<JWSMessageFilterModel> toJwsFilterResult(YMailPostMessageFilterRequest.CascadePostMessageFilterParam params) {
    if (params == null) {
      return null;
    }
    JWSMessageFilterResponse.JWSFilterResult<JWSMessageFilterModel> filterResult = new JWSMessageFilterResponse.JWSFilterResult<JWSMessageFilterModel>();
    // The filter and every list entry must be CascadeMessageFilterModel instances, or the casts
    // throw ClassCastException.
    JWSMessageFilterModel filter = toJwsMessageFilter((CascadeMessageFilterModel) params.getFilter());
    filterResult.setFilter(filter);
    List<IApiMessageFilterModel> list = params.getFilterList();
    // When the source list is null, the filter list is left unset rather than set to an empty
    // list.
    if (list != null) {
      List<JWSMessageFilterModel> filterList = new ArrayList<JWSMessageFilterModel>(list.size());
      for (IApiMessageFilterModel dest : list) {
        filterList.add(toJwsMessageFilter((CascadeMessageFilterModel) dest));
      }
      filterResult.setFilters(filterList);
    }
    return filterResult;
  }

  /**
   * 指定されたメール ID を JWS 向けの値に変換します。
   */
  public static String toJwsId(String src) {
    return ApiMapper.extractMessageId(src, ProtocolType.JWS_V3);
  }

  /**
   * Null input returns null; otherwise the output keeps the order and size, with one converted ID
   * per input.
   */
  public static List<String> toJwsIds(List<String> from) {
    if (from == null) {
      return null;
    }
    List<String> dest = new ArrayList<String>(from.size());
    for (String mid : from) {
      dest.add(toJwsId(mid));
    }
    return dest;
  }

  /**
   * メール更新のリクエストパラメータを JWS 向けに変換します。
   */
  public static YMailPostMessageRequest.JWSPostMessageParam toJwsPostMessageParam(Context context, String account, YMailPostMessageRequest.CascadePostMessageParam params) {
    YMailPostMessageRequest.JWSPostMessageParam p = new YMailPostMessageRequest.JWSPostMessageParam();
    if (params == null) {
      return p;
    }
    IApiMessageFlagModel flag = params.getFlags();
    if (flag != null) {
      p.setFlags(new JWSMessageFlagModel(flag));
    }
    String rowKey = params.getDestinationFid();
    String dest = getFolderId(context, account, rowKey);
    // The translated destination is applied only when a mapping exists; otherwise the field stays
    // unset.
    if (dest != null) {
      p.setMid(dest);
    }
    p.setMidList(toJwsIds(params.getMidList()));
    p.setMidFlag(getFolderId(context, account, params.getFlagString(false)), false);
    return p;
  }

  public static void convertPostMessageRequest(Context context, YMailPostMessageRequest request) {
    if (request == null) {
      return;
    }
    IYMailPostMessageParam param = request.getFirstParam();
    // Only a Cascade parameter is replaced; any other parameter type is left untouched.
    // getAccount() must not be null here.
    if (param instanceof YMailPostMessageRequest.CascadePostMessageParam) {
      request.setMessageParam(toJwsPostMessageParam(context, request.getAccount().getAccountName(), (YMailPostMessageRequest.CascadePostMessageParam) param));
    }
  }

  /**
   * 下書き保存リクエストパラメータを変換します。
   */
  public static YMailSaveMessageRequest.JWSSaveMessageParam toJwsSaveMessageParam(Context context, String account, YMailSaveMessageRequest.CascadeSaveMessageParam params) {
    YMailSaveMessageRequest.JWSSaveMessageParam p = new YMailSaveMessageRequest.JWSSaveMessageParam();
    // A null params leaves the new JWS param empty, because fillSaveMessageParam returns early.
    fillSaveMessageParam(context, account, p, params);
    return p;
  }

  /**
   * 下書き保存リクエストのパラメータを JWS 向けのものに置き換えます。
   */
  public static void convertSaveMessageRequest(Context context, YMailSaveMessageRequest request) {
    if (request == null) {
      return;
    }
    IYMailSaveMessageParam param = (IYMailSaveMessageParam) request.getFirstParam();
    if (param instanceof YMailSaveMessageRequest.CascadeSaveMessageParam) {
      request.setSaveMessageParam(toJwsSaveMessageParam(context, request.getAccount().getAccountName(), (YMailSaveMessageRequest.CascadeSaveMessageParam) param));
    }
  }

  /**
   * メール送信リクエストパラメータを変換します。
   */
  public static YMailSendMessageRequest.JWSSendMessageParam toJwsSendMessageParam(Context context, String account, YMailSendMessageRequest.CascadeSendMessageParam params) {
    YMailSendMessageRequest.JWSSendMessageParam p = new YMailSendMessageRequest.JWSSendMessageParam();
    // A send param is passed where a save param is expected, so CascadeSendMessageParam must
    // extend the save type for this to compile.
    fillSaveMessageParam(context, account, p, params);
    return p;
  }

  /**
   * account must not be null, since its address, signature and default flag are read without a
   * check.
   */
  public static JWSSignatureModel createSignature(Context context, AccountModel accountModel, CascadeBaseAccountModel account) {
    return SignatureController.buildSignatureModel(context, accountModel, account.getAddress(), account.getSignature(), account.isDefault());
  }

  private static JWSSimpleBodyModel toJwsSimpleBody(CascadeSaveMessageModel src) {
    JWSSimpleBodyModel dest = new JWSSimpleBodyModel();
    if (src == null) {
      return dest;
    }
    dest.setBody(src.getText());
    List<CascadeMessageAttachmentModel> files = src.getAttachments();
    // Each attachment is converted in order; a null entry becomes an empty attachment model
    // instead of being skipped.
    if (files != null) {
      List<JWSMessageAttachmentModel> attachments = new ArrayList<JWSMessageAttachmentModel>(files.size());
      for (CascadeMessageAttachmentModel attachment : files) {
        attachments.add(toJwsAttachment(attachment));
      }
      dest.setAttachments(attachments);
    }
    return dest;
  }

  /**
   * 指定された ID がシステムフォルダだった場合は、そのシステムフォルダの ID を返します。それ以外は null を返します。
   */
  public static String getSystemFolderName(String fid) {
    SystemFolder folder = SystemFolder.findByFolderId(fid);
    return folder == null ? null : folder.getFolderId();
  }

  private static void fillSaveMessageParam(Context context, String account, IYMailSaveMessageParam<JWSSimpleBodyModel> dest, YMailSaveMessageRequest.CascadeSaveMessageParam src) {
    if (dest == null || src == null) {
      return;
    }
    dest.setMid(toJwsId(src.getMid()));
    dest.setFolderId(getFolderId(context, account, src.getFolderId()));
    dest.setHeaders(src.getHeaders());
    YMailReplyToModel replyTo = src.getReplyTo();
    if (replyTo != null) {
      // This rewrites the target ID on the source's reply-to object in place, so the source param
      // is changed too.
      replyTo.setTargetId(toJwsId(replyTo.getTargetId()));
    }
    dest.setReplyTo(replyTo);
    // An empty body is set first, so the destination always has a body even when the source has
    // none.
    dest.setBodyModel(new JWSSimpleBodyModel());
    CascadeSaveMessageModel cModel = src.getBodyModel();
    if (cModel != null) {
      JWSSimpleBodyModel bodyModel = toJwsSimpleBody(cModel);
      dest.setBodyModel(bodyModel);
    }
    IApiMessageHeaderBaseModel header = src.getHeader();
    if (header != null) {
      dest.setHeader(new JWSMessageHeaderBaseModel(header));
    }
    IApiMessageFlagModel flags = src.getFlags();
    if (flags != null) {
      dest.setFlags(new JWSMessageFlagModel(flags));
    }
  }

  /**
   * フォルダフィルタの検索対象を JWS 用に変換するための Map を返します。
   */
  public static Map<String, String> getFilterFieldMap() {
    // A new map is built on each call, so callers can modify it without affecting others; the keys
    // are Cascade field names.
    Map<String, String> map = new HashMap<String, String>(4);
    map.put("sender", "SENDER"); // 差出人
    map.put("recipient", "TOORCC"); // 送信先
    map.put("subject", "SUBJECT");
    map.put("body", "BODY");
    return map;
  }

  /**
   * フォルダフィルタの比較条件を JWS 用に変換するための Map を返します。
   */
  public static Map<String, String> getFilterOperatorMap() {
    // The keys are Cascade operator names and the values are the JWS operator names; names not
    // listed here have no mapping.
    Map<String, String> map = new HashMap<String, String>(4);
    map.put("contains", "CONTAINS");
    map.put("doesNotContain", "NOTCONTAINS");
    map.put("beginsWith", "BEGINSWITH");
    map.put("endsWith", "ENDSWITH");
    return map;
  }

  /**
   * 指定されたフォルダ ID と一致するレコードを取得します。
   */
  private static FolderModel queryFolderRow(Context context, String account, String folderId, String[] projection) {
    if (context == null || folderId == null || account == null) {
      return null;
    }
    // The arguments are the account for YID followed by one or two OLD_FID candidates: the raw ID
    // and, when it differs, its encodeFolderName form.
    List<String> args = new ArrayList<String>(3);
    args.add(account);
    args.add(folderId);
    String normalizedPath = encodeFolderName(folderId);
    if (normalizedPath != null && !folderId.equals(normalizedPath)) {
      args.add(normalizedPath);
    }
    // args.size() - 1 drops the account, so the IN clause gets one placeholder per OLD_FID
    // candidate, which is 1 or 2.
    String selection = "YID=? AND " + SqlUtils.buildInClause("OLD_FID", args.size() - 1, false);
    String[] selectionArgs = ArrayUtils.toStringArray(args);
    return FolderDao.getInstance().queryFolder(context, projection, selection, selectionArgs);
  }

  /**
   * 変換対象となるすべてのモデルに対して、フォルダ ID 毎に MUMID をグループ化します。
   */
  private static <T extends IApiFolderModel, U extends FidHolder & YmumidHolder> Map<String, List<String>> groupUmidsByFolder(List<U> models, IYMailGetFolderResult<T> folders) {
    Map<String, List<String>> groupedFolderUids = null;
    if (models == null || folders == null) {
      return groupedFolderUids;
    }
    Map<String, T> indexedFolders = MailUtil.indexByFid(folders.getFolders());
    if (indexedFolders == null) {
      return groupedFolderUids;
    }
    groupedFolderUids = new HashMap<String, List<String>>();
    for (U model : models) {
      String mid = model.getYmumid();
      String fid = model.getFid();
      // The encoded form of the stored FID is tried first and the raw FID second; rows matching
      // neither are skipped and keep their current FID.
      T folder = indexedFolders.get(encodeFolderName(fid));
      folder = folder == null ? indexedFolders.get(fid) : folder;
      if (folder == null) {
        continue;
      }
      // Groups are keyed by the server folder's FID, so two stored spellings of the same folder
      // merge into one group.
      fid = folder.getFid();
      List<String> messageIds = groupedFolderUids.get(fid);
      if (messageIds == null) {
        messageIds = new ArrayList<String>();
        groupedFolderUids.put(fid, messageIds);
      }
      // Duplicate YMUMIDs in the input are added again, so they appear more than once in a group.
      messageIds.add(mid);
    }
    return groupedFolderUids;
  }

  public static boolean isJediUserError(YMailApiException e) {
    // A null exception counts as not the AccountJediUser error.
    return e != null ? "AccountJediUser".equals(e.getCode()) : false;
  }

  public static boolean isActive(RequestParams params) {
    // Null params count as not migrated.
    return params != null && params.isJwsMigrated();
  }

}

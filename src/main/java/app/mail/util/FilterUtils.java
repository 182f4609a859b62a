/*
 * Builds, compares, inspects and posts mail message filters whose shape depends on the account's
 * protocol. createFilterModel derives the criteria with buildCriteria and assembles a model with
 * buildFilterModel. postFilter appends the model to the caller's list and sends the whole list
 * through MailRequestManager. getFolderFromFilter and getFolderName read a filter's move target
 * back. sameCriteria, containsFilter and containsFilterNamed detect duplicates before posting. The
 * remaining helpers decide whether a folder may be a filter target, map result codes to dialog
 * names and tint drawables.
 */
package app.mail.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import account.AccountModel;
import app.account6.FolderModel;
import app.appeal.FolderType;
import app.appeal.SystemFolder;
import app.filter.FilterName;
import app.mail.MailRequestManager;
import app.mail.YMailDataManager;
import app.mail.apix.ApiMapper;
import app.mail.apix.JwsModelConverter;
import app.mail.apix.MailApis;
import app.prefs.AppPrefs;
import app.request.RequestParams;
import app.util.ResourceUtils;
import app.util.ThemeUtils;
import telrebex.TelreBexUtils;
import jp.co.weltalin.android.ymail.R;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiFolderBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterActionModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.IApiMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.CascadeMessageFilterModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMessageFilterBaseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailMessageFilterCriterionModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.IYMailPostMessageFilterParam;
import protocol.ProtocolType;
import sync.listener.ActionListener;

public final class FilterUtils {
    /**
     * Only assigns the next index and the "ALL" match type; the list itself is not modified, so
     * the caller still has to add the model, as postFilter does.
     */
    public static <T extends IApiMessageFilterModel> boolean addFilterModel(T filterModel,
                                                                            List<T> filterModelList,
                                                                            int full) {
        if (filterModel == null || filterModelList == null) {
            return false;
        }

        // The new index is one past the current size: with 3 filters and full = 4 the index is 4
        // and accepted, but with 4 filters it becomes 5 and false is returned.
        int index = filterModelList.size();
        index++;

        if (index > full) {
            return false;
        }

        filterModel.setIndex(index);
        filterModel.setMatchType("ALL");

        return true;
    }

    /**
     * Returns a fresh list whose only filled criterion is the sender value; createFilterModel
     * passes the raw filter name here, so that text becomes the sender match.
     */
    public static List<YMailMessageFilterCriterionModel> buildCriteria(String subject,
                                                                       ProtocolType protocolType) {
        List<YMailMessageFilterCriterionModel> list = new ArrayList<>();
        // JWS_V3 takes a single upper-case criterion. Every other protocol takes four lower-case
        // criteria in a fixed order, with recipient, subject and body left empty, which is why
        // getSenderCriterion accepts both spellings.
        if (protocolType == ProtocolType.JWS_V3) {
            YMailMessageFilterCriterionModel criterionModel =
                new YMailMessageFilterCriterionModel("SENDER", "CONTAINS", subject, false);

            list.add(criterionModel);
        } else {
            list.add(new YMailMessageFilterCriterionModel("sender", "contains", subject, false));

            list.add(new YMailMessageFilterCriterionModel("recipient", "contains", "", false));

            list.add(new YMailMessageFilterCriterionModel("subject", "contains", "", false));

            list.add(new YMailMessageFilterCriterionModel("body", "contains", "", false));
        }

        return list;
    }

    /**
     * Returns null when either the folder or the account is missing; otherwise the protocol chosen
     * for the account decides both the criteria format and the model type.
     */
    public static IApiMessageFilterModel createFilterModel(
        Context context, AccountModel account, String filterName,
        FolderModel folder) {
        if (folder == null || account == null) {
            return null;
        }

        // The value from FilterName becomes the filter's display name, while the unshortened
        // filterName is still used as the sender criterion value.
        FilterName name = new FilterName(filterName);
        String shortenedFilterName = name.getName();
        ProtocolType protocolType = MailApis.getApiModeForAccount(context, account);
        List<YMailMessageFilterCriterionModel> list =
            buildCriteria(filterName, protocolType);

        // A MAIN folder is replaced by the account's inbox, so a filter aimed at MAIN moves mail
        // to the inbox instead.
        if (folder.isFolderType(FolderType.MAIN)) {
            folder = YMailDataManager.getInboxFolder(context, account);
        }

        return buildFilterModel(
            protocolType, shortenedFilterName, folder, list, null);
    }

    /**
     * A move action is added only when targetFolder is non-null, and an alert action only when
     * alerttext is non-null. Both are added in that order, so the move action comes first when
     * both are present.
     */
    public static IApiMessageFilterModel buildFilterModel(
        ProtocolType protocolType, String filterName,
        FolderModel targetFolder,
        List<YMailMessageFilterCriterionModel> filterCriteria,
        String alerttext) {
        IApiMessageFilterModel filter = ApiMapper.newFilterModel(protocolType);
        IApiFolderBaseModel folder = ApiMapper.newPostFolderParam(protocolType);

        filter.setName(filterName);
        if (targetFolder != null) {
            IApiMessageFilterActionModel filterActionModel =
                ApiMapper.newFilterActionModel(protocolType);

            // For normal folder
            String fMoveFolderName = targetFolder.getName();

            // For default folder, system folder
            if (targetFolder.isVisible() && !targetFolder.isFolderType(FolderType.SEARCH)
                && !targetFolder.isMainOrPromotion()) {
                // Visible system folders other than search, main and promotion are written by the
                // first SystemFolder with a non-null matching type, using its encoded id. Other
                // folders keep their plain name.
                for (SystemFolder systemFolder : SystemFolder.values()) {
                    FolderType type = systemFolder.getFolderType();
                    if (type == null) {
                        continue;
                    }

                    if (targetFolder.isFolderType(type)) {
                        fMoveFolderName = systemFolder.getEncodedFid();
                        break;
                    }
                }
            }

            folder.setName(fMoveFolderName);

            filterActionModel.setMoveFolder(folder);
            filter.addAction(filterActionModel);
        }

        if (alerttext != null) {
            IApiMessageFilterActionModel alertActionModel =
                ApiMapper.newFilterActionModel(protocolType);

            alertActionModel.setMobileAlertValue(alerttext);
            filter.addAction(alertActionModel);
        }

        // The criteria list is attached as passed, after the actions.
        filter.setCriterionList(filterCriteria);

        return filter;
    }

    /**
     * Reverses buildFilterModel: an encoded system-folder id stored in the move action is turned
     * back into that folder's name before the lookup. A plain folder name goes to the lookup
     * unchanged. A filter without a move target yields null.
     */
    public static FolderModel getFolderFromFilter(
        Context context, AccountModel account, IApiMessageFilterModel filter) {
        String folderName = getFolderName(filter);

        if (folderName == null) {
            return null;
        }

        for (SystemFolder systemFolder : SystemFolder.values()) {
            if (TextUtils.equals(systemFolder.getEncodedFid(), folderName)) {
                folderName = systemFolder.getFolderName();
                break;
            }
        }

        return YMailDataManager.getFolderByName(
            context, account, folderName, false, true);
    }

    /**
     * Walks filter, move action and action folder, returning null at the first missing link.
     */
    public static String getFolderName(
        IApiMessageFilterModel filter) {
        if (filter == null) {
            return null;
        }

        IApiMessageFilterActionModel moveFolderAction =
            filter.getMoveFolderAction();
        if (moveFolderAction == null) {
            return null;
        }

        IApiFolderBaseModel fMoveFolder = moveFolderAction.getFolder();
        if (fMoveFolder == null) {
            return null;
        }

        return fMoveFolder.getName();
    }

    /**
     * Maps a server result code to a dialog name; any code not listed falls back to the
     * undefined-error dialog name.
     */
    public static String getErrorDialogName(int resultCode) {
        String errorDialogName;
        switch (resultCode) {
        case -134:
            errorDialogName = "easy_filter_error_to_promo_dialog";
            break;
        case 1050:
            errorDialogName = "easy_filter_error_maximum_dialog";
            break;
        case 1061:
            errorDialogName = "easy_filter_error_same_criterion";
            break;
        case 1062:
            errorDialogName = "easy_filter_error_same_name_dialog";
            break;
        case 1060:
            errorDialogName = "easy_filter_error_to_bulk_dialog";
            break;
        default:
            errorDialogName = "easy_filter_error_undefined_dialog";
            break;
        }

        return errorDialogName;
    }

    /**
     * Converts a cascade model only when JwsModelConverter reports itself active for the request
     * parameters; otherwise the same instance is returned.
     */
    public static YMailMessageFilterBaseModel resolveCascadeModel(
        RequestParams params, YMailMessageFilterBaseModel model) {
        if (JwsModelConverter.isActive(params)
            && model instanceof CascadeMessageFilterModel) {
            return JwsModelConverter.toJwsMessageFilter((CascadeMessageFilterModel) model);
        }

        return model;
    }

    public static String getSenderCriterion(YMailMessageFilterBaseModel model) {
        if (model == null) {
            return null;
        }

        // A ClassCastException from getCriterionList is swallowed and handled like a missing list,
        // so the method returns null.
        List criteria = null;
        try {
            criteria = model.getCriterionList();
        } catch (ClassCastException ignored) {
        }

        if (criteria == null) {
            return null;
        }

        for (YMailMessageFilterCriterionModel criterionModel : (List<YMailMessageFilterCriterionModel>) criteria) {
            String field = criterionModel.getField();
            // Both spellings are checked because buildCriteria writes "SENDER" for JWS_V3 and
            // "sender" otherwise; the first matching criterion wins.
            if ("sender".equals(field) || "SENDER".equals(field)) {
                return criterionModel.getValue();
            }
        }

        return null;
    }

    /**
     * Returns the matching folder's display name, not the folder object, or null when the name is
     * null, the folder list is missing or nothing matches.
     */
    public static String findFolderByName(
        Context context, AccountModel account, String folderName) {
        if (folderName == null) {
            return null;
        }

        List<FolderModel> folders = YMailDataManager.getFolderList(context, account, false);
        if (folders == null) {
            return null;
        }

        for (FolderModel model : folders) {
            if (model == null) {
                continue;
            }

            String fName = model.getName();

            // Because && binds tighter than ||, a name match counts for any folder, but a
            // folder-id match counts only for visible folders.
            if (folderName.equals(fName) || model.isVisible() && folderName.equals(model.getFolderId())) {
                return fName;
            }
        }

        return null;
    }

    /**
     * Names are ignored: a filter counts as contained when any non-null entry has the same
     * criteria, position by position, as decided by sameCriteria.
     */
    public static boolean containsFilter(IApiMessageFilterModel model,
                                         List<YMailMessageFilterBaseModel> filterList) {
        for (IApiMessageFilterModel filterModel : filterList) {
            if (filterModel != null && sameCriteria(model, filterModel)) {
                return true;
            }
        }

        return false;
    }

    /**
     * An empty or null name, or a null list, always yields false; names are compared exactly,
     * including case.
     */
    public static boolean containsFilterNamed(String filterName,
                                              List<YMailMessageFilterBaseModel> filters) {
        if (!TextUtils.isEmpty(filterName) && filters != null) {
            for (IApiMessageFilterModel model : filters) {
                if (model != null && TextUtils.equals(model.getName(), filterName)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Bulk folders always qualify. Promotion folders qualify only when TelreBexUtils allows the
     * organization for the account's name, which is checked only when the folder is not bulk.
     */
    public static boolean isBulkOrPromotion(Context context, AccountModel account, FolderModel folder) {
        return folder != null && (folder.isFolderType(FolderType.BULK) ||
               TelreBexUtils.isOrganizationAllowed(account.getAccountName()) &&
               folder.isFolderType(FolderType.PROMOTION));
    }

    /**
     * Returns false for missing prefs or folder and for the trash folder. It returns true when the
     * prefs hold no excluded-folder list. Otherwise it returns false only when the folder's id is
     * on that list.
     */
    public static boolean isFilterFolderAllowed(
        Context context, AppPrefs prefs, FolderModel folder, AccountModel account) {
        ProtocolType protocolType = MailApis.getApiModeForAccount(context, account);
        if (prefs == null || folder == null || folder.isFolderType(FolderType.TRASH)) {
            return false;
        }

        List<String> notNotificationFolders = prefs.getNotNotificationFolderIds();
        if (notNotificationFolders == null) {
            return true;
        }

        String folderId;
        // The id compared depends on the protocol. JWS_V3 uses the fid, except that an inbox of an
        // allowed organization is looked up under MAIN's id. Other protocols use getFolderId.
        if (protocolType == ProtocolType.JWS_V3) {
            if (TelreBexUtils.isOrganizationAllowed(account.getAccountName()) &&
                folder.isFolderType(FolderType.INBOX)) {
                folderId = SystemFolder.MAIN.getFolderId();
            } else {
                folderId = folder.getFid();
            }
        } else {
            folderId = folder.getFolderId();
        }

        return !notNotificationFolders.contains(folderId);
    }

    /**
     * Order-sensitive comparison: lists [A, B] and [B, A] differ. Two empty lists are equal, and a
     * null list on either side makes them unequal. Every element is cast to
     * YMailMessageFilterCriterionModel.
     */
    public static boolean sameCriteria(IApiMessageFilterModel left, IApiMessageFilterModel right) {
        if (left == null || right == null) {
            return false;
        }

        List leftCriteria = left.getCriterionList();
        List rightCriteria = right.getCriterionList();
        if (leftCriteria == null || rightCriteria == null
            || leftCriteria.size() != rightCriteria.size()) {
            return false;
        }

        int size = leftCriteria.size();
        // Value, field, operator and match-case flag must all agree at each position; a null
        // criterion on either side ends the comparison with false.
        for (int i = 0; i < size; i++) {
            YMailMessageFilterCriterionModel leftCriterion =
                (YMailMessageFilterCriterionModel) leftCriteria.get(i);
            YMailMessageFilterCriterionModel rightCriterion =
                (YMailMessageFilterCriterionModel) rightCriteria.get(i);

            if (leftCriterion == null
                || rightCriterion == null
                || !TextUtils.equals(leftCriterion.getValue(),
                                     rightCriterion.getValue())
                || !TextUtils.equals(leftCriterion.getField(),
                                     rightCriterion.getField())
                || !TextUtils.equals(leftCriterion.getOperator(),
                                     rightCriterion.getOperator())
                || leftCriterion.isMatchCase() != rightCriterion.isMatchCase()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Mutates the caller's list by appending filter before the request is built, so the posted
     * parameter carries both the new filter and the complete updated list.
     */
    public static <T extends IApiMessageFilterModel> void postFilter(
        Context context, AccountModel account, T filter,
        List<T> filters, ActionListener actionListener,
        boolean dialogShown) {
        ProtocolType protocolType = MailApis.getApiModeForAccount(context, account);
        filters.add(filter);

        IYMailPostMessageFilterParam filterParam = ApiMapper.newPostFilterParam(protocolType);
        filterParam.setFilter(filter);
        filterParam.setFilters(filters);

        // The listener and dialogShown are handed on unchanged; success or failure is reported
        // through actionListener by MailRequestManager.
        MailRequestManager.getInstance().updateMessageFilter(
            context, account, filterParam, actionListener, dialogShown);
    }

    /**
     * Tints the drawable with the Free color when accented and with the Link color otherwise.
     */
    public static void tintDrawable(Context context, Drawable from, boolean accented) {
        ThemeUtils.tintDrawable(from, ResourceUtils.getColor(context, (accented
                                                                        ? R.color.Free
                                                                        : R.color.Link)));
    }
}

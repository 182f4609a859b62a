/*
 * Describes one mail API call and turns it into an endpoint URL. Callers chain the setters, each
 * of which returns this, and then ask for a URL. getUrl and getAppUrl map the operation name to a
 * path through the MailApis builders, and both read the fields at call time, so every setter must
 * run before either getter. getUrl uses the Ymapp builder variants and the "ymappid" parameter.
 * getAppUrl uses the plain builders and the "appid" parameter. Both return null when the operation
 * is unset or not one they handle.
 */
package app.apix.request;

import app.mail.apix.MailApis;

public class ApiRequest {
    private String accountId;
    private String body;
    private String folderId;
    /**
     * Starts as true, so the app-id parameter is added unless setAppIdEnabled(false) is called.
     * The flag is also passed into the query, save and message builders.
     */
    private boolean appIdEnabled = true;
    private String messageId;
    private String operation;
    private SearchQuery query;
    private boolean secure;

    /**
     * Joins the parameter with "?", so the URL passed in must not already carry a query string.
     * When appIdEnabled is false the URL comes back unchanged.
     */
    private String appendMappId(String url) {
        return this.appIdEnabled ? url + "?ymappid=YOUR_APP_ID" : url;
    }

    /**
     * Builds the mailbox URL plus "/attributes/@.id==" and the attribute name. For example,
     * "defaultFrom" gives ".../attributes/@.id==defaultFrom?ymappid=..." when the app id is
     * enabled.
     */
    private String attributeUrl(String name) {
        return appendMappId(MailApis.buildMailboxUrlYmapp(this.accountId, this.secure, false) + "/attributes/@.id==" + name);
    }

    private String appendAppId(String url) {
        return this.appIdEnabled ? url + "?appid=YOUR_APP_ID" : url;
    }

    /**
     * Same shape as attributeUrl, but it uses the plain mailbox builder and the "appid" parameter,
     * which is what getAppUrl needs.
     */
    private String attributeUrlWithAppId(String name) {
        return appendAppId(MailApis.buildMailboxUrl(this.accountId, this.secure, false) + "/attributes/@.id==" + name);
    }

    /**
     * Passes a null second argument, so the messages URL is not tied to one message. The caller
     * chooses whether the builder itself adds the app id.
     */
    private String buildSaveUrl(boolean enableAppId) {
        return MailApis.buildMessagesUrl(this.accountId, null, this.secure, enableAppId);
    }

    private String buildMessageUrl(boolean enableAppId) {
        return MailApis.buildMessagesUrlYmapp(this.accountId, null, this.secure, enableAppId);
    }

    // URL for the operation, tagged with the "ymappid" parameter
    public String getUrl() {
        // Required because a switch on a null String throws NullPointerException.
        if (this.operation == null) {
            return null;
        }
        switch (this.operation) {
            case "GetFilters":
            case "EditFilters":
            case "AddFilters":
            case "DeleteFilter":
            case "PostMessageFilters":
                return attributeUrl("messageFilters");
            case "GetDefaultFrom":
            case "PostDefaultFrom":
                return attributeUrl("defaultFrom");
            case "SendMessage":
                // Passes false so the builder adds no app id. The parameter is then added once,
                // after "/send". messageId must be set first, because a null id is concatenated as
                // the text "null".
                return appendMappId(buildMessageUrl(false) + "/@.id==" + this.messageId + "/send");
            case "EmptyFolder":
            case "MoveMessages":
            case "FlagMessages":
            case "SearchMessages":
            case "DeleteMessages":
            case "ListMessages":
                // These operations differ only in the query they carry, so the SearchQuery and the
                // app-id flag are handed to MailApis to build the URL.
                return MailApis.buildMessagesUrlForQueryYmapp(this.accountId, this.query, this.secure, this.appIdEnabled);
            case "RegisterCollaborations":
            case "GetCollaborationsStatus":
                // Collaboration calls are keyed by messageId instead of a folder or query.
                return MailApis.buildCollaborationsUrlYmapp(this.accountId, this.messageId, this.secure);
            case "GetImageBlocking":
            case "PostImageBlocking":
                return attributeUrl("imageBlocking");
            case "FetchExternalMail":
                return MailApis.buildFetchUrlYmapp(this.accountId, this.secure);
            case "RemoveFolder":
            case "RenameFolder":
                // Uses folderId to address one folder. ListFolders and CreateFolder below pass
                // null to address the whole folder collection.
                return MailApis.buildFoldersUrlYmapp(this.accountId, this.folderId, this.secure);
            case "SaveMessage":
                // Unlike SendMessage, this has no "/send" suffix, and the app-id decision is left
                // to the builder through appIdEnabled.
                return buildMessageUrl(this.appIdEnabled);
            case "GetBlockedSenders":
            case "PostBlockedSenders":
                return attributeUrl("deliveryBlockedSenders");
            case "GetMailBoxes":
                // A fixed absolute URL: accountId and secure have no effect here.
                return appendMappId("https://mail-api.example/ws/v3/mailboxes");
            case "ResetUnseenMessages":
                return appendMappId(MailApis.buildMailboxUrlYmapp(this.accountId, this.secure, false) + "/arrivalcounts/reset");
            case "ListFolders":
            case "CreateFolder":
                return MailApis.buildFoldersUrlYmapp(this.accountId, null, this.secure);
            case "GetUserLocalFeatureData":
                return attributeUrl("userAttributes");
            case "GetAccounts":
                return appendMappId(MailApis.buildMailboxUrlYmapp(this.accountId, this.secure, false) + "/accounts");
            case "PostAccounts":
                // The only case whose URL also depends on body.
                return MailApis.buildAccountsUrlYmapp(this.accountId, this.body, this.secure);
            case "GetDisplayMessage":
                // Returns a fixed JSON-RPC path, and no account or query data goes into it.
                return MailApis.getJsonRpcPath();
            // Any name not listed, including a misspelled one, yields null, just as a null
            // operation does.
            default:
                return null;
        }
    }

    // URL for the operation, tagged with the "appid" parameter
    public String getAppUrl() {
        // Mirrors getUrl case for case. An operation added to one switch has to be added to the
        // other, or that getter returns null for it.
        if (this.operation == null) {
            return null;
        }
        switch (this.operation) {
            case "GetFilters":
            case "EditFilters":
            case "AddFilters":
            case "DeleteFilter":
            case "PostMessageFilters":
                return attributeUrlWithAppId("messageFilters");
            case "GetDefaultFrom":
            case "PostDefaultFrom":
                return attributeUrlWithAppId("defaultFrom");
            case "SendMessage":
                // As in getUrl, the builder adds no app id, so the parameter appears only once,
                // after "/send".
                return appendAppId(buildSaveUrl(false) + "/@.id==" + this.messageId + "/send");
            case "EmptyFolder":
            case "MoveMessages":
            case "FlagMessages":
            case "SearchMessages":
            case "DeleteMessages":
            case "ListMessages":
                return MailApis.buildMessagesUrlForQuery(this.accountId, this.query, this.secure, this.appIdEnabled);
            case "RegisterCollaborations":
            case "GetCollaborationsStatus":
                return MailApis.buildCollaborationsUrl(this.accountId, this.messageId, this.secure);
            case "GetImageBlocking":
            case "PostImageBlocking":
                return attributeUrlWithAppId("imageBlocking");
            case "FetchExternalMail":
                return MailApis.buildFetchUrl(this.accountId, this.secure);
            case "RemoveFolder":
            case "RenameFolder":
                return MailApis.buildFoldersUrl(this.accountId, this.folderId, this.secure);
            case "SaveMessage":
                // Delegates the app-id decision to the builder, the same way getUrl does for
                // SaveMessage.
                return buildSaveUrl(this.appIdEnabled);
            case "GetBlockedSenders":
            case "PostBlockedSenders":
                return attributeUrlWithAppId("deliveryBlockedSenders");
            case "GetMailBoxes":
                return appendAppId("https://mail-api.example/ws/v3/mailboxes");
            case "ResetUnseenMessages":
                return appendAppId(MailApis.buildMailboxUrl(this.accountId, this.secure, false) + "/arrivalcounts/reset");
            case "ListFolders":
            case "CreateFolder":
                return MailApis.buildFoldersUrl(this.accountId, null, this.secure);
            case "GetUserLocalFeatureData":
                return attributeUrlWithAppId("userAttributes");
            case "GetAccounts":
                return appendAppId(MailApis.buildMailboxUrl(this.accountId, this.secure, false) + "/accounts");
            case "PostAccounts":
                return MailApis.buildAccountsUrl(this.accountId, this.body, this.secure);
            case "GetDisplayMessage":
                return MailApis.getJsonRpcAppPath();
            default:
                return null;
        }
    }

    public String getFolderId() {
        return this.folderId;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public SearchQuery getQuery() {
        return this.query;
    }

    public ApiRequest setBody(String body) {
        this.body = body;
        return this;
    }

    public ApiRequest setOperation(String operation) {
        this.operation = operation;
        return this;
    }

    public ApiRequest setAppIdEnabled(boolean enable) {
        this.appIdEnabled = enable;
        return this;
    }

    public ApiRequest setFolderId(String folderId) {
        this.folderId = folderId;
        return this;
    }

    public ApiRequest setAccountId(String accountId) {
        this.accountId = accountId;
        return this;
    }

    public ApiRequest setMessageId(String messageId) {
        this.messageId = messageId;
        return this;
    }

    public ApiRequest setSecure(boolean secure) {
        this.secure = secure;
        return this;
    }

    public ApiRequest setQuery(SearchQuery query) {
        this.query = query;
        return this;
    }
}

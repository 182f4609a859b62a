/*
 * Downloads one message attachment into either an app cache file or a caller-chosen content URI.
 * perform() first resolves the download URL. Under JWS_V3 it takes the URL from the part entity or
 * the message detail; otherwise it uses the download-URL API. It then streams the body through a
 * CachingHttpRequest that unzips gzip responses and writes cache files encrypted. A ScrollableView
 * is the cancel signal, checked between steps. Cancellation, a missing URL or a failed transfer
 * each end in InterruptedException, and a download that fails after the transfer step deletes its
 * output first.
 */
package app.mail.tasks;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.zip.GZIPInputStream;

import account.AccountModel;
import app.account6.AccountImage;
import api.request.ApiResponse;
import app.http3.CachingHttpRequest;
import app.http3.HttpRequest;
import app.http3.HttpResponse;
import app.http3.RequestContext;
import app.mail.apix.JwsModelConverter;
import app.mail.apix.MailApis;
import app.crypto.AesCrypto;
import app.request.RequestParams;
import app.stream.StreamCopier;
import app.util.CollectionUtils;
import app.util.HttpUtils;
import app.web.ScrollableView;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailApiException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailBatchException;
import jp.co.weltalin.android.ymail.nativeapp.apix.exception.YMailRefreshTokenException;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl.YMailPartModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetDownloadUrlRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.request.impl.YMailGetMessageDetailRequest;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.IYMailGetMessageDetailResult;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailApiResponseModel;
import jp.co.weltalin.android.ymail.nativeapp.apix.model.response.impl.YMailGetDownloadUrlResponse;
import protocol.ProtocolType;
import sync.listener.ActionListener;

public class DownloadAttachmentTask extends BaseApiTask {
    /**
     * Optional; when null, isCanceled always returns false.
     */
    private ScrollableView cancelable;
    private YMailGetDownloadUrlRequest request;

    public DownloadAttachmentTask(Context context, AccountModel account, Map<String, ActionListener> listeners, YMailGetDownloadUrlRequest request, ScrollableView cancelable, String mailboxId) {
        super(context, account, listeners, mailboxId);
        this.request = request;
        this.cancelable = cancelable;
    }

    private HttpRequest<HttpResponse> createDownloader() throws FileNotFoundException {
        OutputStream output;
        if (this.request.isForCacheFile()) {
            // Cache downloads write to a plain file path; otherwise the output string is parsed as
            // a content URI and opened through the resolver.
            output = new FileOutputStream(this.request.getOutputFile());
        } else {
            ContentResolver resolver = this.context.getContentResolver();
            Uri uri = Uri.parse(this.request.getOutputFile());
            output = resolver.openOutputStream(uri);
        }
        // If the resolver returns null, this fails here with NullPointerException rather than
        // later inside the copier.
        StreamCopier copier = new StreamCopier(Objects.requireNonNull(output));
        return new CachingHttpRequest(this.context, copier, this.cancelable) {
            @Override
            protected boolean writeToCache(InputStream inputStream, String url, String schema) throws IOException {
                // Non-cache targets keep the base caching behaviour.
                if (!getRequest(DownloadAttachmentTask.this).isForCacheFile()) {
                    return super.writeToCache(inputStream, url, schema);
                }
                File outputFile = new File(getRequest(DownloadAttachmentTask.this).getOutputFile());
                // Cache files are stored encrypted, and an empty file counts as a failure even
                // when encryption reports success.
                return AesCrypto.encryptFile(this.context, inputStream, outputFile) && outputFile.length() > 0;
            }

            @Override
            protected InputStream wrapInputStream(HttpURLConnection httpURLConnection, InputStream inputStream) throws IOException {
                // Gzip-encoded responses are unwrapped so the copier receives the plain body.
                if (HttpUtils.isGzipEncoded(httpURLConnection)) {
                    return new GZIPInputStream(inputStream);
                }
                return super.wrapInputStream(httpURLConnection, inputStream);
            }
        };
    }

    private String resolveDownloadUrl() throws FileNotFoundException, InterruptedException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        String url = null;
        ApiResponse<YMailGetDownloadUrlResponse> response = null;
        ProtocolType mode = createAuthMode();
        ProtocolType desiredMode = ProtocolType.JWS_V3;
        if (mode == desiredMode) {
            AccountImage imageKey = this.request.getPartEntity();
            // Under JWS_V3 the part entity's source is tried first; an empty or missing source
            // falls back to a lookup in the message detail.
            if (imageKey != null) {
                url = imageKey.getSource();
            }
            if (TextUtils.isEmpty(url)) {
                url = findPartUrl();
            }
        } else {
            try {
                response = MailApis.getDownloadUrl(this.context, this.request, this.account, this.mailboxId);
            } catch (YMailApiException e) {
                // Non-recoverable errors leave here. For a recoverable one, the mailbox id is
                // reloaded and the URL is looked up in the message detail, and response stays
                // null.
                handleApiError(e);
                url = findPartUrl();
            }
            // The API URL is used only if the task was not cancelled in the meantime; a cancelled
            // task keeps url null and ends in InterruptedException.
            if (!isCanceled() && response != null) {
                url = response.getModel().getUrl();
            }
        }
        if (url != null) {
            return url;
        }
        // A null URL, whether from cancellation or from no matching part, is reported as
        // InterruptedException.
        throw new InterruptedException();
    }

    private String findPartUrl() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        if (isCanceled()) {
            return null;
        }
        ApiResponse responseModel = fetchMessageDetail();
        YMailApiResponseModel apiResponseModel = (YMailApiResponseModel) responseModel.getModel();
        List<YMailPartModel> parts = ((IYMailGetMessageDetailResult) ((YMailApiResponseModel) apiResponseModel).getResult()).getMessage().getParts();
        AccountImage imageModel = this.request.getPartEntity();
        String targetFileName = imageModel.getOwner();
        String targetPartId = imageModel.getKey();
        for (YMailPartModel part : parts) {
            // A part matches only when its file name equals the entity owner and its part id
            // equals the entity key; the first match wins, and no match gives null.
            if (targetFileName.equals(part.getFileName()) && targetPartId.equals(part.getPartId())) {
                return part.getDownloadUrl();
            }
        }
        return null;
    }

    private ApiResponse<YMailApiResponseModel<? extends IYMailGetMessageDetailResult>> fetchMessageDetail() throws FileNotFoundException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        String yMailFolderId = this.request.getFid();
        // The request's folder id is sent together with the id mapped by JwsModelConverter, and
        // the message id is converted to the JWS form and sent as a one-element list.
        String jwsFolderId = JwsModelConverter.getOldFolderId(this.context, this.account.getAccountName(), yMailFolderId);
        String targetMessageId = JwsModelConverter.toJwsId(this.request.getMid());
        YMailGetMessageDetailRequest.YMailGetMessageDetailParam param = new YMailGetMessageDetailRequest.YMailGetMessageDetailParam(yMailFolderId, jwsFolderId, CollectionUtils.singletonList(targetMessageId));
        return MailApis.getMessageDetail(this.context, param, this.account, this.mailboxId);
    }

    protected boolean isCanceled() {
        ScrollableView cancelable = this.cancelable;
        return cancelable != null && cancelable.isCancelled();
    }

    @Override
    protected RequestParams createParams() {
        return buildParams(this.request, null);
    }

    @Override
    protected RequestParams buildParams(Object request, Object response) {
        RequestParams params = super.buildParams(request, response);
        // Every parameter set, including the start parameters, carries the cancel state from the
        // moment it was built.
        params.put("canceled", isCanceled());
        return params;
    }

    @Override
    protected RequestParams perform() throws FileNotFoundException, InterruptedException, YMailApiException, YMailBatchException, YMailRefreshTokenException {
        // A missing request ends the task the same way as a cancellation.
        if (this.request == null) {
            throw new InterruptedException();
        }
        String url = resolveDownloadUrl();
        RequestContext context = MailApis.buildGetRequest(this.context, url, this.account);
        String outputFile = this.request.getOutputFile();
        HttpRequest<HttpResponse> downloader = createDownloader();
        // A null result from execute, or a cancel that arrives during the transfer, falls through
        // to the cleanup below.
        if (downloader.execute(context) != null) {
            if (!isCanceled()) {
                // The request slot holds the download request, and the response slot holds the URL
                // that was used.
                this.result = buildParams(this.request, url);
                return this.result;
            }
        }
        if (this.request.isForCacheFile()) {
            // Partial output is removed before failing: a plain file delete for cache files, or a
            // document delete through the resolver for content URIs.
            new File(outputFile).delete();
        } else {
            DocumentsContract.deleteDocument(this.context.getContentResolver(), Uri.parse(outputFile));
        }
        throw new InterruptedException();
    }

    @Override
    protected ActionListener.SyncAction getOperation() {
        return ActionListener.SyncAction.DownloadAttachment;
    }

    /**
     * Lets the anonymous downloader read the enclosing task's current request.
     */
    static YMailGetDownloadUrlRequest getRequest(DownloadAttachmentTask task) {
        return task.request;
    }
}

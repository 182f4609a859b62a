/*
 * Downloads a theme archive with the account's bearer token and unpacks it into that theme's
 * directory. saveStream first writes the incoming stream to a temporary file inside the theme
 * directory, named by the hex digest of the theme name, while a DigestInputStream hashes the
 * content. The temporary file is then passed to the ZipRequest superclass for extraction and
 * deleted afterwards. emptyResponse returns the hex of the accumulated MD5 digest as a 200 body.
 * Each thread keeps its own digest, and every file path goes through resolveThemeFile, which
 * rejects paths that resolve outside the theme directory.
 */
package app.mail.migration;

import android.content.Context;
import android.text.TextUtils;

import account.AccountModel;

import app.di.UseCaseProvider;

import app.entrypoint.EntryPoints;

import app.http3.HttpResponse;
import app.http3.RequestContext;
import app.http3.SimpleResponse;
import app.http3.ZipRequest;

import app.stream.StreamCache;
import app.stream.StreamWriter;

import app.util.DigestUtils;
import app.util.FileUtils;
import app.util.IoUtils;

import app.web.ScrollableView;

import jp.co.weltalin.android.ymail.nativeapp.theme.YMailDynamicThemeUtils;
import jp.co.weltalin.android.ymail.nativeapp.cybevio.migration.AccountTokenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

/**
 * テーマデータのキャッシュ機能を実装する
 */
public class ThemeFileCache extends ZipRequest {

    private final AccountModel account;
    private final String themeName;
    /**
     * Holds one MessageDigest per thread, created lazily by getDigest.
     */
    private final ThreadLocal<MessageDigest> digestHolder;

    public ThemeFileCache(Context context, ScrollableView scroller, String themeName, AccountModel account) {
        // The StreamCache passed to the superclass resolves every entry through the same
        // theme-directory check.
        super(context, createFileCache(context, themeName), scroller);
        this.themeName = themeName;
        digestHolder = new ThreadLocal<MessageDigest>();
        this.account = account;
    }

    static File resolveCacheFile(Context context, String path, String themeName) {
        return resolveThemeFile(context, path, themeName);
    }

    private static StreamWriter createFileCache(final Context context, final String themeName) {
        return new StreamCache(context) {
            @Override
            protected File fileFor(String name) {
                return resolveCacheFile(context, name, themeName);
            }

            @Override
            protected OutputStream openOutput(File file) {
                return IoUtils.createFileOutputStream(file);
            }
        };
    }

    /**
     * Returns null when the theme has no directory, when canonicalization fails, or when the path
     * resolves outside the theme directory; for example, "../x" resolves outside and gives null.
     */
    private static File resolveThemeFile(Context context, String path, String themeName) {
        File themeFile = YMailDynamicThemeUtils.getThemeFile(context, themeName);
        if(themeFile == null) {
            return null;
        }
        File target = new File(themeFile, path);
        try {
            String basePath = themeFile.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // The separator is appended so that a sibling directory sharing the name as a prefix,
            // such as "theme2" next to "theme", doesn't pass.
            if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return target;
    }

    /**
     * 成功結果はメッセージダイジェストにする
     */
    @Override
    protected HttpResponse emptyResponse() {
        // Passing false keeps the digest state built up while saving, so the response reflects the
        // downloaded content.
        MessageDigest digest = getDigest(false);
        if (digest != null) {
            String delta = DigestUtils.toHexString(digest);
            if (delta != null) {
                return new SimpleResponse(delta.getBytes(), 200);
            }
        }
        return super.emptyResponse();
    }

    @Override
    protected boolean saveStream(InputStream hijackedStream, RequestContext context) throws IOException {
        // Passing true resets a digest left over from an earlier request on this thread.
        MessageDigest digest = getDigest(true);
        if (digest != null && !TextUtils.isEmpty(themeName)) {
            digest.update(themeName.getBytes());
            String path = DigestUtils.toHexString(digest);
            // The digest is reset after naming the temporary file, so the content hash starts from
            // an empty state.
            digest.reset();
            File file = resolveThemeFile(this.context, path, themeName);
            if (file == null) {
                return false;
            }
            // 一時ファイルにダイジェストを計算しながらストリームを出力
            writeToCache(new DigestInputStream(hijackedStream, digest), null, path);

            try {
                // 一時ファイルをテーマ用ディレクトリに展開
                return super.saveStream(new FileInputStream(file), context);
            } catch(Exception ex) {
                return false;
            } finally {
                // The temporary file is deleted whether the extraction succeeds or throws.
                file.delete();
            }
        }
        // With no digest or no theme name, the stream goes straight to the superclass without a
        // temporary file.
        return super.saveStream(hijackedStream, context);
    }

    /**
     * 認証ヘッダーを付与して実行する
     */
    @Override
    public HttpResponse execute(RequestContext context) {
        if (context != null) {
            // Mail-address-based accounts use the token of their root account.
            AccountModel accountModel = account.isMailAddressBased() ?
                    EntryPoints.get(this.context, UseCaseProvider.class).accountUseCase().findRoot(account) : account;
            String accountToken = (accountModel != null && accountModel.getAccountName() != null) ?
                    AccountTokenHelper.from(this.context).getSecretOf(accountModel) : null;
            Map<String, String> headers = new HashMap<String, String>(1);
            headers.put("Authorization", "Bearer " + accountToken);
            context.put("header", headers);
        }
        return super.execute(context);
    }

    @Override
    protected void setProgressTotal(int total) {
        super.setProgressTotal(total * 2);
    }

    @Override
    protected String getEntryTarget(final String name) {
        return name;
    }

    /**
     * 先頭文字がドットのエントリーは無視する
     */
    @Override
    protected boolean isEntryAccepted(final String name) {
        String fileName = FileUtils.getFileName(name);
        // Rejects empty file names and names starting with '.'; for example, a ".hidden" entry is
        // not extracted.
        return !(TextUtils.isEmpty(fileName) || fileName.charAt(0) == '.');
    }

    /**
     * Creates one MD5 digest per thread on first use; on later calls, true resets it and false
     * returns it as it is.
     */
    protected MessageDigest getDigest(boolean clearDigest) {
        if (digestHolder == null) {
            return null;
        }
        MessageDigest digest = digestHolder.get();
        if (digest == null) {
            digest = DigestUtils.getMessageDigest("MD5");
            digestHolder.set(digest);
        } else if (clearDigest) {
            digest.reset();
        }
        return digest;
    }
}

package jp.co.weltalin.android.ymail.nativeapp.data;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.ParcelFileDescriptor.AutoCloseInputStream;
import android.os.ParcelFileDescriptor.AutoCloseOutputStream;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import app.crypto.AesCrypto;
import app.mail.util.InlineImageCache;
import app.request.TaskExecutor;
import app.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * This provider opens encrypted files.
 * The decrypted stream of the file is not saved into an unprotected
 * area but copied through a pipe.
 */
public class YMailEncryptedFileProvider extends FileProvider {

    public interface FileReleaseListener {
        public void onFileReleased(String fileName);
    }

    private static FileReleaseListener listener;

    static FileReleaseListener getListener() {
        return listener;
    }

    /**
     * Get, initialize and decrypt the file stream before doing copy
     * @param fileDesc the source file description
     * @param pfdInput the destination description
     * @param fileName the name passed to the listener once the copy has ended
     */
    private void copyAndNotify(AutoCloseInputStream fileDesc, final AutoCloseOutputStream pfdInput, 
            final String fileName) {
        
        if (fileDesc == null || pfdInput == null) {
            return;
        }
        
        InputStream in = AesCrypto.decryptStream(fileDesc, getContext());
        if (in == null) {
            try {
                fileDesc.close();
            } catch (IOException ignored) {
            }
            try {
                pfdInput.close();
            } catch (IOException ignored) {
            }
            if (YMailEncryptedFileProvider.getListener() != null) {
                YMailEncryptedFileProvider.getListener().onFileReleased(fileName);
            }
            return;
        }
        final InputStream input = in;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[8192];
                int read = -1;
                
                try {
                    while ((read = input.read(buffer)) > 0) {
                        pfdInput.write(buffer, 0, read);
                    }
                    pfdInput.flush();
                    
                } catch (IOException e) {
                    InlineImageCache.logError(e);
                    
                } finally {
                    try {
                        input.close();
                    } catch (IOException ignored) {
                    }
                    try {
                        pfdInput.close();
                    } catch (IOException ignored) {
                    }
                    
                    if (YMailEncryptedFileProvider.getListener() != null) {
                        YMailEncryptedFileProvider.getListener().onFileReleased(fileName);
                    }
                }
            }
        });
    }

    public static void setListener(FileReleaseListener l) {
        listener = l;
    }

    /**
     * Get the input stream of the real file after trimming the protected 
     * path, create the pipe and copy the stream into it. Note that
     * the stream is encrypted and will be decrypted by the AesCrypto.
     */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        
        if (uri != null && !TextUtils.isEmpty(mode)) {
            Context context = getContext();
            String fileName = FileUtils.getPathFileName(uri.getPath());
            File file = InlineImageCache.getCacheFile(context, fileName);
            
            if (file != null && file.exists()) {
                uri = FileProvider.getUriForFile(context,
                        "jp.co.weltalin.android.ymail.CIPHER_PROVIDER", file);
                ParcelFileDescriptor fileDescriptor = super.openFile(uri, mode);
                AutoCloseInputStream in = new AutoCloseInputStream(fileDescriptor);
                ParcelFileDescriptor[] pipe;
                
                try {
                    pipe = ParcelFileDescriptor.createPipe();
                    copyAndNotify(in, new AutoCloseOutputStream(pipe[1]), fileName);
                    
                } catch (IOException e) {
                    InlineImageCache.logError(e);
                    return null;
                }
                return pipe[0];
            }
        }
        return null;
    }
}

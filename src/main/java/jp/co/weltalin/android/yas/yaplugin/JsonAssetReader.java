package jp.co.weltalin.android.yas.yaplugin;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a JSON object from the app's assets.
 */
final class JsonAssetReader {

    private JsonAssetReader() {
    }

    /**
     * The asset as a JSON object. A missing or unreadable asset throws IOException and text that
     * is no JSON object throws JSONException; the caller logs which of the two it was.
     */
    static JSONObject readJson(Context context, String assetName) throws IOException, JSONException {
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }
}

/*
 * Stores images in the IMAGE table keyed by URL, mapping each row to an AvatarData model whose
 * name holds the URL and whose data holds the IMAGE_DATA blob.
 */
package app.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import app.account6.AvatarData;
import app.database.tables.ImageTable;

import java.util.Map;

@Deprecated
public final class ImageDao extends TableAccessor<AvatarData> {
    private static ImageDao instance;

    private ImageDao() {
    }

    public static ImageDao getInstance() {
        if (instance == null) {
            instance = new ImageDao();
        }
        return instance;
    }

    @Override // app.database.TableAccessor
    protected String getTableName() {
        return "IMAGE";
    }

    @Override // app.database.TableAccessor
    protected Uri getContentUri() {
        return ImageTable.contentUri;
    }

    @Override // app.database.TableAccessor
    public AvatarData fromCursor(Cursor c, Map<String, Integer> colMap) {
        AvatarData model = new AvatarData();
        model.setName(getString(c, "URL", colMap));
        model.setData(getBlob(c, "IMAGE_DATA", colMap));
        return model;
    }

    @Override // app.database.TableAccessor
    public ContentValues toContentValues(AvatarData model) {
        if (model == null) {
            return null;
        }
        // Writes back exactly the two columns that fromCursor reads, so a read followed by a save
        // keeps both the URL and the blob.
        ContentValues values = new ContentValues();
        putString(values, "URL", model.getName());
        values.put("IMAGE_DATA", model.getData());
        return values;
    }
}

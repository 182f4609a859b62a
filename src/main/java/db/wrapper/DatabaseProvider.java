/*
 * Supplies a DatabaseGateway for a given context and offers a close call.
 */
package db.wrapper;

import android.content.Context;

public interface DatabaseProvider {
    DatabaseGateway openDatabase(Context context);
    void close();
}

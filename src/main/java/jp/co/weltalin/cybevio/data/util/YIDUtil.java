package jp.co.weltalin.cybevio.data.util;

import java.util.Collection;

public final class YIDUtil {
    private YIDUtil() {}

    /**
     * 大文字小文字を無視してYIDの文字列が含まれているか
     *
     * @param idCollection YID list
     * @param id yid
     * @return 含まれていたらtrue
     */
    public static boolean containsIgnoreCase(Collection<String> idCollection, String id) {
        return getEqualsIgnoreCase(idCollection, id) != null;
    }

    /**
     * 大文字小文字を無視してYIDの文字列が含まれている場合、idを、含まれていない場合nullを返却する
     *
     * @param idCollection YID list
     * @param id yid
     * @return 含まれていたらid、含まれていなかったらnull
     */
    public static String getEqualsIgnoreCase(Collection<String> idCollection, String id) {
        // A null collection or id gives null, so containsIgnoreCase returns false.
        if (idCollection == null || id == null) return null;

        for (String _id : idCollection) {
            if (id.equalsIgnoreCase(_id)) {
                // Returns the element as stored, whose case may differ from id, e.g. "Abc" for
                // "abc". Null elements never match.
                return _id;
            }
        }
        return null;
    }
}

/*
 * Returns a fresh random version 4 UUID in its 36-character hyphenated form.
 */
package app.login.sdk;

import java.util.UUID;

public class UuidGenerator {

    public static String generateUuid(){
        UUID uId = UUID.randomUUID();
        return uId.toString();
    }

}

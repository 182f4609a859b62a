package app.account6;

import java.io.Serializable;

/**
 * One row of the inbox services table: a named value attached to a message (YMUMID, NAME, VALUE).
 * Every field starts null.
 */
public class InboxServiceEntity implements Serializable {
    private String ymumid;
    private String name;
    private String value;

    public String getYmumid() {
        return ymumid;
    }

    public void setYmumid(String ymumid) {
        this.ymumid = ymumid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

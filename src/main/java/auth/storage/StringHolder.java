package auth.storage;

/**
 * String保持クラス<br/>
 */
public class StringHolder {

    /**
     * String
     */
    private String value;


    /**
     * String を返す
     *
     * @return String
     */
    public String getValue() {
        // Returns null until setValue has been called.
        return value;
    }

    /**
     * String をセットする
     *
     * @param value String
     */
    public void setValue(String value) {
        // Accepts null and replaces any earlier value.
        this.value = value;
    }
}

package jp.co.weltalin.android.ymail.nativeapp.apix.model.common.impl;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class YMailMessageFilterCriterionModel implements Serializable {

    /**
     * Inner class representing CASCADE values.
     */
    public static final class CascadeField {

        /**
         * Cascade and JWS name the same fields with different wire strings. A criterion must use
         * the set that matches the protocol it is sent to.
         */
        public static final String SUBJECT = "subject";
        public static final String BODY = "body";
        public static final String SENDER = "sender";
        public static final String RECIPIENT = "recipient";

        private CascadeField() {}

    }

    /**
     * Inner class representing JWS values.
     */
    public static final class JWSField {

        public static final String SUBJECT = "SUBJECT";
        public static final String BODY = "BODY";
        /**
         * On the JWS side the recipient field is "TOORCC", not a plain "recipient".
         */
        public static final String RECIPIENT = "TOORCC";
        public static final String SENDER = "SENDER";

        private JWSField() {}

    }

    /**
     * Inner class representing JWS values.
     */
    public static final class JWSOperator {

        /**
         * JWS operators are upper case with no separators. For example, "NOTCONTAINS" corresponds
         * to Cascade's "doesNotContain".
         */
        public static final String CONTAINS = "CONTAINS";
        public static final String NOT_CONTAINS = "NOTCONTAINS";
        public static final String START_WITH = "BEGINSWITH";
        public static final String ENDS_WITH = "ENDSWITH";

        private JWSOperator() {}
    }

    /**
     * Inner class representing CASCADE values.
     */
    public static final class CascadeOperator {

        public static final String CONTAINS = "contains";
        public static final String NOT_CONTAINS = "doesNotContain";
        public static final String START_WITH = "beginsWith";
        public static final String ENDS_WITH = "endsWith";

        private CascadeOperator() {}
    }

    /**
     * Field and operator hold raw strings from either constant set. Nothing here checks which set
     * was used or whether a value is known.
     */
    @SerializedName("field")
    private String mField;

    @SerializedName("operator")
    private String mOperator;

    @SerializedName("value")
    private String mValue;

    /**
     * Defaults to false when the key is missing from the JSON.
     */
    @SerializedName("matchCase")
    private boolean mMatchCase;

    /**
     * Constructor.
     * @param field Field
     * @param operator Operator
     * @param value Value
     * @param matchesCase Match case
     */
    public YMailMessageFilterCriterionModel(String field, String operator, String value,
            boolean matchesCase) {
        // The constructor goes through the setters. Neither they nor the class are final, so a
        // subclass that overrides a setter has it called during construction.
        super();
        setField(field);
        setOperator(operator);
        setValue(value);
        setMatchCase(matchesCase);
    }

    /**
     * Setter for field.
     * @param field String
     */
    public void setField(String field) {
        mField = field;
    }

    /**
     * Setter for operator.
     * @param operator String
     */
    public void setOperator(String operator) {
        mOperator = operator;
    }

    /**
     * Setter for value.
     * @param value String
     */
    public void setValue(String value) {
        mValue = value;
    }

    /**
     * Setter for matchesCase.
     * @param matchesCase boolean
     */
    public void setMatchCase(boolean matchesCase) {
        mMatchCase = matchesCase;
    }

    /**
     * Getter for field.
     * @return String
     */
    public String getField() {
        return mField;
    }

    /**
     * Getter for operator.
     * @return String
     */
    public String getOperator() {
        return mOperator;
    }

    /**
     * Getter for value.
     * @return String
     */
    public String getValue() {
        return mValue;
    }

    /**
     * Getter for matchesCase.
     * @return boolean
     */
    public boolean isMatchCase() {
        return mMatchCase;
    }
}

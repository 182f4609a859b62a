/*
 * A Gson ExclusionStrategy that decides for each field whether it is serialized, by comparing the
 * field's ApiField annotation with the protocol type and data type given to the constructor.
 * shouldSkipField checks the protocol first and then the data type, and a mismatch in either one
 * skips the field. No class is ever skipped as a whole.
 */
package app.apix.json;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiDataType;
import jp.co.weltalin.android.ymail.nativeapp.apix.annotation.ApiField;

import protocol.ProtocolType;

/**
 * protocolのタイプを条件にフィールドを抽出するExclusionStrategy.
 * FieldAttributesからフィールドのアノテーションを取得し、指定ProtocolTypeと比較を行う.
 * 指定のProtocolTypeと異なれば、フィールドをシリアライズ/デシリアライズさせないようにするフラグを返す.
 * 以下パターンでフィールドを除外する.
 * 1.フィールドに設定されているProtocolTypeが指定値と異なり、NOT_SPECIFIEDでもない
 * 2.フィールドに設定されているApiDataTypeが指定値と異なり、NOT_SPECIFIEDでもない
 * アノテーションの無いフィールドは除外しない.
 */
public class ApiFieldExclusionStrategy implements ExclusionStrategy {

    /**
     * 直列化対象にするProtocolType
     */
    protected ProtocolType apiName;
    /**
     * Data type to keep. A null value turns off the data-type check, just as a null apiName turns
     * off the protocol check.
     */
    protected ApiDataType dataType;

    public ApiFieldExclusionStrategy(ProtocolType name, ApiDataType type) {
        apiName = name;
        dataType = type;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }

    @Override
    public boolean shouldSkipField(FieldAttributes fattr) {
        //フィールドからアノテーションを取得する
        ApiField annotation = fattr.getAnnotation(ApiField.class);
        if (annotation == null) {
            //アノテーションが無いので対象に含める
            return false;
        }

        //フィールドのアノテーションからProtocolTypeを参照する
        ProtocolType fieldName = annotation.value();
        // Example with apiName A: a field tagged B is skipped, while a field tagged A or
        // NOT_SPECIFIED goes on to the data-type check.
        if (apiName != null && !apiName.equals(fieldName) && !ProtocolType.NOT_SPECIFIED.equals(fieldName)) {
            //nullでなくnameと一致しないフィールドは除外する
            return true;
        }

        //フィールドのアノテーションからApiDataTypeを参照する
        ApiDataType fieldType = annotation.dataType();
        // Reached only after the protocol check has passed, so a field is kept only when both
        // checks pass.
        if (dataType != null && !dataType.equals(fieldType) && !ApiDataType.NOT_SPECIFIED.equals(fieldType)) {
            //nullでなくdataTypeと一致しないフィールドは除外する
            return true;
        }

        //対象に含める
        return false;
    }
}

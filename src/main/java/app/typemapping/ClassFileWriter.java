package app.typemapping;

import app.descriptors.AnnotationSource;
import app.metadata.Combinators;
import app.names.ClassIdentifier;
import app.names.DescriptorName;
import app.values.CalendarUseCase;

public interface ClassFileWriter {
    /**
     * Fields are visited with ExtendedMethodVisitor and methods with MethodVisitor.
     */
    interface ClassVisitor {
        /**
         * フィールド訪問者を訪ねます.
         *
         * @param name フィードの名前
         * @param descriptor フィードのディスクリブタ
         * @return フィードを訪ねるためのビジター
         */
        ExtendedMethodVisitor visitField(DescriptorName name, String descriptor);

        /**
         * メソッドの訪問者を訪問します。
         *
         * @param name メソッド名
         * @param descriptor はメソッド記述子である
         * @param value デフォルトの引数値
         * @return メソッドを訪問するためのビジター
         */
        MethodVisitor visitMethod(
                DescriptorName name,
                String descriptor,
                Object value
        );
    }

    /**
     * visitEnd closes the visit begun by visitField or visitMethod.
     */
    interface MethodVisitor {
        /**
         * アノテーションを訪ねます。
         *
         * @param desc クラス・アノテーションのディスクリブタ
         * @return 訪ねる為のアノテーション.
         */
        FieldVisitor visitAnnotation(ClassIdentifier desc, AnnotationSource runtimeVisible);

        /**
         * メソッドの端を訪ねます.
         */
        void visitEnd();
    }

    /**
     * Returned by visitAnnotation, visitMethodAt and visitArray, and by visitElement for nested
     * array elements.
     */
    interface FieldVisitor {
        /**
         * フィードの端を訪ねます.
         */
        void visitEnd();

        /**
         * 指定された名前に関連する注釈を訪ねる.
         *
         * @param name アノテーションの名前
         * @return 訪ねるためのアノテーション.
         */
        AnnotationVisitor visitNested(DescriptorName name);

        /**
         * 指定された name のフィールドの定数値を訪ねます.
         *
         * @param name 定数の名前
         * @param value 定数の値
         */
        void visitConstant(DescriptorName name, CalendarUseCase value);

        /**
         * 指定された名前に関連する注釈を訪ねます。
         *
         * @param name 注釈の名前
         * @param desc フィールドの対応する種類の内部名
         * @param fieldName フィールドの名前
         */
        void visitAnnotationEntry(DescriptorName name, ClassIdentifier desc, DescriptorName fieldName);

        /**
         * Visit a value associated with a name.
         *
         * @param name フィールド・アノテーションの名前
         * @param value フィードのアノテーションの値
         */
        void visitValue(DescriptorName name, Object value);

        /**
         * アノテーションの配列を訪ねます.
         *
         * @param element 配列への参照
         * @param desc アノテーションの記述子（アノテーションエントリーが添付された配列の要素の型を示す記述子）
         * @return 訪ねるためのアノテーション.
         */
        FieldVisitor visitElement(DescriptorName element, ClassIdentifier desc);
    }

    /**
     * Returned by FieldVisitor.visitNested for an annotation given by name.
     */
    interface AnnotationVisitor {
        /**
         * アノテーションを訪ねます.
         *
         * @param desc is the class descriptor of the annotation class.
         * @param name は注釈の名前である
         */
        void visitPair(ClassIdentifier desc, DescriptorName name);

        /**
         * 値を持つ引数を訪ねます.
         */
        void visitValueArg(Object value);

        /**
         * 注釈の配列を訪問します。
         *
         * @param element 配列への参照
         * @return 配列を訪問するためのビジター
         */
        FieldVisitor visitArray(ClassIdentifier element);

        /**
         * enum の値を持つ引数を訪ねます.
         *
         * @param value enum値
         */
        void visitEnumConstant(CalendarUseCase value);

        /**
         * アノテーションの端を訪ねる
         */
        void visitEnd();
    }

    /**
     * Adds parameter annotations to the plain method visitor.
     */
    interface ExtendedMethodVisitor extends MethodVisitor {
        /**
         * 指定された index のパラメータに適用するために、指定された訪問者に関するアノテーションを訪ねます。
         *
         * @param parameter パラメータの index
         * @param desc クラス・アノテーションのディスクリブタ
         * @return 訪ねるためのアノテーション.
         */
        FieldVisitor visitMethodAt(int parameter, ClassIdentifier desc, AnnotationSource runtimeVisible);
    }

    /**
     * Passes the raw class bytes together with the visitor that receives them.
     */
    void writeClass(
            ClassVisitor visitor,
            byte[] data
    );

    /**
     * Passes the raw method bytes together with the visitor that receives them.
     */
    void writeMethod(
            MethodVisitor visitor,
            byte[] data
    );

    ClassIdentifier getOwnerClass();
    
    Combinators getMetadata();
    
    String getLocation();
}

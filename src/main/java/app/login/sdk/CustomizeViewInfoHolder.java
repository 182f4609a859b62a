/*
 * Collects login-screen view settings in one CustomizeViewInfo through a fluent Builder. Each
 * setter writes straight into the builder's instance, and build hands that same instance to the
 * holder. Builder calls made after build therefore still change a holder that was already built.
 */
package app.login.sdk;

import android.content.Context;

import jp.co.weltalin.cybevio.sso.CustomizeViewInfo;

/**
 * 各種view の設定を CustomizeViewInfo に保持する Holder クラス
 */
public class CustomizeViewInfoHolder {

    private CustomizeViewInfo viewInfo;

    public CustomizeViewInfo getViewInfo() {
        return viewInfo;
    }

    private CustomizeViewInfoHolder(Builder builder) {
        this.viewInfo = builder.viewInfo;
    }

    static public class Builder {
        CustomizeViewInfo viewInfo = new CustomizeViewInfo();
        Context context;

        /**
         * @param context コンテキスト
         */
        public Builder(Context context) {
            // Keeps the application context rather than the caller's context.
            this.context = context.getApplicationContext();
        }

        public CustomizeViewInfoHolder build() {
            return new CustomizeViewInfoHolder(this);
        }

        /**
         * ラベルを設定する
         */
        public Builder setLabel(String label) {
            // The label is stored as the view info's logo URL.
            viewInfo.setLogoUrl(label);
            return this;
        }

        /**
         * サブタイトル(表示テキスト)を設定する
         */
        public Builder setSubtitle(String text) {
            viewInfo.setDescription(text);
            return this;
        }

        /**
         * <pre>
         * スタイルを設定する
         * params の要素数が 1, 2, 4 の場合のみ、その数に応じた項目を設定する
         * </pre>
         */
        public Builder setStyle(String footerText, int... params) {
            // Footer text is set whatever the number of params.
            viewInfo.setFooterText(footerText);
            final int length = params.length;
            // The cases fall through. Four values set the left margin from params[3] and the
            // bottom margin from params[2], then the top margin from params[1] and the icon size
            // from params[0]. For example, (24, 8) sets icon size 24 and top margin 8. Zero or
            // three values change nothing but the footer.
            switch (length) {
                case 4:
                    viewInfo.setMarginLeft(params[3]);
                    viewInfo.setMarginBottom(params[2]);
                case 2:
                    viewInfo.setMarginTop(params[1]);
                case 1:
                    viewInfo.setIconSize(params[0]);
                    break;
                default:
                    // デフォルトのまま
                    break;
            }
            return this;
        }

        /**
         * テーマの表示テキストを設定する
         */
        public Builder setTheme(String chooseText) {
            viewInfo.setButtonText(chooseText);
            return this;
        }
    }
}

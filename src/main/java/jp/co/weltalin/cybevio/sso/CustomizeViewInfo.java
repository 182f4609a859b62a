/*
 * A Serializable holder for the view settings of a customization screen: visibility, colors,
 * texts, logo URL, icon size, margins and footer. Setters exist for only some fields. visible,
 * backgroundColor, title, titleColor, subtitle and hint have getters alone, so after construction
 * they keep Java defaults (false, 0 or null) unless set through deserialization.
 */
package jp.co.weltalin.cybevio.sso;

import java.io.Serializable;

/**
 * カスタマイズ画面のView要素のクラス定義
 */
public class CustomizeViewInfo implements Serializable {

    /**
     * Java serialization matches this fixed ID when reading a stored instance, so changing it
     * stops older serialized data from loading.
     */
    private static final long serialVersionUID = -4937659113280861051L;

    /**
     * No setter exists, so this stays false after construction.
     */
    private boolean visible;
    // 背景色
    private int backgroundColor;
    // ロゴURL
    private String logoUrl;
    // タイトル
    private String title;
    // タイトルカラー
    private int titleColor;
    // サブタイトル
    private String subtitle;
    // 説明文
    private String description;
    // hint文
    private String hint;
    // ボタン名
    private String buttonText;
    // アイコンサイズ
    private int iconSize;

    // 上部マージン
    private int marginTop;
    // 左部マージン
    private int marginLeft;
    // 下部マージン
    private int marginBottom;

    // フッター
    private String footerText;

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTitleColor() {
        return this.titleColor;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public String getDescription() {
        return this.description;
    }

    public String getHint() {
        return this.hint;
    }

    public String getButtonText() {
        return this.buttonText;
    }

    public int getMarginTop() {
        return this.marginTop;
    }

    public int getMarginLeft() {
        return this.marginLeft;
    }

    public int getMarginBottom() {
        return this.marginBottom;
    }

    public String getFooterText() {
        return this.footerText;
    }

    public int getIconSize() {
        return this.iconSize;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public void setLogoUrl(final String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * The parameter is named desc but fills the description field read by getDescription.
     */
    public void setDescription(final String desc) {
        this.description = desc;
    }

    public void setButtonText(final String buttonText) {
        this.buttonText = buttonText;
    }



    public void setMarginTop(final int marginTop) {
        this.marginTop = marginTop;
    }

    public void setMarginLeft(final int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginBottom(final int marginBottom) {
        this.marginBottom = marginBottom;
    }

    public void setFooterText(final String footerText) {
        this.footerText = footerText;
    }

    public void setIconSize(final int iconSize) {
        this.iconSize = iconSize;
    }

    public String getSubtitle() {
        return this.subtitle;
    }
}

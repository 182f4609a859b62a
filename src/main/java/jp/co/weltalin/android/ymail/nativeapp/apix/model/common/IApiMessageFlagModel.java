/*
 * Message flags as boxed Booleans, so each can also be null. There are getters for eight flags but
 * setters for only seven: recent and forwarded can only be read, and setNotSpam has no matching
 * getter.
 */
package jp.co.weltalin.android.ymail.nativeapp.apix.model.common;

public interface IApiMessageFlagModel {

    Boolean getSeen();

    Boolean getDeleted();

    Boolean getAnswered();

    Boolean getFlagged();

    Boolean getDraft();

    Boolean getRecent();

    Boolean getSpam();

    Boolean getForwarded();

    void setSeen(final Boolean seen);

    void setDeleted(final Boolean deleted);

    void setAnswered(final Boolean answered);

    void setFlagged(final Boolean flagged);

    void setDraft(final Boolean draft);

    void setSpam(final Boolean spam);

    void setNotSpam(final Boolean notSpam);
}

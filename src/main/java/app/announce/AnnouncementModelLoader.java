/*
 * Binds the generic model parser to AnnouncementModelContainer by returning that class from
 * getModelClass.
 */
package app.announce;

import app.loader.ModelParser;

import jp.co.weltalin.android.ymail.nativeapp.model.AnnouncementModelContainer;

public class AnnouncementModelLoader extends ModelParser<AnnouncementModelContainer> {

    protected Class<AnnouncementModelContainer> getModelClass() {
        return AnnouncementModelContainer.class;
    }
}

package app.announce;

import app.model.ModelLoader;

import jp.co.weltalin.android.ymail.nativeapp.model.AnnouncementModelContainer;

/**
 * Supplies the container class that ModelLoader produces.
 */
public class AnnouncementModelLoader extends ModelLoader<AnnouncementModelContainer> {

    protected Class<AnnouncementModelContainer> getModelClass() {
        return AnnouncementModelContainer.class;
    }
}

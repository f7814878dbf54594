/*
 * Maps the backend's list of listening scenes to domain Scene objects. Each SceneWrapper converts
 * itself, turning every category into a Scene.SubScene with the same id and name.
 */
package com.ximalaya.ting.kid.data.web.internal.wrapper.scene;

import com.ximalaya.ting.kid.data.web.internal.wrapper.BaseWrapper;
import com.ximalaya.ting.kid.data.web.internal.wrapper.Convertible;
import com.ximalaya.ting.kid.domain.model.scene.Scene;

import java.util.ArrayList;
import java.util.List;

/** The answer listing the listening scenes and their sub scenes (categories). */
public class ScenesWrapper extends BaseWrapper<ScenesWrapper.Data> {

    public static class Data {
        public List<SceneWrapper> types;
    }

    public static class SceneWrapper implements Convertible<Scene> {
        public long id;
        public String name;
        public List<CategoryWrapper> categories;

        @Override
        public Scene convert() {
            List<Scene.SubScene> subScenes = new ArrayList<>();
            // Without categories the scene gets an empty sub scene list, not null.
            if (categories != null) {
                for (CategoryWrapper category : categories) {
                    // Sub scenes keep the backend's category order, and duplicate categories are
                    // kept as they come.
                    subScenes.add(new Scene.SubScene(category.id, category.name));
                }
            }
            return new Scene(id, name, subScenes);
        }
    }

    public static class CategoryWrapper {
        public long id;
        public String name;
    }
}

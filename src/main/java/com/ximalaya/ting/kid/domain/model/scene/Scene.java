/*
 * Holds a scene's id, name and sub scenes in final fields. The list is stored as given, so only
 * the reference is fixed, not its contents.
 */
package com.ximalaya.ting.kid.domain.model.scene;

import java.util.List;

/** A listening scene (such as bedtime) and its sub scenes. */
public class Scene {

    public final long id;
    public final String name;
    public final List<SubScene> subScenes;

    public Scene(long id, String name, List<SubScene> subScenes) {
        this.id = id;
        this.name = name;
        this.subScenes = subScenes;
    }

    /**
     * A sub scene holds only an id and a name, both fixed at construction.
     */
    public static class SubScene {

        public final long id;
        public final String name;

        public SubScene(long id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}

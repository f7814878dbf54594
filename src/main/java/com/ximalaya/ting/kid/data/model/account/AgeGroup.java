/*
 * Age group whose equality and hash depend only on the inherited id, so two groups with the same
 * id match whatever their names or display names. toString returns displayName, which stays null
 * when the two-argument constructor is used.
 */
package com.ximalaya.ting.kid.data.model.account;

import com.ximalaya.ting.kid.data.model.common.Name;

public class AgeGroup extends Name {

    private String displayName;

    public AgeGroup(long id, String name) {
        super(id, name);
    }

    public AgeGroup(long id, String name, String displayName) {
        super(id, name);
        this.displayName = displayName;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj instanceof AgeGroup && id == ((AgeGroup) obj).id;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the same way Long.hashCode does, which keeps it
        // consistent with equals.
        return (int) (id ^ (id >>> 32));
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return displayName;
    }
}

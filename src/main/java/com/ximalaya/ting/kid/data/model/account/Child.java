/*
 * Serializable child profile with chained setters and value equality over all six fields. equals
 * and hashCode use the same field set, so equal children hash alike. clone builds a fresh Child
 * through the setters instead of calling Object.clone, which also means Child need not implement
 * Cloneable.
 */
package com.ximalaya.ting.kid.data.model.account;

import java.io.Serializable;

public class Child implements Serializable {

    /**
     * The sex field starts null, not Unknown, until setSex is called.
     */
    public enum Sex {
        Unknown, Male, Female
    }

    private static final long serialVersionUID = -51811717113790501L;

    private AgeGroup ageGroup;

    private String avatar;

    private String birthday;

    private long   id;

    private String name;

    private Sex    sex;

    public Child() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Because classes are compared with getClass, an instance of a subclass never equals a
        // plain Child.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        Child child = (Child) obj;

        if (id != child.id) {
            return false;
        }
        // AgeGroup.equals compares ids only, so two age groups with different display names still
        // count as equal here.
        if (ageGroup != null ? !ageGroup.equals(child.ageGroup) : child.ageGroup != null) {
            return false;
        }
        if (name != null ? !name.equals(child.name) : child.name != null) {
            return false;
        }
        if (avatar != null ? !avatar.equals(child.avatar) : child.avatar != null) {
            return false;
        }
        // Enum values are compared by reference; a null sex matches only another null.
        if (sex != child.sex) {
            return false;
        }
        return birthday != null ? birthday.equals(child.birthday) : child.birthday == null;
    }

    public AgeGroup getAgeGroup() {
        return ageGroup;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Sex getSex() {
        return sex;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares. AgeGroup hashes by id, which keeps this
        // consistent with the id-only age-group comparison.
        int result = ageGroup != null ? ageGroup.hashCode() : 0;
        result = 31 * result + (int) (id ^ (id >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + (sex != null ? sex.hashCode() : 0);
        result = 31 * result + (birthday != null ? birthday.hashCode() : 0);
        return result;
    }

    public Child setAgeGroup(AgeGroup ageGroup) {
        this.ageGroup = ageGroup;
        return this;
    }

    public Child setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public Child setBirthday(String birthday) {
        this.birthday = birthday;
        return this;
    }

    public Child setId(long id) {
        this.id = id;
        return this;
    }

    public Child setName(String name) {
        this.name = name;
        return this;
    }

    public Child setSex(Sex sex) {
        this.sex = sex;
        return this;
    }

    @Override
    public String toString() {
        return "Child{" +
                "ageGroup=" + ageGroup +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex=" + sex +
                ", birthday='" + birthday + '\'' +
                '}';
    }

    @Override
    public Child clone() {
        // The copy is shallow: the AgeGroup reference is shared, so changing displayName through
        // the clone also changes it for the original.
        Child clonedObj = new Child();
        clonedObj.setName(name).setSex(sex).setAgeGroup(ageGroup)
                .setBirthday(birthday)
                .setAvatar(avatar)
                .setId(id);
        return clonedObj;
    }
}

/*
 * Immutable result for one permission: its name, whether it was granted, and the rationale flag.
 * equals and hashCode both use all three fields, so two results with the same name but a different
 * grant state are unequal. The constructors are package-private, so only classes in this package
 * create instances.
 */
package com.zenvevel.pandora.permissions;

/**
 * 权限的bean
 */
@SuppressWarnings("unused")
public class Permission {

    /**
     * Whether or not the permission has been granted
     */
    public final boolean granted;
    /**
     * Name of the permission.
     */
    public final String name;
    /**
     * 用于是否显示禁止后不再询问的按钮
     */
    public final boolean shouldShowRequestPermissionRationale;

    /**
     * Defaults shouldShowRequestPermissionRationale to false.
     */
    Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Permission that = (Permission) o;
        // name is dereferenced here without a check, so it must be non-null for equals to work.
        return granted == that.granted &&
                shouldShowRequestPermissionRationale == that.shouldShowRequestPermissionRationale &&
                name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares with the multiplier 31, so equal
        // objects always produce equal hashes.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale +
                '}';
    }
}

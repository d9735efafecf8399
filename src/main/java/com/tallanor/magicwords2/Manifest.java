package com.tallanor.magicwords2;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
    /**
     * Permission name string for C2D_MESSAGE, scoped to this package.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.tallanor.magicwords2.permission.C2D_MESSAGE";
    }
}

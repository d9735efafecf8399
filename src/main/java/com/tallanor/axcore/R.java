package com.tallanor.axcore;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class drawable {
        public static final int icon=0x7f02003d;
        public static final int mobclix=0x7f020042;
    }
}

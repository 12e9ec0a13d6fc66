/*
 * Holds permission name strings as constants in a nested permission class, so other code can refer
 * to each one without retyping the literal text.
 */
package com.belreza.h5.game;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.mrsj.dixing.permission.JPUSH_MESSAGE";
        public static final String RECEIVE = "com.mrsj.dixing.permission.xenv.RECEIVE";
        public static final String RECEIVE_PERMISSION = "com.mrsj.dixing.gdt.qq.RECEIVE_PERMISSION";
        public static final String SEND_PERMISSION = "com.mrsj.dixing.gdt.qq.SEND_PERMISSION";
    }
}

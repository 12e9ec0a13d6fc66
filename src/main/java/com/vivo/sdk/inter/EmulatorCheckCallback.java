/*
 * Receives the "name=value;" list of emulator markers that the check found.
 */
package com.vivo.sdk.inter;

/**
 * 发现模拟器时的回调
 */
public interface EmulatorCheckCallback {
    void findEmulator(String emulatorInfo);
}

package com.quavorio.jblsoundboost2.Interface;

/**
 * What the current screen hears from MotorolaJblEqManger about the mod.
 */
public interface ModStateChangeInterface {
    void ModAdd();

    void ModRemove();

    void ModErrDevice();
}

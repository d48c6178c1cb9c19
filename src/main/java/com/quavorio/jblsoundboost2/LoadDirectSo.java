/*
 * Loads the native DiracAPI_SHARED library once, when this class first initializes.
 */
package com.quavorio.jblsoundboost2;

public class LoadDirectSo {
    static {
        System.loadLibrary("DiracAPI_SHARED");
    }
}

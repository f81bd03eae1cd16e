/*
 * Holds one shared array of six int theme attribute ids; the reference is final, but any caller
 * can still change its elements.
 */
package com.cybelio.iodomn.translate;

/**
 * Theme attribute resource ids.
 */
public final class ThemeAttrs {
    public final static int[] themeAttrs = {
            2130903135,
            2130903457,
            2130903604,
            2130904149,
            2130904362,
            2130904367
            };
}

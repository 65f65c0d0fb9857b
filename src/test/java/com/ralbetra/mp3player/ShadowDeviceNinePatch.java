/*
 * Replaces Robolectric's NinePatch chunk check with a length test, and supplies a picker that
 * chooses between this shadow and Robolectric's own by graphics mode.
 */
package com.ralbetra.mp3player;

import android.graphics.NinePatch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowNativeNinePatch;

/**
 * Host fix for every test (robolectric.properties): Robolectric's legacy graphics gives a decoded
 * ".9.png" asset an empty chunk and calls any chunk valid; a device accepts only a chunk that holds
 * the 32-byte nine-patch header, so an uncompiled asset decodes as a plain bitmap. Native graphics
 * keeps Robolectric's own shadow.
 */
@Implements(value = NinePatch.class, shadowPicker = ShadowDeviceNinePatch.Picker.class)
public class ShadowDeviceNinePatch {
    /**
     * The first class given is used under legacy graphics and the second under native graphics.
     */
    public static class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowDeviceNinePatch.class, ShadowNativeNinePatch.class);
        }
    }

    @Implementation
    protected static boolean isNinePatchChunk(byte[] chunk) {
        // Any chunk of at least 32 bytes counts, whatever its contents; null or shorter decodes as
        // a plain bitmap.
        return chunk != null && chunk.length >= 32;
    }
}

package com.welveren;

/**
 * an empty skin, used as the default.
 */
public final class NullSkin extends Skin {
    /**
     * One shared instance. Its textureIds stays null.
     */
    public static NullSkin INSTANCE = new NullSkin();
}

// Stand-in for the CSJ ad SDK, which no package registry serves: it lets the library run without the real SDK.
package com.bytedance.sdk.openadsdk;

public class TTAdConstant {

    public static final int VERTICAL = 1;
    public static final int HORIZONTAL = 2;

    public enum RitScenes {
        /**
         * The real enum lists more scenes.
         */
        CUSTOMIZE_SCENES
    }
}

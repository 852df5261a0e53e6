/*
 * Holds process-wide switches and the string or integer labels for the three ad platforms, ad
 * events and media types. All members are mutable statics with no synchronization, so any code may
 * read or change them at any time.
 */
package com.dravidor.fxad.CommonUtil;

public class CommonFlags {

    public static boolean enabled = true;
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * SystemUtil.showToast does nothing unless this is true.
     */
    public static boolean debugMode = false;

    public static class PlatformName {
        public static String csjPlatform = "CSJ";
        public static String gdtPlatform = "GDT";
        public static String ksPlatform = "KS";
    }

    public static class PlatformCode {
        public static int csjCode = 101;
        public static int gdtCode = 102;
        public static int ksCode = 103;
    }

    public static class AdEvent {
        public static String loadEvent = "load";
        public static String showEvent = "show";
        public static String clickEvent = "click";
        public static String playEvent = "play";
        public static String closeEvent = "close";
    }

    public static class MediaType {
        public static String video = "video";
    }

}

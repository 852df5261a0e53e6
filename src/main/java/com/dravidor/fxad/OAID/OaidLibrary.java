/*
 * Wraps JLibrary.InitEntry in a static helper; any Exception it throws is printed and swallowed,
 * so callers get no failure signal.
 */
package com.dravidor.fxad.OAID;

import android.content.Context;

import com.bun.miitmdid.core.JLibrary;

/**
 * 提供静态初始化方法JLibrary.InitEntry(context)
 */
public class OaidLibrary {

    /**
     * 初始化 JLibrary
     */
    public static void initLibrary(Context context) {
        try {
            JLibrary.InitEntry(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}

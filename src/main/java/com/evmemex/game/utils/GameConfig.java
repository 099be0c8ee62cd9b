/*
 * Process-wide static settings and shared objects: the app id, the ROM file name, size and
 * directory, a debug LogPrinter, and slots for the emulator and the Pay instance, which start null
 * here.
 */
package com.evmemex.game.utils;

import android.os.Environment;
import android.util.Log;
import android.util.LogPrinter;

import com.evmemex.game.emulator.EmuP2P;
import com.evmemex.game.third.Pay;
import com.pelrovex.EmptyHolder;

public final class GameConfig {
    public static int appId = 10000331;
    public static String romFileName = "kovsh.zip";
    public static int romSize = 24935993;
    /**
     * Computed once at class initialisation from the external storage path at that moment.
     */
    public static String romDirectory = Environment.getExternalStorageDirectory().getPath()
            + "/ArcadeHub/game/rom/";
    
    public static LogPrinter logger = new LogPrinter(Log.DEBUG, "AcmeDebug");
    public static EmuP2P emulator;
    public static EmptyHolder reader = new EmptyHolder();
    public static EmptyHolder writer = new EmptyHolder();
    public static EmptyHolder parser = new EmptyHolder();
    public static EmptyHolder sender = new EmptyHolder();
    public static EmptyHolder loader = new EmptyHolder();
    public static EmptyHolder scanner = new EmptyHolder();
    public static EmptyHolder cipher = new EmptyHolder();
    public static EmptyHolder decoder = new EmptyHolder();
    public static Pay pay;
}

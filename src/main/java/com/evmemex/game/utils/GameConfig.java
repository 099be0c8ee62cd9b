package com.evmemex.game.utils;

import android.os.Environment;
import android.util.Log;
import android.util.LogPrinter;

import com.evmemex.game.emulator.EmuP2P;
import com.evmemex.game.third.Pay;
import com.pelrovex.data.holder.CipherHolder;
import com.pelrovex.data.holder.DecoderHolder;
import com.pelrovex.EmptyHolder;
import com.pelrovex.data.holder.LoaderHolder;
import com.pelrovex.data.holder.ParserHolder;
import com.pelrovex.data.holder.ReaderHolder;
import com.pelrovex.data.holder.ScannerHolder;
import com.pelrovex.data.holder.SenderHolder;

public final class GameConfig {
    public static int appId = 10000331;
    public static String romFileName = "kovsh.zip";
    public static int romChecksum = 24935993;
    /**
     * Resolved once at class load and ends with "/", so romFileName can be appended directly.
     */
    public static String romDirectory = Environment.getExternalStorageDirectory().getPath()
            + "/ArcadeHub/game/rom/";
    
    public static LogPrinter logger = new LogPrinter(Log.DEBUG, "AcmeDebug");
    /**
     * Stays null until assigned elsewhere, and so does pay.
     */
    public static EmuP2P emulator;
    /**
     * All holders are created eagerly when GameConfig first loads.
     */
    public static ReaderHolder reader = new ReaderHolder();
    public static EmptyHolder writer = new EmptyHolder();
    public static ParserHolder parser = new ParserHolder();
    public static SenderHolder sender = new SenderHolder();
    public static LoaderHolder loader = new LoaderHolder();
    public static ScannerHolder scanner = new ScannerHolder();
    public static CipherHolder cipher = new CipherHolder();
    public static DecoderHolder decoder = new DecoderHolder();
    public static Pay pay;
}

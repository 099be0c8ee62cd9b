package com.evmemex.game.input;

/**
 * Marks what takes the pad's input: the game screens and the emulator thread. An InputView
 * draws the pad of the screen it is given.
 */
public interface PadInputListener {
}

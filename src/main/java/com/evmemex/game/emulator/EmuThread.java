/*
 * Owns the emulator's worker thread. The constructor starts run on a new thread, which waits
 * briefly, creates EmuAudio, sets native state 2 and makes sure the ROM file is on disk by copying
 * it from assets. Only then does it register the key bits and call emuRunJni, which runs on that
 * thread. Other threads steer the emulator through native setters and sendCommand, read back gate
 * count and score, and receive messages through feedback, which waits until a UI handler is set.
 */
package com.evmemex.game.emulator;

import android.content.res.AssetManager;
import android.os.Handler;

import com.evmemex.game.input.PadInputListener;
import com.evmemex.game.utils.ContextUtil;
import com.evmemex.game.utils.GameConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EmuThread implements PadInputListener, Runnable {

	/**
	 * Only getInstance sets this field, and constructing an EmuThread directly starts another
	 * emulator thread that is never registered here.
	 */
	public static EmuThread instance;
	/**
	 * The pad bit of each key, in the order up, down, left, right, X, Y, A, B: the bits setPadData
	 * hands on.
	 */
	public static final int[] KEY_DEFINES = {0x01, 0x02, 0x04, 0x08, 0x10, 0x20, 0x40, 0x80};
	private Handler handler = null;
	/**
	 * This flag is set only when the ROM asset cannot be opened, and write failures leave it
	 * false.
	 */
	private boolean lostRom = false;
	private EmuAudio audio = null;
	private int inputData = 0;

	public EmuThread() {
		new Thread(this).start();
	}

	//ROM文件不存在或大小不符时从assets复制
	private boolean copyRomFromAssets(String name) {
		AssetManager assetManager = ContextUtil.getInstance().getAssets();
		String romPath = GameConfig.romDirectory;
		String fileName = romPath + name;
		File sd = new File(fileName);

		// An existing file is kept only when its length equals GameConfig.romSize exactly. Any
		// other size, including a partial earlier copy, is overwritten from assets.
		if ((sd.exists()) && (sd.length() == GameConfig.romSize)) {
			GameConfig.logger.println(romPath + name + " is exists !");
		} else {
			sd = new File(romPath);

			if (!sd.exists()) {
				GameConfig.logger.println(romPath + " is not exists !");
				sd.mkdirs();
			}

			GameConfig.logger.println("Make rom file !");

			InputStream is;
			FileOutputStream fos = null;
			// The copy goes through a 1 MiB buffer, one read at a time.
			byte[] data = new byte[1024 * 1024];

			try {
				is = assetManager.open(name);
			} catch (IOException e) {
				lostRom = true;
				e.printStackTrace();
				return false;
			}

			try {
				fos = new FileOutputStream(romPath + name);

				while (true) {
					int size = is.read(data);
					// read returns -1 at the end of the stream, and a 0 also ends the loop.
					if (size <= 0) {
						break;
					}

					fos.write(data, 0, size);
				}

				// On a failure both streams are closed and false is returned, leaving any partly
				// written file. The next start sees a wrong length and copies again.
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
				try {
					is.close();
					if (fos != null) {
						fos.close();
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				return false;
			}

			try {
				is.close();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return true;
	}

	/**
	 * 获取模拟器通关卡数
	 * 
	 * @return 关卡数
	 */
	private native int emuGetGateCount();

	/**
	 * 获取模拟器通关总得分
	 * 
	 * @return 得分
	 */
	private native int emuGetTotalScore();

	/**
	 * 设置并初始化手柄按键定义
	 * 
	 * @param keyDefines 手柄按键定义信息
	 */
	private native void emuKeyDefinesInit(int[] keyDefines);

	/**
	 * 启动并运行模拟器
	 * 
	 * @param romFile ROM文件路径
	 * @param assets
	 */
	private native int emuRunJni(String romFile, AssetManager assets);

	/**
	 * 发送模拟器命令
	 */
	private native void emuSendCommandJni(int event);

	/**
	 * 设置动作时间(单位:sec)
	 */
	private native void emuSetActionSecond(int seconds);

	/**
	 * 设置回血
	 */
	private native void emuSetBloodBack(int current, int total, int change);

	/**
	 * 设置模拟器状态
	 */
	private native void emuSetStateJni(int sate);

	public static EmuThread getInstance() {
		if (instance == null) {
			instance = new EmuThread();
		}

		return instance;
	}

	/**
	 * Polls every 100 ms until setHandler has run, so an early call blocks the caller instead of
	 * losing the message.
	 */
	public void feedback(int message) {
		GameConfig.logger.println("EmuThread.feedback:" + message + "mHandler = " + handler);

		while (handler == null) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		handler.sendEmptyMessage(message);
	}

	public EmuAudio getAudio() {
		return audio;
	}

	public int getGateCount() {
		int count = emuGetGateCount();
		GameConfig.logger.println("EmuThread.getGateCount:" + count);

		return count;
	}

	public int getInputData() {
		return inputData;
	}

	public int getTotalScore() {
		int count = emuGetTotalScore();
		GameConfig.logger.println("EmuThread.getTotalScore:" + count);

		return count;
	}

	public boolean isLostRom() {
		return lostRom;
	}

	@Override
	public void run() {
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Audio is created and state 2 is set before the ROM check, so both happen even when the
		// ROM is missing and the emulator never starts.
		audio = new EmuAudio();
		setState(2);

		if (copyRomFromAssets(GameConfig.romFileName)) {
			// Key bits are registered before emuRunJni, which starts the emulator with them.
			emuKeyDefinesInit(KEY_DEFINES);
			emuRunJni(GameConfig.romDirectory + GameConfig.romFileName,
					ContextUtil.getInstance().getAssets());
		}
	}

	public void sendCommand(int event) {
		GameConfig.logger.println("EmuThread.sendCommand:" + event);
		emuSendCommandJni(event);
	}

	public void setActionSecond(int count) {
		emuSetActionSecond(count);
	}

	public void setBloodBack(int current, int total, int change) {
		emuSetBloodBack(current, total, change);
	}

	public void setGodSecond(int count) {
		emuSetGodSecond(count);
	}

	public void setHandler(Handler h) {
		handler = h;
	}

	/**
	 * Only the low 32 bits of data are kept, so 0x100000041 becomes 0x41, the up bit plus the A
	 * bit of KEY_DEFINES.
	 */
	public synchronized void setPadData(int which, long data) {
		inputData = (int) data;
	}

	/**
	 * 设置VIP道具的开关(VIP界面选择的道具)
	 */
	public void setProduct(int index, int on) {
		emuSetProduct(index, on);
	}

	private native void emuSetProduct(int index, int on);

	public void setState(int state) {
		GameConfig.logger.println("EmuThread.setState:" + state);
		emuSetStateJni(state);
	}

	/**
	 * 设置无敌时间
	 * 
	 * @param seconds 无敌时间(单位:sec)
	 */
	private native void emuSetGodSecond(int seconds);
}

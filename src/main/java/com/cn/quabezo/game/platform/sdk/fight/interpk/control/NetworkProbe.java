/*
 * Measures round-trip time to the Wi-Fi gateway by running the system ping command on a background
 * thread started from the constructor. It also holds the device brand and model, URL-encoded in
 * GBK. PingCommandRunnable fills pingOutput, brand and model, then calls parsePingOutput, which
 * stores the RTT figures. Until that happens, the getters return 0 or empty strings.
 */
package com.cn.quabezo.game.platform.sdk.fight.interpk.control;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络探针, 通过Ping网关检测网速, 并记录机型信息
 */
public final class NetworkProbe {
	Context context;
	/**
	 * Sends 20 probes at 1-second intervals, so results arrive about 20 seconds after
	 * construction. The gateway address is appended to this prefix.
	 */
	String pingCommand = "ping -c 20 -i 1 ";
	String pingOutput = null;
	String encodedBrand = "";
	String encodedModel = "";
	@SuppressWarnings("unused")
	private int receivedCount = 0;
	private int minRtt = 0;
	private int maxRtt = 0;
	private int avgRtt = 0;

	public NetworkProbe(Context context) {
		super();
		this.context = context;
		startProbe();
	}

	/**
	 * 获取当前网络类型: 无网络为0, 移动网络为其子类型, 其他为100
	 */
	public static int getNetworkType(Context context) {
		int networkType = 0;

		NetworkInfo currentNetworkInfo = ((ConnectivityManager) context
				.getSystemService("connectivity"))
				.getActiveNetworkInfo();
		if (currentNetworkInfo == null) {
			networkType = 0;
		} else if (currentNetworkInfo.getType() == 0) {
			// getType 0 is the mobile type, so a cellular link reports its subtype, while Wi-Fi or
			// any other type reports 100.
			networkType = currentNetworkInfo.getSubtype();
		} else {
			networkType = 100;
		}

		return networkType;
	}

	private static int parseNumber(String text, int start, int endFlag) {
		int value = 0;
		try {
			// The text is parsed as a float and truncated, so '2.567' gives 2. A bad range or
			// non-numeric text leaves 0.
			value = Float.valueOf(text.substring(start, endFlag)).intValue();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * 启动Ping命令来测试网络
	 */
	public final void startProbe() {
		Thread pingThread = new Thread(new PingCommandRunnable(this));
		pingThread.start();
	}

	/**
	 * 解析Ping命令的输出
	 */
	public final void parsePingOutput() {
		if (pingOutput != null && pingOutput.length() != 0) {
			int index = pingOutput.indexOf("ping statistics");
			if (index == -1) {
				return;
			} else {
				String _pingOutput = pingOutput.substring(index);

				index = _pingOutput.indexOf("received, ");
				if (index != -1) {
					index += 10;

					// Reads the text between 'received, ' and the first '%', for example '0' from
					// '20 received, 0% packet loss'.
					this.receivedCount = parseNumber(_pingOutput, index,
							_pingOutput.indexOf('%'));
				}

				// Example: '= 1.234/2.567/3.890/0.5 ms' yields minRtt 1, avgRtt 2 and maxRtt 3,
				// with each field ending at the next '/'.
				index = _pingOutput.indexOf("min/avg/max/mdev = ") + 19;
				int endFlag = _pingOutput.indexOf('/', index);
				this.minRtt = parseNumber(_pingOutput, index, endFlag);

				index = endFlag + 1;
				endFlag = _pingOutput.indexOf('/', index);
				this.avgRtt = parseNumber(_pingOutput, index, endFlag);

				index = endFlag + 1;
				endFlag = _pingOutput.indexOf('/', index);
				this.maxRtt = parseNumber(_pingOutput, index, endFlag);
			}
		}
	}

	/**
	 * 获取经过GBK URL编码的品牌
	 */
	public final String getEncodedBrand() {
		return this.encodedBrand;
	}

	/**
	 * 获取经过GBK URL编码的机型
	 */
	public final String getEncodedModel() {
		return this.encodedModel;
	}

	/**
	 * 返回Ping网关的平均时间
	 */
	public final int getAvgRtt() {
		return this.avgRtt;
	}
}

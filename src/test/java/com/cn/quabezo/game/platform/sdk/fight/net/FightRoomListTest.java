package com.cn.quabezo.game.platform.sdk.fight.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cn.quabezo.game.platform.sdk.fight.control.FightController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class FightRoomListTest {

	/** The host takes seat 0, a joiner found by scan takes seat 1; when both are ready the room says game ready (21). */
	@Test
	public void hostAndJoinerAreSeatedInOrderAndReadyTogether() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		FightController.getInstance(context);
		FightRoomList host = FightController.roomList;
		FightRoomList guest = new FightRoomList(context);
		List<Integer> hostUi = recorder(), guestUi = recorder();

		host.open(handler(hostUi), player("Anna"));
		waitFor(hostUi, 9);

		guest.openScan(handler(guestUi), player("Bert"));
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		ScanResult room = new ScanResult();
		room.SSID = "51PK_AP_1f_Anna";
		shadowOf(wifi).setScanResults(Arrays.asList(room));
		context.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		waitFor(guestUi, 11);
		guest.connectAp((String) guest.rooms.get(0));

		// The device is now on the room's hotspot; its gateway is the host (here this machine).
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007f;
		shadowOf(wifi).setDhcpInfo(dhcp);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("51PK_AP_1f_Anna");
		shadowOf(wifi).setConnectionInfo(info);
		context.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, 1, 0, true, NetworkInfo.State.CONNECTED)));
		waitFor(guestUi, 14);

		waitFor(hostUi, 21);
		waitFor(guestUi, 21);
		assertEquals(0, host.getClientSeat());
		assertEquals(1, guest.getClientSeat());
		guest.reset();
		host.reset();
	}

	private static WifiMessage player(String name) {
		WifiMessage message = new WifiMessage();
		message.setName(name);
		message.setIp(name);
		return message;
	}

	private static List<Integer> recorder() {
		return Collections.synchronizedList(new ArrayList<Integer>());
	}

	private static Handler handler(final List<Integer> got) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				got.add(m.what);
			}
		};
	}

	private static void waitFor(List<Integer> got, int what) throws InterruptedException {
		for (int i = 0; i < 200 && !got.contains(what); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("UI message " + what + " in " + got, got.contains(what));
	}
}

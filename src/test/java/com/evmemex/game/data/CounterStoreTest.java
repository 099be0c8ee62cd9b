package com.evmemex.game.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.evmemex.game.utils.ContextUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CounterStoreTest {

	@Test
	public void livesAndPropsAreCountedAndAnEditOutsideTheStoreResetsThem() {
		CounterStore.getInstance();
		assertEquals(5, CounterStore.getLives());
		assertEquals(10, CounterStore.addLives());
		assertEquals(9, CounterStore.consumeLife());

		for (int i = 0; i < 6; i++) {
			CounterStore.consumeCounter(2);
		}
		assertEquals(0, CounterStore.getCounter(2));
		assertEquals(5, CounterStore.getCounter(3));

		// A count written past the store breaks the checksum: every slot reads its default again.
		ContextUtil.getInstance().getSharedPreferences("51PKGamePrefs", Context.MODE_PRIVATE).edit()
				.putInt("user1", 99 ^ 0x12345678).commit();
		assertEquals(5, CounterStore.getLives());
		assertEquals(5, CounterStore.getCounter(2));
	}
}

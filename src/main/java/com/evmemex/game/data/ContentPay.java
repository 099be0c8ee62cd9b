/*
 * Builds the billing tables a purchase needs and starts a purchase for one product. init reads app
 * ids, per-product billing codes and prices through native calls, and it must run before pay. pay
 * indexes all three tables by the same product index and hands them, with the localized product
 * name, to the payment object in GameConfig.
 */
package com.evmemex.game.data;

import android.content.Context;
import android.os.Handler;

import com.evmemex.game.utils.ContextUtil;
import com.evmemex.game.utils.GameConfig;
import com.pk51.igs.kovsh.R;

import java.lang.reflect.Array;

public class ContentPay {
	/**
	 * This array is filled when the class is first loaded, and its middle entry reads the app name
	 * through ContextUtil, so that context must exist by then.
	 */
	public static final String[] payLabels =  {
			"",
			ContextUtil.getInstance().getString(R.string.app_name),
			"YOUR_APP_KEY"
		};
		
	//计费AppId
	public static String[] appIds;
	
	//商品计费代码
	private static String[][] productCodes;
	
	//商品价格
	private static int[] productPrices;
	
	//商品名称资源(计费时显示的商品名称)
	private static final int[] productNameResIds = {
		R.string.str_pro_relive,
			R.string.str_pro_action,
			R.string.str_pro_load,
				R.string.str_pro_pkbean,
			R.string.str_pro_gift1,
			R.string.str_pro_gift0,
		
		R.string.str_pro_name0,
			R.string.str_pro_name1,
			R.string.str_pro_name2,
				R.string.str_pro_name3,
			R.string.str_pro_name4
	};
	
	//计费业务相关数据的初始化
	public static void init() {
		appIds = new String[3];
		for (int i = 0; i < appIds.length; i++)
			appIds[i] = getAppid(i);
		
		int[] dims = new int[2]; 
		dims[0] = productNameResIds.length; 
		dims[1] = appIds.length;
		
		// This builds a product-by-app-id matrix with one row per product name and one column per
		// app id, so 11 names and 3 ids give 11 rows of 3 codes.
		productCodes = (String[][])Array.newInstance(String.class, dims);
		for (int i = 0; i < productCodes.length; i++) {
			for (int j = 0; j < productCodes[i].length; j++) {
				productCodes[i][j] = getCode(i, j);
			}
		}
		
		// There is one price per product, at the same index as its name and code row.
		productPrices = new int[productNameResIds.length];
		for (int i = 0; i < productPrices.length; i++) {
			productPrices[i] = getPirce(i);
		}
	}
	
	//发起相应商品的计费
	public static void pay(Context ct, int index, Handler h) {	
		// index must be below productNameResIds.length, which is 11. The product's whole row of
		// codes, one per app id, is passed on together with the handler and the index.
		GameConfig.pay.pay(ct, productCodes[index], ct.getString(productNameResIds[index]), productPrices[index], h, index);		
	}
	
	/**
	 * JNI支持,读取计费AppId
	 */
	private static native String getAppid(int i);
	
	/**
	 * JNI支持,读取商品对应的计费代码
	 */
	private static native String getCode(int i, int index);

	/**
	 * JNI支持,商品价格
	 */
	private static native int getPirce(int i);
}

/*
 * Runs in-app purchases through the Egame pay SDK and reports the outcome to the native game.
 * Three parallel arrays give each item index a SKU, a description and a price. requestPurchaseItem
 * turns an index into a SKU and opens the payment. The SDK callback maps the returned SKU back to
 * an index, notifies native code on the render thread, and sends the price to Umeng. Failure and
 * cancel both end in onIAPFailed. The static instance starts null, so it must hold an object
 * before EzAppUtils.onIAP or initService run.
 */
package com.valberia.ext.utils;

import android.app.Activity;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;
import cn.egame.terminal.paysdk.EgamePayListener;

import com.evnotec.cn.oceanmania.GameApp;
import com.valberia.helper.EzAppUtils;
import com.valberia.render.GameActivity;

import java.util.HashMap;
import java.util.Map;

public class GameSecretLib {
	
	
	public static GameSecretLib instance = null;
		
	public GameSecretLib(Activity context){

	}
	
	public final void initBillingService(Activity context){
	}
	
	public final void shutdown() {
		
	}

	/**
	 * Index i in this array, mProductsDesc and mProductsPrice describes one item, so the three
	 * must keep the same length and order. For example, index 4 is "TOOL6", 复活, price 1.
	 */
	private String[] mProductSkus = {"TOOL1","TOOL2","TOOL3","TOOL4", "TOOL6", "TOOL9", "TOOL10", "TOOL7", "TOOL8", "TOOL5"};
	
	private String[] mProductsDesc = {"66钻石", "144钻石", "320钻石", "7日钻石卡", "复活", "实惠闯关包", "特惠冲星包", "签到特惠包", "限时特惠包", "能量大礼包"};
	
	private double[] mProductsPrice = {6, 12, 20, 15, 1, 10, 18, 2, 20, 20};
	
	/**
	 * Linear search over the SKUs: "TOOL5" gives 9, and an unknown or null SKU gives -1.
	 */
	private int getIndexByProductSku(String productSku){
		for (int i=0;i<mProductSkus.length;i++){
			if (mProductSkus[i].equals(productSku))return i;
		}
		return -1;
	}

	/**
	 * Returns the index at once, before the render-thread work has run; -1 means the SKU was
	 * unknown and native code is not notified.
	 */
	public int billingSuccess(String toolItemId, String toolItemName) {

		//To get the item index according to the productSku
		final int itemID = getIndexByProductSku(toolItemId);
		if (itemID!=-1){
	        GameActivity.instance.runOnRenderThread(new Runnable() {
	        	public void run() {
	        	       if (EzAppUtils.onIAPSuccess(itemID, 0)) {
		        	       GameActivity.instance.runOnUiThread(new Runnable() {
		        				public void run() {
		        				}
		        	       });
	        	       }				     	        	   
	        	}
	        });
		}
		return itemID;
	}
	
	/**
	 * Posted to the render thread so the native failure callback runs on the same thread as
	 * onIAPSuccess.
	 */
	public void billingFailed() {
        GameActivity.instance.runOnRenderThread(new Runnable(){
            public void run() {
                EzAppUtils.onIAPFailed();
            }
        }); 
	}
	
	/**
	 * Takes no bounds check, so itemID must lie in 0..9.
	 */
	public void sendUmengPayMsg(int itemID) {
		double price = mProductsPrice[itemID];
		EzAppUtils.umengPay(price,100, 1);	
	}
	
	private void egamePay(final String toolItemId, String toolItemName){
		HashMap<String,String> payParams = new HashMap<String,String>();
		payParams.put("toolsAlias", toolItemId);
	 
		EgamePay.pay(GameApp.instance, payParams, new EgamePayListener() {

			@Override
			public void paySuccess(Map<String, String> params) {
				Toast.makeText(GameApp.instance, "支付成功", Toast.LENGTH_SHORT).show();
				// The SKU is read back from the SDK's result map rather than the captured
				// toolItemId, so it must come back under the same "toolsAlias" key.
				int itemID = GameSecretLib.this.billingSuccess(params.get("toolsAlias"), "");
				if (itemID!=-1){
			        double price = mProductsPrice[itemID];
			        EzAppUtils.umengPay(price,100, 1);
				}
			}

			@Override
			public void payFailed(Map<String, String> params, int errorInt) {
				Toast.makeText(GameApp.instance, "支付失败", Toast.LENGTH_SHORT).show();
				GameSecretLib.this.billingFailed();
				System.out.println(params.get("toolsAlias")+":errorInt="+errorInt);
			}

			@Override
			public void payCancel(Map<String, String> params) {
				Toast.makeText(GameApp.instance, "支付取消", Toast.LENGTH_SHORT).show();
				GameSecretLib.this.billingFailed();
				
			}
		});
	}
	
	public void requestPurchaseItem(int buyItemIndex, int waresId) {

	    // An index outside the arrays returns without starting a payment and without calling
	    // billingFailed.
	    if (buyItemIndex >= 0 && buyItemIndex<mProductSkus.length){
	    	egamePay(mProductSkus[buyItemIndex], mProductsDesc[buyItemIndex]);
			
	    }
	}
}

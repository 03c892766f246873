/*
 * Static bridge between the native game engine and the Android platform. Most methods post their
 * work to the UI thread through GameActivity.instance or GameApp.instance, so those instances must
 * exist before any call. The native methods are entry points the other way: purchase results from
 * GameSecretLib, login and quit. Other calls cover Umeng analytics, package and version lookups,
 * opening URLs, preloading audio assets and scheduling notification timers through GameService.
 */
package com.valberia.helper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import cn.egame.terminal.paysdk.EgamePay;

import com.evnotec.cn.oceanmania.GameApp;
import com.valberia.ext.utils.GameSecretLib;
import com.valberia.render.GameActivity;
import com.valberia.service.GameService;
import com.umeng.analytics.game.UMGameAgent;

import java.io.IOException;
import java.util.List;

public class EzAppUtils {
	/**
	 * Market app package: invokeURLOnMarket prefers it, and isGoogleMarketExisted probes for it.
	 */
	private static final String PACKAGE_GOOGLE_MARKET = "com.android.vending";
	/**
	 * Sentinel that getLocalPackageVerCode returns for a missing package; the installed checks
	 * compare against it.
	 */
	public static final int PACKAGE_NOT_EXISTED = -1;
	

	
	/**
	 * Adds a trailing slash so callers can append a file name, e.g. ".../cache" becomes
	 * ".../cache/".
	 */
	public static String getCachePath(){
	    String cacheDir = GameActivity.instance.getCacheDir().getAbsolutePath();
	    if (!cacheDir.endsWith("/")){
	    	cacheDir += "/";
	    }
		return cacheDir;
	}
	
	private static String getFileNameFromURL(String url){
		int startIdx = url.lastIndexOf('/');
		startIdx++;
		int pointIndex = url.indexOf('.', startIdx);
		return pointIndex!=-1 ? url.substring(startIdx, pointIndex) : url.substring(startIdx);
	}
	/**
	 * 方法说明：使用其它市场打开某一页面
	 */
	public static void invokeURLOnMarket(final String url) {
			GameActivity.instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Intent viewIntent = new Intent(Intent.ACTION_VIEW);
					viewIntent.setData(Uri.parse(url));
					// If no activity resolves the URL, nothing is started. If only others resolve,
					// the plain view intent is used. A market match is launched explicitly as that
					// component.
					List<ResolveInfo> packages = GameActivity.instance.getPackageManager().queryIntentActivities(viewIntent, 0);
						if(packages.size() > 0) {
							for(int i = 0; i < packages.size(); i++) {
								 ResolveInfo info = packages.get(i);
								 ActivityInfo activityInfo = info.activityInfo;
								 if(activityInfo.packageName.equals(PACKAGE_GOOGLE_MARKET)) {
									 Intent marketIntent = new Intent(Intent.ACTION_VIEW);
						             marketIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						             ComponentName cn = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
						             marketIntent.setComponent(cn);
						             marketIntent.setData(Uri.parse(url));
						             GameApp.instance.startActivity(marketIntent);
						          	 return;
								 }
							}  
							
							GameActivity.instance.startActivity(viewIntent);
						
					}
				}
			});
		
	}
	
	/**
	 * Unlike invokeURLOnMarket, this skips resolving first, so startActivity throws
	 * ActivityNotFoundException when nothing handles the URL.
	 */
	public static void invokeURLOnWeb(final String url) {
		GameActivity.instance.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent viewIntent = new Intent(Intent.ACTION_VIEW);
				viewIntent.setData(Uri.parse(url));
				GameActivity.instance.startActivity(viewIntent);
			}
		});
	}
	
	/**
	 * Returns the installed versionCode, or PACKAGE_NOT_EXISTED when the package manager reports
	 * NameNotFoundException.
	 */
	public static int getLocalPackageVerCode(String packageName) {
		int localVerCode = PACKAGE_NOT_EXISTED;
		
		try {
			PackageInfo packageInfo = GameActivity.instance.getPackageManager().getPackageInfo(packageName, 0);
			localVerCode = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			localVerCode = PACKAGE_NOT_EXISTED;
		}
		
		return localVerCode;
	}
	
	public static boolean isGoogleMarketExisted() {
		return getLocalPackageVerCode(PACKAGE_GOOGLE_MARKET) != PACKAGE_NOT_EXISTED;
	}
	
	public static int getGameVersion() {
		String currentPackageName = GameActivity.instance.getApplication().getPackageName();
		return getLocalPackageVerCode(currentPackageName);
	}
	
	/**
	 * Gives "" instead of throwing when the lookup fails.
	 */
	public static String getGameVersionName() {
		String currentPackageName = GameActivity.instance.getApplication().getPackageName();
		String localVerName = "";
		try {
			PackageInfo packageInfo = GameActivity.instance.getPackageManager().getPackageInfo(currentPackageName, 0);
			localVerName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			localVerName = "";
		}
		
		return localVerName;
	}
	
	/**
	 * Reads the UMENG_CHANNEL manifest meta-data entry; Bundle.getString gives null when that key
	 * is absent.
	 */
	public static String getGameChannel() {
		String strChannel = "";
		try {
			String currentPackageName = GameActivity.instance.getApplication().getPackageName();
			ApplicationInfo appInfo = GameActivity.instance.getPackageManager().getApplicationInfo(currentPackageName, PackageManager.GET_META_DATA);
			strChannel = appInfo.metaData.getString("UMENG_CHANNEL");
			
		} catch (PackageManager.NameNotFoundException e) {
			strChannel = "";
		}
		
		return strChannel;
	}
	
	/**
	 * Defaults to true and can only turn false for the one manufacturer checked. The model is
	 * upper-cased and the "MI" prefix is tested first, so "Redmi Note 3" gives false while "MI
	 * NOTE" stays true.
	 */
	public static boolean isSupportMainShader() {
		String maker = Build.MANUFACTURER;
		boolean bRet = true;
		if (maker.equalsIgnoreCase("Xiaomi") ) {
			String strUppModel = Build.MODEL.toUpperCase();
			if (strUppModel.startsWith("MI")) {
				bRet = true;
			} else if (strUppModel.contains("NOTE")){
				bRet = false;
			}
		} 

		return bRet;
	}
	
    /**
     * Implemented in the native library; these have no Java body.
     */
    public static native String getGameLocalID(String gameCode);
    public static native String getGameClientLocalID();
    
    
    public static void showAdTop() {
    }

    public static void showAdBottom() {
    }
    
    public static void hideAd() {
    }
    
    public static boolean showFullAd() {
       return false;
    }
    
    public static boolean isFullAdReady() {
      return false;
    }
    
    public static boolean isAdShown() {
      return false;
    }

    public static boolean hasBannerAvailable(String asset) {
    	return false;
    }

    public static void showBannerAtTop(String asset) {   	
    }
    
    public static void showBannerAtBottom(String asset) {
    }
    
    public static void hideAllBanners() {    	
    }
    
    public static boolean hasBannerShown() {
    	return false;
    }
    
    public static boolean hasInterstitialAvailable(String asset) {
    	return false;
    }
    
    public static void showInterstitial(String asset) {    	
    }
    
	public static void initAdVender(String vender, String publishId, String medialId){
	}
	
	/**
	 * invokeURLOnMarket posts again to the UI thread, so the event is recorded before the market
	 * opens, even when no app handles the URL.
	 */
	public static void rate(final String url) {
    	GameActivity.instance.runOnUiThread(new Runnable(){
            public void run() {
            	EzAppUtils.invokeURLOnMarket(url);
		     	UMGameAgent.onEvent(GameActivity.instance, "app_rate");
            }
	     });		
	}

	public static void showMsg(final String msg) {
		GameActivity.instance.runOnUiThread(new Runnable(){
              public void run() {
	               Toast.makeText(GameApp.instance, msg, Toast.LENGTH_LONG ).show();
               }
        });
	}	

	/**
	 * Only records the "offer_wall" analytics event.
	 */
	public static void freeCoins() {
		GameActivity.instance.runOnUiThread(new Runnable(){
            public void run() {
            	EzAppUtils.umengMsg("offer_wall");
            }
	     });
	}
	
	/**
	 * Unlike most methods here, this runs on the caller's thread. The subject gets a fixed prefix,
	 * the URL is the body, and the user picks a target through a chooser.
	 */
	public static void share(String strMessage, String url) {
		
		    final String ShareSubTitle = "I Love This Game: "+strMessage;
		    Intent sendIntent = new Intent(Intent.ACTION_SEND);
		    sendIntent.setType("text/plain");
		    sendIntent.putExtra(Intent.EXTRA_SUBJECT, ShareSubTitle);
		    sendIntent.putExtra(Intent.EXTRA_TEXT, url);
		    GameActivity.instance.startActivity(Intent.createChooser(sendIntent, "Share This Game!"));
		    UMGameAgent.onEvent(GameActivity.instance, "app_share");
	}
	
   public static boolean isGameInstalled(String packageName) {
	    return (getLocalPackageVerCode(packageName) != PACKAGE_NOT_EXISTED);
   }
   
   public static void umengMsg(final String title) {   	    
	    	GameActivity.instance.runOnUiThread(new Runnable(){
	            public void run() {
	            	UMGameAgent.onEvent(GameActivity.instance, title);
	            }
		     });
   }   
   
   /**
    * Titles match case-insensitively and also drive Umeng level tracking: ("LEVEL_PASS", "3") logs
    * the event, then calls finishLevel("3").
    */
   public static void umengMsg(final String title, final String arg1) {
	    	GameActivity.instance.runOnUiThread(new Runnable(){
	            public void run() {
	            	UMGameAgent.onEvent(GameActivity.instance, title, arg1);
	   		        if (title.equalsIgnoreCase("level_start")) {
	   		  	      UMGameAgent.startLevel(arg1);
	   		        } else if (title.equalsIgnoreCase("level_pass")) {
	   			      UMGameAgent.finishLevel(arg1);
	   		        } else if (title.equalsIgnoreCase("level_fail")) {
	   			      UMGameAgent.failLevel(arg1);
	   		        }
	            }
		     });
    }
    
	/**
	 * GameSecretLib calls this after a successful payment; the arguments pass through unchanged.
	 */
	public static void umengPay(final double money, final double coinCount, final int source) {
	    	GameActivity.instance.runOnUiThread(new Runnable(){
          public void run() {
		        UMGameAgent.pay(money, coinCount, source);
          }
	    	});		
	}
	
	public static void umengBuy(final String item, final int number, final double price) {
	    	GameActivity.instance.runOnUiThread(new Runnable(){
          public void run() {
		        UMGameAgent.buy(item, number, price);
          }
	    	});
	}
	
	public static void umengUse(final String item, final int number, final double price) {
	    	GameActivity.instance.runOnUiThread(new Runnable(){
          public void run() {
		        UMGameAgent.use(item, number, price);
          }
	    	});
	}

    /**
     * Falls back to Settings.Secure.ANDROID_ID when the telephony device id is null.
     */
    public static String getIMEI() {
      TelephonyManager tm = (TelephonyManager)GameActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);
      String imei = tm.getDeviceId();
      if (imei == null) {
    	  imei = Settings.Secure.getString(GameActivity.instance.getContentResolver(), Settings.Secure.ANDROID_ID); 
      }
      return imei;
    }
    
    /**
     * Purchase entry point for native code: itemID indexes GameSecretLib's item arrays. The result
     * comes back through onIAPSuccess or onIAPFailed.
     */
    public static void onIAP(final int itemID, final int slotID) {
    	GameActivity.instance.runOnUiThread(new Runnable(){
            public void run() {
            	GameSecretLib.instance.requestPurchaseItem(itemID, slotID);
            }
        });		
	}
    
    /**
     * Billing init is posted to the UI thread, but the asset scan runs right away on the caller's
     * thread. Preloading may therefore finish before billing is initialised.
     */
    public static void initService() {
    	GameActivity.instance.runOnUiThread(new Runnable() {
            public void run() {
                 GameSecretLib.instance.initBillingService(GameApp.instance);
           }
        });
    	
        // Only .mp3 files under "music" and .ogg files under "sounds" are preloaded. An
        // IOException from listing "music" also skips the whole "sounds" pass.
        AssetManager am = GameActivity.instance.getAssets();
		String filename;
		try {			
			String[] audio_files = am.list("music");
			for (String file : audio_files){  
				filename = "music/"+file;
				if (filename.endsWith(".mp3")) {
					GameActivity.preloadBackgroundMusic(filename);
				}
			}


			audio_files = am.list("sounds");
			for (String file : audio_files) {  
				filename = "sounds/"+file;
				if (filename.endsWith(".ogg")) {
					GameActivity.preloadEffect(filename);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}
    
    
	/**
	 * Returns -1 for an unmatched IMSI prefix. A null subscriber id makes startsWith throw, and
	 * the catch turns that into -1 as well.
	 */
	public static int getMobileType(){
		int iRet = -1;
		try{
			TelephonyManager telManager = (TelephonyManager)GameActivity.instance.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = telManager.getSubscriberId();
			if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
				iRet = 0;//china mobile
			} else if(imsi.startsWith("46001")){
				iRet = 1;//china unicom
			} else if(imsi.startsWith("46003")){
				iRet = 2;//china telecom
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return iRet;
	}

	
	public static boolean isMusicEnable(){
		return true;
	}

	public static void onButtonLogin() {
		GameApp.instance.runOnUiThread(new Runnable() {
            public void run() {
           }
        });
	}
	
	public static void exitGame(){
		GameApp.instance.runOnUiThread(new Runnable() {
            public void run() {
                GameApp.instance.exitGame();
           }
        });		
	}

	public static native void onGiftCardKey(final String keyCode);
	
	
	public static void moreGames(){
		GameApp.instance.runOnUiThread(new Runnable() {
	        public void run() {
	        	EgamePay.moreGame(GameApp.instance);
	       }
	    });	
	}
    
    /**
     * OK opens the URL in the market or the browser, depending on isMarketUpdate, and then records
     * "app_update". Cancel only closes the dialog.
     */
    public static void showUpdateDialog(final String url, final boolean isMarketUpdate) {
    	
        GameActivity.instance.runOnUiThread(new Runnable(){
            public void run() {
                Dialog dialog = new AlertDialog.Builder(GameActivity.instance).setTitle("Game Update")
                .setMessage("A new version of this game is available, please update!")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) { 
            	   if (isMarketUpdate) {
            		   EzAppUtils.invokeURLOnMarket(url);
            	   } else {
            		   EzAppUtils.invokeURLOnWeb(url);
            	   } 
            	   UMGameAgent.onEvent(GameActivity.instance, "app_update");
                 }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                 public void onClick(DialogInterface dialog, int whichButton) {
                 }
                })
                .create();
                dialog.show();
            }
	     });	
    }
    
    
    /**
     * GameSecretLib calls these on the render thread; onIAPSuccess's result decides whether its
     * follow-up UI runnable is posted.
     */
    public static native boolean onIAPSuccess(final int id, final int actionPoint);
	public static native boolean onIAPFailed();
	public static native void onIAPPaied(String orderId, String skuId);
    public static native void onIAPShipped(String purchaseData, String purchaseSign);
    public static native void onLoginSuccess();
    public static native void onQuitGame();

    public static void onIAPBuy(String skuId, String orderId) {
    }
    
    public static void onIAPShip(String purchaseData, String purchaseSign) {
    }
    
    
    public static void showGiftCardDialog(){    	
    	GameApp.instance.runOnUiThread(new Runnable() {
	        public void run() {
	        	GameApp.instance.showGiftDialog();
	       }
	    });
    }
    
    public static void onGiftCardWorkDone(){
    	GameApp.instance.runOnUiThread(new Runnable() {
	        public void run() {
	        	GameApp.instance.onGiftCardWorkDone();
	       }
	    });
    }
    
    /**
     * Delays are in seconds; each timer is passed to GameService with GameApp.instance as the
     * context.
     */
    public static void registerLifeTimer(int secondsLater){
		GameService.registerLifeTimer(GameApp.instance, secondsLater);
	 }
    
    public static void registerFishHungryTimer(int secondsLater){
		GameService.registerFishHungryTimer(GameApp.instance, secondsLater);
    }	 

    /**
     * Stores the current time in milliseconds on GameApp before scheduling. The timer delay below
     * is in seconds: 7 × 86400 = 604800.
     */
    public static void registerDaysTimer(){	
    	GameApp.instance.setDaysTimeStamp(System.currentTimeMillis());
    	// seven days in seconds
    	GameService.registerSevenDayTimer(GameApp.instance, 604800L);
    }

    public static void registerTomorrowTimer(int secondsLater){
		GameService.registerTomorrowTimer(GameApp.instance, secondsLater);
    }    

}

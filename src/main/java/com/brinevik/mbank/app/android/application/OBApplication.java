/*
 * Boots the application process: onCreate runs the base setup and a startup helper, then
 * initComponents configures each subsystem in a fixed order. The network layer first gets a
 * provider of common request fields and three response decryptors that all call into CryptoUtil
 * with the application instance. The database, image loader, keyboard, location, WeChat and push
 * services are then set up through their singletons or static init calls. The static wxApi handle
 * and the database manager created here are released again in onTerminate.
 */
package com.brinevik.mbank.app.android.application;

import android.graphics.Bitmap;

import cn.com.valtarix.guarder.KBUtils;
import cn.com.valtarix.mbs.android.push.PushManager;
import cn.valtarix.cfuap.StaffsManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.android.widget.keyboard.YTKeyboardConfiguration;
import com.brinevik.android.widget.keyboard.YTSafeKeyboard;
import com.brinevik.http2.HttpManager;
import com.brinevik.http2.ObjectResponseHandler;
import com.brinevik.http2.ResponseDecryptor;
import com.brinevik.http.handler.TextHttpDecryptor;
import com.brinevik.net.params.RequestParams;
import com.brinevik.image.cache.disk.naming.FileNameGenerator;
import com.brinevik.image.loader.DisplayOptions;
import com.brinevik.image.loader.ImageLoader;
import com.brinevik.image.loader.ImageLoaderConfig;
import com.brinevik.image.loader.option.ImageScaleType;
import com.brinevik.image.core.cache.ImageCache;
import com.brinevik.log.Logger;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.database.DatabaseSchema;
import com.brinevik.mbank.app.android.database.EncryptedDbManager;
import com.brinevik.mbank.app.android.database.DbConfig;
import com.brinevik.mbank.app.startup.AppInitializer;
import com.brinevik.mbank.app.webcache.UrlInterceptor;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.safe.YTSafe;
import com.brinevik.utils.DeviceInfoUtil;
import com.brinevik.utils.location.LocationHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class OBApplication extends YTBaseApplication {
	/**
	 * Static WeChat API handle, assigned by registerWechat during onCreate and unregistered in
	 * onTerminate; it is null until startup reaches that step.
	 */
	public static IWXAPI wxApi;

	@Override
	public void onCreate() {
		super.onCreate();
		StartupHelper.getInstance().init(YTBaseApplication.instance);

		initComponents();
	}

	/**
	 * Fixed startup order: security library init and the log switch first, then network hooks,
	 * database, AppInitializer, images, keyboard, location, WeChat, staff parameters and push.
	 */
	private void initComponents() {
		YTSafe.init(instance,false);
		Logger.disableLogging();
		UrlInterceptor.getInstance().setMode(UrlInterceptor.InterceptMode.OPEN);

		initNetworkCallbacks();
		initDatabase();
		AppInitializer.init();
		initImageLoader();
		initKeyboard();
		initUtilities();
		registerWechat();
		StaffsManager.newInstance().initParams(getApplicationContext());
		PushManager.init(this);
	}

	private void initImageLoader() {
		// Default options for every image load: one drawable covers loading, an empty URI and
		// failure, disk caching is on and per-request memory caching is off.
		DisplayOptions.Builder builder = new DisplayOptions.Builder();
		builder.showImageOnLoading(R.drawable.default_icon);
		builder.showImageForEmptyUri(R.drawable.default_icon);
		builder.showImageOnFail(R.drawable.default_icon);
		builder.cacheInMemory(false);
		builder.cacheOnDisk(true);
		builder.considerExifParams(true);
		builder.resetViewBeforeLoading(true);
		builder.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2);
		// RGB_565 stores two bytes per pixel with no alpha, so a 1000x1000 image decodes to
		// 2,000,000 bytes instead of 4,000,000 with ARGB_8888.
		builder.bitmapConfig(Bitmap.Config.RGB_565);

		ImageLoaderConfig.Builder config = new ImageLoaderConfig.Builder(
				instance);
		// 2 * 1024 * 1024 = 2,097,152 bytes; the disk limit below is 50 * 1024 * 1024 = 52,428,800
		// bytes.
		config.memoryCacheSize(2 * 1024 * 1024); // 2M
		config.diskCacheSize(50 * 1024 * 1024); // 50M
		config.threadPoolSize(100);
		config.fileNameGenerator(new FileNameGenerator());
		config.memoryCache(new ImageCache(instance));
		config.defaultDisplayOptions(builder.build());
		ImageLoader.getInstance().init(config.build());
	}

	/**
	 * Only configures the encrypted database manager with version 1, a file name and the create
	 * SQL; onTerminate later calls reset on the same singleton.
	 */
	private void initDatabase() {
		DbConfig.Builder builder = new DbConfig.Builder(instance);
		builder.setVersion(1);
		builder.setName("YTMBank.db");
		builder.setSchemaSql(DatabaseSchema.getCreateSql());
		EncryptedDbManager.getInstance().configure(builder.build());
	}

	/**
	 * 初始化网络层回调接口
	 */
	private void initNetworkCallbacks() {
		// Each call to the provider builds a new map, so every parameter lookup gets a fresh
		// REQ_TIME.
		RequestParams.setProvider(new RequestParams.Provider() {
			@Override
			public Map<String, Object> getParams() {
				return buildRequestParams();
			}
		});

		// HttpManager decrypts with decryptMessage, while the two response handlers below use
		// decryptResult; each passes its key argument through unchanged.
		HttpManager.setDecryptor(new HttpManager.StringDecryptor() {
			@Override
			public String decrypt(String originalStr, String ky) {
				return CryptoUtil.decryptMessage(instance, originalStr, ky);
			}
		});

		ObjectResponseHandler.setDecryptor(new ResponseDecryptor() {
			@Override
			public String decrypt(String originalStr, String ky) {
				return CryptoUtil.decryptResult(instance, originalStr, ky);
			}
		});

		// 初始化网络层回调接口
		TextHttpDecryptor.setDecryptor(new ResponseDecryptor() {
			@Override
			public String decrypt(String responseStr, String ky) {
				return CryptoUtil.decryptResult(instance, responseStr, ky);
			}
		});

		// 配置网络环境的SSL证书
		HttpManager.configureSsl("CN=Symantec Class 3 Secure Server CA - G4,OU=Symantec Trust Network,O=Symantec Corporation,C=US",
				"CN=*.finance.example,OU=IT,O=Example Finance Co Ltd,L=Example City,ST=Example Province,C=CN");
	}

	private void initUtilities() {
		// 位置信息服务初始化
		try {
			// Any Exception from location setup is caught and only its message logged, so a
			// failure here does not stop the WeChat, staff and push steps that follow.
			LocationHelper.initLocation(getApplicationContext());
		} catch (Exception e) {
			Logger.debug("OBApplication", "myapplicatione=" + e.getMessage());
		}
	}

	/**
	 * 构造请求服务器参数
	 */
	private Map<String, Object> buildRequestParams() {
		// REQ_TIME is a 14-digit timestamp in the device's default time zone (year, month, day,
		// 24-hour hour, minute, second). CLIENT_NO is the device id, CLIENT_TYPE and CLIENT_OS are
		// fixed at AD and A, *version is the app version name prefixed with V, and msgVer is
		// always 1.
		Map<String, Object> map = new HashMap<String, Object>();

		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMddHHmmss",Locale.getDefault());
		map.put("REQ_TIME",sf.format(new Date(System.currentTimeMillis())));
		map.put("CLIENT_NO", DeviceInfoUtil.getUniqueId(getInstance()));
		map.put("CLIENT_TYPE","AD");
		map.put("CLIENT_OS","A");
		// 发送请求时需要获取App当前应用的版本号，因此需要获取版本号
		map.put("*version","V" + DeviceInfoUtil.getAppVersionName(instance));
		// msgVer
		map.put("msgVer", "1");
		return map;
	}
	

	private void initKeyboard() {
		YTKeyboardConfiguration.Builder builder = new YTKeyboardConfiguration.Builder(
				instance);
		builder.titleLogo(R.drawable.icon);
		builder.titleName(R.string.keyboard_title_name);
		builder.showTitle(true);
		YTSafeKeyboard.init(builder.build());
	}

	@Override
	public void onTerminate() {
		// Cleanup runs after the base call: database reset, WeChat unregistration, then push
		// shutdown. Android calls onTerminate only in emulated process environments, so this does
		// not run when a device kills the process.
		super.onTerminate();
		EncryptedDbManager.getInstance().reset();
		wxApi.unregisterApp();
		PushManager.destroy(this);
	}

	private void registerWechat() {
		// The final true asks the SDK to check the app signature; the same app id string goes to
		// registerApp, and the two must match.
		wxApi = WXAPIFactory.createWXAPI(YTBaseApplication.instance.getApplicationContext(),
				"YOUR_WECHAT_APP_ID", true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	@Override
	public void onTrimMemory(int level) {
		// Native keyboard resources are released at every trim level, since level is not checked,
		// before the base handling runs.
		KBUtils.releaseNDKRes();
		super.onTrimMemory(level);
	}

}

package cn.uc.gamesdk.control;

import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.Callback;
import cn.uc.gamesdk.common.ErrorHandler;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.config.parser.RexController;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.params.SdkResponse;
import cn.uc.gamesdk.storage.PackParamIni;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.util.DataMigration;

public class InitCtrl {
	private static final String TAG = "InitCtrl";

	private static final Object initLock = new Object();
	private static boolean initRunning = false;

	//应用SDK参数配置
	private static void applyChannelConfig() {
		if (GlobalVars.loginInProgress) {
			if (!RexController.isOptionSet(GlobalVars.rexConfigOption)) {
				GlobalVars.rexConfigOption = "beta";
			}
		}else{
			GlobalVars.rexConfigOption = "";
		}
		RexController.setOption(GlobalVars.rexConfigOption);
	}
	
    //检查解析横竖屏是否有变化，只在init的时候执行
    private static boolean checkOrientationChanged() {
        boolean result = false;
        String resultOrient = "P";
        if (UCOrientation.LANDSCAPE.ordinal() == GlobalVars.orientation.ordinal()) { //设置的SDK横屏
            resultOrient = "L";
        }
        String lastOrient = SdkPreference.getOrient();
        if (SdkPreference.hasOrient()) {
            if (!resultOrient.equals(lastOrient)) {
                result = true;
            }
        }
        SdkPreference.setOrient(resultOrient);

        return result;
    }

	public static void init() {
	    Logger2.debug(TAG, "init", "应用机身存储剩余空间："+AppUtils.getAvailableSpaceMb()+"MB");
	    
		if (RexController.initTask.isRunning()) {
			//初始化正在执行，给出开发提示
			if (GlobalVars.payInProgress) {
	    		AppUtils.showToast("开发提示：初始化正在执行中。如需改变联调模式、横竖屏、初始化参数等选项，请在初始化完成后进行，并再次执行初始化");
	    	}
			//已有初始化在执行，由其完成时回调
			synchronized (initLock) {
				if (initRunning) {
					return;
				}
			}
			onInitComplete();
		} else {
			//取消后台下载鉴权
			SdkPreference.setCmccDownloadAuthTime(-1);
			SdkResponse.setUpdateFreqInterceptor(null);

			//避免init接口多次被调用
			synchronized (initLock) {
				if (initRunning) {
					return;
				}
				initRunning = true;
			}

			new Thread(new Runnable() {
				@Override
				public void run() {
				    
					//应用SDK参数配置
					applyChannelConfig();
					//读取打包渠道号，随每个请求发送
					GlobalVars.channelId = PackParamIni.getChannelId(AppUtils.getContext());
					//检查解析横竖屏是否有变化
					boolean orientChange = checkOrientationChanged();
                    if (orientChange) {
                        Logger2.debug(TAG, "init", "屏幕方向发生改变，重置资源");
                        RexController.clearRexData(false);
                    }
					GlobalVars.isInitSuccess = true;
					//重新加载本地配置
					SystemConfigManager.reloadLocalConfig();
					//刷新验证码显示方式
					VerifyCodeCtrl.refreshVerifyCode();
					//应用SDK配置信息迁移
					DataMigration.migrate(AppUtils.getContext());
					
					Logger2.debug(TAG, "init", "迁移登录历史结束");

					if (UCLoginFaceType.DEFAULT == GlobalVars.registerFaceType) {
						GlobalVars.isShowFloat = UCLoginFaceType.USE_STANDARD != GlobalVars.loginFaceType;
					} else {
						GlobalVars.isShowFloat = UCLoginFaceType.USE_WIDGET == GlobalVars.registerFaceType;
					}

					if (!RexController.rexInitEnable) {
						//调用解析初始化
						RexController.initialize();
						//解析开关关闭，直接返回
						onInitComplete();
					} else {
						//检查初始化情况
						RexController.checkInitialized(RexController.shouldUseSdCard(), new Callback<String>() {
							@Override
							public void callback(String result) {
								onInitComplete();
							}
						});
					}
				}
			}).start();
		}
	}
	
	private static void onInitComplete() {
		//初始化执行完毕，置标志位
		synchronized (initLock) {
			initRunning = false;
		}

		if(GlobalVars.isInitSuccess)
			SystemConfigManager.loadSystemConfigAsync();

		if (GlobalVars.isInitSuccess) {
			ErrorHandler.notifyInit(0, "初始化成功");
		} else {
			ErrorHandler.notifyInit(-100, "初始化失败");
		}

		Logger2.debug(TAG, "init", "回调初始化接口执行完毕");
	}
}

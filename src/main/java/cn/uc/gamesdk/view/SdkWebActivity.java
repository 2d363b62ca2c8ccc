/*
 * Hosts the SDK's web pages inside a bridge-backed activity and chooses how each launch reaches a
 * page. onCreate and onNewIntent read the intent extras: a "uCharge" or "tipsPage" business with a
 * non-blank url loads that url directly, and any other launch goes through enterSdkUI. That path
 * resolves an entry key to a page path, sets the orientation and, on a first launch, may wait for
 * resource download, unzip or init before loading. Page start and finish callbacks run queued
 * history-clearing tasks and fetch a per-URL UI config off the main thread, then apply it on the
 * UI thread to the top bar buttons, title and bottom bar. finish reports an exit result chosen by
 * uiBusiness and resets shared global state.
 */
package cn.uc.gamesdk.view;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.Callback;
import cn.uc.gamesdk.common.ErrorHandler;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.common.LoginRegistry;
import cn.uc.gamesdk.common.ThreadPool;
import cn.uc.gamesdk.bridge.WebBridge;
import cn.uc.gamesdk.control.MenuCtrl;
import cn.uc.gamesdk.control.NotificationCtrl;
import cn.uc.gamesdk.config.parser.AssetInitializer;
import cn.uc.gamesdk.config.parser.NavUiConfig;
import cn.uc.gamesdk.config.parser.OrientationChangeParser;
import cn.uc.gamesdk.config.parser.RexController;
import cn.uc.gamesdk.config.parser.RexProjConfCtrl;
import cn.uc.gamesdk.control.UploadLogCtrl;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.model.menu.ActionParams;
import cn.uc.gamesdk.util.RegexUtil;
import cn.uc.gamesdk.util.ResolutionUtil;
import cn.uc.gamesdk.util.StringUtils;
import cn.uc.gamesdk.service.CommonService;
import cn.uc.gamesdk.view.bottom.BottomBar;
import cn.uc.gamesdk.view.bottom.BridgeHistoryListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class SdkWebActivity extends WebBridge {

    /**
     * Id given to the bottom bar view each time bottomBar() builds it.
     */
    private static final int BOTTOM_BAR_ID = 2296136;

    /**
     * Back-game action that makes the button close the activity instead of sending a page event.
     */
    private static final String BACK_GAME_ACTION = "backGame";

    /**
     * Compared with a button's current action on click: with GlobalVars.isSmsEnabled set, the
     * click finishes the activity and no event reaches the page.
     */
    private static final String BACK_TO_LOGIN_ACTION = "backToLogin";

    /**
     * Default back-page action, which steps web history back; setUIConfig also uses it to decide
     * whether the button may be enabled.
     */
    private static final String BACK_PAGE_ACTION = "backPage";

    private static final String LOG_TAG = "SdkWebActivity";

    /**
     * Entry key from the extras, used to build the page path; "forget_pwd" enables special history
     * clearing in onPageFinished, and finish sets it back to null.
     */
    private String h5EntryKey;

    /**
     * Appended to the page path after "#!" when non-empty.
     */
    private String uiHash;

    /**
     * Appended to the page path as the query string when non-empty.
     */
    private String uiGetParams;

    /**
     * Selects the exit report in finish and the tips re-enable in onDestroy; it stays null if no
     * business extra was given.
     */
    public String uiBusiness;

    /**
     * Read from the extras with getInt, so a missing extra gives 0; only
     * ACTIVITY_WORK_TYPE_WEBVIEW creates a bottom bar and loads by entry key.
     */
    private int workType;

    /**
     * Created in topBar(), so it is null until the base class builds the top bar;
     * onUpdateWebviewHistory checks for that.
     */
    private SimpleButton backPageButton;

    private SimpleButton backGameButton = null;

    private TextView topBarTitle = null;

    private View topBarLayout = null;

    private View bottomBarView = null;

    private BottomBar bottomBar = null;

    /**
     * Set from the "visiblePersist" key in setUIConfig; once true, onUpdateWebviewHistory no
     * longer changes the back button state.
     */
    private boolean visiblePersist = false;

    /**
     * Decides per URL whether orientChange may follow the landscape setting or must force
     * portrait.
     */
    private OrientationChangeParser orientationRule = new OrientationChangeParser();

    /**
     * Filled by the bottom bar's history listener on the main thread; the tasks run on every
     * non-blank page start and again on page finish, and the list is cleared only after the finish
     * run.
     */
    private ArrayList<Runnable> pendingHistoryTasks = new ArrayList<Runnable>();

    public static final String SDK_REX_ACTION = "rex_action";

    /**
     * Extras key holding one of the ACTIVITY_WORK_TYPE values below.
     */
    public static final String ACTIVITY_WORK_TYPE = "activity_work_type";

    public static final int ACTIVITY_WORK_TYPE_REX_UPDATE = 1;

    public static final int ACTIVITY_WORK_TYPE_WEBVIEW = 2;

    public static final int ACTIVITY_WORK_TYPE_WEBVIEW_WAP_PAY = 3;

    public static final int ACTIVITY_WORK_TYPE_NATIVE_UI = 4;

    public static final int SDK_REX_ACTION_INIT = 1;

    public static final int SDK_REX_ACTION_UPDATE = 2;

    /**
     * Title of the horizontal progress spinner shown while a resource download is awaited.
     */
    public static final String STRING_UPDATING = "正在更新";

    public static final String STRING_LOADING = "正在加载";

    /**
     * Globals are restored before appContext is set, and the bottom bar is created before
     * enterSdkUI so that enterSdkUI can post its tab selection message.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2
                .debug(LOG_TAG, "onCreate", "soucepageinfo="
                        + CommonService.currentNativeSourcePageInfo
                );
        // Only a recreated activity has saved state; a fresh launch keeps the current globals.
        if (savedInstanceState != null) {
            GlobalVars.restoreGlobals(savedInstanceState);
        }

        GlobalVars.appContext = this.getApplicationContext();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // An empty bundle makes the reads below return 0 and null instead of failing when the
        // intent carries no extras.
        if (bundle == null) {
            bundle = new Bundle();
        }
        workType = bundle.getInt(SdkWebActivity.ACTIVITY_WORK_TYPE);
        if (workType == SdkWebActivity.ACTIVITY_WORK_TYPE_WEBVIEW) {
            bottomBar = new BottomBar(getContext());
            // Clearing bridge history is not done when the bar reports a change; it is queued and
            // runs at the next non-blank page start or finish.
            bottomBar.setHistoryListener(new BridgeHistoryListener() {
                @Override
                public void onHistoryChanged() {
                    pendingHistoryTasks.add(new Runnable() {
                        @Override
                        public void run() {
                            clearBridgeHistory();
                        }
                    });
                }
            });
        }

        String url = bundle.getString("url");
        String uiBusiness = bundle.getString("uiBusiness");

        // Both conditions are needed: for example "tipsPage" with a blank url, or "pay" with any
        // url, still goes through enterSdkUI.
        if (("uCharge".equals(uiBusiness) || "tipsPage".equals(uiBusiness))
                && StringUtils.isNotBlank(url)) {
            // 工作在直接加载url的模式，跳过标准流程
            this.uiBusiness = uiBusiness;
            loadUrl(url);
        } else {
            enterSdkUI(intent, false);
        }

    }

    /**
     * 通过UI入口进入页面,该方式进入webview是加载本地正常游戏页面.
     * 
     * @param intent
     *            intent值
     * @param isNewIntent
     *            是否是重新启动本页面
     */
    private void enterSdkUI(Intent intent, boolean isNewIntent) {
        // The extras are read again here, so an intent with no extras clears the key and business
        // and returns, keeping whatever workType onCreate stored.
        Logger2.debug(LOG_TAG, "enterSdkUI", "isNewIntent=" + isNewIntent);
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            h5EntryKey = null;
            uiBusiness = null;
            return;
        }
        // The entry configuration is initialised before any getH5EntryPath lookup below.
        RexProjConfCtrl.initUIHtmlEntryConf();

        GlobalVars.isExitEnabled = true;

        workType = bundle.getInt(SdkWebActivity.ACTIVITY_WORK_TYPE);
        h5EntryKey = bundle.getString("h5EntryKey");
        uiBusiness = bundle.getString("uiBusiness");
        uiHash = bundle.getString("uiHash");
        uiGetParams = bundle.getString("uiGetParams");

        // Only a WEBVIEW launch has a bottom bar; the select-tab message carries the key, hash and
        // query so the bar can mark the matching tab.
        if (bottomBar != null) {
            bottomBar.getBridgeHandler().sendMessage(
                    Message.obtain(bottomBar.getBridgeHandler(),
                            BottomBar.MSG_SELECT_TAB,
                            new ActionParams(h5EntryKey, uiHash, uiGetParams))
            );
        }

        // Other work types load nothing here and only log.
        if (workType == SdkWebActivity.ACTIVITY_WORK_TYPE_WEBVIEW) {

            String loadUrl = RexController.getH5EntryPath(h5EntryKey);

            // The orientation is chosen from the entry path before any loading starts.
            orientChange(loadUrl);

            // A repeated launch reuses the existing web view: no resource check and no initWebUI
            // call, just a load of the new entry.
            if (isNewIntent) {

                loadUrlByH5EntryKey(h5EntryKey, null);

            } else {
                // 判断是否需要更新或者解压资源
                loadUrlByH5EntryKeyAfterCheckRex(bundle);
            }
        } else {
            Logger2.debug(LOG_TAG, "onCreate",
                    "soucepageinfo = "
                            + CommonService.currentNativeSourcePageInfo
                    );
        }
    }

    /**
     * Checks run in this order, and the first match wins. When a download is running and
     * downloadUpdateFreq is 0, it waits for the download. When downloadUpdateFreq is 0 and no
     * unzip is needed, it runs the async init. When unzipPending is set, it unzips. Otherwise it
     * loads at once. Example: freq 0, not downloading, needsUnzip true and unzipPending false fall
     * through to the direct load.
     */
    private void loadUrlByH5EntryKeyAfterCheckRex(Bundle bundle) {
        final Bundle finalBundle = bundle;
        Logger2
                .debug(LOG_TAG, "loadUIHtmlByEntryKey", "是否正在下载："
                        + RexController.isDownloading() + ", 下载使用的更新频率："
                        + RexController.downloadUpdateFreq
                );
        // 1. 先检查正在下载还是已经下载过
        if (RexController.isDownloading() && RexController.downloadUpdateFreq == 0) {
            loadUrlByH5EntryKeyAfterWaitForRexDownUnzip(bundle);
        }

        else if (RexController.downloadUpdateFreq == 0
                && !AssetInitializer.needsUnzip()) {
            loadUrlByH5EntryKeyAfterCheckRexUpdate(finalBundle);
        } else if (AssetInitializer.unzipPending) {
            loadUrlByH5EntryKeyAfterUnzip(finalBundle);
        } else {
            loadUrlByH5EntryKey(finalBundle);
        }
    }

    /**
     * The web UI is built from the entry path first, so the page frame exists while
     * RexController.asyncInit runs; the key is captured now, so clearing h5EntryKey later does not
     * change what the callback loads.
     */
    private void loadUrlByH5EntryKeyAfterCheckRexUpdate(final Bundle finalBundle) {
        final SdkWebActivity activity = this;

        final String finalH5EntryKey = h5EntryKey;
        String loadUrl = RexController.getH5EntryPath(finalH5EntryKey);
        // 初始化页面
        initWebUI(loadUrl);
        // A message with what 0 and object 20 goes to the inherited mHandler before the init
        // starts.
        Message msg = Message.obtain(mHandler, 0, Integer.valueOf(20));
        msg.sendToTarget();
        RexController.asyncInit(RexController.shouldUseSdCard()

                , new Callback() {
                    @Override
                    public void callback(Object obj) {
                        activity.loadUrlByH5EntryKey(finalH5EntryKey, finalBundle);

                    }
                });
    }

    /**
     * Same sequence as the async-init path, but the load waits for AssetInitializer.startUnzip to
     * call back.
     */
    private void loadUrlByH5EntryKeyAfterUnzip(final Bundle finalBundle) {
        final SdkWebActivity activity = this;
        final String finalH5EntryKey = h5EntryKey;
        String loadUrl = RexController.getH5EntryPath(finalH5EntryKey);
        // 初始化页面
        initWebUI(loadUrl);
        Message msg = Message.obtain(mHandler, 0, Integer.valueOf(20));
        msg.sendToTarget();
        AssetInitializer.startUnzip(RexController.shouldUseSdCard(), new Callback() {
            @Override
            public void callback(Object obj) {
                activity.loadUrlByH5EntryKey(finalH5EntryKey, finalBundle);
            }
        });
    }

    /**
     * Direct path with nothing to wait for: build the web UI for the entry path, then load it with
     * its query and hash.
     */
    private void loadUrlByH5EntryKey(final Bundle finalBundle) {
        String loadUrl = RexController.getH5EntryPath(h5EntryKey);
        initWebUI(loadUrl);
        loadUrlByH5EntryKey(h5EntryKey, finalBundle);
    }

    /**
     * Shows the progress spinner and registers a download listener; initWebUI is not called on
     * this path. The callback expects a non-null Boolean, stops the spinner and loads the entry
     * whether or not the download or unzip check succeeded.
     */
    private void loadUrlByH5EntryKeyAfterWaitForRexDownUnzip(final Bundle finalBundle) {
        spinnerStart(STRING_UPDATING, ProgressDialog.STYLE_HORIZONTAL);
        final SdkWebActivity activity = this;
        final String finalH5EntryKey = h5EntryKey;
        RexController.setDownloadListener(new Callback() {
            @Override
            public void callback(Object obj) {
                Boolean isDownSuccess = (Boolean) obj;
                if (isDownSuccess
                        && AssetInitializer.checkUnzip(RexController.shouldUseSdCard())) {
                    // 表示下载解压都OK
                }
                activity.spinnerStop();
                activity.loadUrlByH5EntryKey(finalH5EntryKey, finalBundle);
            }
        });
    }

    /**
     * If the rule allows orientation change for this url, landscape is requested when
     * AppUtils.isLandscape() is true and portrait when it is false; if the rule does not allow it,
     * portrait is always requested.
     */
    private void orientChange(String url) {
        Logger2.debug(LOG_TAG, "orientChange", "url=" + url);
        if (orientationRule.isOrientationChangeEnabled(url)) {
            if (AppUtils.isLandscape()) {
                // 横屏
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                // 竖屏
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Builds the final url from the entry path. Example: path "p/index.html", uiGetParams "a=1"
     * and uiHash "pay" give "p/index.html?a=1#!pay"; with both empty, the bare path is loaded.
     */
    private void loadUrlByH5EntryKey(String h5EntryKey, Bundle bundle) {
        String loadUrl = RexController.getH5EntryPath(h5EntryKey);
        if (uiGetParams != null && uiGetParams.length() > 0) {
            loadUrl = loadUrl + "?" + uiGetParams;
        }
        if (uiHash != null && uiHash.length() > 0) {
            loadUrl = loadUrl + "#!" + uiHash;
        }
        Logger2.debug(LOG_TAG, "onCreate", "进入界面，界面入口key=" + h5EntryKey + "，界面url="
                + loadUrl
                );
        loadUrl(loadUrl);
    }

    /**
     * Uses the same direct-url test as onCreate, but passes true to enterSdkUI so the resource
     * checks and initWebUI are skipped; the bottom bar is not recreated here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 已经存在
        Logger2.debug(LOG_TAG, "onNewIntent", " 当activiy已经存在的时候 enterSdkUI ");
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            bundle = new Bundle();
        }
        String url = bundle.getString("url");
        String uiBusiness = bundle.getString("uiBusiness");
        if (("uCharge".equals(uiBusiness) || "tipsPage".equals(uiBusiness))
                && StringUtils.isNotBlank(url)) {
            // 工作在直接加载url的模式，跳过标准流程
            this.uiBusiness = uiBusiness;
            loadUrl(url);
        } else {
            enterSdkUI(intent, true);
        }

    }

    /**
     * Globals go into the saved state so that onCreate or onRestoreInstanceState can put them back
     * after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GlobalVars.saveGlobals(outState);
    }

    /**
     * The spinner, bridge helper and bottom bar are released before the base teardown runs; tips
     * are re-enabled here as well as in finish, so they come back on either path.
     */
    @Override
    public void onDestroy() {
        spinnerStop();
        bridgeHelper.release();
        MenuCtrl.updateMenu("menu", false);
        if (bottomBar != null) {
            bottomBar.release();
        }
        if ("tipsPage".equals(uiBusiness)) {
            NotificationCtrl.enableTips();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press is logged as a page close before the base class decides whether to go
        // back in history or exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger2.pageClosed();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * After restoring globals and the app context, the recreated activity closes itself instead of
     * showing the page again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        GlobalVars.restoreGlobals(savedInstanceState);
        GlobalVars.appContext = this.getApplicationContext();
        this.finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Each call reports again, and finish is reached from the buttons, backHistory and
     * onRestoreInstanceState, so every one of them produces an exit report.
     */
    @Override
    public void finish() {
        super.finish();
        GlobalVars.isSmsEnabled = false;
        LoadingIndicator.stopTimer();
        LoadingIndicator.hide();
        // The reported code depends on uiBusiness: the three login-type businesses give -600,
        // "bindGuest" gives -900 with the guest-bound flag, "pay" gives -500, "userCenter" gives 0
        // and "uCharge" gives -701. "tipsPage" only re-enables tips, and anything else, including
        // null, goes to reportPageExit.
        if ("login".equals(uiBusiness)) {
            ErrorHandler.reportError(-600, "登录退出");
        } else if ("alpha_code".equals(uiBusiness)) {
            ErrorHandler.reportError(-600, "登录退出");
        } else if ("game_not_open".equals(uiBusiness)) {
            ErrorHandler.reportError(-600, "登录退出");
        } else if ("bindGuest".equals(uiBusiness)) {
            ErrorHandler.reportErrorWithFlag(-900,
                    "激活绑定退出", LoginRegistry.isGuestBound);
        } else if ("pay".equals(uiBusiness)) {
            ErrorHandler.reportPayError(-500, null);
        } else if ("userCenter".equals(uiBusiness)) {
            ErrorHandler.reportUserCenter(0, "");
        } else if ("uCharge".equals(uiBusiness)) {
            ErrorHandler.reportUChargeExit(-701, "将要返回游戏界面");
        } else if ("tipsPage".equals(uiBusiness)) {
            NotificationCtrl.enableTips();
        } else {
            ErrorHandler.reportPageExit(uiBusiness, 0, "界面退出");
        }
        // Callbacks and the session are cleared only after the report above, so the report is sent
        // before they are gone.
        ErrorHandler.clearCallbacks();
        ErrorHandler.clearSession();
        Logger2.pageClosed();
        Logger2.flushCost();
        UploadLogCtrl.startUpload();
        CommonService.currentNativeSourcePageInfo = null;
        GlobalVars.isExitEnabled = false;
        h5EntryKey = null;
        // Asset init state is reset first, then the asset copy is started.
        AssetInitializer.reset();

        RexController.startAssetsCopy();
    }

    /**
     * Each section is applied only if its key is present. Everything runs inside one try, so an
     * exception is only logged; for example a null button before topBar() or an invalid color
     * string stops the remaining sections from being applied.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void setUIConfig(final JSONObject paramObj) {
        try {
            Logger2.debug(LOG_TAG, "setUIConfig", "paramObj=" + paramObj);

            if (paramObj.has("topBar")) {
                JSONObject topBarConfig = paramObj.optJSONObject("topBar");
                // optJSONObject returns null when "topBar" is not an object; the resulting
                // exception is caught below.
                if (topBarConfig.has("text")) {
                    String topBarTitle = "";
                    topBarTitle = topBarConfig.optString("text", "");
                    this.topBarTitle.setText(topBarTitle);
                }

                if (topBarConfig.has("visible")) {
                    boolean topBarVisibile;
                    topBarVisibile = topBarConfig.optBoolean("visible");

                    if (topBarVisibile) {
                        this.topBarLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.topBarLayout.setVisibility(View.GONE);
                    }

                }

                if (topBarConfig.has("backgroundColor")) {
                    String topBarbackGroundColor = "";
                    topBarbackGroundColor = topBarConfig.optString(
                            "backgroundColor", "");
                    // Color.parseColor throws IllegalArgumentException for an unrecognised color
                    // string, which ends up in the catch.
                    this.topBarLayout.setBackgroundColor(Color.parseColor(topBarbackGroundColor));
                }

            }
            if (paramObj.has("topBarBtnBackPage")) {
                JSONObject backPageConfig = paramObj.optJSONObject("topBarBtnBackPage");
                this.backPageButton.applyConfig(backPageConfig);
                if (backPageConfig.has("visible")) {
                    boolean backPageVisible;
                    backPageVisible = backPageConfig.optBoolean("visible");
                    // With the backPage action and no history, a visible button still starts
                    // disabled; otherwise enabled follows visible. Example: visible true, action
                    // backPage, no history and isSmsEnabled true first give disabled, then the SMS
                    // check below enables it again.
                    if (backPageVisible
                            && StringUtils.isSameString(BACK_PAGE_ACTION, backPageButton.getAction())
                            && !hasBackHistory()) {
                        backPageButton.setEnabled(false);
                    } else {
                        backPageButton.setEnabled(backPageVisible);
                    }
                    if (backPageVisible
                            && StringUtils.isSameString(BACK_PAGE_ACTION, backPageButton.getAction())
                            && GlobalVars.isSmsEnabled) {
                        backPageButton.setEnabled(backPageVisible);
                    }
                }
                // These steps run only when "visible" is present: the base back-history flag
                // mirrors the button state, visiblePersist can also set the keyboard back-exit
                // flag, and btnAction rebinds the click handler.
                if (backPageConfig.has("visible")) {
                    boolean backPageEnabled = backPageButton.isEnabled();
                    super.setBackHistoryEnable(backPageEnabled);
                    if (backPageConfig.has("visiblePersist")) {
                        visiblePersist = backPageConfig
                                .optBoolean("visiblePersist");
                        if (visiblePersist) {
                            super.setKeyboardBackExitEnable(backPageEnabled);
                        }
                    }

                    if (backPageConfig.has("btnAction")) {
                        String action = backPageConfig.optString("btnAction");
                        setupBackPageAction(action);
                    }
                }
            }
            if (paramObj.has("topBarBtnBackGame")) {
                JSONObject backGameConfig = paramObj.optJSONObject("topBarBtnBackGame");
                this.backGameButton.applyConfig(backGameConfig);
                // The action is bound before the visible flag is applied, and a blank btnAction
                // leaves the current click handler in place.
                if (backGameConfig.has("btnAction")) {
                    String action = backGameConfig.optString("btnAction");
                    setupBackGameAction(action);
                }
                if (backGameConfig.has("visible")) {
                    // 按钮允许
                    boolean backGameVisible;
                    backGameVisible = backGameConfig.optBoolean("visible");

                    backGameButton.setEnabled(backGameVisible);
                }

            }

            // The webview section is skipped while the inherited webView is still null.
            if (paramObj.has("webview")) {
                JSONObject webviewConfig = paramObj.optJSONObject("webview");
                if(webView != null) {
                    webView.setConfig(webviewConfig);
                }
            }

        } catch (Exception e) {
            Logger2.warn(LOG_TAG, "setUIConfig", "setUIConfig出现异常", e);
            // 导致异常不影响原来的逻辑
        }
    }

    /**
     * Null counts as blank, and so does any url that begins with "about:blank".
     */
    private boolean isUrlBlank(String url) {
        return url == null ? true : url.startsWith("about:blank");
    }

    /**
     * When notUseNewThread is false, the lookup runs on the thread pool and is applied on the UI
     * thread only if a config was found. When it is true, the lookup runs on the caller's thread
     * and the apply is always posted. A null config then makes setUIConfig log its caught
     * exception, and the bottom bar check still runs.
     */
    public void checkAndSetUIConfig(final String url, boolean notUseNewThread) {
        if (!notUseNewThread) {
            final SdkWebActivity activity = this;
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {

                    final JSONObject config = NavUiConfig
                            .getUIConfigByUrl(url);
                    Logger2
                            .debug(LOG_TAG, "checkAndSetUIConfig", "url = "
                                    + url
                                    + ",uiConfig = "
                                    + (config != null ? config.toString()
                                    : "")
                            );
                    if (config != null) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.setUIConfig(config);
                                activity.checkBottomBarVisible(url);
                            }
                        });
                    }

                }
            });
        } else {
            final JSONObject config = NavUiConfig.getUIConfigByUrl(url);
            Logger2.debug(LOG_TAG, "checkAndSetUIConfig", "url = " + url
                    + ",uiConfig = "
                    + (config != null ? config.toString() : ""));

            final SdkWebActivity activity = this;

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.setUIConfig(config);
                    activity.checkBottomBarVisible(url);
                }
            });

        }

    }

    /**
     * The loading indicator is hidden for every start; blank pages skip the orientation update,
     * the queued tasks and the config lookup. Tasks are not removed here, so they run again at
     * page finish.
     */
    @Override
    public void onPageStarted(String url) {
        super.onPageStarted(url);
        LoadingIndicator.stopTimer();
        LoadingIndicator.hide();
        if (!isUrlBlank(url)) {
            orientChange(url);
            Iterator<Runnable> iter = pendingHistoryTasks.iterator();
            while (iter.hasNext()) {
                iter.next().run();

            }
            checkAndSetUIConfig(url, false);
        }
    }

    /**
     * For non-blank pages, queued tasks run and are then cleared, the config is looked up again,
     * the current top bar visibility is sent to the page, and the forget-password history rule is
     * checked. The base handler runs last.
     */
    @Override
    public void onPageFinished(String url) {
        Logger2.debug(LOG_TAG, "onPageFinished", "url = " + url);
        LoadingIndicator.stopTimer();
        LoadingIndicator.hide();
        if (!isUrlBlank(url)) {
            orientChange(url);
            Iterator<Runnable> iter = pendingHistoryTasks.iterator();
            while (iter.hasNext()) {
                iter.next().run();

            }

            pendingHistoryTasks.clear();
            Logger2.debug(LOG_TAG, "onPageFinished", "url = " + url);
            checkAndSetUIConfig(url, false);

            // 进入页面前同步一次顶部导航栏状态
            if (topBarLayout != null) {
                // Only GONE is reported as visible false; VISIBLE and INVISIBLE both fire the
                // event with visible true.
                int visible = topBarLayout.getVisibility();
                if (visible == View.GONE) {
                    loadUrl("javascript:try{"
                            + "bridge.fireDocumentEvent('topBarChanged', { visible : false, }); "
                            + "}catch(e){console.log(e);};"

                    );
                } else {
                    loadUrl("javascript:try{bridge.fireDocumentEvent('topBarChanged', { visible : true, }); }catch(e){console.log(e);};"

                    );
                }
            }

            // History is cleared only on the "forget_pwd" entry, for an http url containing
            // "findPasswd.html" and no "#"; an https url or one with a fragment leaves history as
            // it is.
            if ("forget_pwd".equals(this.h5EntryKey)) {
                if (url.startsWith("http:") && url.indexOf("findPasswd.html") >= 0
                        && url.indexOf("#") < 0) {
                    clearBridgeHistory();
                }
            }
        }
        super.onPageFinished(url);
    }

    /**
     * Builds a dark bar with the back-page button on the left, the back-game button on the right
     * and the title in the middle. The views are kept in fields for setUIConfig, and the bar
     * starts hidden until a config makes it visible. Build.VERSION.SDK is parsed as a number;
     * above 3, vertical centering is used, otherwise fixed top margins.
     */
    @Override
    protected View topBar(final String url) {
        final int color = Color.parseColor("#2C2C2C");

        int buttonHeight = ResolutionUtil.dipToPx(37);

        RelativeLayout.LayoutParams layoutParams;

        final RelativeLayout topBarLayout = new RelativeLayout(this);
        topBarLayout.setBackgroundColor(color);

        // 返回页面按钮
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // The margins are raw pixel values, while the button height above is converted from dp.
        if (Integer.valueOf(Build.VERSION.SDK) > 3) {
            layoutParams.setMargins(13, 0, 0, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        } else {
            layoutParams.setMargins(13, 9, 0, 0);
        }

        backPageButton = new SimpleButton(this);
        backPageButton.setText("后退");
        backPageButton.setHeight(buttonHeight);

        // 页面回退按钮默认不可用，等载入网页后检查是否需要
        backPageButton.setEnabled(false);

        // The back style gets a height 10 pixels smaller than the button.
        backPageButton.applyBackStyle(buttonHeight - 10);
        setupBackPageAction(BACK_PAGE_ACTION);

        // The delegate is set after layout by posting to the bar's queue; the rect runs from the
        // bar's top-left corner to 100 by 44 dp, so touches there go to the back button.
        topBarLayout.post(new Runnable() {
            @Override
            public void run() {
                // 下面这段代码表示为 回退按钮扩大合理的点击区域
                Rect extendArea = new Rect(0,
                        0,
                        ResolutionUtil.dipToPx(100),
                        ResolutionUtil.dipToPx(44)
                );
                // 通知父窗口控件追加扩大区域
                topBarLayout.setTouchDelegate(new TouchDelegate(
                        extendArea,
                        backPageButton
                ));
            }
        });

        topBarLayout.addView(backPageButton, layoutParams);

        // 返回游戏按钮
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                RelativeLayout.TRUE);

        if (Integer.parseInt(Build.VERSION.SDK) > 3) {
            layoutParams.setMargins(0, 0, 13, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,
                    RelativeLayout.TRUE);
        } else {
            layoutParams.setMargins(0, 5, 13, 0);
        }

        backGameButton = new SimpleButton(this);
        backGameButton.setText("返回游戏");
        setupBackGameAction(BACK_GAME_ACTION);

        // With a source page, the label becomes "返回" plus its pageTitle; optString gives an empty
        // string when the title is missing, which leaves just "返回".
        JSONObject sourcePage = CommonService.currentNativeSourcePageInfo;
        if (sourcePage != null) {
            backGameButton
                    .setText("返回" + sourcePage.optString("pageTitle") + "");

        }
        backGameButton.setHeight(buttonHeight);
        topBarLayout.addView(backGameButton, layoutParams);

        // 添加标题文字
        int padding = ResolutionUtil.dipToPx(3);
        topBarTitle = new TextView(this);
        topBarTitle.setGravity(Gravity.CENTER_VERTICAL);
        topBarTitle.setText("九游");
        topBarTitle.setTextColor(Color.WHITE);
        topBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        topBarTitle.setPadding(0, padding, 0, padding);

        // 居中
        layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (Integer.parseInt(Build.VERSION.SDK) > 3) {
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                    RelativeLayout.TRUE);
            layoutParams.setMargins(0, 5, 0, 0);
        }
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.TRUE);

        topBarLayout.addView(topBarTitle, layoutParams);

        this.topBarLayout = topBarLayout;
        // default set no visible
        this.topBarLayout.setVisibility(View.GONE);
        // The config is looked up on the calling thread, and applying it is posted to the UI
        // thread, where it runs after this bar is returned and attached.
        checkAndSetUIConfig(url, true);
        return this.topBarLayout;

    }

    /**
     * Only a WEBVIEW launch gets a bar, reusing the instance from onCreate if there is one; it
     * starts hidden until checkBottomBarVisible finds a matching url pattern. Any other work type
     * returns the field, which stays null.
     */
    @Override
    protected View bottomBar() {

        if (workType == SdkWebActivity.ACTIVITY_WORK_TYPE_WEBVIEW) {
            if (bottomBar == null) {
                bottomBar = new BottomBar(getContext());
            }
            this.bottomBarView = bottomBar.getView();

            this.bottomBarView.setId(BOTTOM_BAR_ID);
            // 默认不显示， 由URL地址判断是否需要显示
            bottomBarView.setVisibility(View.GONE);
            bottomBar.getBridgeHandler().sendEmptyMessage(BottomBar.MSG_REFRESH);

        }

        return bottomBarView;
    }

    /**
     * The url is normalised, then tested against the bar's patterns. An empty pattern list hides
     * the bar and returns with no refresh. Otherwise the first non-empty pattern that matches
     * shows it, and no match hides it. Example: patterns ["", "pay.*"] and a normalised
     * "pay/index" give VISIBLE, after which the bar is refreshed.
     */
    public void checkBottomBarVisible(String url) {

        Logger2.debug(LOG_TAG, "checkBottomBarVisible", "url = " + url);
        if (bottomBar != null) {
            String matchUrl = NavUiConfig.normalizeUrl(url);
            List<String> urlsPatternList = bottomBar.getConfig().getUrlPatterns();
            if (urlsPatternList.size() == 0) {
                if (bottomBarView != null) {
                    bottomBarView.setVisibility(View.GONE);
                }
                return;
            } else {

                boolean invisible = true;
                Logger2.debug(LOG_TAG, "checkBottomBarVisible", "urlsPatternList = "
                        + urlsPatternList);
                for (String urlsPatternString : urlsPatternList) { // 循环匹配 url
                    if (urlsPatternString.length() > 0
                            && RegexUtil.matchesPattern(matchUrl, urlsPatternString)) {
                        Logger2.debug(LOG_TAG, "checkBottomBarVisible", "matchUrl = " + matchUrl
                                + "  urlsPatternString = " + urlsPatternString);
                        invisible = false;
                        break;
                    }

                }
                if (bottomBarView != null) {
                    if (invisible) {
                        bottomBarView.setVisibility(View.GONE);
                    } else {
                        bottomBarView.setVisibility(View.VISIBLE);
                    }
                }

                bottomBar.refresh();
            }

        }

    }

    /**
     * backGame closes the activity unless PageRouter.consumeBack() handles the click first, and
     * clears isAutoLogin before closing. Any other non-blank action is sent to the page as a
     * bridgeTopBtnClicked event. A blank or null action leaves the current listener in place.
     */
    public void setupBackGameAction(final String action) {

        if (BACK_GAME_ACTION.equals(action)) {
            backGameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger2.pageClosed();
                    if (!PageRouter.consumeBack()) {
                        GlobalVars.isAutoLogin = false;
                        SdkWebActivity.this.finish();
                    }
                }
            });
        } else if (StringUtils.isNotBlank(action)) {
            final SdkWebActivity activity = this;

            backGameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check uses the button's current getAction(), not the action that was
                    // bound, so it follows whatever the latest config set on the button.
                    if (StringUtils.isSameString(BACK_TO_LOGIN_ACTION, backGameButton.getAction())
                            && GlobalVars.isSmsEnabled) {
                        // 利用短代登陆，点击 返回登录，则直接退回到游戏
                        SdkWebActivity.this.finish();
                        return;
                    }
                    activity.loadUrl("javascript:try{" +
                            "bridge.fireDocumentEvent('bridgeTopBtnClicked', { action : '" + action
                            + "', }); "
                            + "}catch(e){console.log(e);};"

                    );
                }
            });
        }
    }

    /**
     * backPage logs a page close and steps web history back through backHistory, which may finish
     * the activity. Other non-blank actions become a bridgeTopBtnClicked page event, and a blank
     * action keeps the existing listener.
     */
    public void setupBackPageAction(final String action) {
        if (BACK_PAGE_ACTION.equals(action)) {
            backPageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Logger2.pageClosed();

                    backHistory();

                }
            });
        } else if (StringUtils.isNotBlank(action)) {
            final SdkWebActivity activity = this;
            backPageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (StringUtils.isSameString(BACK_TO_LOGIN_ACTION, backPageButton.getAction())
                            && GlobalVars.isSmsEnabled) {
                        // 利用短代登陆，点击 返回登录，则直接退回到游戏
                        SdkWebActivity.this.finish();
                        return;
                    }

                    activity.loadUrl("javascript:try{"
                            + "bridge.fireDocumentEvent('bridgeTopBtnClicked', { action : '"
                            + action
                            + "', }); "
                            + "}catch(e){console.log(e);};"

                    );
                }
            });
        }
    }

    /**
     * May be called off the main thread, so the button update is posted to the UI thread. It does
     * nothing before topBar() has created the button or after a config set visiblePersist. The
     * button is enabled only when history exists and it has the back style.
     */
    @Override
    public synchronized void
    onUpdateWebviewHistory() {
        if (backPageButton != null) {
            if (visiblePersist) {
                return;
            } else {
                final SdkWebActivity activity = this;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boolean hasBackHistory = SdkWebActivity.this.hasBackHistory();
                        activity.setBackHistoryEnable(hasBackHistory);
                        if (hasBackHistory && SdkWebActivity.this.backPageButton.isBackStyle()) {
                            SdkWebActivity.this.backPageButton.setEnabled(true);
                        } else {
                            SdkWebActivity.this.backPageButton.setEnabled(false);
                        }
                    }
                });

            }

        }

    }

    /**
     * When the base class has no page to go back to, the activity finishes only if the SMS flag is
     * set; the return value still reports that no history step was taken.
     */
    @Override
    public boolean backHistory() {

        if (!super.backHistory()) {

            if (GlobalVars.isSmsEnabled) {
                this.finish();
            }
            return false;
        }

        return true;
    }
}

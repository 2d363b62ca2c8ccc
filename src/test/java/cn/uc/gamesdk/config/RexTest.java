package cn.uc.gamesdk.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;

import cn.uc.gamesdk.TestEnv;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.config.parser.AssetInitializer;
import cn.uc.gamesdk.config.parser.RexController;
import cn.uc.gamesdk.config.parser.RexProjConfCtrl;
import cn.uc.gamesdk.control.SystemConfigManager;
import cn.uc.gamesdk.model.rex.RexDownloadInfo;
import cn.uc.gamesdk.params.UrlConfig;
import cn.uc.gamesdk.storage.SdkPreference;
import cn.uc.gamesdk.stub.SdkServerStub;
import cn.uc.gamesdk.util.FileUtil;
import cn.uc.gamesdk.view.PageRouter;
import cn.uc.gamesdk.view.SdkWebActivity;

/** 资源项目（rex）：内置项目入口、拷贝到应用存储、更新检查下载与应用、校验失败回退 */
@RunWith(RobolectricTestRunner.class)
public class RexTest {
	/** init_rexproj.xml 中的客户端api节点（版本均为1） */
	private static final String[] API_NODES = { "login", "forget_pwd", "alpha_code", "game_not_open", "agreement",
			"register", "user", "user_center", "pay", "uCharge", "bindGuest", "tipsPage" };
	private static final String ASSET_LOGIN = "file:///android_asset/ucgamesdk/ui/sdkui/login/index.html";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File rexDir;
	private SdkServerStub stub;
	private String copiedProj;

	@Before
	public void setUp() throws Exception {
		rexDir = tmp.newFolder("rex");
		stub = TestEnv.start(rexDir);
		stub.projectNbr = "sdkui";
		ShadowStatFs.registerStats(GlobalVars.appContext.getFilesDir(), 100000, 100000, 100000);
		copiedProj = GlobalVars.appContext.getFilesDir().getAbsolutePath() + "/ucgamesdk/ui/sdkui";
		// 同一测试类内静态状态、偏好与数据库会留存：清掉前一个测试的资源记录与下载状态
		RexController.clearRexData(false);
		SdkPreference.setRexLastUpdateTime(0);
		AssetInitializer.unzipPending = false;
		RexController.downloadUpdateFreq = -1;
		UrlConfig.scopeUrls.clear();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	private void init() {
		assertEquals(Integer.valueOf(0), TestEnv.init().codes.get(0));
	}

	/** 以游戏的方式打开一个SDK界面，返回其控制器 */
	private ActivityController<SdkWebActivity> open(String business) {
		PageRouter.open(business);
		return TestEnv.startPage();
	}

	/** 打开并关闭一个界面（退出步骤），等待资源拷贝结束 */
	private void openAndClose(String business) {
		open(business).get().finish();
		TestEnv.await(() -> !RexController.initTask.isRunning(), 20000);
	}

	private static String loadedUrl(View v) {
		if (v instanceof WebView) {
			return Shadows.shadowOf((WebView) v).getLastLoadedUrl();
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String url = loadedUrl(((ViewGroup) v).getChildAt(i));
				if (url != null) {
					return url;
				}
			}
		}
		return null;
	}

	private void page(String node, String ver, String name, String text) throws Exception {
		File dir = new File(rexDir, node + "/" + ver);
		dir.mkdirs();
		if (name != null) {
			Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 替身上放齐全部节点的当前版本 */
	private void serveCurrentNodes() throws Exception {
		for (String n : API_NODES) {
			page(n, "1", "index.html", "<html>" + n + "</html>");
		}
		page("conf", "1", null, null);
	}

	/** 以响应的 updateFreq 触发一次更新检查，等待检查结束 */
	private void checkByResponse() {
		stub.updateFreq = 1;
		SystemConfigManager.fetchSystemConfig();
		TestEnv.awaitSystemConfig();
		TestEnv.await(() -> stub.lastRequest("update.match.check") != null && !RexController.isDownloading(), 20000);
	}

	@Test
	public void bundledProjectGivesEntryAfterInit() {
		init();
		assertEquals(ASSET_LOGIN, RexController.getH5EntryPath("login"));
		for (String key : API_NODES) {
			assertTrue(key, RexController.hasH5Entry(key));
		}
		assertFalse(RexController.hasH5Entry("nothing"));
	}

	@Test
	public void closingScreenCopiesToAppStorage() {
		init();
		openAndClose("login");
		assertTrue(new File(copiedProj, "login/index.html").isFile());
		assertTrue(new File(copiedProj, "conf/float_button.png").isFile());
		// 再次初始化：打包时间与目录大小一致，入口移到应用存储
		init();
		assertEquals("file://" + copiedProj + "/login/index.html", RexController.getH5EntryPath("login"));
	}

	@Test
	public void newNodeVersionIsDownloadedAndApplied() throws Exception {
		serveCurrentNodes();
		page("login", "2", "main.html", "<html>login v2</html>");
		init();
		openAndClose("login");
		checkByResponse();
		assertTrue(AssetInitializer.unzipPending);
		// 只下载了变化的节点
		assertTrue(stub.requests.stream().filter(r -> "update.package.down".equals(r.get("service")))
				.allMatch(r -> String.valueOf(r.get("data")).contains("login_2.zip")));
		// 打开界面时应用等待中的更新，加载新页面
		ActivityController<SdkWebActivity> screen = open("login");
		String newUrl = "file://" + copiedProj + "/login/main.html";
		TestEnv.await(() -> newUrl.equals(loadedUrl(screen.get().getWindow().getDecorView())), 20000);
		assertEquals(newUrl, RexController.getH5EntryPath("login"));
		assertEquals("<html>login v2</html>", new String(Files.readAllBytes(new File(copiedProj, "login/main.html").toPath()), StandardCharsets.UTF_8));
		assertFalse(new File(copiedProj, "login/index.html").exists());
		assertEquals("file://" + copiedProj + "/pay/index.html", RexController.getH5EntryPath("pay"));
		// 更新后的目录大小已记录：再次初始化不清除
		screen.get().finish();
		init();
		assertEquals(newUrl, RexController.getH5EntryPath("login"));
	}

	@Test
	public void changedPackTimeOrFolderSizeFallsBackToAssets() throws Exception {
		init();
		openAndClose("login");
		SdkPreference.setRexDefaultPackageLastPackTime("20200101000000");
		init();
		assertEquals(ASSET_LOGIN, RexController.getH5EntryPath("login"));
		assertFalse(new File(copiedProj).exists());

		openAndClose("login");
		Files.write(new File(copiedProj, "login/extra.js").toPath(), "x".getBytes(StandardCharsets.UTF_8));
		init();
		assertEquals(ASSET_LOGIN, RexController.getH5EntryPath("login"));
		assertFalse(new File(copiedProj).exists());
	}

	@Test
	public void updateMissingAClientApiEntryIsRefused() throws Exception {
		serveCurrentNodes();
		FileUtil.deleteRecursively(new File(rexDir, "pay").getAbsolutePath());
		page("pay", "2", "pay.js", "x");
		init();
		openAndClose("login");
		checkByResponse();
		assertFalse(AssetInitializer.unzipPending);
		assertNull(stub.lastRequest("update.package.down"));
	}

	@Test
	public void clientApiRule() {
		ArrayList<RexDownloadInfo> nodes = new ArrayList<RexDownloadInfo>();
		for (String n : API_NODES) {
			RexDownloadInfo node = new RexDownloadInfo();
			node.setRexNodeNbr(n);
			node.setEntry("pay".equals(n) ? "http://cdn.example/pay" : "index.htm");
			nodes.add(node);
		}
		assertTrue(RexProjConfCtrl.isRexNodesFitClientApi(nodes));
		nodes.get(0).setEntry("login.js");
		assertFalse(RexProjConfCtrl.isRexNodesFitClientApi(nodes));
		nodes.remove(0);
		assertFalse(RexProjConfCtrl.isRexNodesFitClientApi(nodes));
	}

	@Test
	public void packageEntryEscapingItsFolderIsRejected() throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bos)) {
			zip.putNextEntry(new ZipEntry("../evil.html"));
			zip.write(1);
			zip.closeEntry();
		}
		File node = tmp.newFolder("proj", "node");
		assertFalse(FileUtil.unzipStream(new ByteArrayInputStream(bos.toByteArray()), node.getAbsolutePath(), null));
		assertFalse(new File(node.getParentFile(), "evil.html").exists());
	}
}

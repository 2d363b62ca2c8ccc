/*
 * Sends HTTP requests for the SDK on Android: GET that follows page-level redirects, GET that
 * handles 3xx responses itself, HEAD, and POST of raw bytes through either Apache HttpClient or
 * HttpURLConnection. Each request method first checks the network through ApnUtils, then builds a
 * fresh DefaultHttpClient from createHttpClient (timeouts, proxy, gzip interceptors), runs one
 * request, and shuts the client's connection manager down in finally. Every call writes its
 * outcome into the shared statusCode and lastStatusCode fields, so callers read those right after
 * the call they care about. getBodyByGet also copies cookies between the WebView CookieManager and
 * the HttpClient cookie store.
 */
package cn.uc.gamesdk.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;

import cn.uc.gamesdk.common.AppUtils;
import cn.uc.gamesdk.common.GlobalVars;
import cn.uc.gamesdk.log.Logger2;
import cn.uc.gamesdk.util.IoUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Instances hold per-call state (statusCode, lastStatusCode, redirectUrl) that each request
 * overwrites, plus a context and proxy captured once in the constructor.
 */
@SuppressWarnings("deprecation")
public class HttpConnection {
	// 超时时间普通状态20秒
    private static final int TIMEOUT_NORMAL = 20 * 1000;
    // 超时时间代理状态时40秒
    private static final int TIMEOUT_PROXY = 40 * 1000;
    // 错误代码：无网络
    public static final int ERROR_NO_NETWORK = -1;
    // 错误代码：无响应
    public static final int ERROR_NO_RESPONSE = -2;
    public static final int ERROR_IO = -3;
    // 连接获取压缩网页的请求头头下请求gzip
    protected static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    // 连接请求头Content-Type
    protected static final String HEADER_CONTENT_TYPE = "content-type";
    // 连接请求头拾取到的压缩网页类型
    protected static final String ENCODING_GZIP = "gzip";
    // 连接post的content-type
    protected static final String CONTENT_TYPE_FORM = "application/x-www-form-urlencoded";
    // 参数编码字符集
    private static final String CHARSET = "UTF-8";
    // http响应header的服务器跳转头
    private static final String HEADER_LOCATION = "location";
    // 日志标签
    private static final String LOG_TAG = "HttpConnection";

	/**
	 * 获取连接超时时间
	 * @param ctx 安卓上下文
	 * @return 返回超时时间，代理为40秒，无代理为20秒
	 */
	public static int getTimeout(Context ctx) {
		// Both connect and read timeouts use this value: 40000 ms when ApnUtils reports a proxy,
		// otherwise 20000 ms.
		return ApnUtils.isProxyEnabled(ctx) ? TIMEOUT_PROXY : TIMEOUT_NORMAL;
	}
	
	/**
	 * Holds the outcome of the most recent request: the HTTP status, ERROR_NO_NETWORK when the
	 * availability check failed, or ERROR_NO_RESPONSE when no response object was obtained.
	 */
	public int getStatusCode() {
		return statusCode;
	}
	
	/**
	 * Starts at -1 and is updated only when a real HTTP status arrives, so after a failed call it
	 * still reports the previous response's status while statusCode holds the negative error code.
	 */
	public int getLastStatusCode() {
		return lastStatusCode;
	}
	
	/**
	 * 解压gzip的实体
	 */
	public static class GzipResponseEntity extends HttpEntityWrapper {
		public GzipResponseEntity(final HttpEntity entity) {
			super(entity);
		}

		/**
		 * 取解压缩后的内容输入流
		 */
		@Override
		public InputStream getContent() throws IOException, IllegalStateException {
			// Each call wraps a new GZIPInputStream around the wrapped entity's content stream.
			InputStream wrappedin = wrappedEntity.getContent();
			return new GZIPInputStream(wrappedin);
		}

		/**
		 * 返回-1，解压后长度未知
		 */
		@Override
		public long getContentLength() {
			// The Content-Length header describes the compressed size, so -1 is returned and
			// readers must read until end of stream.
			return -1;
		}
	}
	
	
	protected int statusCode;// Http响应状态码
	protected String userAgent = ""; //请求的user-agent
	protected HttpHost proxy = null;// 代理
	// 安卓上下文
	protected Context context = null;
	/**
	 * Set only by getBodyWithRedirect from the Location header of a 301/302/303/307 response and
	 * never cleared afterwards.
	 */
	private String redirectUrl = null;
	private int lastStatusCode = -1;
	
	public boolean hasRedirectUrl() {
		return redirectUrl != null;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}
	
	
	/**
	 * The proxy is captured once here; createHttpClient re-reads the proxy on every call through
	 * applyProxy, and the request methods then override it with this field when it is non-null.
	 */
	public HttpConnection() {
		context = AppUtils.getContext();	
		proxy = ApnUtils.getProxy(context);
	}
	
	/**
	 * 构造方法
	 * @param userAgent http连接的user-agent
	 */
	public HttpConnection(String userAgent) {
		// this() runs first so context and proxy are set before the user agent is stored.
		this();
		this.userAgent = userAgent;
	}
	

	/**
	 * 连接get请求网页，并跟随页面内的跳转
	 * @param url 请求url
	 * @param queryParamsDict 请求的查询参数，可以传null
	 * @return 返回响应的网页
	 */
	public String getBodyByGet(String url, HashMap<String, String> queryParamsDict) {
		
		//判断网络是否可用
		String errMsg = "";
		StringBuilder strBufBody = new StringBuilder();
		// With no network the method returns an empty string at once and sets statusCode to
		// ERROR_NO_NETWORK.
		if (!ApnUtils.isNetworkAvailable(context)) {
			statusCode = ERROR_NO_NETWORK;
			return "";
		}
		HttpClient httpClient = null;
		HttpResponse response = null;
		BufferedReader bufReader = null;		
		String wmlRedirectUrl = "";
		
		String urlAddr = buildUrlWithParams(url, queryParamsDict);
		Logger2.debug(LOG_TAG, "getBodyStrByGet", urlAddr);
		errMsg += "Http Request Get UrlAddr:" + urlAddr + "\n";
		try {
			// A new client and connection manager are built for every request and shut down in
			// finally, so no connection is reused across calls.
			httpClient = HttpConnection.createHttpClient(context, userAgent);
			//在这里操作需要涉及到URI合法性验证，可能会有IllegalArgumentException
			HttpParams params = httpClient.getParams();
			// The constructor's proxy replaces any proxy that applyProxy put on the client.
			if (proxy != null) {
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				Logger2.debug(LOG_TAG, "getBodyStrByGet", proxy.getHostName() + "," + proxy.getPort());
			} else {
				Logger2.debug(LOG_TAG, "getBodyStrByGet", "proxy is null");
			}
			if (userAgent.length() > 0) {
				params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
				Logger2.debug(LOG_TAG, "getBodyStrByGet", "User-agent :" + userAgent);
			} else {
				Logger2.debug(LOG_TAG, "getBodyStrByGet", "User-agent null");
			}
			HttpGet httpget = new HttpGet(urlAddr);
			httpget.addHeader("Accept", "*/*");
			httpget.setHeader(HEADER_CONTENT_TYPE, CONTENT_TYPE_FORM);

			// Cookies the WebView CookieManager holds for this URL are sent, so the request shares
			// the browser session.
			String cookieStr = getCookies(urlAddr);
			if(cookieStr != null && cookieStr.length() > 0){
				httpget.setHeader("Cookie", cookieStr);
			}
			
			response = httpClient.execute(httpget);
			HttpEntity entity = response.getEntity();
			// InputStreamReader uses the platform default charset; each line is re-joined with
			// CRLF, so a non-empty body always ends with "\r\n" whatever line endings the server
			// used.
			bufReader = new BufferedReader(new InputStreamReader((entity.getContent())),
					1024);
			String tempLine = null;
			while ((tempLine = bufReader.readLine()) != null) {
				strBufBody.append(tempLine).append("\r\n");
			}
			// Cookies the server set during this exchange are pushed back into the WebView store
			// so later requests and WebViews see them.
			syncCookies(urlAddr, (DefaultHttpClient)httpClient);
			// Redirects are already followed at the HTTP level by DefaultHttpClient's default
			// settings; this looks for a redirect declared inside the page body, as in WML.
			wmlRedirectUrl = RedirectParser.parseRedirectUrl(strBufBody.toString(), response, urlAddr);
			
		} catch (ClientProtocolException e) {
			// Every exception is caught and only the first line of its text is logged, so the
			// method returns whatever body was read before the failure instead of throwing.
			Logger2.error(LOG_TAG, "getBodyStrByGet", "network", errMsg + e.toString().split("\n|\r")[0], null, 2);
		} catch (IOException e) {
			Logger2.error(LOG_TAG, "getBodyStrByGet", "network", errMsg + e.toString().split("\n|\r")[0], null, 2);
		} catch (IllegalStateException e) {
			Logger2.error(LOG_TAG, "getBodyStrByGet", "network", errMsg + e.toString().split("\n|\r")[0], null, 2);
		} catch (Exception e) {
			Logger2.error(LOG_TAG, "getBodyStrByGet", "network", errMsg + e.toString().split("\n|\r")[0], null, 2);
		
		} finally {
			// response can be non-null even after an exception (for example while reading the
			// body), in which case the real status is still recorded.
			if (response != null) {
				statusCode = response.getStatusLine().getStatusCode();
				lastStatusCode = statusCode;
			} else {
				statusCode = ERROR_NO_RESPONSE;
			}
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
        Logger2.debug(LOG_TAG, "getBodyStrByGet", strBufBody.toString());
        // Follows a page-level redirect by recursing with the new URL and no query params; the
        // returned body and statusCode are those of the last request in the chain.
        if (wmlRedirectUrl != null && wmlRedirectUrl.length() > 0) {
            return getBodyByGet(wmlRedirectUrl, new HashMap<String, String>());
        }
		
		return strBufBody.toString();
	}
	
	/**
	 * Same flow as getBodyByGet, but HTTP redirects are followed by this code instead of
	 * HttpClient, and no cookies are read or synced.
	 */
	public String getBodyWithRedirect(String url, HashMap<String, String> queryParamsDict) {
		//判断网络是否可用
		String errMsg = "";
		StringBuilder strBufBody = new StringBuilder();
		if (!ApnUtils.isNetworkAvailable(context)) {
			statusCode = ERROR_NO_NETWORK;
			return "";
		}
		
		HttpClient httpClient = null;
		HttpResponse response = null;
		BufferedReader bufReader = null;
		
		String urlAddr = buildUrlWithParams(url, queryParamsDict);
		String wmlRedirectUrl = "";
		Logger2.debug(LOG_TAG, "getBodyStrWithRedirect", urlAddr);
		errMsg += "Http Request Get UrlAddr:" + urlAddr + "\n";
		try {
			httpClient = HttpConnection.createHttpClient(context, userAgent);
			//在这里操作需要涉及到URI合法性验证，可能会有IllegalArgumentException
			HttpParams params = httpClient.getParams();
			// Turning off automatic redirects lets 3xx responses reach the switch below with their
			// Location headers intact.
			HttpClientParams.setRedirecting(params, false);
			if (proxy != null) {
				params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				Logger2.debug(LOG_TAG, "getBodyStrWithRedirect", proxy.getHostName() + "," + proxy.getPort());
			} else {
				Logger2.debug(LOG_TAG, "getBodyStrWithRedirect", "proxy is null");
			}
			if (userAgent.length() > 0) {
				params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
				Logger2.debug(LOG_TAG, "getBodyStrWithRedirect", "User-agent :" + userAgent);
			} else {
				Logger2.debug(LOG_TAG, "getBodyStrWithRedirect", "User-agent null");
			}
			HttpGet httpget = new HttpGet(urlAddr);
			httpget.addHeader("Accept", "*/*");
			httpget.setHeader(HEADER_CONTENT_TYPE, CONTENT_TYPE_FORM);
			response = httpClient.execute(httpget);
			Logger2.debug(LOG_TAG, "getBodyStrWithRedirect", "getStatusLine = " + response.getStatusLine().toString());
			HttpEntity entity = response.getEntity();
			bufReader = new BufferedReader(new InputStreamReader((entity.getContent())),
					1024);
			String tempLine = null;
			while ((tempLine = bufReader.readLine()) != null) {
				strBufBody.append(tempLine).append("\r\n");
			}
			
			wmlRedirectUrl = RedirectParser.parseRedirectUrl(strBufBody.toString(), response, urlAddr);
		} catch (ClientProtocolException e) {
			Logger2.error(LOG_TAG, "getBodyStrWithRedirect", "network", errMsg + e.toString().split("\n|\r")[0], null, 2);
		} catch (IOException e) {
			// IO failures are logged under "io" with code 63, while every other failure uses
			// "network" and 2.
			Logger2.error(LOG_TAG, "getBodyStrWithRedirect", "io", errMsg + e.toString().split("\n|\r")[0], null, 63);
		} catch (IllegalStateException e) {
			Logger2.error(LOG_TAG, "getBodyStrWithRedirect", "network", errMsg + e.toString().split("\n|\r")[0], null, 2);
		} catch (Exception e) {
			Logger2.error(LOG_TAG, "getBodyStrWithRedirect", "network", errMsg + e.toString().split("\n|\r")[0], null, 2);
		} finally {
			if (response != null) {
				statusCode = response.getStatusLine().getStatusCode();
				lastStatusCode = statusCode;
			} else {
				statusCode = ERROR_NO_RESPONSE;
			}
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
        Logger2.debug(LOG_TAG, "getBodyStrWithRedirect", strBufBody.toString());
		// Any status in this switch came from a real response, so response is non-null inside the
		// redirect cases.
		switch(statusCode){
			case HttpURLConnection.HTTP_MOVED_PERM:
			case HttpURLConnection.HTTP_MOVED_TEMP:
			case HttpURLConnection.HTTP_SEE_OTHER:
			case 307:
				// When several Location headers are present, the last one wins; the chosen URL is
				// kept in redirectUrl for hasRedirectUrl and getRedirectUrl.
				for(Header header : response.getHeaders(HEADER_LOCATION)){
					redirectUrl = header.getValue();
					Logger2.debug(LOG_TAG, "getBodyStrWithRedirect", "redirectUrl = " + redirectUrl);
				}
				return getBodyWithRedirect(redirectUrl, new HashMap<String, String>());
			default:
				// Non-redirect statuses still honour a redirect declared in the page body, e.g. a
				// 200 page whose markup names another URL.
				if (wmlRedirectUrl != null && wmlRedirectUrl.length() > 0) {
					return getBodyWithRedirect(wmlRedirectUrl, new HashMap<String, String>());
				}
				break;
		}
		return strBufBody.toString();
	}

    /**
     * Returns null with ERROR_NO_NETWORK when offline, and null with ERROR_NO_RESPONSE when the
     * request fails; exceptions are logged, not thrown.
     */
    public HttpResponse head(String url) {
        HttpResponse response = null;

        if (!ApnUtils.isNetworkAvailable(context)) {
            statusCode = ERROR_NO_NETWORK;
            return null;
        }

        // Only https URLs without a port change here; no query params are added, unlike the GET
        // methods.
        if (url != null)
            url = normalizeUrl(url);

        StringBuilder strBufBody = new StringBuilder();
        Logger2.debug(LOG_TAG, "getResponseByHead", url);

        HttpClient httpClient = null;
        try {
            httpClient = HttpConnection.createHttpClient(context, userAgent);
            // 在这里操作需要涉及到URI合法性验证，可能会有IllegalArgumentException
            HttpParams params = httpClient.getParams();
            if (proxy != null) {
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
                Logger2.debug(LOG_TAG, "getResponseByHead", proxy.getHostName() + "," + proxy.getPort());
            } else {
                Logger2.debug(LOG_TAG, "getResponseByHead", "proxy is null");
            }

            if (userAgent.length() > 0) {
                params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
                Logger2.debug(LOG_TAG, "getResponseByHead", "User-agent :" + userAgent);
            } else {
                Logger2.debug(LOG_TAG, "getResponseByHead", "User-agent null");
            }

            HttpHead httpHead = new HttpHead(url);
            httpHead.setHeader(HEADER_CONTENT_TYPE, CONTENT_TYPE_FORM);
            // The response is returned after its connection manager has been shut down, so only
            // its status line and headers are meant to be read.
            response = httpClient.execute(httpHead);
        } catch (ClientProtocolException e) {
            Logger2.error(LOG_TAG, "getResponseByHead", "network", e.toString().split("\n|\r")[0], null,
                    2);
        } catch (IOException e) {
            Logger2.error(LOG_TAG, "getResponseByHead", "network", e.toString().split("\n|\r")[0], null,
                    2);
        } catch (IllegalStateException e) {
            Logger2.error(LOG_TAG, "getResponseByHead", "network", e.toString().split("\n|\r")[0], null,
                    2);
        } catch (Exception e) {
            Logger2.error(LOG_TAG, "getResponseByHead", "network", e.toString().split("\n|\r")[0], null,
                    2);
        } finally {
            if (response != null) {
                statusCode = response.getStatusLine().getStatusCode();
                lastStatusCode = statusCode;
            } else {
                statusCode = ERROR_NO_RESPONSE;
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        Logger2.debug(LOG_TAG, "getResponseByHead", strBufBody.toString());
        return response;
    }
	
	/**
	 * 查找网络连接是否可用
	 * @return 返回是否有可用的网络连接
	 */
	public boolean isNetworkConnected() {
	    // Queries ConnectivityManager directly instead of ApnUtils; true only when an active
	    // network exists and is in the CONNECTED state.
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
	    NetworkInfo info = cm.getActiveNetworkInfo();
	    return (info != null && info.getState() == NetworkInfo.State.CONNECTED);
	}
	
	// 根据系统版本和代理状态选择HttpURLConnection或HttpClient提交数据
	public byte[] postBytes(String url, byte[] bodyBytes) throws ClientProtocolException, IOException{
		// Build.VERSION.SDK is parsed as the API level. API 9 or higher always uses
		// HttpURLConnection; below that, HttpClient is used when a proxy is on or the level is 7
		// or less. E.g. API 8 with a proxy goes through HttpClient, API 8 without a proxy through
		// HttpURLConnection.
		if(Integer.parseInt(Build.VERSION.SDK) >= 9){
			return postBytesWithUrlConnection(url, bodyBytes);
		} else {
			if(ApnUtils.isProxyEnabled(context)){
				return postBytesWithHttpClient(url, bodyBytes);
			} else {
				if (Integer.parseInt(Build.VERSION.SDK) <= 7) {
					return postBytesWithHttpClient(url, bodyBytes);
				} else {
					return postBytesWithUrlConnection(url, bodyBytes);
				}
			}
		}
	}
	
	/**
	 * Unlike the GET and HEAD methods, exceptions propagate to the caller after finally has
	 * recorded the status. Returns null when offline.
	 */
	private byte[] postBytesWithHttpClient(String url, byte[] bodyBytes) throws ClientProtocolException, IOException{
		HttpResponse response = null;
		// 判断网络是否可用，不可用时直接返回
		if (!ApnUtils.isNetworkAvailable(context)) {
			statusCode = ERROR_NO_NETWORK;
			return null;
		}
		byte[] resultBytes = null;
		HttpClient httpClient = null;
		try {
			httpClient = HttpConnection.createHttpClient(context, userAgent);
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader(HEADER_CONTENT_TYPE, CONTENT_TYPE_FORM);
			httppost.setEntity(new ByteArrayEntity(bodyBytes));
			response = httpClient.execute(httppost);
			// The whole body is read into memory; gzip responses arrive already inflated through
			// the interceptor.
			resultBytes =  EntityUtils.toByteArray(response.getEntity());
		} finally{
			if (response != null) {
				statusCode = response.getStatusLine().getStatusCode();
				lastStatusCode = statusCode;
			} else {
				statusCode = ERROR_NO_RESPONSE;
			}
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return resultBytes;
	}
	
	/**
	 * 创建http连接客户端
	 * @param ctx 安卓上下文
	 * @param userAgent 连接的userAgent
	 * @return 返回配置好的DefaultHttpClient
	 */
	protected static DefaultHttpClient createHttpClient(Context ctx, String userAgent) {
		// http is registered on port 80 and https on 443; if registering https throws, the error
		// is only printed and the client can reach plain http only.
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));	
		try {
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();

            Scheme httpsScheme = new Scheme("https", sf, 443);
            registry.register(httpsScheme);
        } catch (Exception e) {
			e.printStackTrace();
		}
		HttpParams params = new BasicHttpParams();
		// The thread-safe manager shares the same params object, so the user agent and timeouts
		// set below apply to its connections too.
		ClientConnectionManager ccm = new ThreadSafeClientConnManager(params,
				registry);
		if (userAgent.length() > 0) {
			params.setParameter(CoreProtocolPNames.USER_AGENT, userAgent);
		}
		// getTimeout is evaluated separately for each setting, but both read the same proxy state
		// and normally get the same value.
		HttpConnectionParams.setConnectionTimeout(params, getTimeout(ctx));
		HttpConnectionParams.setSoTimeout(params, getTimeout(ctx));
		DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);
		
		applyProxy(httpClient, ctx);
		
		// 设置取压缩网页属性
		httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
			public void process(HttpRequest request, HttpContext context)
					throws HttpException, IOException {
				if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
					request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
				}
			}
		});
		// 设置返回gzip流的解码
		httpClient.addResponseInterceptor(new HttpResponseInterceptor() {
			public void process(HttpResponse response, HttpContext context)
					throws HttpException, IOException {
				HttpEntity entity = response.getEntity();
				if (entity == null) {
					return;
				}
				Header ceheader = entity.getContentEncoding();
				if (ceheader == null) {
					return;
				}
				HeaderElement[] codecs = ceheader.getElements();
				for (int i = 0; i < codecs.length; i++) {
					if (codecs[i].getName().equalsIgnoreCase(ENCODING_GZIP)) {
						response.setEntity(new GzipResponseEntity(response.getEntity()));
						return;
					}
				}
			}
		});
		return httpClient;
	}
	
	
	/**
	 * Returns null with ERROR_NO_NETWORK when offline; all other failures are thrown to the caller
	 * after the streams are closed.
	 */
	private byte[] postBytesWithUrlConnection(String url, byte[] bodyBytes) throws ClientProtocolException, IOException{
		if (!ApnUtils.isNetworkAvailable(context)) {
			statusCode = ERROR_NO_NETWORK;
			return null;
		}
		byte[] resultBytes = null;
		HttpURLConnection connection = null;
		DataOutputStream out = null;
		InputStream in = null;
		try {
			URL postUrl = new URL(url);
			connection = (HttpURLConnection) postUrl.openConnection();
			connection.setConnectTimeout(getTimeout(context));
			connection.setReadTimeout(getTimeout(context));
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setUseCaches(false);
			// HTTP redirects are followed by HttpURLConnection itself, so statusCode reflects the
			// final response.
			connection.setInstanceFollowRedirects(true);
			connection.setRequestProperty("Content-Type", CONTENT_TYPE_FORM);

			// These are process-wide system properties and stay set after this call, affecting
			// other HttpURLConnection users in the same process.
			System.setProperty("http.keepAlive", "false");
			
			if (ApnUtils.isProxyEnabled(this.context)) {
				// 使用代理
				String proxyHost = ApnUtils.getProxyHost(context);
				if (proxyHost != null) {
					System.setProperty("http.proxyHost", proxyHost);
					System.setProperty("http.proxyPort",
							String.valueOf(ApnUtils.getProxyPort(context)));
				} else {
					// The proxy properties are cleared whenever no proxy host applies, so a proxy
					// set by an earlier call does not carry over.
					System.clearProperty("http.proxyHost");
					System.clearProperty("http.proxyPort");
				}
			} else {
				System.clearProperty("http.proxyHost");
				System.clearProperty("http.proxyPort");
			}
			
			connection.connect();
			out = new DataOutputStream(connection
					.getOutputStream());
			out.write(bodyBytes);
			out.flush();
			
			// The status is recorded before the body is read because getInputStream throws an
			// IOException for error statuses (400 and above), which then propagates.
			statusCode = connection.getResponseCode();
			lastStatusCode = statusCode;
			out.close();
			in = connection.getInputStream();
			resultBytes = readStream(in);
			connection.disconnect();
			
		} finally {
			IoUtil.closeQuietly(out);
			IoUtil.closeQuietly(in);
			if (connection != null) {
				connection.disconnect();
			}
		}
		return resultBytes;
	}
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1; it does not close the stream,
	 * which the caller does in finally.
	 */
	private static byte[] readStream(InputStream in) throws IOException {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
        byte[] data = new byte[1024]; //缓冲的大小  
        int count = -1;  
        while((count = in.read(data,0,1024)) != -1)  
            outStream.write(data, 0, count);  
        return outStream.toByteArray();  
	}
	

	/**
	 * 根据queryParamsDict构造一个待执行的url
	 */
	public String buildUrlWithParams(String curUrl, HashMap<String, String> queryParamsDict) {
		// The URL is normalised before params are added, and "?" is always appended when params
		// exist, so curUrl is expected to carry no query of its own.
		String urlAddr = normalizeUrl(curUrl);
		StringBuilder paramStrBuilder = new StringBuilder("");
		if (queryParamsDict != null && queryParamsDict.size() > 0) {
			// HashMap iteration order is unspecified, so parameter order in the URL can vary
			// between calls.
			for (java.util.Map.Entry<String, String> entry : queryParamsDict
					.entrySet()) {
				try {
					paramStrBuilder.append(entry.getKey());
					paramStrBuilder.append("=");
					String value = entry.getValue();
					if (entry.getValue() == null) {
						value = "";
					}
					paramStrBuilder.append(URLEncoder.encode(value, CHARSET));
					paramStrBuilder.append("&");
				} catch (UnsupportedEncodingException e) {
					Logger2.warn(LOG_TAG, "encodeUrlWithParams", "", e);
				} catch (Exception e) {
					Logger2.warn(LOG_TAG, "encodeUrlWithParams", "", e);
				}
			}
			String paramString = paramStrBuilder.toString();
			if (paramString.length() > 0) {
				// Drops the trailing "&" left by the loop.
				paramString = paramString.substring(0, paramStrBuilder.length() - 1);
			}
			urlAddr += "?" + paramString;
		}
		return urlAddr;
	}
	
	/**
	 * 规范化https地址，未指定端口时补上443
	 * @param url 地址
	 * @return 处理后正常的地址
	 */
	public String normalizeUrl(String url) {
		if (URLUtil.isHttpsUrl(url)) {
			try {
				URL _url = new URL(url);
				int iPort = _url.getPort();
				if (iPort == -1) {
					String ret = _url.getProtocol() + "://" + _url.getHost() + ":443" + _url.getPath();
					String query = _url.getQuery();
					if (query != null) {
						ret += "?" + query;
					}
					return ret;
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
		}
		return url;
	}
	
	/**
	 * http连接根据当前网络设置代理
	 * @param httpClient 设置连接对象
	 * @param ctx 安卓上下文
	 */
	private static void applyProxy(DefaultHttpClient httpClient, Context ctx){
		// The proxy is set only when ApnUtils reports one enabled and returns a non-null host;
		// otherwise the client connects directly.
		boolean useProxy = ApnUtils.isProxyEnabled(ctx);
		if (useProxy) {
			String proxyHost = ApnUtils.getProxyHost(ctx);
			if (proxyHost != null) {
				HttpHost proxy = new HttpHost(proxyHost, ApnUtils.getProxyPort(ctx));
				httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			}
		}
	}
	
	/**
	 * 根据context创建DefaultHttpClient
	 */
		
	protected DefaultHttpClient createDefaultClient() {
		// Builds a client with this instance's context and user agent but without the
		// constructor's proxy override the request methods apply.
		return createHttpClient(context, userAgent);
	}
	
	/**
	 * May return null when the WebView store has no cookies for the URL; getBodyByGet checks for
	 * this.
	 */
	private String getCookies(String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		return cookieManager.getCookie(url);
	}
	public void syncCookies(String url, DefaultHttpClient httpClient){
		// createInstance is called before CookieSyncManager.getInstance so the sync at the end of
		// the loop has an instance to use.
		CookieSyncManager.createInstance(GlobalVars.appContext);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		List<Cookie> cookies = httpClient.getCookieStore().getCookies();
		for(Cookie cookie : cookies){
			// Builds a Set-Cookie style string, e.g. name sid, value abc, domain .x.com, path /
			// gives "sid=abc; Domain=.x.com; Path=/".
			String value = cookie.getName() + "=" + cookie.getValue();
			if(cookie.getDomain() != null){
				value += "; Domain="+cookie.getDomain();
			}
			if(cookie.getPath() != null){
				value += "; Path="+cookie.getPath();
			}
			if(cookie.getExpiryDate() != null){
				value += "; Expires="+cookie.getExpiryDate()
				.toGMTString();
			}
			// Adding ";" and then cutting the last character leaves the string as it was, with no
			// trailing semicolon.
			value +=";";
			if (value.length() > 0) {
				value = value.substring(0, value.length() - 1);
			}
			// Each cookie is stored under the request URL, then expired cookies are removed and
			// the store is synced once per cookie.
			cookieManager.setCookie(url, value);
			cookieManager.removeExpiredCookie();
			CookieSyncManager.getInstance().sync();
		}
		
		
	}
	
}

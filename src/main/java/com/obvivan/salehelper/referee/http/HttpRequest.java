/*
 * Sends HTTP requests and returns the response body as a String. It uses either Apache HttpClient
 * (httpForPostRequest, httpForGetRequest, and doPost through getHttpClient) or java.net
 * HttpURLConnection (URLGet, URLPost). Each call builds its own client or connection, so nothing
 * is shared between calls. Every method except doPost reports failure in-band as one of the
 * negative string codes below, so callers must compare the result with them before parsing. doPost
 * instead returns an empty string on any failure or non-200 status.
 */
package com.obvivan.salehelper.referee.http;

import com.google.gson.Gson;
import com.obvivan.salehelper.referee.utils.UrlEncode;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.duohuo.dhroid.util.L;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpRequest {

	/**
	 * Log tag for every request and error line written through L.
	 */
	private static final String TAG = "HttpRequest";
	/** 编码方式  */
	private static final String ENCODING = "UTF-8";

	/**
	 * 其他异常 */
	public static final String OTHER_EXCEPTION = "-200";

	/**
	 * 请求超时 */
	public static final String REQUEST_TIMEOUT = "-100";

	/** 响应超时  */
	public static final String RESPONSE_TIMEOUT = "-101";

	/** 网络不通*/
	public static final String NET_DISCONNECT = "-103";

	/**
	 * Integer outcome codes 1 to 5, kept apart from the string codes that the request methods in
	 * this class return.
	 */
	public static final int HANDLER_SUCCESS = 1;
	public static final int HANDLER_FAILED = 2;
	public static final int HANDLER_EXCEPTION = 3;
	public static final int HANDLER_TIMEOUT = 4;
	public static final int HANDLER_NETDISCONN = 5;

	/** 超时时间(毫秒) */
	public static final int TimeoutConnection = 5000;
	/** 较长的超时时间(毫秒) */
	public static final int TimeoutLongConnection = 10000;

	/**
	 * 根据参数,URL对服务器进行请求，用于POST请求数据
	 * TimeoutConnection为超时的时间
	 *
	 * @param url
	 *
	 * @param map
	 */

	@SuppressWarnings("deprecation")
	public static String httpForPostRequest(String url,
											Map<String, Object> map) {
		// Always ends as the body text or one of REQUEST_TIMEOUT, RESPONSE_TIMEOUT or
		// OTHER_EXCEPTION, as set by the branches below.
		String result;
		// A fresh client per call, with its timeouts applied to the request rather than to the
		// client.
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(url);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		// A null map sends an empty form body. For example, the map {page=1, size=10} becomes the
		// body page=1&size=10, with pairs in the map's key order.
		if (map != null) {
			Set<String> set = map.keySet();
			for (Iterator<String> iter = set.iterator(); iter.hasNext();) {
				String key = iter.next();
				// A null value makes toString throw a NullPointerException. This runs before the
				// try, so the exception reaches the caller instead of becoming OTHER_EXCEPTION.
				parameters.add(new BasicNameValuePair(key, map.get(key)
						.toString()));
			}
		}
		L.i(TAG, "网络请求参数:" + url + "\n键值:" + parameters.toString());

		try {
			HttpParams httpParameters = new BasicHttpParams();
			// 请求超时
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					TimeoutConnection);
			// 读取超时
			HttpConnectionParams.setSoTimeout(httpParameters,
					TimeoutConnection);
			// Both timeouts are 5000 ms: one for opening the connection, one for waiting between
			// reads.
			post.setParams(httpParameters);
			post.setEntity(new UrlEncodedFormEntity(parameters, ENCODING));
			HttpResponse httpResponse = client.execute(post);
			// Any non-200 status gives OTHER_EXCEPTION. So does a 200 with an empty body, so
			// callers cannot tell an empty success from a failure.
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String retSrc = EntityUtils.toString(httpResponse.getEntity(),
						ENCODING);
				if (!"".equals(retSrc)) {
					result = retSrc;
				} else
					result = OTHER_EXCEPTION;
			} else
				result = OTHER_EXCEPTION;
		} catch (ConnectTimeoutException e) {
			// Timeout catches come before the general Exception catch. A broader catch placed
			// first would make them unreachable and the code would not compile.
			e.printStackTrace();
			L.e(TAG, "请求超时!");
			result = REQUEST_TIMEOUT;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			L.e(TAG, "响应超时!");
			result = RESPONSE_TIMEOUT;
		} catch (Exception e) {
			e.printStackTrace();
			L.e(TAG, "其他异常!");
			result = OTHER_EXCEPTION;
		}
		return result;
	}

	/**
	 * 用httpget的方式和服务器传递数据，并返回数据
	 *
	 * @param  URLbasic
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String httpForGetRequest(String URLbasic) {
		// Same result codes as the POST method, but the 5000 ms timeouts are set on the client
		// itself.
		String retSrc;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					TimeoutConnection);
			HttpConnectionParams
					.setSoTimeout(httpParameters, TimeoutConnection);
			HttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpGet httpget = new HttpGet(URLbasic);
			L.i(TAG, "请求地址：" + URLbasic);
			HttpResponse response = httpclient.execute(httpget);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				StringBuffer strBuffer = new StringBuffer();
				InputStream inStream = response.getEntity().getContent();
				// A missing entity stream counts as OTHER_EXCEPTION rather than an empty body.
				if (inStream != null) {
					InputStreamReader iReader = new InputStreamReader(inStream,
							ENCODING);
					BufferedReader bReader = new BufferedReader(iReader);
					// readLine drops line terminators, so a multi-line response is joined into one
					// line. JSON still parses, but text that relies on newlines loses them.
					String rResult = bReader.readLine();
					while (rResult != null) {
						strBuffer.append(rResult);
						rResult = bReader.readLine();
					}
					bReader.close();
					retSrc = strBuffer.toString();
				} else {
					retSrc = OTHER_EXCEPTION;
				}
			} else {
				retSrc = OTHER_EXCEPTION;
			}
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			L.e(TAG, "请求超时!");
			retSrc = REQUEST_TIMEOUT;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			L.e(TAG, "响应超时!");
			retSrc = RESPONSE_TIMEOUT;
		} catch (Exception e) {
			e.printStackTrace();
			L.e(TAG, "其他异常!");
			retSrc = OTHER_EXCEPTION;
		}

		return retSrc;
	}
	/**
	 * 执行URL的请求，以Json的格式传送数据
	 *
	 * @param baseUrl
	 *            请求的地址
	 * @param params
	 *            请求的参数
	 * @return 返回请求的结果
     *
	 */
	public static String doPost(String baseUrl, Object params,int timeout) {
		HttpPost httpRequest = new HttpPost(baseUrl);
		// Stays empty unless a 200 response is read. Every failure, including a non-200 status,
		// returns "" rather than a code constant.
		String strResult = "";
		try {
			Gson gson = new Gson();
			httpRequest.setHeader("Accept", "application/json");
			httpRequest.setHeader("Content-type", "application/json");
			if (params != null) {
				String jsonStr = gson.toJson(params);
				// params must serialise to a JSON object. Only its "Content" member is sent. For
				// example, an object whose Content field holds {"a":1} posts exactly {"a":1}. If
				// there is no Content member, optJSONObject yields null, toString throws, and the
				// catch returns "".
				JSONObject j = new JSONObject(jsonStr);
				jsonStr = j.optJSONObject("Content").toString();
				StringEntity entity = new StringEntity(jsonStr, "UTF-8");
				httpRequest.setEntity(entity);
			}
			// timeout is in milliseconds and is used for both the connect and read limits.
			HttpResponse httpResponse = getHttpClient(timeout).execute(
					httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils
						.toString(httpResponse.getEntity(), "UTF-8");
			}
			return strResult;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strResult;
	}

	/**
	 * 获取HttpClient客户端
	 * @param timeout 超时时间
	 * @return 返回如下设置的HttpClient
	 */
	public static HttpClient getHttpClient(int timeout) {
		// Builds a new client each call from these parameters. Nothing is cached, so repeated
		// calls do not share connections.
		HttpParams httpParams = new BasicHttpParams();
		// 设置连接超时和读取超时
		HttpConnectionParams.setConnectionTimeout(httpParams, timeout);
		HttpConnectionParams.setSoTimeout(httpParams, timeout);
		// 设置套接字缓冲区大小
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);

		// 连接重定向
		HttpClientParams.setRedirecting(httpParams, true);

		// Fixed browser-style User-Agent header sent on every request made with this client.
		final String userAgent = "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
		HttpProtocolParams.setUserAgent(httpParams, userAgent);

		HttpClient httpClient = new DefaultHttpClient(httpParams);

		return httpClient;
	}




	public static String URLGet(String URLbasic) {
		HttpURLConnection conn;
		String result;
		int statusCode;
		try {
			// The connection opens lazily. getResponseCode below actually sends the GET.
			URL mUrl = new URL(URLbasic);
			conn = (HttpURLConnection) mUrl.openConnection();
			// 设置连接超时和读取超时
			conn.setConnectTimeout(TimeoutConnection);
			conn.setReadTimeout(TimeoutConnection);
			conn.setDoOutput(false);
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			// Throws on connect or read timeout, so the status check only runs after a reply
			// arrives.
			statusCode = conn.getResponseCode();

			L.i(TAG, "请求方式：GET\n请求地址："+URLbasic+"\n返回码："+statusCode);

			if (statusCode == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();
				if (inStream != null) {
					InputStreamReader iReader = new InputStreamReader(inStream,
							ENCODING);
					BufferedReader bReader = new BufferedReader(iReader);
					String rResult = bReader.readLine();
					// Starts empty so a 200 with no lines returns "" rather than a code constant.
					result = "";
					while (rResult != null) {
						result += rResult;
						rResult = bReader.readLine();
					}
					bReader.close();
				} else {
					result = OTHER_EXCEPTION;
				}
			}else{
				L.e(TAG, "其他异常！");
				result = OTHER_EXCEPTION;
			}
			// Reached only on the non-exception path. Exceptions skip disconnect.
			conn.disconnect();
		} catch (ConnectTimeoutException e) {
			// HttpURLConnection reports both connect and read timeouts as SocketTimeoutException,
			// so here either timeout yields RESPONSE_TIMEOUT.
			e.printStackTrace();
			L.e(TAG, "请求超时!");
			result = REQUEST_TIMEOUT;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			L.e(TAG, "响应超时!");
			result = RESPONSE_TIMEOUT;
		} catch (Exception e) {
			e.printStackTrace();
			L.e(TAG, "其他异常!");
			result = OTHER_EXCEPTION;
		}

		return result;
	}

	public static String URLPost(String URLbasic, Map<String, Object> map) {
		HttpURLConnection conn;
		String result;
		int statusCode;
		try {
			URL mUrl = new URL(URLbasic);
			conn = (HttpURLConnection) mUrl.openConnection();
			// 设置连接超时和读取超时
			conn.setConnectTimeout(TimeoutConnection);
			conn.setReadTimeout(TimeoutConnection);
			// Output must be enabled before getOutputStream, or that call throws and the method
			// returns OTHER_EXCEPTION.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			// The body has to be written and closed before getResponseCode. Once the response is
			// read, the output stream can no longer be used.
			DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
			String param = UrlEncode.getUrlParamsByMap(map,false);
			// The encoded parameter string is sent as UTF-8 bytes with no explicit Content-Type
			// header set here.
			byte[] paramByte = param.getBytes(ENCODING);
			outStream.write(paramByte);
			outStream.close();

			statusCode = conn.getResponseCode();

			// The log includes the full parameter string, so every value in the map is written to
			// the log.
			L.i(TAG, "请求方式：POST\n请求地址："+URLbasic+"\n请求参数："+param+"\n返回码："+statusCode);

			if (statusCode == HttpURLConnection.HTTP_OK) {
				InputStream inStream = conn.getInputStream();
				if (inStream != null) {
					InputStreamReader iReader = new InputStreamReader(inStream,
							ENCODING);
					BufferedReader bReader = new BufferedReader(iReader);
					String rResult = bReader.readLine();
					result = "";
					while (rResult != null) {
						result += rResult;
						rResult = bReader.readLine();
					}
					bReader.close();
				} else {
					result = OTHER_EXCEPTION;
				}
			}else{
				L.e(TAG, "其他异常！");
				result = OTHER_EXCEPTION;
			}
			conn.disconnect();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
			L.e(TAG, "请求超时!");
			result = REQUEST_TIMEOUT;
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			L.e(TAG, "响应超时!");
			result = RESPONSE_TIMEOUT;
		} catch (Exception e) {
			e.printStackTrace();
			L.e(TAG, "其他异常!");
			result = OTHER_EXCEPTION;
		}

		return result;
	}
}

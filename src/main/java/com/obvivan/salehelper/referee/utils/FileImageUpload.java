/*
 * Sends text fields and image files as one multipart/form-data POST over HttpURLConnection and
 * returns the status code with the body text. All text parts are written before the file parts,
 * each part opens with the boundary line, and the closing boundary ends the body. The response is
 * read only after the whole body is flushed and the stream is closed.
 */
package com.obvivan.salehelper.referee.utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * multipart/form-data 上传文件
 */
public class FileImageUpload {

	/**
	 * Set once when the class loads, so every upload in the process uses the same boundary string.
	 */
	private static final String BOUNDARY = "----FileImageUpload" + System.currentTimeMillis();
	private static final String LINE_END = "\r\n";

	/**
	 * 上传文件（表单字段 "file"）和参数
	 * @return {状态码, 返回内容}，出错返回 null
	 */
	public static String[] multiParts(List<String> filePaths, String url, Map<String, String> params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Each text part is the boundary line, a Content-Disposition header with the field
				// name, a blank line, then the UTF-8 value followed by CRLF.
				out.write(("--" + BOUNDARY + LINE_END
						+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END + LINE_END
						+ entry.getValue() + LINE_END).getBytes("UTF-8"));
			}
			for (String path : filePaths) {
				File file = new File(path);
				// Every file is sent under the field name "file" and labelled image/jpeg, whatever
				// its real type.
				out.write(("--" + BOUNDARY + LINE_END
						+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
						+ "Content-Type: image/jpeg" + LINE_END + LINE_END).getBytes("UTF-8"));
				FileInputStream fis = new FileInputStream(file);
				byte[] buffer = new byte[4096];
				int len;
				while ((len = fis.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				fis.close();
				// The CRLF after the file bytes separates the content from the next boundary line.
				out.write(LINE_END.getBytes("UTF-8"));
			}
			// The trailing "--" marks the closing boundary, after which the body has no more
			// parts.
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			StringBuilder sb = new StringBuilder();
			// A code other than 200 comes back with an empty body string, so callers must check
			// the first element.
			if (code == HttpURLConnection.HTTP_OK) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					// Lines are joined without line breaks.
					sb.append(line);
				}
				reader.close();
			}
			conn.disconnect();
			return new String[] { String.valueOf(code), sb.toString() };
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}

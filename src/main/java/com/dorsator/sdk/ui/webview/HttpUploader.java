/*
 * Sends one file and optional text fields to a URL as a multipart/form-data POST and returns the
 * HTTP status. It returns -2 for a null file and -1 when any exception is thrown. The steps run in
 * a fixed order: configure the connection, write the whole body, then read the status and
 * response. The response text goes into the static lastResponse, which UploadTask reads once the
 * upload is over.
 */
package com.dorsator.sdk.ui.webview;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class HttpUploader {
    // 记录最后上次的Respones结果
    protected static String lastResponse;

    public static int upload(File file, String contentType, URL postEndpoint, String fieldName, Map<String, String> params) {
        int statusCode;
        if (file == null) {
            // UploadTask turns -2 into its "File does not exist!" message.
            statusCode = -2;
        } else {
            // Cleared first so that a failed attempt leaves an empty string instead of an older
            // response.
            lastResponse = "";
            try {
                // A fresh random UUID is used as the boundary for each request, so it is unlikely
                // to appear inside the file or field data.
                String mimeBoundary = UUID.randomUUID().toString();
                HttpURLConnection connection = (HttpURLConnection) postEndpoint.openConnection();
                configureConnection(connection, mimeBoundary);

                writeMultipart(connection, mimeBoundary, file, contentType, fieldName, params);

                // For 4xx and 5xx statuses getInputStream throws, so such uploads come back as -1
                // instead of the status.
                statusCode = connection.getResponseCode();
                BufferedReader responseReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                String result = "";
                while ((line = responseReader.readLine()) != null) {
                    // Each line is prefixed with a newline that trim later strips: lines "a" and
                    // "b" give "\na\nb", then "a\nb".
                    result += "\n" + line;
                }
                responseReader.close();
                connection.disconnect();
                // Double quotes become single quotes, so {"ok":1} is stored as {'ok':1}.
                lastResponse = result.trim().replaceAll("\"", "'");

            } catch (IOException e) {
                e.printStackTrace();
                statusCode = -1;
            } catch (Exception e) {
                e.printStackTrace();
                statusCode = -1;
            }
        }
        return statusCode;
    }

    private static void configureConnection(HttpURLConnection connection, String mimeBoundary) {
        // Both the connect and read timeouts are 30 seconds.
        connection.setConnectTimeout(30 * 1000);//设置连接时间
        connection.setReadTimeout(30 * 1000); //设置读取数据超时间
        connection.setDoInput(true);//允许获取服务器的数据
        connection.setDoOutput(true);//设置可发数据
        try {
            connection.setRequestMethod("POST");//设置POST Header
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
        connection.setRequestProperty("Connection", "keep-alive");
        // The boundary here must match the one writeMultipart puts in the body.
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + mimeBoundary);
    }

    private static void writeMultipart(HttpURLConnection connection, String mimeBoundary, File binaryFile, String contentType, String fieldName, Map<String, String> paramsMap) throws IOException {

        // The stream is flushed but not closed here; the caller then reads the response from the
        // same connection.
        DataOutputStream stream = new DataOutputStream(connection.getOutputStream());

        if (paramsMap != null) {
            // 往 request/body 写 提交上去的参数
            Set<Map.Entry<String, String>> entries = paramsMap.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Each field part is a boundary line, a Content-Disposition header, a blank line,
                // then the UTF-8 value and CRLF.
                stream.writeBytes("--" + mimeBoundary + "\r\n");
                stream.write(("Content-Disposition: form-data; name=\"" + key + "\"\r\n\r\n").getBytes("UTF-8"));
                stream.write((value + "\r\n").getBytes("UTF-8"));
            }
        }

        // 往 request/body 写 普通文件格式
        stream.writeBytes("--" + mimeBoundary + "\r\n");
        stream.write(("Content-Disposition: form-data; name=\"" + fieldName + "\"" + "; filename=\"" + binaryFile.getName() + "\"\r\n").getBytes("UTF-8"));
        // writeBytes keeps only the low byte of each char, so contentType must be ASCII; a null
        // type is written as the text "null".
        stream.writeBytes("Content-Type: " + contentType + "\r\n\r\n");

        InputStream inputStream = new FileInputStream(binaryFile);
        try {
            // The file is copied in 1 KB chunks.
            byte[] bytes = new byte[1024];
            int read;
            while ((read = inputStream.read(bytes)) != -1) {
                stream.write(bytes, 0, read);
            }
        } finally {
            // The file is closed even when writing to the connection fails.
            inputStream.close();
        }

        // CRLF ends the file part, and the boundary with a trailing "--" closes the body.
        stream.writeBytes("\r\n");
        stream.writeBytes("--" + mimeBoundary + "--\r\n");
        stream.flush();
    }
}

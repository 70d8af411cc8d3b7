/*
 * Uploads one file and optional form fields as a multipart/form-data POST. Each call runs on a new
 * thread. Progress and the result are posted to the main looper through one shared listener. The
 * body is sent in a fixed order: a part for each form field, the file part header, the file bytes
 * in 1 KB chunks, then the closing boundary. The total length is computed before sending, because
 * the connection streams a fixed-length body.
 */
package com.rentato.guanjia.easyloan.http.core;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;

/**
 * 文件上传：multipart/form-data POST，在子线程执行，结果回调到主线程
 */
public class FileUpLoader {

    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    /**
     * The same 15000 ms limit is used for both connecting and reading the response.
     */
    private static final int TIME_OUT = 15 * 1000;

    /**
     * 请求未得到响应（网络异常等）时回调的错误码
     */
    private static final int UPLOAD_SERVER_ERROR_CODE = -1;

    /**
     * A single shared instance, so every upload reports to the same listener.
     */
    private static FileUpLoader instance;

    private OnUploadProcessListener onUploadProcessListener;
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread even though the upload
     * runs on a worker thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private FileUpLoader() {
    }

    /**
     * Double-checked locking: the null test outside the lock skips synchronizing once the instance
     * exists, and the test inside stops two threads from each creating one.
     */
    public static FileUpLoader getInstance() {
        if (instance == null) {
            synchronized (FileUpLoader.class) {
                if (instance == null) {
                    instance = new FileUpLoader();
                }
            }
        }
        return instance;
    }

    /**
     * 上传文件
     *
     * @param file       文件
     * @param fileKey    文件的表单字段名
     * @param requestURL 上传地址
     * @param param      其他表单字段
     */
    public void uploadBinaryFile(final File file, final String fileKey, final String requestURL,
                                 final Map<String, String> param) {
        // A new thread is started on every call with no queue. Two uploads at once run side by
        // side, and their callbacks mix on the one listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                toUploadFile(file, fileKey, requestURL, param);
            }
        }).start();
    }

    private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> param) {
        // A random UUID is used as the boundary so it is very unlikely to appear inside the field
        // values or the file bytes.
        String boundary = UUID.randomUUID().toString();
        HttpURLConnection conn = null;
        try {
            StringBuilder head = new StringBuilder();
            // With a null map only the file part is sent.
            if (param != null) {
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    head.append(PREFIX).append(boundary).append(LINE_END);
                    head.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                    head.append(LINE_END);
                    head.append(entry.getValue()).append(LINE_END);
                }
            }
            head.append(PREFIX).append(boundary).append(LINE_END);
            head.append("Content-Disposition: form-data; name=\"").append(fileKey)
                    .append("\"; filename=\"").append(file.getName()).append("\"").append(LINE_END);
            head.append("Content-Type: application/octet-stream").append(LINE_END);
            head.append(LINE_END);
            // The header is turned into bytes first, because the fixed streaming length needs its
            // exact byte count, and CJK text is longer in UTF-8 bytes than in chars.
            byte[] headBytes = head.toString().getBytes(StandardCharsets.UTF_8);
            // The leading CRLF ends the file content, and the trailing "--" after the boundary
            // marks the end of the multipart body.
            byte[] endBytes = (LINE_END + PREFIX + boundary + PREFIX + LINE_END).getBytes(StandardCharsets.UTF_8);

            final long fileSize = file.length();
            // Posted before connecting, so initUpload always reaches the listener before any
            // progress or result callback on the same handler.
            sendInitUpload((int) fileSize);

            URL url = new URL(requestURL);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The declared length must match the bytes written exactly. For example, a 200-byte
            // header, a 5000-byte file and a 42-byte ending give 5242.
            conn.setFixedLengthStreamingMode(headBytes.length + fileSize + endBytes.length);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.write(headBytes);
            InputStream is = new FileInputStream(file);
            try {
                byte[] bytes = new byte[1024];
                int len;
                int curLen = 0;
                // Progress is cumulative. A 2500-byte file reports 1024, 2048 and then 2500.
                while ((len = is.read(bytes)) != -1) {
                    curLen += len;
                    dos.write(bytes, 0, len);
                    sendUploadProcess(curLen);
                }
            } finally {
                is.close();
            }
            dos.write(endBytes);
            dos.flush();
            dos.close();

            // Reading the response code is what sends the request and waits for the server's
            // reply.
            int res = conn.getResponseCode();
            // Only 200 counts as success; any other code, 201 included, goes to onUploadFail with
            // that code.
            if (res == HttpURLConnection.HTTP_OK) {
                sendUploadDone(res, readBody(conn.getInputStream()));
            } else {
                sendUploadFail(res, "上传失败：code=" + res);
            }
        } catch (IOException e) {
            e.printStackTrace();
            sendUploadFail(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Reads the stream to the end, closes it even on error, and decodes the whole body as UTF-8.
     */
    private String readBody(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            input.close();
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * The listener is read when the posted task runs on the main thread, not when it is posted, so
     * a listener set or cleared in the meantime is the one used.
     */
    private void sendInitUpload(final int fileSize) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onUploadProcessListener != null) {
                    onUploadProcessListener.initUpload(fileSize);
                }
            }
        });
    }

    private void sendUploadProcess(final int uploadSize) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onUploadProcessListener != null) {
                    onUploadProcessListener.onUploadProcess(uploadSize);
                }
            }
        });
    }

    private void sendUploadDone(final int responseCode, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onUploadProcessListener != null) {
                    onUploadProcessListener.onUploadDone(responseCode, message);
                }
            }
        });
    }

    private void sendUploadFail(final int responseCode, final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onUploadProcessListener != null) {
                    onUploadProcessListener.onUploadFail(responseCode, message);
                }
            }
        });
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    /**
     * 上传过程回调（主线程）
     */
    public interface OnUploadProcessListener {
        /**
         * 上传响应
         *
         * @param responseCode HTTP状态码
         * @param message      返回内容
         */
        void onUploadDone(int responseCode, String message);

        /**
         * 上传失败
         */
        void onUploadFail(int responseCode, String message);

        /**
         * 已上传的字节数
         */
        void onUploadProcess(int uploadSize);

        /**
         * 准备上传，文件大小
         */
        void initUpload(int fileSize);
    }
}

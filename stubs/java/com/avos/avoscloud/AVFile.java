// Stand-in for the AVOS Cloud SDK's AVFile (cloud file storage): a saved file's bytes are kept in the
// app's storage (files dir, avfile/) and served over HTTP on this machine (127.0.0.1), so its URL
// opens in the image loader like a cloud URL, also with the image-size query that XDImageLoader
// appends (a query is ignored here).
package com.avos.avoscloud;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AVFile {
    private static final String TAG = "AVFile";

    /**
     * Saved files by the name their URL ends with.
     */
    private static final Map<String, File> sFiles = new HashMap<String, File>();
    private static ServerSocket sServer;

    private final byte[] mData;
    private String mUrl;

    private AVFile(byte[] data) {
        mData = data;
    }

    /**
     * Reads the file's bytes now, as the SDK does; a missing file throws.
     */
    public static AVFile withAbsoluteLocalPath(String name, String absoluteLocalPath)
            throws IOException {
        File file = new File(absoluteLocalPath);
        if (!file.isFile()) {
            throw new FileNotFoundException(absoluteLocalPath);
        }
        return new AVFile(Files.readAllBytes(file.toPath()));
    }

    /**
     * Null until a save has succeeded.
     */
    public String getUrl() {
        return mUrl;
    }

    public void saveInBackground(SaveCallback saveCallback) {
        saveInBackground(saveCallback, null);
    }

    /**
     * Writes the bytes to the app's storage; the callbacks follow on the main looper, the progress
     * (100) only on success.
     */
    public void saveInBackground(final SaveCallback saveCallback,
            final ProgressCallback progressCallback) {
        AVException error = null;
        try {
            String name = UUID.randomUUID().toString().replace("-", "");
            File dir = new File(AVOSCloud.applicationContext.getFilesDir(), "avfile");
            dir.mkdirs();
            File file = new File(dir, name);
            Files.write(file.toPath(), mData);
            mUrl = serve(name, file);
        } catch (IOException e) {
            error = new AVException("save failed: " + e.getMessage(), e);
        }
        final AVException result = error;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == null && progressCallback != null) {
                    progressCallback.done(100);
                }
                saveCallback.done(result);
            }
        });
    }

    private static synchronized String serve(String name, File file) throws IOException {
        if (sServer == null) {
            final ServerSocket server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread thread = new Thread("AVFile server") {
                @Override
                public void run() {
                    while (true) {
                        try {
                            answer(server.accept());
                        } catch (IOException e) {
                            Log.w(TAG, "accept failed", e);
                        }
                    }
                }
            };
            thread.setDaemon(true);
            thread.start();
            sServer = server;
        }
        sFiles.put(name, file);
        return "http://127.0.0.1:" + sServer.getLocalPort() + "/" + name;
    }

    /**
     * Answers one GET with the bytes of the file its path names, or 404.
     */
    private static void answer(Socket socket) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(),
                    "ISO-8859-1"));
            // "GET /name?query HTTP/1.1", then the headers up to an empty line
            String request = in.readLine();
            String line;
            while ((line = in.readLine()) != null && line.length() > 0) {
            }
            File file = null;
            String[] parts = request == null ? new String[0] : request.split(" ");
            if (parts.length > 1) {
                String path = parts[1];
                int query = path.indexOf('?');
                if (query >= 0) {
                    path = path.substring(0, query);
                }
                synchronized (AVFile.class) {
                    file = sFiles.get(path.substring(1));
                }
            }
            OutputStream out = socket.getOutputStream();
            if (file == null || !file.isFile()) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                        .getBytes("ISO-8859-1"));
            } else {
                byte[] data = Files.readAllBytes(file.toPath());
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: application/octet-stream\r\n"
                        + "Content-Length: " + data.length + "\r\nConnection: close\r\n\r\n")
                        .getBytes("ISO-8859-1"));
                out.write(data);
            }
            out.flush();
        } catch (IOException e) {
            Log.w(TAG, "answer failed", e);
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }
}

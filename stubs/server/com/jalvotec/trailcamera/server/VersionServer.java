/*
 * Stand-in for the app's version server (the maker's, which can't be had here). It is not part of
 * the app: it answers GET /CameraWeb/uservice/getAppVersion with the latest version it was started
 * with, {"content":{"versionCode":N,"versionName":"X"}}, as http.MainPresenter reads it; any other
 * path gets 404.
 *
 * Start: java VersionServer VERSION_CODE VERSION_NAME [PORT]   (PORT 0 or none: a free one)
 */
package com.jalvotec.trailcamera.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class VersionServer {

    public static final String PATH = "/CameraWeb/uservice/getAppVersion";

    private final HttpServer server;

    public VersionServer(int versionCode, String versionName, int port) throws IOException {
        final byte[] body = ("{\"content\":{\"versionCode\":" + versionCode + ",\"versionName\":\""
                + versionName.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}}")
                .getBytes(StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            boolean found = PATH.equals(exchange.getRequestURI().getPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            if (found) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** The address to give the app, e.g. http://127.0.0.1:PORT/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: VersionServer VERSION_CODE VERSION_NAME [PORT]");
            System.exit(2);
        }
        VersionServer server = new VersionServer(Integer.parseInt(args[0]), args[1],
                args.length > 2 ? Integer.parseInt(args[2]) : 0);
        System.out.println("version server at " + server.baseUrl());
    }
}

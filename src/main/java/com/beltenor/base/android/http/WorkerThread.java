/*
 * Serves successive HTTP requests on one accepted connection until the client closes it, an I/O or
 * protocol error occurs, or the thread is interrupted, and then shuts the connection down.
 */
package com.beltenor.base.android.http;

import com.beltenor.base.android.util.Config;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

class WorkerThread extends Thread {
    protected static boolean                  DEBUG  = Config.getKey("igrslan.debug").trim()
            .equals("true");
    private final HttpService                 httpservice;
    private HttpServerConnection              conn;

    public WorkerThread(HttpService httpservice, HttpServerConnection conn) {
        this.httpservice = httpservice;
        this.conn = conn;
    }

    @Override
    public void run() {
        // One context is shared by all requests on this connection.
        HttpContext context = new BasicHttpContext(null);
        try {
            // Loops so that a kept-alive connection can carry several requests; an idle client
            // hits the 5000 ms socket timeout, and the IOException it raises ends the loop.
            while (!Thread.interrupted() && this.conn.isOpen()) {
                this.httpservice.handleRequest(this.conn, context);
            }
        } catch (ConnectionClosedException ex) {
            if (DEBUG) {
                System.err.println("Client closed connection"); 
            }
        } catch (IOException ex) {
            if (DEBUG) {
                System.err.println("I/O error: " + ex.getMessage()); 
            }
        } catch (HttpException ex) {
            if (DEBUG) {
                System.err.println("Unrecoverable HTTP protocol violation: " + ex.getMessage()); 
            }
        } finally {
            try {
                // Runs on every exit path, so the socket is always released; clearing the field
                // drops the thread's hold on the connection.
                this.conn.shutdown();
                this.conn = null;
            } catch (IOException ignore) {
            }
        }
    }
}

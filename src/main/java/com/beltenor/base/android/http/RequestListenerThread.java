/*
 * Accepts HTTP connections on one server socket and hands each one to its own WorkerThread, all
 * sharing one HttpService. The constructor binds the first free port in [min, max], writes it to
 * IgrsHttpServer.port, and routes requests under /outer/ to a RestrictHttpRequestHandler and all
 * other requests to an HttpFileHandler rooted at docroot. run loops until stopListener clears the
 * running flag, interrupts the thread and closes the socket, which makes the blocked accept throw
 * and ends the loop.
 */
package com.beltenor.base.android.http;

import com.beltenor.base.android.util.Config;
import com.beltenor.base.android.util.IgrsRet;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;

class RequestListenerThread extends Thread {
    protected static boolean                        DEBUG  = Config.getKey("igrslan.debug").trim()
            .equals("true");
    private final HttpParams                        params;
    private final HttpService                       httpService;
    private final ServerSocket                      serversocket;

    /**
     * Set in run and cleared by stopListener from another thread; closing the socket is what
     * actually wakes a blocked accept.
     */
    private boolean                                 isRunning;
    private HttpFileHandler   						httpFileHandler = null;

    public RequestListenerThread(int min, int max, String docroot) throws IOException {
        // Binding comes first, so when no port is free the IOException aborts construction before
        // any handler is built.
        this.serversocket = bindRange(min, max);
        // Each new listener overwrites this static field, so it always holds the port of the most
        // recently constructed one.
        IgrsHttpServer.port = this.serversocket.getLocalPort();
        this.setName("httpServer");

        // These parameters go to each accepted connection through conn.bind, so the 5000 ms read
        // timeout applies to client sockets, not to accept.
        int duration = 5000;
        this.params = new BasicHttpParams();
        this.params
                .setIntParameter(CoreConnectionPNames.SO_TIMEOUT, duration)
                .setIntParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8 * 1024)
                .setBooleanParameter(CoreConnectionPNames.STALE_CONNECTION_CHECK, false)
                .setBooleanParameter(CoreConnectionPNames.TCP_NODELAY, true)
                .setParameter(CoreProtocolPNames.ORIGIN_SERVER, "HttpComponents/1.1");

        // Set up the HTTP protocol processor
        HttpProcessor httpproc = new BasicHttpProcessor();

        // Set up request handlers
        HttpRequestHandlerRegistry registry = new HttpRequestHandlerRegistry();
        httpFileHandler = new HttpFileHandler(docroot);
        // HttpCore's pattern matcher picks the longest matching pattern, so paths under /outer/
        // reach the restricted handler rather than the catch-all.
        registry.register("/outer/*", new RestrictHttpRequestHandler("/outer/"));
        registry.register("*", httpFileHandler);

        // Set up the HTTP service
        this.httpService = new HttpService(httpproc, new DefaultConnectionReuseStrategy(),
                new DefaultHttpResponseFactory());
        this.httpService.setParams(this.params);
        this.httpService.setHandlerResolver(registry);
    }

    /**
     * Changes only the root of the file handler; requests already being served may see either
     * root.
     */
    public int setShareRoot(String shareRoot) {
        int ret = IgrsRet.IGRS_RET_OK;
        if (httpFileHandler != null) {
            httpFileHandler.setShareRoot(shareRoot);
        } else {
            // no file handler to take the share root
            ret = IgrsRet.Error_HttpServerNotRunning;
        }
        return ret;
    }

    private ServerSocket bindRange(int min, int max)
            throws IOException {
        // Tries each port in turn; for example, with 10001 and 10002 taken it binds 10003, and it
        // makes at most max - min + 1 attempts.
        for (int try_port = min; try_port <= max; try_port++) {
            try {
                return new ServerSocket(try_port);
            } catch (IOException e) {
                continue; // try next port
            }
        }

        // if the program gets here, no port in the range was found
        throw new IOException("Unable to bind port, no ports available.");
    }

    /**
     * The flag and the interrupt alone would not free a thread blocked in accept; closing the
     * socket makes accept throw so run can exit.
     */
    public void stopListener() {
        isRunning = false;
        this.interrupt();
        if(serversocket != null && !serversocket.isClosed()){
            try {
                serversocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        if (DEBUG) {
            System.out.println("Listening on port " + this.serversocket.getLocalPort());
        }
        if (DEBUG) {
            System.out.println("Start RequestListenerThread!");
        }
        isRunning = true;
        // Thread.interrupted also clears the interrupt flag each time it is checked.
        while (!Thread.interrupted() && isRunning) {
            try {
                // Set up HTTP connection
                Socket socket = this.serversocket.accept();
                DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                if (DEBUG) {
                    System.out.println("Incoming connection from " + socket.getInetAddress());
                }
                // The accepted socket gets the shared settings: 5000 ms timeout, 8 KiB buffers,
                // Nagle off and no stale-connection check.
                conn.bind(socket, this.params);

                // Start worker thread
                Thread t = new WorkerThread(this.httpService, conn);
                // Workers are daemons and do not keep the JVM alive; only this listener thread is
                // non-daemon.
                t.setDaemon(true);
                t.start();
            } catch (InterruptedIOException ex) {
                // ignore
                break;
            } catch (IOException e) {
                if (DEBUG) {
                    System.err.println("I/O error initialising connection thread: "
                            + e.getMessage()); 
                }
                // Any other I/O error also ends the loop, including the exception accept throws
                // when stopListener closes the socket.
                break;
            }
        }
        // Closes the socket on every way out of the loop, so the port is released even when
        // stopListener was never called.
        try {
            if(serversocket != null && !serversocket.isClosed()){
                serversocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}

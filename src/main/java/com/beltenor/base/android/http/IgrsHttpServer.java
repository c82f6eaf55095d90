/*
 * Keeps one static HTTP listener thread that serves a share root on the first free port from 10001
 * to 10100. startHttpServer starts a thread when none is alive, and otherwise only changes the
 * live thread's share root. stopHttpServer asks the thread to stop and waits for it.
 * startCheckHttpServer restarts a thread that has died. The listener's constructor writes the
 * bound port into the static port field.
 */
package com.beltenor.base.android.http;

import com.beltenor.base.android.util.Config;
import com.beltenor.base.android.util.IgrsRet;
import com.beltenor.base.android.util.IgrsUtil;

import java.io.IOException;

public class IgrsHttpServer {

    /**
     * Read once at class load; any value other than "true" after trimming turns debug output off.
     */
    protected static boolean       DEBUG             = Config.getKey("igrslan.debug").trim()
                                                             .equals("true");
    public static int port;
    private static RequestListenerThread thread_RequestListener = null;

    private static int min = 10001;
    private static int max = 10100;

    public static int startHttpServer(String root) {
        int ret;
        if (thread_RequestListener == null || !thread_RequestListener.isAlive()) {
            try {
                thread_RequestListener = new RequestListenerThread(min, max, root);
                thread_RequestListener.setDaemon(false);
                thread_RequestListener.start();
                ret = IgrsRet.IGRS_RET_OK;
            } catch (IOException e) {
                // A bind failure becomes a return code taken from the exception message, such as
                // the listener's message when no port in the range is free.
                ret = IgrsUtil.getRetFromErrorMessage(e.getMessage());
            }
        } else {
            ret = thread_RequestListener.setShareRoot(root);
        }
        return ret;

    }
    
    public static void stopHttpServer(){
    	if (thread_RequestListener != null) {
    		thread_RequestListener.stopListener();
    		// Waits for the listener to end, so that a start right after this one binds anew.
    		try {
    			// Waits at most 5000 ms; an interrupt during the wait is swallowed, and the kept
    			// reference lets isAlive decide whether a later start creates a new thread.
    			thread_RequestListener.join(5000);
    		} catch (InterruptedException e) {
    		}
            if (DEBUG) {
            	System.out.println("Stop httpserver!");
            }
        }
    }

    /**
     * Unlike startHttpServer, this leaves a running thread's root untouched and drops bind
     * failures, so the caller gets no status.
     */
    public static void startCheckHttpServer(boolean isKeepRunning, String root) {
        if (isKeepRunning) {
            if (thread_RequestListener == null
            		|| (thread_RequestListener != null && !thread_RequestListener.isAlive())) {
                try {
                    thread_RequestListener = new RequestListenerThread(min, max, root);
                    thread_RequestListener.setDaemon(false);
                    thread_RequestListener.start();

                } catch (IOException e) {

                }
            }
        }
    }

}

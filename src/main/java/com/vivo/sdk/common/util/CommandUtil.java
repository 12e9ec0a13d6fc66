/*
 * Provides a lazily created single instance with two helpers: one reads an Android system property
 * through reflection, and the other runs text as input to a shell process and returns what that
 * process prints to standard output. The exec path writes the command and closes the shell's input
 * so it sees end of stream, drains its output with the private reader, then waits for exit. The
 * finally block closes both streams and destroys the process however the call ends.
 */
package com.vivo.sdk.common.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class CommandUtil {

    private CommandUtil() { }

    /**
     * The holder class is loaded only on the first call here, so the instance is built lazily, and
     * JVM class initialisation makes sure only one instance is created across threads.
     */
    public static final CommandUtil getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final CommandUtil INSTANCE = new CommandUtil();
    }

    /**
     * Looks up the hidden SystemProperties class by name and invokes its static get(String). Any
     * failure, including the class being absent outside Android, is caught and yields null, as
     * does a null result from the call.
     */
    public String getProperty(String key) {
        String property = null;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");

            Method get = c.getMethod("get", String.class);
            Object obj = get.invoke(null, key);
            if (obj != null) {
                property = (String) obj;
            }
        } catch (Throwable throwable) {
            property = null;
        }
        return property;
    }

    public String exec(String content) {
        BufferedOutputStream bos = null;
        BufferedInputStream bis = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            bos = new BufferedOutputStream(process.getOutputStream());
            bis = new BufferedInputStream(process.getInputStream());
            // Uses the default charset, and the trailing newline ends the last command line.
            bos.write(content.getBytes());
            bos.write('\n');
            bos.flush();
            // Closing here gives the shell end of input so it exits after running the command; the
            // finally block later closes the same stream a second time.
            bos.close();

            // Reads the output to its end before waiting for exit, so a command that writes more
            // than the pipe holds is not blocked.
            String result = getStrFromBufferInputSteam(bis);
            process.waitFor();
            return result;
        } catch (Exception e) {
        } finally {
            if (null != bos) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != bis) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (null != process) {
                process.destroy();
            }
        }
        // Reached only when an exception was caught above. So null means the process could not be
        // started, written to or waited on, or the wait was interrupted; it does not mean the
        // command printed nothing.
        return null;
    }

    private static String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream) {
        if (null == bufferedInputStream) {
            return "";
        }
        // Reads in 512-byte chunks and appends each decoded chunk. A read of 0 appends nothing and
        // loops again, and -1 ends the loop. On an IOException the text gathered so far is
        // returned.
        int bufferSize = 512;
        byte[] buffer = new byte[bufferSize];

        StringBuilder result = new StringBuilder();
        try {
            while (true) {
                // Reads until the end of the stream (-1).
                int read = bufferedInputStream.read(buffer);
                if (read > 0) {
                    result.append(new String(buffer, 0, read));
                }
                if (read < 0) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}

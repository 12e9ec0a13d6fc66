/*
 * Runs a shell command by starting sh, or su when isRoot is set, and writing the command followed
 * by exit to its stdin. It then reads stdout and stderr to the end and waits for the exit code.
 * The three results come back in a CommandResult whose fields are public and mutable.
 */
package com.belreza.h5.game.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

public class ShellUtils {

    /**
     * 在 sh(isRoot 时为 su)中执行命令，返回退出码、标准输出和错误输出
     */
    public static CommandResult execCmd(String command, boolean isRoot) {
        // -1 is kept as the result when the shell cannot be started or read; on that path
        // successMsg may still be null.
        int result = -1;
        String successMsg = null;
        String errorMsg = null;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(isRoot ? "su" : "sh");
            OutputStream os = process.getOutputStream();
            // The trailing exit makes the shell end after the command, which lets both reads reach
            // end of stream and lets waitFor return.
            os.write((command + "\nexit\n").getBytes());
            os.flush();
            os.close();
            successMsg = readAll(process.getInputStream());
            errorMsg = readAll(process.getErrorStream());
            result = process.waitFor();
        } catch (Exception e) {
            //sh/su 不存在或被中断
            errorMsg = e.toString();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return new CommandResult(result, successMsg, errorMsg);
    }

    private static String readAll(InputStream in) throws Exception {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        String line;
        while ((line = reader.readLine()) != null) {
            // Lines are joined with single newlines and no trailing one, so output a\nb\n comes
            // back as a\nb.
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(line);
        }
        reader.close();
        return builder.toString();
    }

    public static class CommandResult {
        public int result;
        public String successMsg;
        public String errorMsg;

        public CommandResult(int result, String successMsg, String errorMsg) {
            this.result = result;
            this.successMsg = successMsg;
            this.errorMsg = errorMsg;
        }
    }
}

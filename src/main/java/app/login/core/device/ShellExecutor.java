/*
 * Runs one command through an sh process and returns everything it writes to standard output as a
 * string. execShell writes the command and a newline to the shell's stdin, closes it, reads stdout
 * to the end with readStream, and then waits for the process. The single instance is reached
 * through Holder.instance. Any exception makes execShell return null, while readStream returns
 * whatever it read before an error.
 */
package app.login.core.device;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

public class ShellExecutor {

    private ShellExecutor() {
    }

    public static class Holder {
        public static final ShellExecutor instance = new ShellExecutor();
    }

    public String execShell(String command) {
        Process process = null;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;

        try {
            // The command is fed to a shell rather than passed to exec directly, so shell syntax
            // such as pipes and redirects is interpreted.
            process = Runtime.getRuntime().exec("sh");

            bufferedOutputStream = new BufferedOutputStream(process.getOutputStream());
            bufferedInputStream = new BufferedInputStream(process.getInputStream());

            bufferedOutputStream.write(command.getBytes());
            // The trailing newline ends the command line so sh executes it.
            bufferedOutputStream.write('\n');
            bufferedOutputStream.flush();

            // Closing stdin gives sh end of input, so it exits once its output is read and waitFor
            // can return.
            bufferedOutputStream.close();
            String output = readStream(bufferedInputStream);
            process.waitFor();

            return output;
        } catch (Exception ignore) {
            return null;
        } finally {
            // The stream is already closed on the normal path, and any IOException from this
            // second close is ignored.
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException ignore) {
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException ignore) {
                }
            }
            if (process != null) {
                // destroy also runs on the error path, ending a shell that may still be running.
                process.destroy();
            }
        }
    }

    /**
     * Reads 512-byte chunks up to the end of the stream. Each chunk is decoded with the default
     * charset.
     */
    public static String readStream(BufferedInputStream inputStream) {
        final byte[] bytes = new byte[512];
        StringBuilder builder = new StringBuilder();
        try {
            int length;
            do {
                length = inputStream.read(bytes);
                // Only positive counts are appended; the loop ends when read returns -1 at end of
                // stream.
                if (length > 0) {
                    builder.append(new String(bytes, 0, length));
                }
            } while (length != -1);
        } catch (Exception ignore) {
        }

        return builder.toString();
    }
}

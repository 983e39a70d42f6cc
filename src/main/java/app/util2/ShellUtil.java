/*
 * Runs one command in a fresh sh process and returns its exit code, standard output and standard
 * error as a CommandResult. The command and an exit line are written to the shell's input.
 * Standard output is then read on the calling thread while standard error is read on a second
 * thread, and the process is waited on only after both are read.
 */
package app.util2;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import app.device.TextViewHelper;

/** shell util */
public final class ShellUtil {

  public static CommandResult execCommand(String command) {
    DataOutputStream os = null;
    Process process = null;
    BufferedReader successResult = null;
    BufferedReader errorResult = null;
    String successMsg = null;
    String errorMsg = null;
    // Stays -1 when starting, writing, reading or waiting throws, and the messages stay null if
    // the failure came before they were set.
    int result = -1;
    String[] commands = new String[] { command };

    try {
      process = Runtime.getRuntime().exec("sh");
      os = new DataOutputStream(process.getOutputStream());

      for (String tmpCmd : commands) {
        // A null command writes nothing, so the shell receives only the exit line.
        if (tmpCmd != null) {
          os.write(tmpCmd.getBytes());
          os.writeBytes("\n");
          os.flush();
        }
      }

      // The exit line ends the shell after the command, so both outputs reach end of stream and
      // the read loops finish.
      os.writeBytes("exit\n");
      os.flush();
      StringBuilder data = new StringBuilder();
      StringBuilder errorData = new StringBuilder();
      successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
      errorResult =
              new BufferedReader(new InputStreamReader(process.getErrorStream()));
      // The error output is read on its own thread, so neither output can fill its pipe and stop
      // the shell while the other one is read.
      BufferedReader errorReader = errorResult;
      Thread errorThread = new Thread(() -> {
        try {
          String line;
          while ((line = errorReader.readLine()) != null) {
            errorData.append(line).append("|");
          }
        } catch (IOException e) {
        }
      });
      errorThread.start();

      String s;
      while ((s = successResult.readLine()) != null) {
        data.append(s).append("|");
      }

      successMsg = data.toString();
      if (successMsg.length() > 0) {
        // Drops the trailing separator: output lines "a" and "b" build "a|b|" and become "a|b".
        successMsg = successMsg.substring(0, successMsg.length() - 1);
      }

      // join makes the error thread's appends visible here and ensures all error output is
      // collected before it is trimmed.
      errorThread.join();
      String errorText = errorData.toString();
      if (errorText.length() > 0) {
        errorText = errorText.substring(0, errorText.length() - 1);
      }
      errorMsg = errorText;
      // Waiting comes after both outputs are read, so a shell whose output fills a pipe can
      // still finish.
      result = process.waitFor();
    } catch (Throwable t) {
    } finally {
      try {
        if (os != null) {
          os.close();
        }

        if (successResult != null) {
          successResult.close();
        }

        if (errorResult != null) {
          errorResult.close();
        }
      } catch (IOException e) {
      }

      // destroy also runs after a normal exit, so no shell is left running when reading or waiting
      // failed.
      if (process != null) {
        process.destroy();
      }
    }

    return new ShellUtil.CommandResult(result, successMsg, errorMsg);
  }

  public static final class CommandResult {
    public int result;
    public String successMsg;
    public String errorMsg;

    public CommandResult(int result, String successMsg, String errorMsg) {
      this.result = result;
      this.successMsg = successMsg;
      this.errorMsg = errorMsg;
    }

    @Override
    public final String toString() {
      return TextViewHelper.newBuilder("CommandResult{result=")
              .append(this.result)
              .append(", successMsg='")
              .append(this.successMsg)
              .append('\'')
              .append(", errorMsg='")
              .append(this.errorMsg)
              .append('\'')
              .append('}')
              .toString();
    }
  }
}

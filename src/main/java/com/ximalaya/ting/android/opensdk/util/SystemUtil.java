/*
 * Helpers that read the current process's oom_adj value, either through a child process or
 * directly from /proc, report whether the screen is on, and run a command, returning its output as
 * lowercased text.
 */
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;

import com.ximalaya.ting.android.xmutil.SystemServiceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SystemUtil {
	
	@Deprecated
	public static String getProOomAdj() {
		// Any failure while running the command yields an empty string.
		int pid = android.os.Process.myPid();
		String oomAdj = "";
		try {
			oomAdj = runCmd("cat proc/" + pid + "/oom_adj");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oomAdj;
	}

    public static String getProOomAdjByFile(){
        int pid = android.os.Process.myPid();
        // Reads the same value straight from the file without starting a process. It returns the
        // first line trimmed, or an empty string if any Throwable occurs.
        File f = new File("/proc/" + pid + "/oom_adj");
        try {
            BufferedReader br = new BufferedReader(new FileReader(f));
            String line = br.readLine().trim();
            br.close();
            return line;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }
	
	public static boolean isScreenOn(Context mContext) {
		return SystemServiceManager.isScreenOn(mContext);
	}

	public static  String runCmd(String cmd){  
	      Runtime rt = Runtime.getRuntime();  
	      Process p = null;  
	      InputStream is = null;  
	      BufferedReader r = null;  
	      StringBuilder builder = null;
	      try{  
	          // exec(String) splits the command on whitespace without a shell, so shell features
	          // such as pipes or redirection are not interpreted.
	          p = rt.exec(cmd.trim());
	          p.waitFor();
	          is = p.getInputStream();  
	          r = new BufferedReader(new InputStreamReader(is));  
	          String line = "";  
	          builder = new StringBuilder();
	          // Lines are appended without separators, so output spread over several lines becomes
	          // a single string.
	          while( (line = r.readLine())  != null){  
	              builder.append(line);  
	          }  
	      }catch(IOException e){  
	          e.printStackTrace();  
	      }catch(InterruptedException e) {  
	      	 e.printStackTrace(); 
	      }finally{  
	          if (r != null) {
	              try {  
	                  r.close();  
	              } catch (IOException e) {  
	                  e.printStackTrace();  
	              }  
	          }
	          if (p != null) {
	              p.destroy();
	          }
	      }     
	      // The output is lowercased and trimmed. If exec failed before the builder was created,
	      // an empty string is returned instead.
	      return builder != null ? builder.toString().toLowerCase().trim() : "";  
	 }

	
}

/*
 * Memory estimates for the native layer: free heap from runtime figures and total device RAM from
 * /proc/meminfo.
 */
package com.belsavio.mojito;

import android.os.Debug;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class platform_application_android 
{
    static double getAvailableMemory()
    {
        double totalMemory     = Runtime.getRuntime().totalMemory();
        double freeMemory      = Runtime.getRuntime().freeMemory();
        double allocatedMemory = Debug.getNativeHeapAllocatedSize();  // in bytes
        // The maximum heap minus the Java memory in use minus the native heap. Example: max 256
        // MB, total 64, free 16, native 20 gives 256 − 48 − 20 = 188 MB.
        double heapRemaining   = Runtime.getRuntime().maxMemory() - (totalMemory - freeMemory) - allocatedMemory;

        return heapRemaining;
    }


    static long getTotalMemory()
    {
        // Expects a first line such as "MemTotal: 2048000 kB", so token 1 is kilobytes; that gives
        // 2048000 × 1024 bytes. Returns -1 on IOException.
        final String meminfo_path = "/proc/meminfo";
        long result = -1;

        try
        {
            FileReader file_reader = new FileReader(meminfo_path);
            BufferedReader buffered_reader = new BufferedReader(file_reader, 8192);
            String line = buffered_reader.readLine();
            String[] tokens = line.split("\\s+");

            result = Integer.valueOf(tokens[1]);
            result *= 1024;

            buffered_reader.close();
        }

        catch(IOException e)
        {
            result = -1;
        }

        return result;
    }
}

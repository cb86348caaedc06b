/*
 * Static helpers for probing the device and handling files. getCpuLevel reads the core count and
 * cpu0's maximum frequency from Linux sysfs and buckets them into a 0 to 2 rating. getLanguageCode
 * maps the current locale's country to a short code. deleteRecursively removes a file tree, and
 * unzipFile opens an archive and hands the stream to unzipStream, which extracts its entries under
 * a target folder. The zip methods report any failure as false instead of throwing.
 */
package com.arcsoft.videochatting.data;

import android.content.Context;

import com.arcsoft.tool.FileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class DeviceUtil {


	// Rates the device: 0 = low end, 1 = middle, 2 = high end (by core count and max CPU frequency)
	public static int getCpuLevel() {

        // Starts at 1, so if the listing fails or returns null, the exception is swallowed and the
        // device counts as single-core.
        int core_count = 1;
        try {
            File dir = new File("/sys/devices/system/cpu/");
            File[] files = dir.listFiles(new CpuDirFilter());
            core_count = files.length;
        } catch (Exception e) {

        }

        // Fallback used when cpuinfo_max_freq cannot be read, in that file's units; it is below
        // the 1200000 threshold, so a failed read never yields level 2.
        int max_frequency = 1000000;

        final String path_max_cpu_freq = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";

        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader(path_max_cpu_freq);
            br = new BufferedReader(fr);
            String line = br.readLine();
            max_frequency = Integer.parseInt(line.trim());
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            try {
                if(fr != null)
                    fr.close();
            } catch (IOException e) {

            }
            try {
                if(br != null)
                    br.close();
            } catch (IOException e) {

            }

        }

        // Worked cases: 8 cores at 1800000 gives 2, 8 cores at 1000000 stays 1, 2 cores at 1500000
        // stays 1, and 3 cores at 1000000 or 1 core at any speed gives 0.
        int cpuLevel = 1;

        if (max_frequency >= 1200000 && core_count >= 4)
            cpuLevel = 2;
        else if(core_count < 4){
            if(max_frequency<1200000 || core_count<2)
                cpuLevel = 0;
        }

		return cpuLevel;
	}

	
	public static String getLanguageCode(Context context) {

		// Reads the locale's country, not its language, so zh_TW yields "TW" and pt_BR yields
		// "BR".
		String LanguageCode = context.getResources().getConfiguration().locale.getCountry();
		if (LanguageCode != null && !"".equals(LanguageCode)){
			LanguageCode = LanguageCode.toLowerCase();
			// Only whitelisted codes pass through, and "br" maps to "pt"; an empty country or any
			// other code, such as "us", falls back to "en".
			if (LanguageCode.equals("en") || LanguageCode.equals("tw") || LanguageCode.equals("cn") || LanguageCode.equals("de")
					|| LanguageCode.equals("ru") || LanguageCode.equals("it") || LanguageCode.equals("fr") || LanguageCode.equals("es"))
				return LanguageCode;
			if(LanguageCode.equals("br"))
				return "pt";
			if(LanguageCode.equals("tr") || LanguageCode.equals("jp") || LanguageCode.equals("kr"))
				return LanguageCode;
		}
		return "en";
	}


    public static void deleteRecursively(File file) {

        if(file.exists()) {
            if(file.isFile()) {
                file.delete();
            } else if(file.isDirectory()) {
                // Children go first because File.delete fails on a non-empty directory; if
                // listFiles returns null, the directory delete is still attempted, and delete
                // results are not checked.
                File[] files = file.listFiles();
                if(files != null && files.length != 0) {
                    for (File file2 : files) {
                        deleteRecursively(file2);
                    }
                }
                file.delete();
            }
        }


    }

    /**
     * Creates folder, then extracts each entry into it. It stops with false at the first entry
     * that fails or would resolve outside folder, and entries already written stay on disk.
     * Existing files are skipped, not overwritten.
     */
    private static boolean unzipStream(InputStream zipFile, String folder)
    {
        boolean zipSuccess = true;
        InputStream is;
        ZipInputStream zis;

        try {
            File dir = new File(folder);
            dir.mkdirs();
            String file;
            is = new BufferedInputStream(zipFile)  ;
            zis = new ZipInputStream(is);
            ZipEntry ze;
            byte[] buffer = new byte[2048];
            while ((ze = zis.getNextEntry()) != null)
            {
                try {
                    // reject entries that would resolve outside the target folder
                    String entryPath = new File(folder + File.separator + ze.getName()).getCanonicalPath();
                    String folderPath = dir.getCanonicalPath();
                    // The equality test admits an entry that names the folder itself; the
                    // separator suffix stops a sibling such as /out2 from passing a prefix test
                    // for /out.
                    if (!entryPath.equals(folderPath) && !entryPath.startsWith(folderPath + File.separator)) {
                        zipSuccess = false;
                        break;
                    }
                    if (ze.isDirectory()) {
                        new File(folder + File.separator + ze.getName()).mkdirs();
                        continue;
                    }
                    file = folder + File.separator + ze.getName();
                    File tartgetfile = new File(file);
                    // An existing file's data is not read here; getNextEntry skips past it on the
                    // next pass.
                    if (!tartgetfile.exists())
                    {
                        FileUtils.ensureDirectory(tartgetfile.getParent());
                        FileOutputStream fout = new FileOutputStream(tartgetfile);
                        BufferedOutputStream bufferOutStream = new BufferedOutputStream(fout, 2048);
                        try {
                            int len;
                            while ((len = zis.read(buffer, 0, buffer.length)) != -1) {
                                bufferOutStream.write(buffer, 0, len);
                            }
                            bufferOutStream.flush();
                            // Closing the buffered stream flushes it and closes fout; the finally
                            // also closes fout in case copying throws first.
                            bufferOutStream.close();
                        } finally {
                            fout.close();
                        }
                    }
                } catch (FileNotFoundException e) {
                    zipSuccess = false;
                    break;
                } catch (IOException e) {
                    zipSuccess = false;
                    break;
                } catch (Exception e) {
                    zipSuccess = false;
                    break;
                }
            }
            // Closing the ZipInputStream also closes the streams it wraps, including the caller's
            // input.
            zis.close();
        } catch (Exception e) {
            zipSuccess = false;
        }

        return zipSuccess;
    }

    /**
     * Opens zipFile and delegates to unzipStream; a missing or unreadable archive, or any
     * exception, yields false.
     */
    public static boolean unzipFile(String zipFile, String folder) {
        boolean ret = true;
        try{
            FileInputStream fs = null;
            fs = new FileInputStream(zipFile);
            ret = unzipStream(fs, folder);
            fs.close();
        }catch (Exception e) {
            ret = false;
        }
        return ret;
    }



}

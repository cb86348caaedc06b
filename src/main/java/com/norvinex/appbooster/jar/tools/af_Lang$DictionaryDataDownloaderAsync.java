package com.norvinex.appbooster.jar.tools;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.norvinex.appbooster.jar.af_Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Locale;

/**
 * Fetches the dictionary for the current language-country and overwrites the cached file; it never
 * updates the in-memory dictionary.
 */
final class af_Lang$DictionaryDataDownloaderAsync
extends AsyncTask<Void, Void, Void>
{
    final af_Lang lang;
    af_Lang$DictionaryDataDownloaderAsync(af_Lang lang)
    {
        super();
        this.lang = lang;
    }

    @Override
    protected final Void doInBackground(Void... arg0)
    {
        Void result = null;
        if (this.lang.mLocalPath != null)
        {
            String response = af_Network.getRequest(String.format(Locale.US, "http://sdk.vendor.example/ws/generic/dictionary.php?sets=COMMON,SDK&lang=%s", new Object[] { this.lang.mIsoLangDashCountry }));
            // A null or empty response leaves any existing cached file untouched.
            if (!TextUtils.isEmpty(response))
            {
                FileWriter writer = null;
                File destinationFile = new File(String.format(Locale.US, "%s/af_lang_%s.json", new Object[] { this.lang.mLocalPath, this.lang.mIsoLangDashCountry }));
                try
                {
                    writer = new FileWriter(destinationFile);
                    writer.write(response);
                    writer.flush();
                }
                catch(IOException e)
                {
                    af_Log.e("af_Lang", e.getMessage());
                }
                finally
                {
                    // Errors on close are ignored: the data was already flushed, or the write
                    // failed and was logged.
                    if(writer != null)
                    {
                        try {
                            writer.close();
                        }
                        catch(IOException ex) { }
                    }

                }
            }
        }
        return result;
    }

}

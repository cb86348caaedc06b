/*
 * Supplies localized UI strings for the device locale from a singleton that combines a built-in
 * dictionary with a downloaded one. The constructor reads the default Locale and picks the French
 * or English built-in JSON. initialize then tries to load a cached per-locale file from the app
 * files directory. When no file loads, it starts a background task that fetches the dictionary
 * over the network and writes it to that same file. The task writes the file without setting
 * mLang, so a downloaded dictionary becomes active only on a later initialize call.
 * getLocalizedString checks the downloaded dictionary first and the built-in one second.
 */
package com.norvinex.appbooster.jar.tools;

import android.content.Context;

import com.norvinex.appbooster.jar.af_Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import android.os.AsyncTask;
import android.text.TextUtils;
import java.io.FileWriter;

/**
 * Final with a private constructor, so getInstance is the only way to obtain an instance.
 */
public final class af_Lang
{
    /**
     * Single shared instance, created lazily by getInstance with the first Context passed; Context
     * arguments on later calls are ignored.
     */
    private static volatile af_Lang sThis = null;
    
    // DICTIONARY DATA **************************************
    private static final String S_DICT_DATA_URL = "https://sdk.vendor.example/ws/generic/dictionary.php?sets=COMMON,SDK&lang=%s";
    /**
     * Cache file pattern of files directory plus locale tag, e.g. <filesDir>/af_lang_fr-fr.json.
     * The downloader formats the same pattern inline, so both must stay identical for a written
     * file to be read back.
     */
    private static final String S_LOCAL_DICT_DATA_PATH = "%s/af_lang_%s.json";
    private static final String TAG = "af_Lang";

    /**
     * Absolute path of the app files directory, or null when no Context or directory was
     * available. Null disables both reading and writing the cache file. Package-private so the
     * downloader can read it.
     */
    String mLocalPath = null;
    private final String mIsoLang;
    private final String mIsoCountry;
    /**
     * Language and country joined by a dash in lower case, e.g. "fr-fr"; an empty country gives a
     * trailing dash such as "en-". It is used in both the request and the cache file name.
     */
    final String mIsoLangDashCountry;
    /**
     * Dictionary loaded from the cache file; null until buildDictionaryData parses one.
     */
    private JSONObject mLang = null;
    /**
     * Built-in fallback dictionary, chosen by language only.
     */
    private JSONObject mDefaultLang = null;
    
    // STRINGS **********************************************
    public static final String S_NOTIFICATION = "NOTIFICATION";
    /**
     * Keys into the dictionaries; each matches a key present in both built-in JSON strings, and
     * S_PROMOTED maps to the SPONSORED key.
     */
    public static final String S_NOTIFICATIONS = "NOTIFICATIONS";
    public static final String S_HAVE_NOTIF = "YOUHAVENOTIFICATIONS";
    /**
     * Its value holds a %d placeholder, so callers must format it with the count.
     */
    public static final String S_HAVE_X_NOTIF = "YOUHAVEXNOTIFICATIONS";
    public static final String S_NO_NOTIF = "YOUDONOTHAVENOTIFICATIONS";
    public static final String S_SEND_FEEDBACK = "SENDFEEDBACK";
    public static final String S_POWERED_BY = "POWEREDBY";
    public static final String S_BACK = "BACK";
    public static final String S_CLOSE = "CLOSE";
    public static final String S_MORE = "MORE";
    public static final String S_VIEW = "VIEW";
    public static final String S_ALL_READ = "ALLREAD";
    public static final String S_LOADING = "LOADING";
    public static final String S_PROMOTED = "SPONSORED";
    public static final String S_VISIT_AF = "PROMPT_GO_TO_NORVINEX";
    
    // HELPERS **********************************************
    private static final String DEFAULT_LANG_EN = "{" 
        + "\"NOTIFICATION\": \"Notification\","
        + "\"NOTIFICATIONS\": \"Notifications\","
        + "\"YOUHAVENOTIFICATIONS\": \"You have new notifications\","
        + "\"YOUHAVEXNOTIFICATIONS\": \"You have %d new notifications\","
        + "\"YOUDONOTHAVENOTIFICATIONS\": \"You do not have new notifications\","
        + "\"SENDFEEDBACK\": \"Send feedback\","
        + "\"POWEREDBY\": \"powered by\","
        + "\"CLOSE\": \"Close\","
        + "\"BACK\": \"Back\","
        + "\"VIEW\": \"View\","
        + "\"MORE\": \"More\","
        + "\"ALLREAD\": \"Mark as Read\","
        + "\"LOADING\": \"Loading...\","
        + "\"PROMPT_GO_TO_NORVINEX\": \"Visit vendor.example?\","
        + "\"SPONSORED\": \"Promoted\""+ 
    "}";
    
    /**
     * Same keys as the English dictionary; used only when the device language is exactly "fr".
     */
    private static final String DEFAULT_LANG_FR = "{" +
            "\"NOTIFICATION\": \"Notification\"," +
            "\"NOTIFICATIONS\": \"Notifications\"," +
            "\"YOUHAVENOTIFICATIONS\": \"Vous avez des notifications\"," +
            "\"YOUHAVEXNOTIFICATIONS\": \"Vous avez %d nouvelles notifications\"," +
            "\"YOUDONOTHAVENOTIFICATIONS\": \"Vous n'avez pas de notifications\"," +
            "\"SENDFEEDBACK\": \"Envoyer un Avis\"," +
            "\"POWEREDBY\": \"propulsé par \"," +
            "\"CLOSE\": \"Fermer\"," +
            "\"BACK\": \"Retour\"," +
            "\"VIEW\": \"Voir\"," +
            "\"MORE\": \"Plus\"," +
            "\"ALLREAD\": \"Tout lu\"," +
            "\"LOADING\": \"Chargement...\"," +
            "\"PROMPT_GO_TO_NORVINEX\": \"Ceci vous enverra vers vendor.example. Continuer ?\"," +
            "\"SPONSORED\": \"Sponsorisé\"" +
        "}";
    
    // CONSTRUCTORS - INIT - ACCESSORS **********************
    private af_Lang(Context context)
    {
        // A null Context leaves mLocalPath null, so the instance still works, but only with
        // built-in strings.
        if(context != null)
        {
            File appDir = context.getFilesDir();
            if(appDir != null)
            {
                mLocalPath = appDir.getAbsolutePath();
            }
        }
        Locale l = Locale.getDefault();
        // Lower-casing with Locale.US keeps locale-specific case rules, such as the Turkish dotted
        // i, from altering the tag.
        mIsoLang = l.getLanguage().toLowerCase(Locale.US);
        mIsoCountry = l.getCountry().toLowerCase(Locale.US);
        mIsoLangDashCountry = String.format(Locale.US, "%s-%s", mIsoLang, mIsoCountry);
        // Must come after mIsoLang is assigned, because the choice of built-in dictionary compares
        // it.
        buildDefaultDictionaryData();
    }
    
    public static af_Lang getInstance(Context context)
    {
        if(sThis == null)
        {
            sThis = new af_Lang(context);
        }
        return sThis;
    }
    
    public static void initialize(Context context)
    {
        final af_Lang self = af_Lang.getInstance(context);
        // A cache file that exists and parses makes the download unnecessary. Any other outcome
        // starts the downloader, and that task does nothing when mLocalPath is null.
        if(!self.buildDictionaryData())
        {
            new af_Lang.DictionaryDataDownloaderAsync(self).execute();
        }
    }
    
    // DICTIONARY DATA HELPERS ******************************
    private void buildDefaultDictionaryData()
    {
        try
        {
        // Only the language is compared, so fr-CA and fr-FR both get French and every other
        // language gets English.
        if (mIsoLang.equals("fr"))
            mDefaultLang = new JSONObject(DEFAULT_LANG_FR);
        else
            mDefaultLang = new JSONObject(DEFAULT_LANG_EN);
        }
        catch (JSONException e)
        {
            // On a parse failure mDefaultLang stays null.
            af_Log.e(TAG, e.getMessage());
        }
    }
    
    private boolean buildDictionaryData()
    {
        boolean serverLangReady = false;
        if(mLocalPath != null)
        {
            FileInputStream langFile = null;
            try
            {
                // For locale fr_FR this opens <filesDir>/af_lang_fr-fr.json.
                File f = new File(String.format(Locale.US, S_LOCAL_DICT_DATA_PATH, mLocalPath, mIsoLangDashCountry));
                if(f.exists())
                {
                    langFile = new FileInputStream(f);
                    // mLang is assigned even when parsing returns null, so a file that fails to
                    // parse clears any dictionary loaded earlier.
                    mLang = createDictionaryDataFromStream(langFile);
                    if(mLang != null)
                    {
                        serverLangReady = true;
                    }
                }
            }
            catch(FileNotFoundException e)
            {
                af_Log.e(TAG, e.getMessage());
            }
            catch(SecurityException e)
            {
                af_Log.e(TAG, e.getMessage());
            }
            finally
            {
                // Closes the stream on every path, including when parsing throws before the reader
                // is closed; errors from close are ignored.
                if(langFile != null)
                {
                    try {
                        langFile.close();
                    }
                    catch(IOException ex) { }
                }
            }
        }
        return serverLangReady;
    }
    
    /**
     * Reads the whole stream as UTF-8 text, parses it as a JSON object and returns the object
     * stored under the first key the iterator yields. The file must therefore wrap the dictionary
     * in one outer key, e.g. {"x":{"BACK":"Back"}}. It returns null on read or JSON errors, on an
     * empty object, or when that first value is not an object, because getJSONObject then throws.
     */
    private JSONObject createDictionaryDataFromStream(InputStream inStream)
    {
        try
        {
            InputStreamReader isr = new InputStreamReader(inStream, "UTF-8");
            BufferedReader reader = new BufferedReader(isr);
            StringBuilder builder = new StringBuilder();
            char[] buf = new char[1024];
            int nbRead;
            while((nbRead = reader.read(buf)) > 0)
            {
                builder.append(String.copyValueOf(buf, 0, nbRead));
            }
            reader.close();
            isr.close();
            JSONObject response = new JSONObject(builder.toString());
            Iterator<String> iterator = response.keys();
            if(iterator.hasNext())
            {
                response = response.getJSONObject(iterator.next());
                return response;
            }
            
        }
        catch(IOException e)
        {
            af_Log.e(TAG, e.getMessage());
        }
        catch(JSONException e)
        {
            af_Log.e(TAG, e.getMessage());
        }
        return null;
    }
    
    /**
     * Downloads again only when lang equals the two-letter device language such as "fr", not the
     * language-country tag. The result goes to the cache file and is not loaded into mLang.
     */
    public final void forceUpdate(String lang)
    {
        if(mIsoLang.equals(lang))
            new af_Lang.DictionaryDataDownloaderAsync(this).execute();
    }
    
    /**
     * Prefers the downloaded value and falls back to the built-in one. optString yields an empty
     * string when the key is in neither, so an unknown key returns "".
     */
    public final String getLocalizedString(String key)
    {
        if (mLang == null)
            return mDefaultLang.optString(key);
        else
            return mLang.optString(key, mDefaultLang.optString(key));
    }

    /**
     * Background task that fetches the dictionary for the instance's locale tag and overwrites the
     * cache file with the raw response text. It parses nothing and leaves mLang unchanged.
     */
    final static class DictionaryDataDownloaderAsync
    extends AsyncTask<Void, Void, Void>
    {
        final af_Lang lang;
        DictionaryDataDownloaderAsync(af_Lang lang)
        {
            super();
            this.lang = lang;
        }

        @Override
        protected final Void doInBackground(Void... params)
        {
            Void result = null;
            // Without a files directory there is nowhere to store the result, so the request is
            // skipped.
            if (this.lang.mLocalPath != null)
            {
                // The locale tag fills the lang query parameter, e.g. lang=fr-fr.
                String response = af_Network.getRequest(String.format(Locale.US, "https://sdk.vendor.example/ws/generic/dictionary.php?sets=COMMON,SDK&lang=%s", new Object[] { this.lang.mIsoLangDashCountry }));
                // A null or empty response leaves any existing cache file untouched.
                if (!TextUtils.isEmpty(response))
                {
                    FileWriter writer = null;
                    // Matches S_LOCAL_DICT_DATA_PATH, so buildDictionaryData reads this file on
                    // the next initialize.
                    File destinationFile = new File(String.format(Locale.US, "%s/af_lang_%s.json", new Object[] { this.lang.mLocalPath, this.lang.mIsoLangDashCountry }));
                    try
                    {
                        // FileWriter truncates an existing file, so a write that fails midway can
                        // leave a partial file that later fails to parse.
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
            // Always null; the task reports nothing back to its caller.
            return result;
        }

    }
}

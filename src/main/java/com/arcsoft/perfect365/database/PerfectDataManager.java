/*
 * Gives the app one entry point to its stored data, built on three services: the main database,
 * the daily hot styles database and the legacy database. The first getInstance call sets these up
 * in order. It copies love data out of the legacy file and deletes that file, then registers the
 * daily styles bundled in the assets. After that, each public method checks its argument and
 * forwards the call to a table helper bound to the main or hot styles service. For null or
 * negative input, many of these methods return an empty object or false instead of querying.
 */
package com.arcsoft.perfect365.database;

import android.content.Context;

import com.arcsoft.json.HotStyleInfo;
import com.arcsoft.json.LocalizedText;
import com.arcsoft.perfect365.Res.SampleInfo;
import com.arcsoft.perfect365makeupData.LoveData;
import com.arcsoft.tool.FileUtils;

import java.io.IOException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class PerfectDataManager
{
  static PerfectDataManager instance = null;
  private PerfectDbService mainDbService;
  private Perfect365DbService perfectDbService;
  private DailyHotStylesService hotStyleService;

  private PerfectDataManager()
  {
  }

  public static PerfectDataManager getInstance(Context context)
  {
    if (instance == null)
    {
      // initialize runs only on this first call; the context passed on any later call is ignored.
      instance = new PerfectDataManager();
      instance.initialize(context);
    }
    return instance;
  }

  private synchronized void initialize(Context context)
  {
    // Each service is set up at most once for each manager, guarded by its own null check.
    if (this.mainDbService == null)
    {
      this.mainDbService = PerfectDbService.getInstance();
      this.mainDbService.initialize(context);
    }
    if (this.perfectDbService == null)
    {
      // Moves love data from the legacy database, then removes its file
      this.perfectDbService = Perfect365DbService.getInstance();
      this.perfectDbService.open(context);
      List<LoveData> list = null;
      // Without the legacy file or its love_data table, list stays null and nothing is
      // copied.
      if (this.perfectDbService.isLoveDataTableExists())
        list = LegacyLoveDataHelper.getInstance(this.perfectDbService).getAllLoveData();
      // Rows are copied only when the main database has its love table and legacy rows were read.
      // saveAll receives them with the style file names already mapped by getAllLoveData.
      if ((this.mainDbService.hasLoveTable()) && (list != null))
        LoveDataHelper.getInstance(this.mainDbService).saveAll(list);
      // Runs whether or not the copy happened, so the legacy file is gone after the first start.
      // Later starts find no file and skip the copy.
      Perfect365DbService.deleteDatabaseFile();
    }
    if (this.hotStyleService == null)
    {
      this.hotStyleService = DailyHotStylesService.getInstance();
      this.hotStyleService.initialize(context);
      // Registers the daily styles bundled in the assets
      try
      {
        // Each entry under DailyStyle is treated as a style folder that holds "Style Name.txt" and
        // "Style Message.txt", and both must contain a JSON object.
        String[] arrayOfString = context.getAssets().list("DailyStyle");
        int i = arrayOfString.length;
        for (int j = 0; j < i; j++)
        {
          HotStyleInfo localHotStyleInfo = new HotStyleInfo();
          String str1 = FileUtils.readAssetFile(context, "DailyStyle/" + arrayOfString[j] + "/Style Name.txt");
          String str2 = FileUtils.readAssetFile(context, "DailyStyle/" + arrayOfString[j] + "/Style Message.txt");
          localHotStyleInfo.styleName = new LocalizedText(new JSONObject(str1));
          localHotStyleInfo.setMessage(new LocalizedText(new JSONObject(str2)));
          localHotStyleInfo.setStory(arrayOfString[j]);
          // Bundled styles are registered as free and already downloaded, and are not marked
          // purchased.
          localHotStyleInfo.setPurchased(false);
          localHotStyleInfo.setDownloaded(true);
          // For a folder named Spring, this gives the link "/dailylook/aphone/Spring.txt".
          localHotStyleInfo.link = "/dailylook/aphone/" + arrayOfString[j] + ".txt";
          localHotStyleInfo.setFree(true);
          DailyHotStylesDbHelper.getInstance(this.hotStyleService).insertIfAbsent(localHotStyleInfo);
        }
      }
      catch (IOException e)
      {
        // The try wraps the whole loop, so a missing file or bad JSON in one folder stops
        // registration for the folders after it, while earlier ones stay saved. The exception is
        // only printed, and hotStyleService stays set, so this block does not run again.
        e.printStackTrace();
      }
      catch (JSONException e)
      {
        e.printStackTrace();
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  public final SampleInfo getSampleById(int id)
  {
    // A negative id returns an empty SampleInfo without any query.
    if (id >= 0)
      return SampleDbHelper.getInstance(this.mainDbService).findUsedByOrder(id);
    return new SampleInfo();
  }

  public final void saveHotStyle(HotStyleInfo hotStyleInfo)
  {
    if (hotStyleInfo != null)
      DailyHotStylesDbHelper.getInstance(this.hotStyleService).save(hotStyleInfo);
  }

  public final boolean updateHotStyle(HotStyleInfo hotStyleInfo)
  {
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).updateInfo(hotStyleInfo);
  }

  public final void saveStyleRecord(ImageInfo imageInfo)
  {
    if (imageInfo != null)
      ImageInfoDbHelper.getInstance(this.mainDbService).saveImageInfo(imageInfo);
  }

  public final void saveLoveData(LoveData loveData)
  {
    if (loveData != null)
      LoveDataHelper.getInstance(this.mainDbService).save(loveData);
  }

  public final void deleteStyleRecord(String name)
  {
    // Makes the same call as clearStyleRecord; a null name is skipped.
    if (name != null)
      ImageInfoDbHelper.getInstance(this.mainDbService).deleteByName(name);
  }

  public final void addStyleRecord(String name, int[] faceNum)
  {
    // Only the name and face counts are set; the other three ImageInfo fields are passed as null.
    ImageInfoDbHelper.getInstance(this.mainDbService).updateByName(new ImageInfo(name, null, null, null, faceNum));
  }

  public final void saveSamples(List<SampleInfo> samples)
  {
    if (samples != null)
      SampleDbHelper.getInstance(this.mainDbService).saveSamples(samples);
  }

  public final boolean hasHotStyles()
  {
    // Returns the result of deactivateAll on the hot styles helper.
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).deactivateAll();
  }

  public final boolean saveSample(SampleInfo sample)
  {
    return SampleDbHelper.getInstance(this.mainDbService).saveSample(sample);
  }

  public final boolean updateHotStyleFile(boolean used, String id)
  {
    // A null id returns false before reaching the helper.
    if (id == null)
      return false;
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).setUsed(used, id);
  }

  public final SampleInfo getSampleByIndex(int index)
  {
    if (index >= 0)
      return SampleDbHelper.getInstance(this.mainDbService).findByNo(index);
    return new SampleInfo();
  }

  public final void clearStyleRecord(String name)
  {
    if (name != null)
      ImageInfoDbHelper.getInstance(this.mainDbService).deleteByName(name);
  }

  public final boolean hasHotStyleData()
  {
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).clearUsed();
  }

  public final boolean deleteHotStyle(HotStyleInfo hotStyleInfo)
  {
    if (hotStyleInfo == null)
      return false;
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).deleteStyle(hotStyleInfo);
  }

  public final boolean hasStyleRecord(ImageInfo imageInfo)
  {
    if (imageInfo == null)
      return false;
    return ImageInfoDbHelper.getInstance(this.mainDbService).fillByName(imageInfo);
  }

  public final boolean isHotStyleReady()
  {
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).clearLocalActive();
  }

  public final boolean hasStyleRecordByName(String name)
  {
    if (name == null)
      return false;
    return ImageInfoDbHelper.getInstance(this.mainDbService).existsByPrefix(name);
  }

  public final List<HotStyleInfo> getHotStyles()
  {
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).queryUnusedActive();
  }

  public final LoveData getLoveDataByName(String name)
  {
    // A null name gives a fresh LoveData, the same result as a name with no match in getByName.
    if (name == null)
      return new LoveData();
    return LoveDataHelper.getInstance(this.mainDbService).getByName(name);
  }

  public final List<HotStyleInfo> getAllHotStyles()
  {
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).queryActivatedUnused();
  }

  public final void deleteLoveDataEntry(String name)
  {
    if (name != null)
      LoveDataHelper.getInstance(this.mainDbService).deleteByName(name);
  }

  public final HotStyleInfo getHotStyleByName(String name)
  {
    // A null name returns an empty HotStyleInfo; any other name is passed to findById.
    if (name == null)
      return new HotStyleInfo();
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).findById(name);
  }

  public final List<SampleInfo> getAllSamples()
  {
    return SampleDbHelper.getInstance(this.mainDbService).findUsedOrdered();
  }

  public final SampleInfo getSampleByName(String name)
  {
    if (name == null)
      return new SampleInfo();
    return SampleDbHelper.getInstance(this.mainDbService).findUsedByFolder(name);
  }

  public final List<SampleInfo> getSampleList()
  {
    return SampleDbHelper.getInstance(this.mainDbService).findLocal();
  }

  public final SampleInfo getSampleByKey(String key)
  {
    // The key is passed on as given, including null.
    return SampleDbHelper.getInstance(this.mainDbService).findByZipLink(key);
  }

  public final boolean hasSamples()
  {
    return SampleDbHelper.getInstance(this.mainDbService).clearTempUsed();
  }

  public final boolean hasSampleTable()
  {
    return SampleDbHelper.getInstance(this.mainDbService).syncUsedFlags();
  }

  public final List<SampleInfo> getSampleSet()
  {
    return SampleDbHelper.getInstance(this.mainDbService).findUpdatable();
  }

  public final List<SampleInfo> getDownloadedSamples()
  {
    return SampleDbHelper.getInstance(this.mainDbService).findAllOrdered();
  }
}

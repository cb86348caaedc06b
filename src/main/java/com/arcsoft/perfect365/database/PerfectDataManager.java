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

/**
 * Single entry point over the main, legacy and daily hot styles databases. Most lookups return an
 * empty object instead of null for null or negative input.
 */
public final class PerfectDataManager
{
  static PerfectDataManager instance = null;
  private PerfectDbService mainDbService;
  private Perfect365DbService perfectDbService;
  private DailyHotStylesService hotStyleService;

  private PerfectDataManager()
  {
  }

  /**
   * Not synchronized. The first caller's context initializes everything once, and later contexts
   * are ignored.
   */
  public static PerfectDataManager getInstance(Context paramContext)
  {
    if (instance == null)
    {
      instance = new PerfectDataManager();
      instance.initialize(paramContext);
    }
    return instance;
  }

  private synchronized void initialize(Context paramContext)
  {
    // The main database opens first because the migration below writes into it.
    if (this.mainDbService == null)
    {
      this.mainDbService = PerfectDbService.getInstance();
      this.mainDbService.initialize(paramContext);
    }
    if (this.perfectDbService == null)
    {
      // Moves love data from the legacy database, then removes its file
      this.perfectDbService = Perfect365DbService.getInstance();
      this.perfectDbService.open(paramContext);
      List<LoveData> localList = null;
      // Without the legacy file or its love_data table, localList stays null and nothing is
      // copied.
      if (this.perfectDbService.isLoveDataTableExists())
        localList = LegacyLoveDataHelper.getInstance(this.perfectDbService).getAllLoveData();
      if ((this.mainDbService.hasLoveTable()) && (localList != null))
        LoveDataHelper.getInstance(this.mainDbService).saveAll(localList);
      // The legacy file is deleted whether or not the copy ran, so its rows are lost if the main
      // database lacks its love table.
      Perfect365DbService.deleteDatabaseFile();
    }
    if (this.hotStyleService == null)
    {
      this.hotStyleService = DailyHotStylesService.getInstance();
      this.hotStyleService.initialize(paramContext);
      // Registers the daily styles bundled in the assets
      try
      {
        // Each subfolder of DailyStyle is one style holding two JSON files, Style Name.txt and
        // Style Message.txt.
        String[] arrayOfString = paramContext.getAssets().list("DailyStyle");
        int i = arrayOfString.length;
        // The try wraps the whole loop, so one unreadable or malformed folder stops the folders
        // after it from registering.
        for (int j = 0; j < i; j++)
        {
          HotStyleInfo localHotStyleInfo = new HotStyleInfo();
          String str1 = FileUtils.readAssetFile(paramContext, "DailyStyle/" + arrayOfString[j] + "/Style Name.txt");
          String str2 = FileUtils.readAssetFile(paramContext, "DailyStyle/" + arrayOfString[j] + "/Style Message.txt");
          localHotStyleInfo.styleName = new LocalizedText(new JSONObject(str1));
          localHotStyleInfo.setMessage(new LocalizedText(new JSONObject(str2)));
          localHotStyleInfo.setStory(arrayOfString[j]);
          localHotStyleInfo.setPurchased(false);
          localHotStyleInfo.setDownloaded(true);
          // For example, folder "abc" gives the link "/dailylook/aphone/abc.txt".
          localHotStyleInfo.link = "/dailylook/aphone/" + arrayOfString[j] + ".txt";
          localHotStyleInfo.setFree(true);
          DailyHotStylesDbHelper.getInstance(this.hotStyleService).insertIfAbsent(localHotStyleInfo);
        }
      }
      catch (IOException localIOException)
      {
        localIOException.printStackTrace();
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  public final SampleInfo getSampleById(int paramInt)
  {
    // Negative indices give an empty SampleInfo rather than null.
    if (paramInt >= 0)
      return SampleDbHelper.getInstance(this.mainDbService).findUsedByOrder(paramInt);
    return new SampleInfo();
  }

  public final void saveHotStyle(HotStyleInfo paramHotStyleInfo)
  {
    if (paramHotStyleInfo != null)
      DailyHotStylesDbHelper.getInstance(this.hotStyleService).save(paramHotStyleInfo);
  }

  public final boolean updateHotStyle(HotStyleInfo paramHotStyleInfo)
  {
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).updateInfo(paramHotStyleInfo);
  }

  public final void saveStyleRecord(ImageInfo paramImageInfo)
  {
    if (paramImageInfo != null)
      ImageInfoDbHelper.getInstance(this.mainDbService).saveImageInfo(paramImageInfo);
  }

  public final void saveLoveData(LoveData paramLoveData)
  {
    if (paramLoveData != null)
      LoveDataHelper.getInstance(this.mainDbService).save(paramLoveData);
  }

  public final void deleteStyleRecord(String paramString)
  {
    if (paramString != null)
      ImageInfoDbHelper.getInstance(this.mainDbService).deleteByName(paramString);
  }

  public final void addStyleRecord(String paramString, int[] paramArrayOfInt)
  {
    ImageInfoDbHelper.getInstance(this.mainDbService).updateByName(new ImageInfo(paramString, null, null, null, paramArrayOfInt));
  }

  public final void saveSamples(List<SampleInfo> paramList)
  {
    if (paramList != null)
      SampleDbHelper.getInstance(this.mainDbService).saveSamples(paramList);
  }

  public final boolean hasHotStyles()
  {
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).deactivateAll();
  }

  public final boolean saveSample(SampleInfo paramSampleInfo)
  {
    return SampleDbHelper.getInstance(this.mainDbService).saveSample(paramSampleInfo);
  }

  public final boolean updateHotStyleFile(boolean paramBoolean, String paramString)
  {
    // A null name returns false without touching the database.
    if (paramString == null)
      return false;
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).setUsed(paramBoolean, paramString);
  }

  public final SampleInfo getSampleByIndex(int paramInt)
  {
    if (paramInt >= 0)
      return SampleDbHelper.getInstance(this.mainDbService).findByNo(paramInt);
    return new SampleInfo();
  }

  public final void clearStyleRecord(String paramString)
  {
    if (paramString != null)
      ImageInfoDbHelper.getInstance(this.mainDbService).deleteByName(paramString);
  }

  public final boolean hasHotStyleData()
  {
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).clearUsed();
  }

  public final boolean deleteHotStyle(HotStyleInfo paramHotStyleInfo)
  {
    if (paramHotStyleInfo == null)
      return false;
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).deleteStyle(paramHotStyleInfo);
  }

  public final boolean hasStyleRecord(ImageInfo paramImageInfo)
  {
    if (paramImageInfo == null)
      return false;
    return ImageInfoDbHelper.getInstance(this.mainDbService).fillByName(paramImageInfo);
  }

  public final boolean isHotStyleReady()
  {
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).clearLocalActive();
  }

  public final boolean hasStyleRecordByName(String paramString)
  {
    if (paramString == null)
      return false;
    return ImageInfoDbHelper.getInstance(this.mainDbService).existsByPrefix(paramString);
  }

  public final List<HotStyleInfo> getHotStyles()
  {
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).queryUnusedActive();
  }

  public final LoveData getLoveDataByName(String paramString)
  {
    // A null name returns a blank LoveData, and so does an unmatched name, via getByName.
    if (paramString == null)
      return new LoveData();
    return LoveDataHelper.getInstance(this.mainDbService).getByName(paramString);
  }

  public final List<HotStyleInfo> getAllHotStyles()
  {
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).queryActivatedUnused();
  }

  public final void deleteLoveDataEntry(String paramString)
  {
    if (paramString != null)
      LoveDataHelper.getInstance(this.mainDbService).deleteByName(paramString);
  }

  public final HotStyleInfo getHotStyleByName(String paramString)
  {
    if (paramString == null)
      return new HotStyleInfo();
    return DailyHotStylesDbHelper.getInstance(this.hotStyleService).findById(paramString);
  }

  public final List<SampleInfo> getAllSamples()
  {
    return SampleDbHelper.getInstance(this.mainDbService).findUsedOrdered();
  }

  public final SampleInfo getSampleByName(String paramString)
  {
    if (paramString == null)
      return new SampleInfo();
    return SampleDbHelper.getInstance(this.mainDbService).findUsedByFolder(paramString);
  }

  public final List<SampleInfo> getSampleList()
  {
    return SampleDbHelper.getInstance(this.mainDbService).findLocal();
  }

  public final SampleInfo getSampleByKey(String paramString)
  {
    // The key is passed on as is, including null.
    return SampleDbHelper.getInstance(this.mainDbService).findByZipLink(paramString);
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

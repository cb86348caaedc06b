/*
 * Unpacks a downloaded feature archive next to itself and reports the outcome to the receiver's
 * activity with the feature id. Code 53250 is posted when the archive is missing, empty or fails
 * to unzip, and code 49153 after a successful unzip and rename. An unknown feature returns
 * silently. Any exception is caught and ends the run with nothing posted.
 */
package com.arcsoft.oilpainting;

import java.io.File;

import com.arcsoft.videochatting.data.DataPool;
import com.arcsoft.videochatting.data.DeviceUtil;
import com.arcsoft.videochatting.data.Feature;

final class EmotionDownloadTask implements Runnable
{
	final OilPaintActivity.MessageReceiver receiver;
	final String fileName;
	final String filePath;
	
	EmotionDownloadTask(OilPaintActivity.MessageReceiver receiver, String fileName, String filePath)
	{
		this.receiver = receiver;
		this.fileName = fileName;
		this.filePath = filePath;
	}
	
	@Override
	public final void run()
	{
		try
		{
			final Feature feature = DataPool.getInstance().findFeatureByFileName(fileName);			
			// -9999999 marks an unknown feature
			if (feature.getFeatureId() == -9999999 && feature.getCode() == null) return;
			
			File zipFile = new File(filePath);
			if (!zipFile.exists())
			{
				receiver.activity.postMessage(53250, feature.getFeatureId());
			}
			else
			{
				if (zipFile.length() <= 0)
				{
					receiver.activity.postMessage(53250, feature.getFeatureId());
				}
				else
				{
					// For example, plugin 3 and feature 12 unpack into "t3_12", in the same
					// directory as the zip.
					String tempFolder = "t" + feature.getPluginId() + "_" + feature.getFeatureId();
					String destFolderPath = zipFile.getParent() +  "/" + tempFolder;
					
					File destFolder = new File(destFolderPath);
					// Clears anything left from an earlier unzip so that old and new files do not
					// mix.
					DeviceUtil.deleteRecursively(destFolder);
					
					if (DeviceUtil.unzipFile(zipFile.getAbsolutePath(), destFolderPath))
					{
						// The downloaded flag is set before the rename and the success post.
						feature.setDownloaded(true);
						
						// The zip is renamed within its own directory to the first 32 characters
						// of the template URL. A URL shorter than 32 characters throws here, and
						// the catch ends the run without posting.
						String shortName = filePath.substring(0, filePath.lastIndexOf('/') + 1) + 
											feature.getTemplateUrl().substring(0, 32); 
						File shortFile = new File(shortName);
						
						zipFile.renameTo(shortFile);										
						
						receiver.activity.postMessage(49153, feature.getFeatureId());
					}
					else
					{
						// A failed unzip is reported only for a non-zero feature id.
						if ( feature.getFeatureId() != 0 )
							receiver.activity.postMessage(53250, feature.getFeatureId());
					}
				}
			}
		}
		catch (Exception e)
		{
		}
	}
}

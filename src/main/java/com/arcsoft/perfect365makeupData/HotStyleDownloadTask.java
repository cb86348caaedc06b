/*
 * Runnable that fetches one shop item's style zip and unpacks it on the thread that runs it. It
 * uses the test server URL when ServerConfig.allowRegistration is set and otherwise
 * UserManager.getServerUrl(false). It appends the item's package URL path to that server URL,
 * saves the zip under download/hotstyleZip named after the path's last segment, and then unzips
 * that file into download/list. The unzip call follows the download call on the same thread, so it
 * works on whatever file the download left.
 */
package com.arcsoft.perfect365makeupData;

import com.arcsoft.push.ServerConfig;
import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.tool.FileUtils;
import com.arcsoft.tool.UserManager;

final class HotStyleDownloadTask
    implements Runnable
{
    /**
     * Only the package URL is read from this item.
     */
    final ShopItem shopItem;

    HotStyleDownloadTask(final ShopItem shopItem)
    {
        super();
        this.shopItem = shopItem;
    }

    @Override
    public final void run()
    {
        String url = null;
        boolean ishttps = false;
        if(ServerConfig.allowRegistration)
            url = UserManager.testServerUrl;
        else
            url = UserManager.getServerUrl(ishttps);
        String downloadPath = shopItem.getPackageUrl();
        int lastIndexOf = downloadPath.lastIndexOf("/");
        // Takes the text after the last slash: '/pkg/a.zip' gives 'a.zip'. A path with no slash
        // gives lastIndexOf -1, so the whole path is used.
        String zipfilename = downloadPath.substring(lastIndexOf + 1, downloadPath.length());

        // 先将zip包下载下来，再解压到download/list下面
        FileUtils.downloadImage((new StringBuilder(String.valueOf(url)))
                .append(downloadPath).toString(),
                new StringBuilder(String.valueOf(MakeupApp.sdcardPath))
                        .append("/.com.arcsoft.perfect365/download/hotstyleZip/")
                        .toString(),
                zipfilename);
        FileUtils.unzipFile((new StringBuilder(String.valueOf(MakeupApp.sdcardPath)))
                .append("/.com.arcsoft.perfect365/download/hotstyleZip/")
                .append(zipfilename).toString(),
                (new StringBuilder(String.valueOf(MakeupApp.sdcardPath)))
                        .append("/.com.arcsoft.perfect365/download/list/")
                        .toString(),
                (new StringBuilder())
                        .append("/.com.arcsoft.perfect365/download/hotstyleZip/")
                        .toString());

    }
}

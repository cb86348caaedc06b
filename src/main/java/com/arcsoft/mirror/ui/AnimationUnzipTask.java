package com.arcsoft.mirror.ui;

import com.arcsoft.perfect365.MakeupApp;
import com.arcsoft.perfect365makeupData.EffectItem;

import java.io.File;

/**
 * Moves a downloaded animation archive into place, unzips it and reports
 * the result to the effect bar's handler.
 *
 */
final class AnimationUnzipTask implements Runnable {
    /** A reference to the message receiver. */
    final MessageReceiver receiver;
    /** The effect for which an animation should be staged. */
    final String key;
    /** Path of the zipfile that contains the animation. */
    final String zipPath;
    
    /**
     * An AnimationUnzipTask object.
     * @param receiver message receiver, used to communicate completion
     * @param key the asset's identifier
     * @param zipPath path of the zip file
     */
    AnimationUnzipTask(final MessageReceiver receiver, final String key, final String zipPath) {
        this.receiver = receiver;
        this.key = key;
        this.zipPath = zipPath;
    }
    
    /**
     * {@inheritDoc}
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // For an unknown key nothing happens and no message is sent, so the handler hears neither
        // 0 nor 1.
        final EffectItem effect = receiver.bar.findEffectByKey(key);
        if (null != effect) {
            
            effect.prepare(); 
            
            // Build path to local destination.
            final String animName = effect.getDirName();
            // For id "stars" and dir name "glow", the zip becomes .../mirrorAnimations/stars/glow.zip
            // and unpacks into .../stars/glow/.
            final String path = MakeupApp.sdcardPath + "/.com.arcsoft.perfect365/download/mirrorAnimations/"
                 + effect.getId() + "/";
            
            //Rename the zip file.
            final String fname = path + animName + ".zip";
            final File zipFile = new File(zipPath);
            final File destFile = new File(fname);
            destFile.getParentFile().mkdirs();
            final boolean moved = zipFile.renameTo(destFile);
            
            // Delete zip file.
            if (moved) {
                zipFile.delete();
            }
            
            // Unzip the animation.
            final String outdir = path + effect.getDirName() + "/";
            // Unzipping runs on whichever thread executes this task; only the result reaches the
            // bar, through its handler.
            final boolean ok = EffectBar.unzip(moved ? fname : zipPath, outdir);
            
            // Send message: 0 on success, 1 on failure.
            if (ok) {
                // The effect id is the message object, so the receiver can tell which effect
                // finished.
                receiver.bar.handler.sendMessage(
                    receiver.bar.handler.obtainMessage(0,
                                                effect.getId()));
            } else {
                receiver.bar.handler.sendMessage(
                    receiver.bar.handler.obtainMessage(1,
                                                effect.getId()));
            }
        }
    }
}

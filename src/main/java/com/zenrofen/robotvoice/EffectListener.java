/*
 * Callbacks an effect run delivers: progress in percent, finished with the output file and effect
 * type, error, or cancelled.
 */
package com.zenrofen.robotvoice;

import java.io.File;

public interface EffectListener {
    public void onProgress(float percent);
    public void onFinished(File outputFile, int effect);
    public void onError(Exception e);
    public void onCancelled();
}

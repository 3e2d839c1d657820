/*
 * Callbacks for a recording job: started, finished with the output file, error, and cancelled.
 */
package com.zenrofen.robotvoice;

import java.io.File;

public interface ProcessListener {
    public void onStarted();
    public void onFinished(File outputFile);
    public void onError(Exception e);
    public void onCancelled();
}

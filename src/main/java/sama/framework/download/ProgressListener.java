/*
 * Receives chunk-by-chunk percentages during a download, then one completion call.
 */
package sama.framework.download;

public
interface ProgressListener
    {
        public void onProgress(int value);


        public void onFinished();
    }

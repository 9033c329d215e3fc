/*
 * Holds a cover's name, its URL string and an isDownload flag.
 */
package rah.video.object;

public class FrontCoverObject {

    public String coverName;
    public String coverUrl;
    public boolean isDownload;
}

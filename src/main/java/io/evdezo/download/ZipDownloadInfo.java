/*
 * Mutable record of one zip download: source URL, status, error text, update time, local file
 * name, fixed checksum and version.
 */
package io.evdezo.download;

public class ZipDownloadInfo {
       public String url;
       public String status;
       public String errorMessage;
       public long lastUpdated;
       public String fileName;
       public final String checksum;
       public int version;

       public ZipDownloadInfo(String url, String status, String checksum) {
           this.url = url;
           this.status = status;
           this.checksum = checksum;
       }
}

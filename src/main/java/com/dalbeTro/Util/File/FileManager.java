/*
 * Maps a numeric flag to a folder path under the root path returned by
 * CommonUtil.getRootFilePath(), for callers that save files or head images.
 */
package com.dalbeTro.Util.File;

public class FileManager {

    /**
     * 获取存储路径
     */
    public static String getSaveFilePath(int flag)
    {
         String path="";
        // Flag 1 gives the iLibrary/files/ folder and flag 2 the iLibrary/headFlush/ folder; any
        // other value returns the empty string set above.
        if(flag==1)
        {
            if (CommonUtil.hasSDCard()) {
                path =CommonUtil.getRootFilePath()+"iLibrary/files/";
            } else {
                path = CommonUtil.getRootFilePath()+"iLibrary/files/";
            }
        } else if (flag==2){
            if (CommonUtil.hasSDCard()) {
                path =CommonUtil.getRootFilePath()+"iLibrary/headFlush/";
            } else {
                path = CommonUtil.getRootFilePath()+"iLibrary/headFlush/";
            }
        }
        return path;
    }

}

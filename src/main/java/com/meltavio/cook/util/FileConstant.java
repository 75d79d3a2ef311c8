/*
 * Defines folder paths named bsf under external storage and under the system root directory, each
 * with a head-portrait folder inside, and creates them on demand. The paths are static constants
 * computed once when the class loads. The two mk methods build the folders with mkdirs, which also
 * creates any missing parents. deleteFile removes a single file or a whole folder tree, depth
 * first.
 */
package com.meltavio.cook.util;

import android.os.Environment;

import java.io.File;

/**
 * 文件常量
 */
public class FileConstant {


    private static FileConstant fileConstant ;

    public static FileConstant getInstance(){
        if (fileConstant == null)
            fileConstant = new FileConstant();
        return fileConstant ;
    }

    /**
     * A storage path P gives P/bsf/ with a trailing separator, so names appended directly land
     * inside that folder.
     */
    public static final String FILE_VHOME = new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append(File.separator)
            .append("bsf").append(File.separator).toString();
    public static final String FILE_VHOME2 = new StringBuilder(Environment.getRootDirectory().getPath()).append(File.separator).append("bsf").append(File.separator).toString();
    public static final String FILE_HEAD_PORTRAIT = FILE_VHOME + "包师傅headportrait";
    public static final String FILE_HEAD_PORTRAIT_SYS = FILE_VHOME2 + "包师傅headportrait";
    public static final String  apkPath = FILE_VHOME + File.separator + "apk";

    /**
     * SdCard 是否存在
     */
    public static boolean hasSDCard() {
        // 有存储的SDCard
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * 创建应用程序所需要的文件夹
     */
    public static void mkSdkDirFile() {
        File file = new File(FileConstant.FILE_VHOME);
        File file4 = new File(FileConstant.FILE_HEAD_PORTRAIT);
        // 创建文件
        if (!file.exists())
            file.mkdirs();
        if (!file4.exists())
            file4.mkdirs();
    }

    /**
     * 创建应用程序所需要的文件夹
     */
    public static void mkSysDirFile() {
        File file = new File(FileConstant.FILE_VHOME2);

        File file4 = new File(FileConstant.FILE_HEAD_PORTRAIT_SYS);

        // 创建文件
        if (!file.exists())
            file.mkdirs();
        if (!file4.exists())
            file4.mkdirs();
    }

    /**
     * 清除所有文件
     * @param file
     */
    private boolean deleteFile(File file){
        boolean flag = false;
        if(file != null){
            if (file.isFile()) {
                flag = file.delete();
            } else {
                // listFiles returns null for a path that is not a directory or cannot be read;
                // such a path, like an empty folder, counts as removed and yields true whatever
                // delete returns.
                File[] listFiles = file.listFiles();
                if ((listFiles == null)||(listFiles.length == 0)){
                    file.delete();
                    flag = true;
                }else{
                    for (File childFile : listFiles) {
                        // Stops at the first child that fails, returning false and leaving the
                        // remaining children and this folder in place.
                        if(!deleteFile(childFile)){
                            return flag;
                        }
                    }
                    flag = true;
                    file.delete();
                }
            }
        }
        return flag;
    }

}

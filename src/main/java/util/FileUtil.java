/*
 * Helpers that move file contents to and from byte arrays, list the subfolders of a directory and
 * delete a file or a whole directory tree. Failures are printed and swallowed rather than thrown:
 * reading gives null, writing may leave nothing or part of the data on disk, and listing gives an
 * empty list.
 */
package util;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件工具类
 * 
 * File2byte: file转byte数组
 * 
 * byte2File：byte数组转file
 * **/

public class FileUtil {

	/**
	 * 功能：File2byte: file转byte数组
	 * */
	public byte[] File2byte(String pathFile) {
		// Stays null unless the whole file was read, so null means the file was missing or
		// unreadable.
		byte[] data =null;
		 
	FileInputStream fis = null;
		ByteArrayOutputStream bos = null;
		try {
			File file = new File(pathFile);
			fis = new FileInputStream(file);
			bos = new ByteArrayOutputStream();
			//一次读取1024个字节
			byte[] bytetemp = new byte[1024];
			int len=0;
			// Copies in 1024-byte chunks until read returns -1 at end of file; a 2500-byte file
			// takes reads of 1024, 1024 and 452 bytes.
			while((len=fis.read(bytetemp))!=-1){
				bos.write(bytetemp,0,len);
			}
			data = bos.toByteArray();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			//关闭输入流，关闭输出流
			try {
				if (fis != null&&bos!=null) {
					fis.close();
					bos.close();
					
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return data;
	}

	/**
	 * 功能：byte2File: byte数组转file
	 * **/
	public  void byte2File(byte[] bytefile, String path,  
            String fileName)  
    {  
        BufferedOutputStream bos = null;  
        FileOutputStream fos = null;  
        File file = null;  
        try  
        {  
            // 判断path上文件路径是否存在  
            File dir = new File(path);  
            // mkdirs also creates any missing parent folders; its result is not checked, so a
            // failure shows up as an exception when the file is opened below.
            if (!dir.exists()) {// 判断文件目录是否存在  
                dir.mkdirs();  
            }
            file = new File(path + File.separator + fileName);  
            // An existing file of that name is overwritten, since FileOutputStream opens it
            // without append.
            fos = new FileOutputStream(file);  
            bos = new BufferedOutputStream(fos);  
            bos.write(bytefile);  
            
        }  
        catch (Exception e)  
        {  
            e.printStackTrace();  
        }  
        finally  
        {  
            if (bos != null)  
            {  
                try  
                {  
                    // Closing bos flushes its buffer into fos and closes fos too, so the second
                    // close has no further effect.
                    bos.close();  
                    fos.close();  
                }  
                catch (IOException e1)  
                {  
                    e1.printStackTrace();  
                }  
            }  
        }  
    }
		
	/***
     * \方法描述：GetVideoFileName(String fileAbsolutePath) 获取指定目录下的所有子文件夹名
     * 
     * @param fileAbsolutePath
     * @return 子文件夹名
     */
    public static List<String> GetVideoFileName(String fileAbsolutePath)
    {
        // 保存所有子文件夹名容器
        List<String> vecFile = new ArrayList<String>();
        File file = new File(fileAbsolutePath);
        // A path that is no readable directory gives null from listFiles, and an empty list here.
        File[] subFile = file.listFiles();
        if (subFile == null) {
            return vecFile;
        }
        // Only direct children are checked and plain files are skipped, so names come back one
        // level deep in the order listFiles gives, which is not defined.
        for (int iFileLength = 0; iFileLength < subFile.length; iFileLength++)
        {

            // 检查是否是文件夹
            if (subFile[iFileLength].isDirectory())
            {
                String filename = subFile[iFileLength].getName();
                vecFile.add(filename);
            }
        }
        return vecFile;
    }
    
	/**
	 * 递归删除文件夹
	 * 
	 * @param file 目录(或文件)
	 */
	public void DeleteFile(File file) {
		// 目标存在
		if (file.exists()) {
			// 是文件 直接删除
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) { // 是目录
				File[] childFile = file.listFiles();
				// 目录为空,直接删除
				if (childFile == null || childFile.length == 0) {
					file.delete();
					return;
				}
				// Children go first because File.delete removes a directory only when it is empty.
				for (File f : childFile) {
					DeleteFile(f); // 递归删除每一个文件
				}
				// 删除当前目录
				file.delete();
			}
		}
	}
	
	
}

/*
 * Builds the app's paths on external storage and measures or empties folders recursively.
 */
package util;

import android.os.Environment;

import java.io.File;

/**
 * 缓存路径管理
 */
public class PathUtil {

	/** 应用在存储卡上的缓存文件夹名 */
	private static final String APP_FOLDER = "ValnonexCourse";

	/**
	 * 应用的缓存根目录（不以"/"结尾）
	 */
	public String getPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + APP_FOLDER;
	}

	/**
	 * 图片缓存目录，不存在时创建，以"/"结尾
	 */
	public String getImgCachePath() {
		String path = getPath() + "/img/";
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	/**
	 * 文件夹下所有文件的总字节数
	 */
	public long getFolderSize(File file) {
		long size = 0;
		// A null or missing path counts as 0 bytes, and a plain file counts as its length.
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		// listFiles can return null on an I/O error, which is treated as an empty folder.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	/**
	 * 清空文件夹
	 * @param filePath 文件夹路径
	 * @param deleteThisPath 是否连同该文件夹一起删除
	 */
	public void deleteFolderFile(String filePath, boolean deleteThisPath) {
		if (filePath == null) {
			return;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			return;
		}
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are always removed, subfolders included; deleteThisPath decides only
				// about the top folder.
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		// A plain file path is deleted regardless of the flag.
		if (deleteThisPath || file.isFile()) {
			file.delete();
		}
	}
}
